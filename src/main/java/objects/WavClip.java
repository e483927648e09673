package objects;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class WavClip extends AudioClip {

	private Clip clip = null;
	private AudioInputStream audio;
	private Thread loader = null;

	public WavClip(String audioUrl, String id, String title, String uplaoder, String instrument,
			String genre, int bpm, String key, float rating) {
		super(audioUrl, id, title, uplaoder, instrument, genre, bpm, key, rating);
	}

	@Override
	public void loadAudio(final String url) {

		// Loads on a new thread. ready is set only after the clip opens, so until then paint skips
		// the clip and play does nothing. On failure the stack trace is printed and ready stays
		// false. The audio stream is closed once the clip holds its data, or the load failed.
		this.loader = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					System.out.println("------URL " + url);
					URL aURL = new URL(url);
					WavClip.this.audio = AudioSystem.getAudioInputStream(aURL);
					WavClip.this.clip = (Clip) AudioSystem
							.getLine(new DataLine.Info(Clip.class, WavClip.this.audio.getFormat()));
					WavClip.this.clip.open(WavClip.this.audio);
					WavClip.this.ready = true;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (UnsupportedAudioFileException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (LineUnavailableException e) {
					e.printStackTrace();
				} finally {
					try {
						if (WavClip.this.audio != null)
							WavClip.this.audio.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		});
		this.loader.start();
	}

	@Override
	public void play() {
		// Loading is asynchronous, so the play that triggers it produces no sound. No second load
		// starts while one is running.
		if (this.clip == null && (this.loader == null || !this.loader.isAlive()))
			this.loadAudio();
		if (this.ready) {
			FloatControl gainControl = (FloatControl) this.clip
					.getControl(FloatControl.Type.MASTER_GAIN);

			if (this.currentTrack != null && this.currentTrack.getId() == 0)
				gainControl.setValue(-10.0f); // Reduce volume by 10 dB.
			else
				gainControl.setValue(0.0f);

			// Stopping and rewinding first makes a replay start from the beginning even while the
			// clip is still sounding.
			this.clip.stop();
			this.clip.setMicrosecondPosition(0);
			this.clip.start();
		}
	}

	public void stop() {
		if (this.clip != null)
			this.clip.stop();
	}

	@Override
	public AudioClip clone() {
		return new WavClip(this.audioUrl, this.id, this.title, this.uplaoder,
				this.instrument, this.genre, this.bpm, this.key, this.rating);
	}

	/**
	 * 
	 * @return duration in seconds
	 */
	public double getDuration() {
		// Needs audio to be loaded. For example, 88200 frames at 44100 frames per second gives 2.0
		// s.
		AudioFormat format = this.audio.getFormat();
		long frames = this.audio.getFrameLength();
		return (frames + 0.0) / format.getFrameRate();
	}

}
