package com.jarbull.jbf;

/**
 * A named job for the Loader; the target says what to do ("MENU:M2", "GAME:start", "EXIT", ...).
 */
public class Task implements Runnable {
	final String target;

	// the owner is the screen that asks; running the task needs only its target
	public Task(Object owner, String target) {
		// Only the target is kept.
		this.target = target;
	}

	public void run() {
		// Runs on the calling thread; Loader.runTask gives it a thread of its own.
		Loader.getInstance().startTask(this);
	}
}
