/*
 * Bar across the top of the canvas that moves the playback line to a clicked position, rounded
 * down to the player's quantization step.
 */
package objects;

import audioPlayer.AudioPlayer;

import drawables.Drawable;
import drawables.DrawableManager;

import java.awt.Graphics;

import javafx.scene.canvas.GraphicsContext;

public class TimeSelector extends Drawable {
	
	public void paint(Graphics g){
		this.width = 3000;
		this.height = 30;
		this.x = 0;
		this.y = 0;
		g.fillRect(this.x,this.y, this.width, this.height);
	}
	
	
public void onLeftClick(int x, int y){
	int q = AudioPlayer.get().getQuantizedMesurment();
	// E.g. with step 25 and a click at x 137: 137 / 25 = 5, and 5 * 25 gives 125.
	x /= q;
	x *= q;
	DrawableManager.get().getTrackLine().setX(x);
}




public void paint(GraphicsContext g) {
	this.width = 3000;
	this.height = 30;
	this.x = 0;
	this.y = 0;
	g.fillRect(this.x,this.y, this.width, this.height);
	
	
}
}
