/*
 * One horizontal lane that owns the clips placed on it and plays them on a timer. Placing a clip
 * snaps its x to the player's quantization step, centres it vertically and derives its start time
 * from the step count; play schedules each clip by that time.
 */
package objects;

import audioPlayer.AudioPlayer;

import drawables.Drawable;

import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

public class Track extends Drawable {

	Image background;
	Timer t;

	/**
	 * Taken from a counter in construction order, so the first track built has id 0.
	 */
	int id;
	private static int idCounter = 0;

	public static final int TRACK_HEIGHT = 30;
	public static final int TRACK_NUM = 8;

	ArrayList<AudioClip> audioClips;

	/**
	 * Each clip is scheduled startTime ms after play, on a new Timer per call; the timer of an
	 * earlier play is cancelled first. Negative start times fire immediately. The timer's thread
	 * is a daemon, so it doesn't keep the program running once its window is closed.
	 */
	public void play() {

		if (this.t != null)
			this.t.cancel();
		this.t = new Timer(true);
		for (AudioClip ac : this.audioClips) {
			this.t.schedule(new TimerTask() {
				@Override
				public void run() {
					ac.play();
				}
			}, Math.max(0, ac.getStartTime()));

		}
	}

	/**
	 * Cancelling the timer keeps clips that have not started yet from starting; then each clip is
	 * stopped.
	 */
	public void stop() {
		if (this.t != null)
			this.t.cancel();

		for (AudioClip ac : this.audioClips) {
			ac.stop();
		}
	}

	public Track(int x, int y, Image background) {
		super(x, y);
		super.width = 3000;
		super.height = TRACK_HEIGHT;
		this.background = background;
		this.audioClips = new ArrayList<AudioClip>();
		this.id = Track.idCounter;
		Track.idCounter++;
	}

	public void removeAudioClip(AudioClip ac) {
		this.audioClips.remove(ac);
	}

	public void addAudioClip(AudioClip ac) {

		int xDiff = this.getX();
		int calcedX = ac.getX() - xDiff;
		int q = AudioPlayer.get().getQuantizedMesurment();
		// Integer division rounds toward zero. With track x 0 and step 25, a clip at x 137 lands
		// at 125 with time 5 steps; a clip at x -30 gives -1 step, is moved to the track start,
		// and keeps a negative start time.
		calcedX /= q;
		int time = calcedX;
		calcedX *= q;
		calcedX += xDiff;
		this.audioClips.add(ac);
		if (calcedX < this.getX())
			ac.setX(this.getX());
		else
			ac.setX(calcedX);
		// A 20-high clip placed 5 below the top sits centred in the 30-high lane.
		ac.setY(this.getY() + 5);
		ac.setCurrentTrack(this);
		ac.setStartTime(time * AudioPlayer.get().getQuantizedTime());

		if (!ac.isReady())
			ac.loadAudio();
	}

	public void addAudioClip(AudioClip ac, double time) {
		ac.setX(AudioPlayer.get().timeToMesurment(time));
		this.addAudioClip(ac);
	}

	public void onLeftClick(int x, int y) {
	}

	public void paint(Graphics g) {
		g.drawImage(this.background, this.x, this.y, null);
		g.drawRect(this.x, this.y, this.width, this.height);
	}

	/**
	 * Every drawable dropped on a track is treated as an AudioClip.
	 */
	public void onDropReceived(Drawable d) {
		this.addAudioClip((AudioClip) d);
	}

	public int getId() {
		return this.id;
	}

	public void paint(GraphicsContext g) {
		g.setFill(Color.AQUA);
		g.setFill(Color.BLACK);
		g.strokeRect(this.x, this.y, this.width, this.height);

	}

}
