package com.jarbull.jbf;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Base of the game's canvas; the game loop runs while active, and the MIDlet clears it when it
 * stops the game.
 */
public abstract class BaseGameCanvas extends GameCanvas {
	/**
	 * The game loop keeps running while this is true; JBMIDlet sets it false when a game ends.
	 */
	protected boolean active = true;

	private boolean flushing = false;

	protected BaseGameCanvas() {
		super(false);
	}

	// the game's paint draws a frame and flushes again; a flush inside a flush would never end
	public void flushGraphics() {
		// A flush that arrives while one is already under way is dropped, not queued.
		if (flushing) {
			return;
		}
		flushing = true;
		try {
			super.flushGraphics();
		} finally {
			flushing = false;
		}
	}
}
