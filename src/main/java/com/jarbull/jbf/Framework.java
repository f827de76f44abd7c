package com.jarbull.jbf;

import javax.microedition.lcdui.Image;

import unnamed.GameConfig;

/**
 * Shared services of the game: the saved game and scores, the settings, and the configuration with
 * its fonts.
 */
public final class Framework {
	/**
	 * Made on the first getInstance call; the lock there means every thread gets the same
	 * instance.
	 */
	private static Framework instance;

	public Store store = new Store("store");
	public Store settings = new Store("settings");
	private GameConfig config;

	private Framework() {
	}

	public static synchronized Framework getInstance() {
		if (instance == null) {
			instance = new Framework();
		}
		return instance;
	}

	public synchronized GameConfig getConfig() {
		// Built once, on first use, for the platform this device reports; later calls return the
		// same config.
		if (config == null) {
			config = new GameConfig(System.getProperty("microedition.platform"), "MIDP-2.0");
		}
		return config;
	}

	public Image renderText(String text, String font) {
		return getConfig().getFont(font).render(text);
	}
}
