package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Scenery shared by the game's screens: the background picture and the mines' explosion sprites.
 */
public final class Scenery {
	private static final Scenery instance = new Scenery();
	// one explosion a mine, hidden until the mine is hit
	static Sprite[] effectSprites = new Sprite[0];
	// no level animates its scenery
	boolean animated = false;
	private Image background;

	private Scenery() {
	}

	public static Scenery getInstance() {
		return instance;
	}

	public final Image getBackground() {
		// Loaded on first use; if the image cannot be read, null is returned and the next call
		// tries the load again.
		if (background == null) {
			try {
				background = Image.createImage("/levels/background.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return background;
	}
}
