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
	protected BaseGameCanvas a_2;

	MenuCanvas menu;

	// starts a game: "start" or "continue"
	protected abstract void a(String state);

	// pauses the game and saves it
	protected abstract void a();

	// resumes the game: "none", "restart" or "restartgame"
	protected abstract void b(String state);

	// stops the game
	protected abstract void b();

	protected void startApp() {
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
		if (a_2 != null) {
			b();
		}
		// a paused menu's last pass makes no call on the display the MIDlet leaves
		menu.paused = true;
		menu.stop();
	}

	public void openPauseMenu() {
		a();
		showMenu("P0");
	}

	void showMenu(String id) {
		menu.paused = false;
		menu.setMenu(Loader.getInstance().getMenu(id), menu.getMenu() == null ? null : menu.getMenu().getId());
		Display.getDisplay(this).setCurrent(menu);
	}

	// runs a GAME:<state> task
	void game(String state) {
		if (state.equals("start") || state.equals("continue")) {
			try {
				a(state);
				menu.paused = true;
			} catch (RuntimeException e) {
				// e.g. Continue with nothing saved: the menu stays
				e.printStackTrace();
			}
		} else if (state.equals("end")) {
			a_2.active = false;
			b();
			a_2 = null;
			showMenu("M0");
		} else {
			b(state);
			menu.paused = true;
			Display.getDisplay(this).setCurrent(a_2);
		}
	}
}
