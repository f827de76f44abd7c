package com.jarbull.jbf;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Base of the full screens shown between levels.
 */
public abstract class BaseCanvas extends GameCanvas {
	/**
	 * super(false) keeps key events coming to keyPressed, not only through getKeyStates.
	 */
	protected BaseCanvas() {
		super(false);
	}
}
