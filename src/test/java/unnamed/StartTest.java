/*
 * Starting the MIDlet must show the main menu with exactly these seven labels, in this order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class StartTest {
	@Test
	public void startsOnMainMenuWithItsSevenItems() {
		Vector items = Host.start(false).getMenu().getItems();
		String[] labels = { "New Game", "Continue", "Settings", "Top Scores", "Check Version", "Help", "Exit" };
		assertEquals(labels.length, items.size());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((MenuItem) items.elementAt(i)).getLabel());
		}
	}
}
