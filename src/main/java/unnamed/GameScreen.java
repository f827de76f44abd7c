/*
 * Runs a full-screen game canvas in which a ball is aimed and shot through a level. run() shows a
 * loading screen and a start screen, then loops with each frame lasting at least 70 ms: while the
 * ball is idle it reads held keys to aim or scroll the camera, and it draws every frame through
 * drawFrame. Key and pointer callbacks on the UI thread change the same static Ball, ViewWindow
 * and level state that the loop reads. drawFrame also moves to the next level when
 * nextLevelPending is set, and it switches to the end screen once the level counter reaches 21.
 * The static running flag gates the loop; resume sets it, and pause or loadLevel clears it.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.jarbull.jbf.BaseGameCanvas;
import com.jarbull.jbf.Framework;

public final class GameScreen
extends BaseGameCanvas implements Runnable {

	// game loop sleep timer
	private long sleepMillis = 0L;
	// pointer press helpers
	private long pressTime;
	/**
	 * True until a first tap in the shot area is recorded; pointerPressed uses it to tell the
	 * first tap of a double tap from the second.
	 */
	private boolean firstPress = true;
	/**
	 * Pointer position from the last press or drag; pointerDragged compares the new position with
	 * it to decide whether to turn the aim or move the start row.
	 */
	private int lastPointerX;
	private int lastPointerY;

	// screen state
	static boolean running;

	// game state
	static int totalScore = 0;
	/**
	 * Copied from the level task's count on every frame and drawn beside the clock icon.
	 */
	static int score = 0;
	static int currentLevel;    // current level number
	/**
	 * Set to (screenWidth - 240) / 2 so a 240-pixel-wide layout sits centred; for example, a
	 * 320-wide screen gives 40 and a 176-wide screen gives -32.
	 */
	static int leftMargin;      // left margin for centered layout

	// screen dimensions
	static int screenWidth;
	static int screenHeight;

	// level transition flag
	static boolean nextLevelPending;

	// cached strings for comparison
	private String lastScoreText = "";
	/**
	 * Each field holds the number text its HUD image was last rendered from; drawFrame compares
	 * against these on every frame, so font rendering happens only when a value changes.
	 */
	private String lastLevelText = "";
	private String lastWallHitsText = "";
	private String lastBlueHitsText = "";
	private String lastGreenHitsText = "";

	// HUD images
	private Image scoreImage;
	private Image levelNumberImage;
	private Image levelLabelImage;
	private Image wallHitsImage;
	private Image blueHitsImage;
	private Image greenHitsImage;
	private Image freeCameraImage;
	private Image topBarImage;
	private Image camIcon;
	private Image menuIcon;
	private Image menuLabelImage;
	private Image clockIcon;
	private Image directionIcon;
	private Image hitIcon;
	private Image iceIcon;
	private Image mineIcon;

	// free camera mode blink
	private boolean blinkOn;
	/**
	 * Graphics of the canvas's off-screen buffer, taken in run and in keyPressed; frames drawn
	 * through it appear only after flushGraphics.
	 */
	private Graphics canvasGraphics;
	/**
	 * Static so that the static loadLevel can read and clear the continued flag and create info
	 * screens.
	 */
	private static RadioActive_Sewer midlet;

	// frame timing
	private long frameStartTime;

	/**
	 * Registers with the key mapper, sizes the centred layout, loads the bar icons and pre-renders
	 * the fixed labels, then marks the ball for reset and loads the given level. If an image fails
	 * to load, the error is only printed, and that image and any after it in the try block stay
	 * null.
	 */
	public GameScreen(RadioActive_Sewer midletInstance, int level) {
		KeyMapper.getInstance().register(this);
		this.setFullScreenMode(true);
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		leftMargin = screenWidth - 240;
		leftMargin /= 2;
		midlet = midletInstance;
		try {
			this.topBarImage = Image.createImage("/levels/topbar.png");
			this.camIcon = Image.createImage("/icons/cam.png");
			this.menuIcon = Image.createImage("/icons/menu.png");
			this.clockIcon = Image.createImage("/icons/saat.png");
			this.hitIcon = Image.createImage("/icons/bar-icon-hit.png");
			this.directionIcon = Image.createImage("/icons/bar-icon-b.png");
			this.iceIcon = Image.createImage("/icons/bar-icon-buz.png");
			this.mineIcon = Image.createImage("/icons/bar-icon-mine.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.levelLabelImage = Framework.getInstance().renderText("Level ", "font-oyun");
		this.freeCameraImage = Framework.getInstance().renderText("Free Camera ", "font-oyun");
		this.menuLabelImage = Framework.getInstance().renderText("Menu", "font-oyun");
		nextLevelPending = false;
		Ball.setNeedsReset(true);
		currentLevel = level;
		loadLevel(level);
	}

	/**
	 * Lets the run loop draw frames again, and re-enables scenery animation when the scenery is
	 * animated.
	 */
	public static void resume() {
		running = true;
		if (Scenery.getInstance().animated) {
			Animator.enabled = true;
		}
	}

	/**
	 * Stops the loop's frames and takes the ball out of flight, so after resume it waits to be
	 * aimed again.
	 */
	public static void pause() {
		running = false;
		Ball.deactivate();
		Ball.setNeedsReset(true);
	}

	public final void paint(Graphics g) {
		// The view height is the screen height minus 22 pixels, which leaves room for the HUD.
		ViewWindow.getInstance().setViewSize(screenWidth, screenHeight - 22);
		this.sleepMillis = 0L;
		// Draws the ball where it is: a repaint while it flies must not put it back at the start.
		this.drawFrame(g, Ball.getInstance().sprite.getX(), Ball.getInstance().sprite.getY(), currentLevel);
	}

	/**
	 * Paints one full frame into the buffer and flushes it: background, scenery, level layers, top
	 * and bottom bars with their counters, the green-hit effect, the blinking free-camera label
	 * and the aim line. It also carries out level changes and the end of the game, so calling it
	 * changes game state and not only the picture.
	 */
	private void drawFrame(Graphics g, double pos_x, double pos_y, int level_id) {
		Level.getInstance().background.paint(g);


		// Rendering text through the font is the costly step here, so the level number is
		// re-rendered only when it changes.
		if (!this.lastLevelText.equals(Integer.toString(level_id))) {
			this.levelNumberImage = Framework.getInstance().renderText(Integer.toString(level_id), "font-oyun");
			this.lastLevelText = Integer.toString(level_id);
		}

		score = RadioActive_Sewer.levelTask.getCount();

		if (!this.lastScoreText.equals(Integer.toString(score))) {
			this.scoreImage = Framework.getInstance().renderText(Integer.toString(score), "font-oyun");
			this.lastScoreText = Integer.toString(score);
		}

		if (!this.lastWallHitsText.equals(Integer.toString(Ball.getInstance().getWallHits()))) {
			this.wallHitsImage = Framework.getInstance().renderText(Integer.toString(Ball.getInstance().getWallHits()), "font-oyun");
			this.lastWallHitsText = Integer.toString(Ball.getInstance().getWallHits());
		}

		if (!this.lastBlueHitsText.equals(Integer.toString(Ball.getInstance().getBlueHits()))) {
			this.blueHitsImage = Framework.getInstance().renderText(Integer.toString(Ball.getInstance().getBlueHits()), "font-oyun");
			this.lastBlueHitsText = Integer.toString(Ball.getInstance().getBlueHits());
		}

		if (!this.lastGreenHitsText.equals(Integer.toString(Ball.getInstance().getGreenHits()))) {
			this.greenHitsImage = Framework.getInstance().renderText(Integer.toString(Ball.getInstance().getGreenHits()), "font-oyun");
			this.lastGreenHitsText = Integer.toString(Ball.getInstance().getGreenHits());
		}

		g.drawImage(Scenery.getInstance().getBackground(), leftMargin, 10, 0);
		// The sprite is moved before updateView and before the layers are painted, so this frame
		// is drawn with the given position.
		Ball.getInstance().sprite.setPosition((int)pos_x, (int)pos_y);
		ViewWindow.getInstance().updateView();
		// The layers are drawn 14 pixels down, below the top bar.
		Level.getInstance().layerManager.paint(g, leftMargin, 14);

		g.drawImage(this.topBarImage, leftMargin, 0, Graphics.TOP | Graphics.LEFT);
		// The same bar image is reused as the bottom bar, 14 pixels above the bottom edge.
		g.drawImage(this.topBarImage, leftMargin, screenHeight - 14, Graphics.TOP | Graphics.LEFT);
		g.drawImage(this.clockIcon, leftMargin, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(this.levelLabelImage, screenWidth - 7 - leftMargin, 0, Graphics.TOP | Graphics.RIGHT);

		g.drawImage(this.hitIcon, leftMargin, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(this.iceIcon, leftMargin + 30, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(this.mineIcon, leftMargin + 60, screenHeight, Graphics.BOTTOM | Graphics.LEFT);

		// Each counter sits 2 pixels right of its icon; the ice and mine counters also add their
		// icons' 30 and 60 pixel offsets, which gives 32 and 62.
		g.drawImage(this.scoreImage, leftMargin + this.clockIcon.getWidth() + 2, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(this.levelNumberImage, screenWidth - 1 - leftMargin, 0, Graphics.TOP | Graphics.RIGHT);
		g.drawImage(this.wallHitsImage, leftMargin + this.hitIcon.getWidth() + 2, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(this.blueHitsImage, leftMargin + this.iceIcon.getWidth() + 32, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(this.greenHitsImage, leftMargin + this.mineIcon.getWidth() + 62, screenHeight, Graphics.BOTTOM | Graphics.LEFT);

		g.drawImage(this.camIcon, leftMargin + screenWidth / 2 - this.camIcon.getWidth() / 2, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(this.directionIcon, leftMargin + screenWidth / 2 + 10, 2, Graphics.TOP | Graphics.LEFT);
		g.drawImage(this.menuIcon, screenWidth - 27 - leftMargin, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawImage(this.menuLabelImage, screenWidth - leftMargin, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);

		// After a green hit, the effect sprite at greenIndex advances one frame per call while the
		// ball is held at x 0 on the start row. With touchCount starting at 0, that lasts 9 calls;
		// on the tenth call, or at once when the level has no effects, the flag and counter are
		// cleared and the ball sprite is made visible.
		if (Ball.getInstance().touchCount < 9 && Ball.getInstance().greenTouched && Level.getInstance().effectCount != 0) {
			Scenery.effectSprites[Ball.getInstance().greenIndex].setVisible(true);
			Scenery.effectSprites[Ball.getInstance().greenIndex].nextFrame();
			Ball.getInstance().touchCount++;
			Ball.getInstance().setBallX(0.0D);
			Ball.getInstance().setBallY(RadioActive_Sewer.getStartY());
		} else {
			Ball.getInstance().greenTouched = false;
			Ball.getInstance().touchCount = 0;
			Ball.getInstance().sprite.setVisible(true);
		}

		if (ViewWindow.getInstance().getScrollMode() == 1 && this.blinkOn) {
			g.drawImage(this.freeCameraImage, screenWidth, screenHeight - 20, Graphics.BOTTOM | Graphics.RIGHT);
		}

		// blinkOn flips on every call, so the free-camera label is drawn on every other frame and
		// blinks.
		this.blinkOn = !this.blinkOn;
		if (level_id <= 20) {


			// On a level change the loop is stopped first and the next level loaded. Leaving
			// level 20 raises no level change: the ball moves the counter to 21 itself, which the
			// block below turns into the end screen.
			if (nextLevelPending) {
				running = false;
				currentLevel++;
				if (level_id < 20) {
					loadLevel(currentLevel);
				}

				// The ball is re-aimed with the current angle and put back at x 0 on the stored
				// start row, so the new level begins ready to aim.
				Ball.getInstance().applyAngle(Ball.getAngle());
				Ball.getInstance().setBallX(0.0D);
				Ball.getInstance().setBallY(RadioActive_Sewer.getStartY());
				// Cleared last, so each request causes exactly one transition.
				nextLevelPending = false;
			}

			g.setColor(255, 255, 255);
			// The aim line is drawn only while the ball waits to be shot and is visible. It runs
			// from the ball's reference point to the end of the aim vector, and both ends are
			// shifted down by the 14-pixel bar and back by the view offset.
			if (Ball.needsReset && Ball.getInstance().sprite.isVisible()) {
				g.drawLine(
					leftMargin + Ball.getInstance().ballSize / 2 - ViewWindow.getInstance().viewX,
					Ball.getInstance().sprite.getRefPixelY() + 14 - ViewWindow.getInstance().viewY,
					leftMargin + (int)Ball.getInstance().getAimX() - ViewWindow.getInstance().viewX,
					(int)(Ball.getInstance().sprite.getRefPixelY() + Ball.getInstance().getAimY() + 14.0D - ViewWindow.getInstance().viewY)
				);
			}
		}

		// Level 21 ends the game: clearing the midlet's running flag makes run's loop condition
		// false after this frame, the level is cleared, and an InfoScreen built with mode 2
		// replaces this canvas.
		if (level_id == 21) {
			running = true;
			RadioActive_Sewer.running = false;
			Level.getInstance().clear();
			InfoScreen endScreen = new InfoScreen(midlet, 2);
			RadioActive_Sewer.display.setCurrent(endScreen);
		}

		// Nothing drawn above becomes visible until the buffer is flushed here.
		this.flushGraphics();
	}


	public static int getLevel() {
		return currentLevel;
	}

	public static void setLevel(int level) {
		currentLevel = level;
	}

	// Loads the level directly for level 1 or a continued game, otherwise shows the info screen first
	public static void loadLevel(int level) {
		// For a new level that is not a continued game, the finished level's score is added, the
		// loop stops and the info screen is shown after waiting its load time plus 30 ms.
		if (level != 1 && !midlet.continued) {
			totalScore += Ball.getInstance().getScore();
			running = false;
			InfoScreen infoScreen = new InfoScreen(midlet, 1);

			try {
				// The sleep blocks whichever thread called loadLevel, which from drawFrame is the
				// thread running the loop.
				Thread.sleep(infoScreen.loadTimeMillis + 30L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			RadioActive_Sewer.display.setCurrent(infoScreen);
		} else if (level != 1 || midlet.continued) {
			if (midlet.continued) {
				try {
					Level.getInstance().loadLevel(level);
				} catch (IOException e) {
					e.printStackTrace();
				}

				midlet.continued = false;
			}
		} else {
			try {
				Level.getInstance().loadLevel(level);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// A plain new game loads level 1 directly, then clears continued.
			midlet.continued = false;
		}
	}

	// Recomputes the aim vector from the current angle step (7 degrees each)
	private static void updateVelocity() {
		double angle = Math.toRadians(7 * Ball.getAngle());
		double rightAngle = Math.toRadians(90.0D);
		// sin(90° - a) equals cos a, so the vector has length 20. For example, step 3 is 21°,
		// which gives aimX ≈ 18.67 and aimY ≈ 7.17; negative steps give a negative aimY.
		double aimX = Math.sin(rightAngle - angle) * 20.0D;
		double aimY = Math.sin(angle) * 20.0D;
		Ball.getInstance().setAimX(aimX);
		Ball.getInstance().setAimY(aimY);
	}

	/**
	 * Loads the B or F icon afresh on each call; any other text leaves the current icon in place.
	 */
	private void setDirectionIcon(String direction) {
		if (direction.equals("B")) {
			try {
				this.directionIcon = Image.createImage("/icons/bar-icon-b.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			if (!direction.equals("F")) {
				return;
			}

			try {
				this.directionIcon = Image.createImage("/icons/bar-icon-f.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles single key presses through the key mapper, and ignores them once the ball has
	 * exited. While the ball waits and is visible, 203 and 201 switch scroll mode between 0 and 1
	 * (only before a shot), -202 opens the pause menu, and 205 or 225 fire. While the ball flies,
	 * 205 or 225 recall it.
	 */
	protected final void keyPressed(int keyCode) {
		if (!Ball.getInstance().exited) {
			int action = KeyMapper.getInstance().mapKey(keyCode);
			this.canvasGraphics = this.getGraphics();
			if (!Ball.isActive() && Ball.getInstance().sprite.isVisible()) {
				switch(action) {
				case 203:
					if (ViewWindow.getInstance().getScrollMode() == 0 && Ball.needsReset) {
						ViewWindow.getInstance().setScrollMode(1);
						this.setDirectionIcon("F");
					}
					return;
				case -202:
					midlet.openPauseMenu();
					return;
				case 201:
					if (ViewWindow.getInstance().getScrollMode() == 1 && Ball.needsReset) {
						ViewWindow.getInstance().setScrollMode(0);
						this.setDirectionIcon("B");
					}
					return;
				case 205:
				case 225:
					// Fires with the current angle and clears needsReset, which hides the aim line
					// and blocks camera toggles until the ball is reset.
					Ball.getInstance().applyAngle(Ball.getAngle());
					Ball.start();
					Ball.setNeedsReset(false);
					return;
				default:
					return;
				}
			} else if (Ball.isActive() && Ball.getInstance().sprite.isVisible()) {
				switch(action) {
				case 205:
				case 225:
					// A recall resets the hit counter and costs 200 points of total score once it
					// reaches 1000 (1000 becomes 800, while 999 stays as it is). It then puts the
					// sprite back at x 0 on the start row and sets needsReset so aiming resumes.
					Ball.getInstance().hitCounter = 0;
					if (totalScore >= 1000) {
						totalScore -= 200;
					}

					Ball.deactivate();
					Runtime.getRuntime().gc();
					Ball.getInstance().setBallX(0.0D);
					Ball.getInstance().setBallY(RadioActive_Sewer.getStartY());
					Ball.getInstance().sprite.setPosition((int)Ball.getBallX(), (int)Ball.getBallY());
					Ball.setNeedsReset(true);
					return;
				default:
					return;
				}
			}
		}
	}

	/**
	 * Drags in the left 80-pixel strip, with y between 10 and screenWidth - 10, adjust the aim in
	 * scroll mode 0: a purely horizontal move turns the angle one step within -10 to 10, and a
	 * vertical move shifts the start row by 2 pixels and redraws.
	 */
	public final void pointerDragged(int x, int y) {
		if (x < 80 && y > 10 && y < screenWidth - 10 && ViewWindow.getInstance().getScrollMode() == 0 && !Ball.getInstance().exited) {
			if (this.lastPointerY == y) {
				if (this.lastPointerX != x) {
					// A move left lowers the step and a move right raises it; the bounds stop the
					// change at the ends, so a left drag at -10 changes nothing.
					if (x < this.lastPointerX + 1 && Ball.getAngle() >= -9 && Ball.getAngle() <= 10) {
						Ball.setAngle(Ball.getAngle() - 1);
					} else if (x > this.lastPointerX - 1 && Ball.getAngle() >= -10 && Ball.getAngle() <= 9) {
						Ball.setAngle(Ball.getAngle() + 1);
					}

					updateVelocity();
				}
			} else if (y > this.lastPointerY && Ball.getBallY() + Ball.getInstance().ballSize < Level.getInstance().rows * 10 - 6) {
				Ball.getInstance().setBallY(Ball.getBallY() + 2.0D);
				// Stored as the start row, so recalls and level changes put the ball back here.
				RadioActive_Sewer.setStartY(Ball.getBallY());
				this.drawFrame(this.canvasGraphics, Ball.getBallX(), Ball.getBallY(), currentLevel);
			} else if (y < this.lastPointerY && Ball.getBallY() > 2.0D) {
				Ball.getInstance().setBallY(Ball.getBallY() - 2.0D);
				RadioActive_Sewer.setStartY(Ball.getBallY());
				this.drawFrame(this.canvasGraphics, Ball.getBallX(), Ball.getBallY(), currentLevel);
			}

			// Saved for comparison with the next drag event.
			this.lastPointerX = x;
			this.lastPointerY = y;
		}
	}

	/**
	 * A double tap to the right of the strip (y between 20 and screenWidth - 10) fires the ball; a
	 * tap in the top 15 pixels toggles the free camera while the ball waits to be shot.
	 */
	public final void pointerPressed(int x, int y) {
		if (!Ball.getInstance().exited) {
			this.lastPointerX = x;
			this.lastPointerY = y;
			long now = 0L;
			if (y > 20 && y < screenWidth - 10 && x > 80) {
				if (this.firstPress) {
					this.pressTime = System.currentTimeMillis();
				} else {
					now = System.currentTimeMillis();
				}

				this.firstPress = false;
				// Taps are timed against the first one. On the first tap, now stays 0, so the
				// difference is negative and the method returns. A second tap 300 ms later falls
				// within 10 to 1200 and fires. A tap 1500 ms later re-arms firstPress when the
				// ball is idle, so the next tap counts as a first tap. Taps under 10 ms apart are
				// ignored.
				if (now - this.pressTime < 10L || now - this.pressTime > 1200L) {
					if (now - this.pressTime > 1200L && !Ball.isActive()) {
						this.firstPress = true;
					}

					return;
				}

				Ball.getInstance().applyAngle(Ball.getAngle());
				Ball.start();
				Ball.setNeedsReset(false);
				ViewWindow.getInstance().setScrollMode(0);
				this.firstPress = true;
			} else if (x > 0 && x < screenWidth && y > 0 && y < 15) {
				if (ViewWindow.getInstance().getScrollMode() == 1 && Ball.needsReset) {
					ViewWindow.getInstance().setScrollMode(0);
					this.setDirectionIcon("B");
				} else if (ViewWindow.getInstance().getScrollMode() == 0 && Ball.needsReset) {
					ViewWindow.getInstance().setScrollMode(1);
					this.setDirectionIcon("F");
				}
			}
		}
	}

	/**
	 * Runs on its own thread. It waits for the loading screen, starts music at the stored volume
	 * when selection 1 was returned, shows the start info screen, and then loops until the canvas
	 * stops being active or the midlet stops.
	 */
	public final void run() {
		running = false;
		LoadingScreen loadingScreen = new LoadingScreen(midlet);
		loadingScreen.show();
		loadingScreen.waitUntilDone();
		if (loadingScreen.getSelection() == 1) {
			// HIGH, MEDIUM and LOW map to volumes 100, 66 and 33; any other setting leaves the
			// player's volume unchanged.
			if (Framework.getInstance().settings.get("M2-volume").equals("HIGH")) {
				MusicPlayer.getInstance().setVolume(100);
			} else if (Framework.getInstance().settings.get("M2-volume").equals("MEDIUM")) {
				MusicPlayer.getInstance().setVolume(66);
			} else if (Framework.getInstance().settings.get("M2-volume").equals("LOW")) {
				MusicPlayer.getInstance().setVolume(33);
			}

			MusicPlayer.getInstance().enable();
			MusicPlayer.getInstance().play();
		}

		this.canvasGraphics = this.getGraphics();
		InfoScreen startScreen = new InfoScreen(midlet, 0);
		RadioActive_Sewer.display.setCurrent(startScreen);
		if (Scenery.getInstance().animated) {
			Animator.enabled = true;
		}

		while(this.active && RadioActive_Sewer.running) {
			// While paused, the thread checks every 30 ms and also stops waiting once the midlet
			// stops.
			while(!running && RadioActive_Sewer.running) {
				try {
					Thread.sleep(30L);
				} catch (Exception e) {
				}
			}

			this.frameStartTime = System.currentTimeMillis();
			// Held keys are read only while the ball is not flying, so aiming and camera moves
			// freeze during a shot.
			if (!Ball.isActive()) {
				int keyStates = this.getKeyStates();
				if (keyStates != 0) {
					if (!Ball.getInstance().exited) {
						// aiming: left/right turn the angle
						if ((keyStates & LEFT_PRESSED) != 0 && ViewWindow.getInstance().getScrollMode() == 0) {
							if (Ball.getAngle() >= -9 && Ball.getAngle() <= 10) {
								Ball.setAngle(Ball.getAngle() - 1);
							}
							updateVelocity();
						} else if ((keyStates & RIGHT_PRESSED) != 0 && ViewWindow.getInstance().getScrollMode() == 0) {
							if (Ball.getAngle() >= -10 && Ball.getAngle() <= 9) {
								Ball.setAngle(Ball.getAngle() + 1);
							}
							updateVelocity();
						}

						// aiming: up/down move the start position
						if ((keyStates & UP_PRESSED) != 0 && ViewWindow.getInstance().getScrollMode() == 0) {
							if (Ball.getBallY() > 2.0D && ViewWindow.getInstance().getScrollMode() == 0) {
								// Held up and down keys move the start row 4 pixels per frame,
								// twice the step of a drag.
								Ball.getInstance().setBallY(Ball.getBallY() - 4.0D);
								RadioActive_Sewer.setStartY(Ball.getBallY());
								this.drawFrame(this.canvasGraphics, Ball.getBallX(), Ball.getBallY(), currentLevel);
							}
						} else if ((keyStates & DOWN_PRESSED) != 0 && ViewWindow.getInstance().getScrollMode() == 0
								&& Ball.getBallY() + Ball.getInstance().ballSize < Level.getInstance().rows * 10 - 6
								&& ViewWindow.getInstance().getScrollMode() == 0) {
							Ball.getInstance().setBallY(Ball.getBallY() + 4.0D);
							RadioActive_Sewer.setStartY(Ball.getBallY());
							this.drawFrame(this.canvasGraphics, Ball.getBallX(), Ball.getBallY(), currentLevel);
						}

						// free camera: arrows scroll the view
						if ((keyStates & LEFT_PRESSED) != 0 && ViewWindow.getInstance().getScrollMode() == 1 && ViewWindow.getInstance().viewX != 0) {
							ViewWindow.getInstance().setViewPosition(ViewWindow.getInstance().viewX - 10, ViewWindow.getInstance().viewY);
						} else if ((keyStates & RIGHT_PRESSED) != 0 && ViewWindow.getInstance().getScrollMode() == 1 && ViewWindow.getInstance().viewX + this.getWidth() <= 230) {
							ViewWindow.getInstance().setViewPosition(ViewWindow.getInstance().viewX + 10, ViewWindow.getInstance().viewY);
						}

						if ((keyStates & UP_PRESSED) != 0 && ViewWindow.getInstance().getScrollMode() == 1 && ViewWindow.getInstance().viewY >= 6) {
							ViewWindow.getInstance().setViewPosition(ViewWindow.getInstance().viewX, ViewWindow.getInstance().viewY - 10);
						} else if ((keyStates & DOWN_PRESSED) != 0 && ViewWindow.getInstance().getScrollMode() == 1 && ViewWindow.getInstance().viewY + this.getHeight() <= 324) {
							ViewWindow.getInstance().setViewPosition(ViewWindow.getInstance().viewX, ViewWindow.getInstance().viewY + 10);
						}

						this.drawFrame(this.canvasGraphics, Ball.getBallX(), Ball.getBallY(), currentLevel);
					}
				}
			}

			// Every iteration draws from the sprite's own position, so a ball in flight is painted
			// where it is.
			this.drawFrame(this.canvasGraphics, Ball.getInstance().sprite.getX(), Ball.getInstance().sprite.getY(), currentLevel);

			try {
				// Sleeps for the rest of a 70 ms frame: a frame that took 25 ms sleeps 45 ms, and
				// one that took 90 ms sleeps 0.
				this.sleepMillis = 70L - System.currentTimeMillis() + this.frameStartTime;
				Thread.sleep(this.sleepMillis < 0L ? 0L : this.sleepMillis);
			} catch (InterruptedException e) {
			}
		}

	}
}
