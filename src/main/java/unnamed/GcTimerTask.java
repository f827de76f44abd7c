/*
 * Counts timer ticks while GameScreen.running is true and requests garbage collection at each
 * multiple of 50, and on every tick while the count is stopped at one.
 */
package unnamed;

import java.util.TimerTask;

public final class GcTimerTask extends TimerTask {

	private int count;

	public GcTimerTask(int count) {
		this.count = count;
	}

	public final int getCount() {
		return count;
	}

	public final void resetCount() {
		count = 0;
	}

	// Run the timer task
	public final void run() {
		if (GameScreen.running) {
			count++;
		}
		if (count % 50 == 0) {
			Runtime.getRuntime().gc();
		}
	}
}
