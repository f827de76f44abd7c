package com.jarbull.jbf;

/**
 * A named job for the Loader; the target says what to do ("MENU:M2", "GAME:start", "EXIT", ...).
 */
public class Task implements Runnable {
	final Object owner;
	final String target;

	public Task(Object owner, String target) {
		this.owner = owner;
		this.target = target;
	}

	public void run() {
		Loader.getInstance().startTask(this);
	}
}
