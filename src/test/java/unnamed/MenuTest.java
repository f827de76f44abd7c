/*
 * Exercises menus, value items, paddings and fonts on one headless MIDlet. Methods run in name
 * order, so each leaves the main menu M0 showing for the next. z_exit, which ends the MIDlet, runs
 * last.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.jarbull.jbf.Loader;
import com.jarbull.jbf.Store;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	@BeforeClass
	public static void start() {
		Host.start(false);
	}

	@Test
	public void helpOpensFromMainMenuAndBackSelectsHelp() {
		MenuCanvas menu = Host.menu("M0");
		// select(null) starts from the top, so five DOWN presses reach Help at index 5.
		menu.getMenu().select(null);
		for (int i = 0; i < 5; i++) {
			Host.key(Host.DOWN);
		}
		Host.key(Host.FIRE);
		// Titles separate their lines with ';', so M1's title must have more than one line.
		assertTrue(Host.menu("M1").getMenu().getTitle().indexOf(';') != -1);
		Host.key(Host.FIRE);
		// Back must return to M0 with the item that led to M1 still selected.
		assertEquals(5, Host.menu("M0").getMenu().getSelectedIndex());
	}

	@Test
	public void volumeIsStoredAndKept() {
		Host.menu("M0").getMenu().select("M2");
		Host.key(Host.FIRE);
		MenuCanvas settings = Host.menu("M2");
		MenuItem volume = (MenuItem) settings.getMenu().getItems().elementAt(0);
		// entering, Back is selected: it leads to the menu left
		Host.key(Host.UP);
		Host.key(Host.RIGHT);
		Host.key(Host.FIRE);
		assertEquals("LOW", volume.getValue());
		// a new store on the same record store, as after a restart
		assertEquals("LOW", new Store("settings").get("M2-volume"));
		Host.key(Host.LEFT);
		assertEquals("MEDIUM", new Store("settings").get("M2-volume"));
		// DOWN goes back to Back, and FIRE returns to M0 for the next test.
		Host.key(Host.DOWN);
		Host.key(Host.FIRE);
		Host.menu("M0");
	}

	@Test
	public void negativePaddingsCountBackFromTheFarSidesOfTheMenuBox() {
		MenuCanvas canvas = Host.menu("M0");
		// the centered background is 200 by 260, at 20, 30
		final ResultCallback page = new ResultCallback("<id>N0</id><title>N</title><font>font-oyun</font><align>center</align><item_image>2</item_image><selected_image>3</selected_image>"
				+ "<top>-220</top><bottom>10</bottom><left>-190</left><right>10</right><title_offset>8</title_offset><img><id>1</id><x>0</x><y>0</y><h>1</h><v>2</v></img>"
				+ "<item><id>back</id><label>Back</label><target>MENU:M0</target></item>");
		// On a 240 by 320 screen the box runs from 20,30 to 220,290.
		canvas.setMenu(page, null);
		new Host() {
			boolean done() {
				// Paddings keep their given values until the page is drawn, so the wait ends once
				// the top padding is no longer negative.
				return page.getTopPadding() >= 0;
			}
		}.await("the page drawn");
		// A negative padding p becomes the box side plus p: 260 - 220 = 40 from the top, and 200 -
		// 190 = 10 from the left.
		assertEquals(40, page.getTopPadding());
		assertEquals(10, page.getLeftPadding());
		// Puts M0 back for the later tests.
		canvas.setMenu(Loader.getInstance().getMenu("M0"), null);
	}

	@Test
	public void valueItemsWrapRound() {
		MenuItem item = new MenuItem("<id>v</id><label>V</label><values>A,B,C</values>");
		assertEquals("A", item.getValue());
		// Next and previous wrap around: from A they give B and C, and from C they give A and B.
		assertEquals("B", item.getNextAction());
		assertEquals("C", item.getPreviousAction());
		item.setValue("C");
		assertEquals("A", item.getNextAction());
		assertEquals("B", item.getPreviousAction());
	}

	@Test
	public void selectFindsTheItemLeadingToTheMenuLeft() {
		ResultCallback main = Loader.getInstance().getMenu("M0");
		main.select("V0");
		// V0 is Check Version's target, at index 4. An unknown target selects index 0.
		assertEquals(4, main.getSelectedIndex());
		main.select("nowhere");
		assertEquals(0, main.getSelectedIndex());
		// Unlike value items, selectPrevious does not wrap; at index 0 it stays at 0.
		main.selectPrevious();
		assertEquals(0, main.getSelectedIndex());
	}

	@Test
	public void fontsRenderTheWidthsTheirIndexesGive() {
		// font-acilis cells are 7 pixels wide; in font-oyun "i" is 3 and "W" 9
		assertEquals(4 * 7, new RasterFont("/res/font-acilis.png", "/res/font-acilis.txt").render("ab c").getWidth());
		// The accented letter takes no cell, so four characters render as three cells.
		assertEquals(3 * 7, new RasterFont("/res/font-acilis.png", "/res/font-acilis.txt").render("a\u00e9bc").getWidth());
		HexFont hex = new HexFont("/res/font-oyun.png", "/res/font-oyun.txt");
		assertEquals(3 + 9 + 3, hex.render("iWi").getWidth());
		assertEquals(13, hex.render("iWi").getHeight());
	}

	@Test
	public void z_exitLeavesTheMIDlet() {
		Host.menu("M0").getMenu().select("EXIT");
		// The key is only pressed, not sent through Host.key, because that would wait on the
		// display's event queue as the MIDlet ends.
		Host.display().keyPressed(Host.FIRE);
		new Host() {
			boolean done() {
				return !(MIDletBridge.getCurrentMIDlet() instanceof RadioActive_Sewer);
			}
		}.await("the MIDlet to end");
	}
}
