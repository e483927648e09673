package objects;

import java.awt.Graphics;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

/**
 * The vertical position line across the time ruler and the tracks. DrawableManager builds it
 * before DrawableManager.get() is set, so it is no Drawable: DrawableManager paints it directly.
 */
public class TrackLine {

	private static final int HEIGHT = Track.TRACK_HEIGHT + Track.TRACK_NUM * Track.TRACK_HEIGHT;

	private int x = 0;

	public void setX(int x) {
		this.x = x;
	}

	public void paint(Graphics g) {
		g.setColor(java.awt.Color.RED);
		g.drawLine(this.x, 0, this.x, HEIGHT);
	}

	public void paint(GraphicsContext g) {
		g.save();
		g.setStroke(Color.RED);
		g.strokeLine(this.x, 0, this.x, HEIGHT);
		g.restore();
	}
}
