package audioPlayer;

import java.util.ArrayList;

import objects.Track;

/**
 * Singleton holding the tempo and the beat grid: one grid step is 40 px wide and lasts one beat.
 * Play and Stop are handed to every track.
 */
public class AudioPlayer {

	private static AudioPlayer ap = new AudioPlayer();

	private static final int QUANTIZED_MESURMENT = 40;

	private int bpm = 120;

	public static AudioPlayer get() {
		return AudioPlayer.ap;
	}

	public int getQuantizedMesurment() {
		return AudioPlayer.QUANTIZED_MESURMENT;
	}

	/**
	 * @return milliseconds of one grid step, one beat at the current BPM
	 */
	public long getQuantizedTime() {
		return 60000 / this.bpm;
	}

	/**
	 * @return pixels for that many seconds. For example, at 120 BPM 1.0 s is two steps, 80 px.
	 */
	public int timeToMesurment(double seconds) {
		return (int) (seconds * 1000 * this.getQuantizedMesurment() / this.getQuantizedTime());
	}

	public void setBPM(int bpm) {
		this.bpm = bpm;
	}

	public void play(ArrayList<Track> tracks) {
		for (Track t : tracks)
			t.play();
	}

	public void stop(ArrayList<Track> tracks) {
		for (Track t : tracks)
			t.stop();
	}
}
