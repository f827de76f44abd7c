/*
 * Shows a Yes/No Alert with no timeout: show remembers the screen it covers, and commandAction
 * records the answer, puts that screen back and wakes threads blocked in waitForClose. The order
 * is show, then waitForClose, then getResult; waitForClose must not run on the thread that
 * delivers commands, or the answer never arrives.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import com.jarbull.jbf.Loader;

/**
 * Yes/No question shown over the current screen; the caller's thread waits for the answer, then
 * the screen it covered comes back.
 */
public class PromptDialog implements CommandListener {
	private final Display display;
	private final Alert alert;
	private Displayable previous;
	private boolean closed = false;
	private int result = 0;

	public PromptDialog(MIDlet midlet) {
		// The default question names the Loader's prompt target.
		this(midlet, "Contact " + Loader.getInstance().getPromptTarget() + " ?");
	}

	protected PromptDialog(MIDlet midlet, String question) {
		display = Display.getDisplay(midlet);
		alert = new Alert(null, question, null, AlertType.CONFIRMATION);
		alert.setTimeout(Alert.FOREVER);
		alert.addCommand(new Command("Yes", Command.OK, 1));
		alert.addCommand(new Command("No", Command.CANCEL, 1));
		alert.setCommandListener(this);
	}

	public void show() {
		previous = display.getCurrent();
		display.setCurrent(alert);
	}

	public synchronized void waitForClose() {
		while (!closed) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// 1 for Yes, 0 for No
	public int getResult() {
		return result;
	}

	public void commandAction(Command command, Displayable displayable) {
		// Yes is the OK command; any other command gives 0.
		result = command.getCommandType() == Command.OK ? 1 : 0;
		display.setCurrent(previous);
		// closed is set under the same lock waitForClose holds, so a waiter cannot miss the
		// wake-up between its check and its wait.
		synchronized (this) {
			closed = true;
			notifyAll();
		}
	}
}
