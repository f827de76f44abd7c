/*
 * Shows a full-screen page that is either the controls help (mode 0) or an end-of-level summary
 * (mode 1, and mode 2, which adds a game-over picture). The constructor renders every text line to
 * an image once through Loader.renderText, reusing the same eight label fields with different text
 * per mode; paint only places those images. Key and pointer presses share one three-way dispatch
 * on mode: leave help for the game, reload the current level, or open the pause menu. Along the
 * way it writes static flags other classes read: RadioActive_Sewer.running, GameScreen.running and
 * FlagHolder.helpShown.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.jarbull.jbf.BaseCanvas;
import com.jarbull.jbf.Loader;
import com.jarbull.jbf.Task;

public final class InfoScreen extends BaseCanvas {
    private Image rotateCwLabel;
    private Image rotateCcwLabel;
    private Image fireLabel;
    private Image freeCameraLabel;
    private Image ballCameraLabel;
    private Image moveUpLabel;
    private Image moveDownLabel;
    private Image promptLabel;
    private Image gameOverImage;
    /**
     * Seconds shown on the summary, filled in by the constructor in modes 1 and 2.
     */
    private int elapsedSeconds;
    /**
     * Milliseconds the constructor took to render its labels, measured from startTime.
     */
    long loadTimeMillis;
    /**
     * 0 = help page, 1 = level summary, 2 = summary with game-over image; a key press on the help
     * page switches it to 1.
     */
    private int mode;
    private RadioActive_Sewer game;
    public InfoScreen(RadioActive_Sewer game, int mode) {
    	long startTime = System.currentTimeMillis();
        setFullScreenMode(true);
        this.game = game;
        this.mode = mode;
        if(this.mode == 0) {
            fireLabel       =   Loader.getInstance().renderText("[Fire] or [5] = Launch Ball", "font-acilis");
            moveUpLabel     =   Loader.getInstance().renderText("[Up] or [2] = Move Up", "font-acilis");
            moveDownLabel   =   Loader.getInstance().renderText("[Down] or [8] = Move Down", "font-acilis");
            rotateCwLabel   =   Loader.getInstance().renderText("[Right] or [6] = Rotate CW", "font-acilis");
            rotateCcwLabel  =   Loader.getInstance().renderText("[Left] or [4] = Rotate CCW", "font-acilis");
            freeCameraLabel =   Loader.getInstance().renderText("[3] = Free Camera", "font-acilis");
            ballCameraLabel =   Loader.getInstance().renderText("[1] = Ball Camera", "font-acilis");
            promptLabel     =   Loader.getInstance().renderText("PRESS A KEY TO START", "font-acilis");
            RadioActive_Sewer.running = true;
            FlagHolder.helpShown = true;
        }else if(this.mode == 1 || this.mode == 2) {
                // On a fresh instance elapsedSeconds is still 0, so this is just
                // levelTask.getCount(); a count of 42 shows "Time: 42 sec".
                elapsedSeconds = RadioActive_Sewer.levelTask.getCount() - elapsedSeconds;

                fireLabel       =   Loader.getInstance().renderText("Reflections: " + Ball.getInstance().getWallHits(), "font-acilis");
                // Displays one less than GameScreen.currentLevel, e.g. currentLevel 3 gives "Level
                // 2 Completed".
                moveUpLabel     =   Loader.getInstance().renderText("Level " + (GameScreen.currentLevel - 1) + " Completed", "font-acilis");
                moveDownLabel   =   Loader.getInstance().renderText("Time: " + elapsedSeconds + " sec", "font-acilis");
                rotateCwLabel   =   Loader.getInstance().renderText("Level Score: " + Ball.getInstance().getScore(), "font-acilis");
                rotateCcwLabel  =   Loader.getInstance().renderText("Total Score: " + GameScreen.totalScore, "font-acilis");
                freeCameraLabel =   Loader.getInstance().renderText("Ice Blocks Destroyed: " + Ball.getInstance().getBlueHits(), "font-acilis");
                ballCameraLabel =   Loader.getInstance().renderText("Explosions : " + Ball.getInstance().getGreenHits(), "font-acilis");
                promptLabel     =   Loader.getInstance().renderText("Press A Key To Continue ", "font-acilis");

                // Cleared once the summary text has been built from the ball's counters.
                Ball.getInstance().exited = false;

            if(this.mode == 2) {
                try
				{
                    // Loaded only for mode 2; on IOException the trace is printed and the field
                    // stays null.
                    gameOverImage = Image.createImage("/levels/gameover.png");
                } catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
        loadTimeMillis = System.currentTimeMillis() - startTime;
    }

    public final void paint(Graphics g) {
        // Anchor 0 is treated by MIDP as TOP | LEFT, so the background's corner sits at
        // (leftMargin, 10).
        g.drawImage(Scenery.getInstance().getBackground(), GameScreen.leftMargin, 10, 0);

        if(mode == 0) {
            // Help rows share x = leftMargin + 43 and step 15 pixels from y 75; draw order differs
            // from vertical order, which is harmless since rows never overlap.
            g.drawImage(fireLabel, GameScreen.leftMargin + 35 + 8, 75, Graphics.TOP | Graphics.LEFT);
            g.drawImage(moveUpLabel, GameScreen.leftMargin + 35 + 8, 90, Graphics.TOP | Graphics.LEFT);
            g.drawImage(moveDownLabel, GameScreen.leftMargin + 35 + 8, 105, Graphics.TOP | Graphics.LEFT);
            g.drawImage(freeCameraLabel, GameScreen.leftMargin + 35 + 8, 150, Graphics.TOP | Graphics.LEFT);
            g.drawImage(rotateCwLabel, GameScreen.leftMargin + 35 + 8, 120, Graphics.TOP | Graphics.LEFT);
            g.drawImage(rotateCcwLabel, GameScreen.leftMargin + 35 + 8, 135, Graphics.TOP | Graphics.LEFT);
            g.drawImage(ballCameraLabel, GameScreen.leftMargin + 35 + 8, 165, Graphics.TOP | Graphics.LEFT);
            g.drawImage(promptLabel, GameScreen.leftMargin + 35 + 18, 200, Graphics.TOP | Graphics.LEFT);
        }else if(mode == 1 || mode == 2) {
            // Mode 2 pushes every summary row 15 pixels down to leave room for the game-over image
            // at y 60.
            int helpLabelYOffset = 0;
            if(mode == 2) {
                g.drawImage(gameOverImage, GameScreen.leftMargin + 35 + 20, 60, Graphics.TOP | Graphics.LEFT);
                helpLabelYOffset = 15;
                // These side effects run on every repaint, not once: mode 2 keeps
                // GameScreen.running false, and mode 1 calls resetState(true) each frame.
                GameScreen.running = false;
            }else Ball.getInstance().resetState(true);

            // Label fields carry summary text here: moveUpLabel is the "Level N Completed"
            // heading, moveDownLabel the time, and so on.
            g.drawImage(moveUpLabel, GameScreen.leftMargin + 35 + 8, 70 + helpLabelYOffset, Graphics.TOP | Graphics.LEFT);
            g.drawImage(moveDownLabel, GameScreen.leftMargin + 35 + 13, 95 + helpLabelYOffset, Graphics.TOP | Graphics.LEFT);
            g.drawImage(fireLabel, GameScreen.leftMargin + 35 + 13, 110 + helpLabelYOffset, Graphics.TOP | Graphics.LEFT);
            g.drawImage(freeCameraLabel, GameScreen.leftMargin + 35 + 13, 125 + helpLabelYOffset, Graphics.TOP | Graphics.LEFT);
            g.drawImage(ballCameraLabel, GameScreen.leftMargin + 35 + 13, 140 + helpLabelYOffset, Graphics.TOP | Graphics.LEFT);
            g.drawImage(rotateCwLabel, GameScreen.leftMargin + 35 + 13, 165 + helpLabelYOffset, Graphics.TOP | Graphics.LEFT);
            g.drawImage(rotateCcwLabel, GameScreen.leftMargin + 35 + 13, 180 + helpLabelYOffset, Graphics.TOP | Graphics.LEFT);
            g.drawImage(promptLabel, GameScreen.leftMargin + 35 + 8, 205 + helpLabelYOffset, Graphics.TOP | Graphics.LEFT);
        }
        Runtime.getRuntime().gc();
    }

    /**
     * Rebuilds the current level, waits Level.loadDelay plus 30 ms for loading, then returns to
     * the game canvas only if Level reports loaded; otherwise the summary stays up and the next
     * press tries again.
     */
    private void returnToGame() {
        Level.getInstance().reset();

        try {
            Level.getInstance().loadLevel(GameScreen.currentLevel);
        }catch(IOException ignored) {
            ignored.printStackTrace();
        }

        try {
            Thread.sleep(Level.loadDelay + 30L);
        }catch(InterruptedException ignored) {
            ignored.printStackTrace();
        }

        if(Level.getInstance().loaded) {
            // Refreshes the shared display handle from the game MIDlet before switching to
            // RadioActive_Sewer.game.
            RadioActive_Sewer.display = Display.getDisplay(game);
            RadioActive_Sewer.display.setCurrent(RadioActive_Sewer.game);
            GameScreen.running = true;
        }
    }

    /**
     * The key code is ignored, so any key advances; mode 0 also becomes mode 1, so this same
     * instance acts as a summary screen if shown again.
     */
    protected final void keyPressed(int keyCode) {
        if(mode == 0) {
            RadioActive_Sewer.display.setCurrent(RadioActive_Sewer.game);
            mode = 1;
            GameScreen.running = true;
        }else if(mode == 1) {
            returnToGame();
        }else {
            game.openPauseMenu();
            // Runs the "TOP:T0" task with this canvas after the pause menu opens, then clears both
            // running flags.
            Loader.getInstance().runTask(new Task(this, "TOP:T0"));
            clearFlags();
        }
    }

    /**
     * Mirrors keyPressed exactly and ignores the coordinates; keep the two in step when changing
     * either.
     */
    protected final void pointerPressed(int x, int y) {
        if(mode == 0) {
            RadioActive_Sewer.display.setCurrent(RadioActive_Sewer.game);
            mode = 1;
            GameScreen.running = true;
        }else if(mode == 1) {
            returnToGame();
        }else {
            game.openPauseMenu();
            Loader.getInstance().runTask(new Task(this, "TOP:T0"));
            clearFlags();
        }
    }

    private static void clearFlags() {
        RadioActive_Sewer.running = false;
        GameScreen.running        = false;
    }

    /**
     * Draws a frame immediately through paint with the canvas's own Graphics instead of waiting
     * for a repaint call.
     */
    public final void run() {
        paint(getGraphics());
    }
}
