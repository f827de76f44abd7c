package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet headless in MicroEmulator, as the tests' player: keys, pointer and answers.
 */
abstract class Host {
	static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, RIGHT_SOFT = -7;

	// a condition waited for
	abstract boolean done();

	void await(String what) {
		// Polls every 20 ms and gives up after 30 seconds, naming the screen then shown.
		long end = System.currentTimeMillis() + 30000;
		while (!done()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "; screen " + current());
			}
			sleep(20);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	// starts the MIDlet and answers the start-up prompt, then waits for the main menu
	static MenuCanvas start(boolean contact) {
		// A server.url already set, as OnlineTest sets it, is kept; otherwise the game is pointed
		// at loopback.
		if (System.getProperty("server.url") == null) {
			System.setProperty("server.url", "http://127.0.0.1:9/");
		}
		// With the system class loader the MIDlet's classes are the ones the tests load, so static
		// state such as Ball and GameScreen is shared.
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "unnamed.RadioActive_Sewer" });
		answer(contact);
		return menu("M0");
	}

	// answers the question on screen: Yes or No
	static void answer(boolean yes) {
		new Host() {
			boolean done() {
				return current() instanceof Alert;
			}
		}.await("a question");
		// The Command's label and type are what tell Yes from No.
		display().commandAction(new Command(yes ? "Yes" : "No", yes ? Command.OK : Command.CANCEL, 1), current());
	}

	static MenuCanvas menu(final String id) {
		new Host() {
			boolean done() {
				return current() instanceof MenuCanvas && ((MenuCanvas) current()).getMenu() != null
						&& ((MenuCanvas) current()).getMenu().getId().equals(id);
			}
		}.await("menu " + id);
		return (MenuCanvas) current();
	}

	// presses a key and waits until the event queue has handled it
	static void key(int code) {
		display().keyPressed(code);
		display().keyReleased(code);
		// callSerially runs after the events already queued, so the flag turning true means both
		// key events were handled.
		final boolean[] handled = { false };
		display().getDisplay().callSerially(new Runnable() {
			public void run() {
				handled[0] = true;
			}
		});
		new Host() {
			boolean done() {
				return handled[0];
			}
		}.await("key " + code);
	}

	// a private member of the game's code, for the rules tests
	static java.lang.reflect.Field field(Class type, String name) throws Exception {
		java.lang.reflect.Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	static Object call(Object target, String name, Class[] types, Object[] args) throws Exception {
		// getDeclaredMethod looks only in the target's own class, not in its superclasses.
		java.lang.reflect.Method method = target.getClass().getDeclaredMethod(name, types);
		method.setAccessible(true);
		return method.invoke(target, args);
	}

	// New Game from the main menu to level 1 in play, ball idle
	static void newGame() {
		menu("M0").getMenu().select("start");
		key(FIRE);
		answer(false);
		shown(InfoScreen.class, "the help screen");
		key(FIRE);
		playing();
	}

	static void shown(final Class screen, String what) {
		new Host() {
			boolean done() {
				return screen.isInstance(current());
			}
		}.await(what);
	}

	// waits until the level is on screen with the ball idle and ready to aim
	static void playing() {
		new Host() {
			boolean done() {
				return current() instanceof GameScreen && GameScreen.running && Ball.needsReset && !Ball.isActive();
			}
		}.await("the level in play");
		sleep(100);
	}
}
