package unnamed;

/**
 * Play-state flags, and the start of a game's threads: the game loop at once, the ball once the
 * help screen has been shown.
 */
public final class FlagHolder {
	// a level is in play
	static boolean active;
	static boolean helpShown;

	public FlagHolder() {
		// Reset first, so the ball thread waits for this game's help screen and not an earlier
		// one.
		helpShown = false;
		active = true;
		new Thread(RadioActive_Sewer.game).start();
		new Thread() {
			public void run() {
				// Checks every 30 ms until helpShown turns true.
				while (!helpShown) {
					try {
						Thread.sleep(30L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The ball is launched once per game, from this thread.
				Ball.getInstance().launch();
			}
		}.start();
	}
}
