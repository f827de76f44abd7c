package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.jarbull.jbf.Framework;

/**
 * The tests go on from one another's screen and level.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
	@BeforeClass
	public static void start() {
		Host.start(false);
		Host.newGame();
	}

	@Test
	public void a_shotReachesTheExitAndTheNextLevelLoads() throws Exception {
		// On level 1 the default aim reaches the exit, and the level number has moved to 2 by the
		// time the summary shows.
		Host.key(Host.FIRE);
		Host.shown(InfoScreen.class, "the level summary");
		assertEquals(2, GameScreen.getLevel());
		Host.key(Host.FIRE);
		Host.playing();
		String[] lines = HttpUtil.split(HttpUtil.readResource("/levels/level2.txt"), '\n');
		for (int y = 0; y < 30; y++) {
			for (int x = 0; x < 24; x++) {
				assertEquals(lines[y].charAt(x) == '#' ? 9 : 0, Level.getInstance().redLayer.getCell(x, y));
			}
		}
	}

	@Test
	public void b_aMineSendsTheBallBackToTheStart() {
		// A mine at cell 2,16, that is y 160, in the path of a ball starting at y 160 with angle
		// 0.
		Level.getInstance().greenLayer.setCell(2, 16, 10);
		RadioActive_Sewer.setStartY(160);
		Ball.getInstance().setBallY(160);
		Ball.setAngle(0);
		Host.key(Host.FIRE);
		new Host() {
			boolean done() {
				return Ball.getInstance().getGreenHits() == 1 && !Ball.isActive();
			}
		}.await("the mine hit");
		assertTrue(Ball.needsReset);
		assertEquals(0.0, Ball.getBallX(), 0);
		// The mine is taken out again for the tests that follow.
		Level.getInstance().greenLayer.setCell(2, 16, 0);
	}

	// where the ball is just after it turns back off a pipe put in its way, moving slowly along x or y
	static double bounceOff(boolean flipped, int x, int y, double ballX, double ballY, boolean alongX) throws Exception {
		Level level = Level.getInstance();
		// Added as the last pipe, so decrementing pipeCount afterwards removes just it.
		level.pipes[level.pipeCount++] = new Pipe(flipped, x, y, 0);
		Ball.getInstance().resetState(false);
		Ball.getInstance().setBallX(ballX);
		Ball.getInstance().setBallY(ballY);
		// A slow speed keeps the ball's position just after the turn close to where it touched.
		Host.field(Ball.class, "velocityX").setDouble(null, alongX ? 0.05 : 0);
		Host.field(Ball.class, "velocityY").setDouble(null, alongX ? 0 : 0.05);
		Ball.setActive(true);
		new Host() {
			boolean done() {
				return Ball.getInstance().getWallHits() > 0;
			}
		}.await("the pipe hit");
		Host.sleep(100);
		Ball.setActive(false);
		level.pipeCount--;
		return alongX ? Ball.getBallX() : Ball.getBallY();
	}

	@Test
	public void b_aPipeSendsTheBallBackFromItsSideByTheBallsSize() throws Exception {
		Host.playing();
		// open floor on levels 1 and 2; a flipped pipe stands 10 wide and 30 tall, 30 left of its cell
		assertEquals(60 - 8, bounceOff(false, 60, 200, 52, 201, true), 0.5);
		assertEquals(200 - 8, bounceOff(false, 60, 200, 70, 192, false), 0.5);
		assertEquals(100 - 8, bounceOff(true, 100, 100, 71, 92, false), 0.5);
		Ball.getInstance().reset(false);
	}

	// level 1's exit played as level 20
	static void finishLevel20(int total) throws Exception {
		Host.playing();
		Level.getInstance().loadLevel(1);
		// Level 1 played as level 20, so reaching its exit ends the game and moves the level to
		// 21.
		GameScreen.setLevel(20);
		GameScreen.totalScore = total;
		Ball.setAngle(0);
		Host.key(Host.FIRE);
		Host.shown(InfoScreen.class, "the game over screen");
		assertEquals(21, GameScreen.getLevel());
		// with level 20's own score; the end screen's frame may have counted one more second
		assertEquals(total + Ball.getInstance().getScore(), Integer.parseInt(Framework.getInstance().store.get("score:mylast")), 10);
	}

	@Test
	public void b_aQuickTapOfRightTurnsTheAimOneStep() {
		Host.playing();
		Ball.setAngle(0);
		// pressed and released before the next frame
		Host.key(Host.RIGHT);
		// The ball is idle, so the frames in this time see one tap and turn the aim by one step.
		Host.sleep(300);
		assertEquals(1, Ball.getAngle());
	}

	@Test
	public void c_leavingLevel20StoresTheTopScoreOnlyWhenHigher() throws Exception {
		Framework.getInstance().store.put("score:mytop", "5000");
		// with a name stored, Top Scores asks for none
		Framework.getInstance().store.put("score:myname", "ann");
		// 1500 plus one level's score is expected to stay below the stored 5000; 7000 plus it must
		// pass it.
		finishLevel20(1500);
		assertEquals("5000", Framework.getInstance().store.get("score:mytop"));
		// a key leads through the pause menu to the top scores
		Host.key(Host.FIRE);
		Host.menu("T0");
		Host.key(Host.FIRE);
		Host.menu("M0").getMenu().select("start");
		Host.sleep(100);
		Host.key(Host.FIRE);
		Host.answer(false);
		Host.shown(InfoScreen.class, "the help screen");
		Host.key(Host.FIRE);
		finishLevel20(7000);
		assertEquals(Framework.getInstance().store.get("score:mylast"), Framework.getInstance().store.get("score:mytop"));
	}

	@Test
	public void d_aNewGameAfterAFinishedOneStartsWithNoPoints() {
		Host.key(Host.FIRE);
		Host.menu("T0");
		Host.key(Host.FIRE);
		Host.menu("M0");
		Host.sleep(100);
		Host.newGame();
		// A finished game's total must not carry into a new one.
		assertEquals(0, GameScreen.totalScore);
	}
}
