/*
 * Checks the ball's scoring, aiming, ice clearing and wall-hit limit, the key mapping, and how
 * level files are read. One headless MIDlet is started for the class and level 1 is loaded. Ball
 * and Level are shared singletons, so each test sets the state it needs before acting. Private
 * members are reached by reflection through Host.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class BallRulesTest {
	@BeforeClass
	public static void start() throws Exception {
		Host.start(false);
		// A fresh level task is put in place before the first loadLevel, since no game was started
		// from the menu.
		RadioActive_Sewer.levelTask = new GcTimerTask(0);
		Level.getInstance().loadLevel(1);
	}

	/**
	 * Writes an int field on the Ball singleton.
	 */
	static void set(String name, int value) throws Exception {
		Host.field(Ball.class, name).setInt(Ball.getInstance(), value);
	}

	/**
	 * Reads with a null target, so only static fields can be read this way; velocityX and
	 * velocityY are read like this.
	 */
	static double velocity(String name) throws Exception {
		return Host.field(Ball.class, name).getDouble(null);
	}

	@Test
	public void scoreLosesForTimeWallsAndMinesAndGainsForIce() throws Exception {
		GameScreen.score = 3;
		set("wallHits", 5);
		set("greenHits", 1);
		set("blueHits", 2);
		// Only the total is asserted: 1000 - 30 - 50 - 50 + 14 = 884, with score 3, five wall
		// hits, one mine hit and two ice hits.
		assertEquals(1000 - 30 - 50 - 50 + 14, Ball.getInstance().getScore());
		GameScreen.score = 200;
		// With score 200 the result must be 0, not negative.
		assertEquals(0, Ball.getInstance().getScore());
	}

	@Test
	public void anglesOutsideTenStepsKeepTheVelocity() throws Exception {
		// Angle 0 gives velocity (2.8, 0.05). Angle -10 scales 2.8 by 0.34 and -0.94, giving about
		// (0.952, -2.632).
		Ball.getInstance().applyAngle(0);
		assertEquals(2.8, velocity("velocityX"), 1e-9);
		assertEquals(0.05, velocity("velocityY"), 1e-9);
		Ball.getInstance().applyAngle(-10);
		assertEquals(0.34 * 2.8, velocity("velocityX"), 1e-9);
		assertEquals(-0.94 * 2.8, velocity("velocityY"), 1e-9);
		// 11 and -11 must leave velocityY at the value set for -10.
		Ball.getInstance().applyAngle(11);
		Ball.getInstance().applyAngle(-11);
		assertEquals(-0.94 * 2.8, velocity("velocityY"), 1e-9);
	}

	@Test
	public void anyCornerOfAnIceBlockClearsTheWholeBlock() throws Exception {
		int[][] corners = { { 4, 4 }, { 5, 4 }, { 4, 5 }, { 5, 5 } };
		for (int corner = 0; corner < 4; corner++) {
			for (int i = 0; i < 4; i++) {
				// The 2x2 block at (4,4) to (5,5) is refilled with tiles 1 to 4 on each pass,
				// because the previous pass cleared it.
				Level.getInstance().blueLayer.setCell(corners[i][0], corners[i][1], i + 1);
			}
			// Each corner is passed with its own tile number as the last argument. Whichever
			// corner is hit, all four cells must read 0 afterwards.
			Host.call(Ball.getInstance(), "clearBlueTiles", new Class[] { int.class, int.class, int.class, int.class },
					new Object[] { new Integer(corners[corner][0]), new Integer(corners[corner][1]), new Integer(0), new Integer(corner + 1) });
			for (int i = 0; i < 4; i++) {
				assertEquals("corner " + (corner + 1), 0, Level.getInstance().blueLayer.getCell(corners[i][0], corners[i][1]));
			}
		}
	}

	@Test
	public void edgeProbesOneCellPastTheMapReadTheEmptyLayer() throws Exception {
		// the ball flush with the right and bottom bounds
		set("rightX", Level.getInstance().columns * 10);
		set("bottomY", Level.getInstance().rows * 10);
		// Cells are 10 pixels, so these bounds make the probes read one cell past the last column
		// and row. The test passes when checkTile returns without throwing.
		Host.call(Ball.getInstance(), "checkTile", new Class[] { String.class }, new Object[] { "empty" });
	}

	@Test
	public void theHitAfterTwentyWallHitsPutsTheBallBack() throws Exception {
		RadioActive_Sewer.setStartY(120);
		Ball.getInstance().resetState(false);
		Ball.setActive(true);
		Ball.getInstance().setBallX(100);
		for (int i = 0; i < 20; i++) {
			// ice hits are not counted
			Host.call(Ball.getInstance(), "countHit", new Class[] { boolean.class }, new Object[] { Boolean.TRUE });
			Host.call(Ball.getInstance(), "countHit", new Class[] { boolean.class }, new Object[] { Boolean.FALSE });
		}
		// Twenty counted wall hits still leave the ball in play.
		assertTrue(Ball.isActive());
		// The 21st wall hit stops the ball and flags a reset. It also puts the ball back at x 0
		// and the start y of 120, and the count stays at 21.
		Host.call(Ball.getInstance(), "countHit", new Class[] { boolean.class }, new Object[] { Boolean.FALSE });
		assertFalse(Ball.isActive());
		assertTrue(Ball.needsReset);
		assertEquals(0.0, Ball.getBallX(), 0);
		assertEquals(120.0, Ball.getBallY(), 0);
		assertEquals(21, Ball.getInstance().getWallHits());
	}

	@Test
	public void keysMapToTheGameActions() {
		KeyMapper keys = KeyMapper.getInstance();
		// The current Canvas is registered before mapping. Digits map to 200 plus the digit, and
		// -7, the right soft key, maps to -202. Fire maps to 225, while up and -6 map to 0.
		keys.register((Canvas) Host.current());
		assertEquals(200, keys.mapKey(Canvas.KEY_NUM0));
		assertEquals(205, keys.mapKey(Canvas.KEY_NUM5));
		assertEquals(209, keys.mapKey(Canvas.KEY_NUM9));
		assertEquals(-202, keys.mapKey(-7));
		assertEquals(225, keys.mapKey(Host.FIRE));
		assertEquals(0, keys.mapKey(Host.UP));
		assertEquals(0, keys.mapKey(-6));
	}

	@Test
	public void everyLevelFileIsReadIntoItsLayersPipesAndMines() throws Exception {
		for (int n = 1; n <= 20; n++) {
			Level level = Level.getInstance();
			level.loadLevel(n);
			// Each level file has 30 lines of 24 characters, compared cell by cell with the
			// layers.
			String[] lines = HttpUtil.split(HttpUtil.readResource("/levels/level" + n + ".txt"), '\n');
			assertEquals(24, level.columns);
			assertEquals(30, level.rows);
			int pipes = 0;
			int mines = 0;
			for (int y = 0; y < 30; y++) {
				for (int x = 0; x < 24; x++) {
					char c = lines[y].charAt(x);
					String at = "level " + n + " " + x + "," + y;
					assertEquals(at, c == '#' ? 9 : 0, level.redLayer.getCell(x, y));
					// A digit from 1 to 4 becomes that ice tile. '#' becomes wall 9, lowercase 'p'
					// becomes 15 on the pipe layer, 'E' becomes 11 and 'G' becomes 10. Every
					// background cell is 24.
					assertEquals(at, c >= '1' && c <= '4' ? c - '0' : 0, level.blueLayer.getCell(x, y));
					assertEquals(at, c == 'p' ? 15 : 0, level.pipeLayer.getCell(x, y));
					assertEquals(at, c == 'E' ? 11 : 0, level.exitLayer.getCell(x, y));
					assertEquals(at, c == 'G' ? 10 : 0, level.greenLayer.getCell(x, y));
					assertEquals(24, level.background.getCell(x, y));
					// Uppercase 'P' and 'F' become pipe objects in reading order, with 'F'
					// flipped. Each 'G' also gets a mine sprite at ten times its cell, in the same
					// order.
					if (c == 'P' || c == 'F') {
						assertEquals(at, c == 'F', level.pipes[pipes++].flipped);
					} else if (c == 'G') {
						assertEquals(at, x * 10, Level.greenSprites[mines].getX());
						assertEquals(at, y * 10, Level.greenSprites[mines++].getY());
					}
				}
			}
			assertEquals(pipes, level.pipeCount);
			assertEquals(mines, level.greenCount);
			// One explosion is kept per mine.
			assertEquals(mines, level.effectCount);
			// ball, pipes, explosions, mines and the five layers
			assertEquals(1 + pipes + 2 * mines + 5, level.layerManager.getSize());
		}
	}
}
