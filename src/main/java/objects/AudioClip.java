/*
 * Base for a placeable clip: it holds the metadata shown in search results and implements the
 * press, drag, drop and delete behaviour that the canvas handlers call. Subclasses supply loading,
 * playback, duration and cloning, and set ready once audio is loaded; until then paint draws
 * nothing.
 */
package objects;

import audioPlayer.AudioPlayer;

import drawables.Drawable;
import drawables.DrawableManager;

import java.awt.Graphics;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

public abstract class AudioClip extends Drawable {

	protected String id;
	protected Track currentTrack = null;
	protected boolean ready = false;
	/**
	 * Pointer position inside the clip at the moment it was picked up, kept so dragging does not
	 * make the clip jump.
	 */
	protected int xOffset;
	protected int yOffset;
	protected boolean inHand = false;
	/**
	 * Milliseconds after play at which Track schedules this clip.
	 */
	protected long startTime = 0;

	protected String title;
	protected String audioUrl;
	protected String uplaoder;
	protected String instrument;
	protected String genre;
	protected int bpm;
	protected String key;
	protected float rating;

	public String getTitle() {
		return this.title;
	}

	public String getUplaoder() {
		return this.uplaoder;
	}

	public String getGenre() {
		return this.genre;
	}

	public String getInstrument() {
		return this.instrument;
	}

	public float getRating() {
		return this.rating;
	}

	public int getBpm() {
		return this.bpm;
	}

	public String getKey() {
		return this.key;
	}

	@Override
	public abstract AudioClip clone();

	public Track getCurrentTrack() {
		return this.currentTrack;
	}

	public void setCurrentTrack(Track currentTrack) {
		this.currentTrack = currentTrack;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public abstract void loadAudio(String url);

	public void loadAudio() {
		this.loadAudio(this.audioUrl);
	}

	public abstract void play();

	public abstract void stop();

	public abstract double getDuration();

	public AudioClip(String audioUrl, String id, String title, String uplaoder, String instrument,
			String genre, int bpm, String key, float rating) {
		super.height = 20;
		super.width = 20;
		this.id = id;
		this.title = title;
		// Spaces are escaped for use in a URL, e.g. "my loop.mp3" becomes "my%20loop.mp3".
		this.audioUrl = audioUrl.replace(" ", "%20");
		System.out.println("------URL " + this.audioUrl);
		this.uplaoder = uplaoder;
		this.instrument = instrument;
		this.genre = genre;
		this.rating = rating;
		this.bpm = bpm;
		this.key = key;
	}

	public void paint(Graphics g) {
		if (this.ready) {
			super.width = AudioPlayer.get().timeToMesurment(this.getDuration());
			g.fillRoundRect(this.x, this.y, super.width, super.height, 5, 5);
			g.drawRoundRect(this.x, this.y, super.width, super.height, 5, 5);
			g.drawString(this.title, this.x + 3, this.y + 15);
		}
	}

	public void paint(GraphicsContext g) {
		if (this.ready) {
			// Width is recomputed each frame from the duration in seconds; before the audio is
			// ready the 20-pixel box set in the constructor is kept but not drawn.
			super.width = AudioPlayer.get().timeToMesurment(this.getDuration());
			g.setLineWidth(0.7);
			g.setFill(Color.web("#8fff00"));
			g.fillRoundRect(this.x, this.y, super.width, super.height, 5, 5);
			g.setFill(Color.web("#080066"));
			g.strokeRoundRect(this.x, this.y, super.width, super.height, 5, 5);
			g.strokeText(this.title, this.x + 3, this.y + 15);
		}
	}

	/**
	 * The copy is placed at the click point and handed to the same track, which snaps it into
	 * position and loads its audio.
	 */
	public void onRightClick(int x, int y) {
		AudioClip cloned = this.clone();
		cloned.setX(x);
		cloned.setY(y);
		this.currentTrack.addAudioClip(cloned);
	}

	public void onLeftClick(int x, int y) {
		// E.g. a press at (130, 45) on a clip at (100, 35) stores offsets 30 and 10; dragging to
		// (200, 80) then moves the clip to (170, 70).
		this.xOffset = x - this.x;
		this.yOffset = y - this.y;
		this.inHand = true;
		if (this.currentTrack != null)
			this.currentTrack.removeAudioClip(this);
		this.currentTrack = null;
	}

	public void onDrag(int x, int y) {
		this.x = x - this.xOffset;
		this.y = y - this.yOffset;
	}

	public void onDrop(Drawable d) {
		// Placement is left to the drop target, such as a Track's onDropReceived; over empty
		// canvas the clip stays where it was released, on no track.
		this.inHand = false;
	}

	@Override
	public void onDelete() {
		DrawableManager.get().remove(this);
		this.currentTrack.removeAudioClip(this);
	}

	@Override
	public boolean contains(int x, int y) {
		if (this.inHand)
			return false;

		return super.contains(x, y);
	}

	public boolean isReady() {
		return this.ready;
	}
}
