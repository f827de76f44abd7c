package com.jarbull.jbf;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MenuCanvas;

/**
 * MIDlet base: owns the menu canvas and hands the game's start, pause, resume and stop to the
 * hooks of the game's MIDlet.
 */
public abstract class JBMIDlet extends MIDlet {
	// the game's canvas while a game runs
	protected BaseGameCanvas gameCanvas;

	MenuCanvas menu;

	// starts a game: "start" or "continue"
	protected abstract void startGame(String state);

	// pauses the game and saves it
	protected abstract void pauseGame();

	// resumes the game: "none", "restart" or "restartgame"
	protected abstract void resumeGame(String state);

	// stops the game
	protected abstract void stopGame();

	protected void startApp() {
		// startApp runs again on every resume after a pause, so the menu and its thread are only
		// built the first time.
		if (menu == null) {
			Loader.getInstance().midlet = this;
			menu = new MenuCanvas(this);
			new Thread(menu).start();
			Display.getDisplay(this).setCurrent(menu);
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		// Only a game that is still running gets stopped.
		if (gameCanvas != null) {
			stopGame();
		}
		// a paused menu's last pass makes no call on the display the MIDlet leaves
		menu.paused = true;
		menu.stop();
	}

	public void openPauseMenu() {
		pauseGame();
		showMenu("P0");
	}

	void showMenu(String id) {
		menu.paused = false;
		// The id of the page being left, or null when none is shown yet, goes along with the new
		// page.
		menu.setMenu(Loader.getInstance().getMenu(id), menu.getMenu() == null ? null : menu.getMenu().getId());
		Display.getDisplay(this).setCurrent(menu);
	}

	// runs a GAME:<state> task
	void game(String state) {
		if (state.equals("start") || state.equals("continue")) {
			try {
				startGame(state);
				// Set only after startGame returns, so a start that throws leaves the menu as it
				// was.
				menu.paused = true;
			} catch (RuntimeException e) {
				// e.g. Continue with nothing saved: the menu stays
				e.printStackTrace();
			}
		} else if (state.equals("end")) {
			// Cleared before stopGame so the game loop stops.
			gameCanvas.active = false;
			stopGame();
			// Null tells destroyApp there is no game left to stop.
			gameCanvas = null;
			showMenu("M0");
		} else {
			// Any other state goes to resumeGame as it is, e.g. "restart".
			resumeGame(state);
			menu.paused = true;
			Display.getDisplay(this).setCurrent(gameCanvas);
		}
	}
}
