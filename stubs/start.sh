#!/bin/bash
# Starts the stand-ins in the background, each only when it isn't running yet: the sound device
# (PulseAudio with a null sink) and the clip host (stubs/ClipServer.java on port 8099).
cd "$(dirname "$0")/.."
pulseaudio --check 2>/dev/null ||
	pulseaudio --daemonize=yes --exit-idle-time=-1 -n --load=module-null-sink \
		--load=module-native-protocol-unix
up() { (exec 3<>/dev/tcp/127.0.0.1/8099) 2>/dev/null; }
if ! up; then
	nohup java stubs/ClipServer.java > /tmp/clipserver.log 2>&1 &
	for i in $(seq 60); do up && break; sleep 0.5; done
fi
up
