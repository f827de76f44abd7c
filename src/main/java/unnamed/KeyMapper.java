package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Turns key codes into the game's actions: digits 200 to 209, the right soft key -202, FIRE 225.
 */
public final class KeyMapper {
	private static final KeyMapper instance = new KeyMapper();
	private Canvas canvas;

	private KeyMapper() {
	}

	public static KeyMapper getInstance() {
		return instance;
	}

	// the canvas whose game actions are used
	public final void register(Canvas canvas) {
		this.canvas = canvas;
	}

	public final int mapKey(int keyCode) {
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			// KEY_NUM0 to KEY_NUM9 are the codes of '0' to '9', so '5' maps to 205.
			return 200 + keyCode - Canvas.KEY_NUM0;
		}
		// Code -7 is taken as the right soft key.
		if (keyCode == -7) {
			return -202;
		}
		// register must have been called first; canvas is read here.
		if (canvas.getGameAction(keyCode) == Canvas.FIRE) {
			return 225;
		}
		return 0;
	}
}
