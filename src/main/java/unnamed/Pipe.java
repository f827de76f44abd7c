/*
 * Builds a pipe sprite from one image, rotating it a quarter turn and shifting it 30 pixels left
 * when flipped, with health starting at 2. It also sets the shared Ball's bounds from the level
 * background size, then derives posX and posY from those bounds and the sprite size rather than
 * from the given coordinates.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Pipe {

	boolean flipped;
	int posX;
	int posY;
	Sprite sprite;
	int health;

	// Pipe constructor
	public Pipe(boolean flipped, int posX, int posY, int type) {
		this.flipped = flipped;
		health = 2;
		Image pipeImage = null;
		try {
			pipeImage = Image.createImage("/sprites/boru.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		sprite = new Sprite(pipeImage);
		if (flipped) {
			sprite.setTransform(Sprite.TRANS_ROT270);
			sprite.setPosition(posX - 30, posY);
		} else {
			sprite.setPosition(posX, posY);
		}
		Ball.getInstance().setBounds(
				Level.getInstance().background.getWidth(),
				Level.getInstance().background.getHeight());
		// With a 10-pixel ball, posX equals the background width minus the sprite width, e.g. 320
		// - 40 = 280.
		this.posX = Ball.getInstance().boundX + 10 - this.sprite.getWidth();
		this.posY = Ball.getInstance().boundY + 10 - this.sprite.getHeight();
	}
}
