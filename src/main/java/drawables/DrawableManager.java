/*
 * Single shared registry of everything painted on the canvas. add and remove only queue changes,
 * each under its own lock. Each paint applies both queues, then paints every drawable in list
 * order and the track line last, on top. getDrawable searches the same list for hit testing, so a
 * queued drawable is found only after the next paint.
 */
package drawables;

import java.awt.Graphics;
import java.util.ArrayList;

import javafx.scene.canvas.GraphicsContext;

import objects.TrackLine;

public class DrawableManager {

	static DrawableManager dm = new DrawableManager();
	private ArrayList<Drawable> drawables;
	private ArrayList<Drawable> toAdd;
	private ArrayList<Drawable> toRemove;
	
	private TrackLine tl;

	private DrawableManager() {
		this.drawables = new ArrayList<Drawable>();
		this.toAdd = new ArrayList<Drawable>();
		this.toRemove = new ArrayList<Drawable>();
		this.tl = new TrackLine();
	}

	public static DrawableManager get() {
		return DrawableManager.dm;
	}

	private Object aLock = new Object();
	private Object rLock = new Object();

	public void add(Drawable d) {
		synchronized (this.aLock) {
			this.toAdd.add(d);
		}
	}

	public void remove(Drawable d) {
		synchronized (this.rLock) {
			this.toRemove.add(d);
		}
	}

	public void paint(Graphics g) {
		synchronized (this.aLock) {
			synchronized (this.rLock) {
				this.drawables.addAll(this.toAdd);
				this.drawables.removeAll(this.toRemove);
				this.toAdd.clear();
				this.toRemove.clear();
			}
		}

		for (Drawable d : this.drawables) {
			d.paint(g);
		}
		
		this.tl.paint(g);

	}
	
	public void paint(GraphicsContext g) {
		synchronized (this.aLock) {
			synchronized (this.rLock) {
				// Adds are applied before removes, so a drawable added and removed between two
				// frames ends up absent; the list is iterated only after both locks are released.
				this.drawables.addAll(this.toAdd);
				this.drawables.removeAll(this.toRemove);
				this.toAdd.clear();
				this.toRemove.clear();
			}
		}

		for (Drawable d : this.drawables) {
			d.paint(g);
		}
		
		this.tl.paint(g);

	}

	public Drawable getDrawable(int x, int y) {
		Drawable res = null;

		// The last match wins, which is the one painted last and so drawn on top.
		for (Drawable d : this.drawables)
			if (d.contains(x, y))
				res = d;

		return res;

	}

	public TrackLine getTrackLine(){
		return this.tl;
	}

}
