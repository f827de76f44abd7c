package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The music question asked before a game starts.
 */
public final class LoadingScreen extends PromptDialog {
	public LoadingScreen(MIDlet midlet) {
		super(midlet, "Play music?");
	}

	public void waitUntilDone() {
		// Blocks the calling thread until Yes or No is chosen.
		waitForClose();
	}

	// 1 for Yes
	public int getSelection() {
		// 0 for No.
		return getResult();
	}
}
