/*
 * Four tests share one game and run in name order: continue with nothing saved, resume, restart,
 * then quitting from level 2 and continuing. Each starts where the previous one left off, so
 * running one alone or reordering them breaks the chain.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.jarbull.jbf.Framework;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest {
	@BeforeClass
	public static void start() {
		Host.start(false);
	}

	// the right soft key in play, then an item of the pause menu
	static void pauseAndChoose(String state) {
		Host.key(Host.RIGHT_SOFT);
		Host.menu("P0").getMenu().select(state);
		Host.key(Host.FIRE);
	}

	@Test
	public void a_continueWithNothingSavedLeavesTheMenuUsable() {
		MenuCanvas menu = Host.menu("M0");
		menu.getMenu().select("continue");
		Host.key(Host.FIRE);
		// With no saved game, Continue leaves the same menu on screen. DOWN then moves from index
		// 1 to 2, showing the menu still takes keys.
		assertSame(menu, Host.current());
		Host.key(Host.DOWN);
		assertEquals(2, menu.getMenu().getSelectedIndex());
	}

	@Test
	public void b_resumeKeepsTheLevelAndTheBall() {
		Host.newGame();
		Host.display().keyPressed(Host.UP);
		Host.sleep(300);
		// Holding UP for 300 ms must move the ball above y 160.
		Host.display().keyReleased(Host.UP);
		// the next frame still sees the press
		Host.sleep(200);
		double y = Ball.getBallY();
		assertTrue(y < 160);
		pauseAndChoose("none");
		Host.playing();
		assertEquals(1, GameScreen.getLevel());
		// Resuming must keep level 1 and the exact ball y.
		assertEquals(y, Ball.getBallY(), 0);
	}

	@Test
	public void c_restartLevelBringsBackTheIce() {
		Level.getInstance().blueLayer.setCell(5, 5, 0);
		Level.getInstance().blueLayer.setCell(6, 5, 0);
		pauseAndChoose("restart");
		Host.playing();
		// Restart must reload the level's ice, with tiles 1 and 2 back at these cells.
		assertEquals(1, Level.getInstance().blueLayer.getCell(5, 5));
		assertEquals(2, Level.getInstance().blueLayer.getCell(6, 5));
	}

	@Test
	public void d_mainMenuThenContinueAtTheSavedLevel() {
		// finish level 1, then leave level 2 for the main menu
		Host.key(Host.FIRE);
		Host.shown(InfoScreen.class, "the level summary");
		Host.key(Host.FIRE);
		Host.playing();
		int total = GameScreen.totalScore;
		pauseAndChoose("end");
		Host.menu("M0");
		// Quitting stores level 2 as the last level, along with the total so far.
		assertEquals("2", Framework.getInstance().store.get("lastlevel"));
		assertEquals(Integer.toString(total), Framework.getInstance().store.get("totalPoints"));
		// values no new game has, to see them come back
		Framework.getInstance().store.put("totalPoints", "5000");
		Framework.getInstance().store.put("time", "40");
		Host.sleep(200);
		Host.menu("M0").getMenu().select("continue");
		Host.key(Host.FIRE);
		Host.answer(false);
		Host.shown(InfoScreen.class, "the help screen");
		Host.key(Host.FIRE);
		Host.playing();
		assertEquals(2, GameScreen.getLevel());
		assertEquals(5000, GameScreen.totalScore);
		// Continue restores the stored total and time. The level task may have ticked past 40
		// already, hence at least 40.
		assertTrue(RadioActive_Sewer.levelTask.getCount() >= 40);
	}
}
