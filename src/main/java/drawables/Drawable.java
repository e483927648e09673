package drawables;

import java.awt.Graphics;

import javafx.scene.canvas.GraphicsContext;

/**
 * Anything painted on the canvas and hit by the mouse. Each one adds itself to DrawableManager
 * when constructed. The handlers do nothing unless a subclass overrides them.
 */
public abstract class Drawable {

	protected int x;
	protected int y;
	protected int width;
	protected int height;

	public Drawable() {
		DrawableManager.get().add(this);
	}

	public Drawable(int x, int y) {
		this();
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public abstract void paint(Graphics g);

	public abstract void paint(GraphicsContext g);

	public void onLeftClick(int x, int y) {
	}

	public void onRightClick(int x, int y) {
	}

	public void onDrag(int x, int y) {
	}

	public void onDrop(Drawable d) {
	}

	public void onDropReceived(Drawable d) {
	}

	public void onDelete() {
	}

	public boolean contains(int x, int y) {
		return x >= this.x && x < this.x + this.width && y >= this.y && y < this.y + this.height;
	}
}
