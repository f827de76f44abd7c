/*
 * Moves one shared ball sprite across a tile-based level on its own thread, bouncing it off the
 * level bounds, pipe sprites and tiled layers, and reporting lost balls and level exits through
 * shared static flags. launch() sets the travel bounds and starts the thread; run() then idles
 * while active is false and, once start() or setActive(true) sets it, steps the position by the
 * velocity roughly every 35 ms. applyAngle turns an angle step into a velocity, and each bounce
 * goes through countHit, whose counters getScore combines. Position, velocity, angle, active and
 * needsReset are static, so all callers share one ball state.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class Ball implements Runnable {

	/**
	 * Created eagerly when the class loads, so the ball image is loaded at that moment.
	 */
	private static Ball instance = new Ball();
	private static double ballX;// ball's horizontal position
	private static double ballY;// ball's vertical position
	private double aimX;
	private double aimY;
	private static double velocityX;// ball's horizontal velocity
	private static double velocityY;// ball's vertical velocity
	/**
	 * wallHits and blueHits feed getScore; hitCounter counts non-blue hits since the ball last
	 * started and drives the give-up rule in countHit.
	 */
	private int wallHits = 0;
	public int hitCounter = 0;
	private int blueHits = 0;
	private int greenHits = 0;
	private static int score = 0;
	/**
	 * Largest top-left coordinates that keep the whole ball inside the level; set by setBounds.
	 */
	int boundX;
	int boundY;
	/**
	 * run() moves the ball only while this is true; losing the ball, giving up or exiting sets it
	 * false.
	 */
	private static boolean active;
	private static int angle;
	/**
	 * Set to true whenever the ball is sent back to its start position.
	 */
	static boolean needsReset;
	boolean exited = false;
	/**
	 * Holds the last layer returned by getLayer: "mov" stores null, and an unknown name returns
	 * whatever was stored before.
	 */
	private TiledLayer layer;
	Sprite sprite;
	boolean greenTouched = false;
	int touchCount;
	int greenIndex;
	public final int ballSize;

	/**
	 * The ball's edge and centre pixels, recomputed in every frame of run() before checkTile reads
	 * them.
	 */
	private int bottomY;
	private int rightX;
	private int centerX;
	private int centerY;
	private Thread thread;
	private long sleepTime;
	private long frameStart;
	/**
	 * Cleared at the start of each frame and of each checkTile call, and set by bounce so that one
	 * checkTile call makes at most one side bounce and one top or bottom bounce.
	 */
	private boolean bounced;

	// Ball constructor
	private Ball() {
		needsReset = true;
		angle = 0;
		Image ballImage = null;
		try {
			ballImage = Image.createImage("/sprites/ball1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		sprite = new Sprite(ballImage);
		// The image width serves as the ball size on both axes, here and in the bounds and edge
		// arithmetic.
		ballSize = ballImage.getWidth();
		exited = false;
		sprite.defineReferencePixel(sprite.getX() + (ballSize / 2), sprite.getY()
				+ (ballSize / 2));
		bounced = false;
		// ballX and ballY still hold 0 here, so the rectangle starts at the frame's top-left
		// corner and covers the whole image.
		sprite.defineCollisionRectangle((int)ballX, (int)ballY, sprite.getWidth(),
				sprite.getHeight());

	}

	public final void reset(boolean all) {
		setBallX(0.0D);
		ballY = RadioActive_Sewer.getStartY();
		sprite.setPosition((int) ballX, (int) ballY);
		// Rebuilds the velocity from the stored angle step.
		applyAngle(angle);
		hitCounter = 0;
		aimX = 20.0D;
		aimY = 0.0D;
		// With all false, the hit counters and exit flag are cleared as well; resetState(false)
		// leaves the level task and points untouched.
		if (!all)
			resetState(false);
	}

	public static void start() {
		needsReset = true;
		active = true;
	}

	public static void setActive(boolean value) {
		active = value;
	}

	public static boolean isActive() {
		return active;
	}

	public final void launch() {
		// The thread starts idle and moves nothing until start() or setActive(true) sets active.
		active = false;
		// Level cells are 10 pixels, so 32 columns give a 320-pixel-wide travel area.
		setBounds(Level.getInstance().columns * 10, Level.getInstance().rows * 10);
		thread = new Thread(this);
		thread.start();
	}

	public static void deactivate() {
		active = false;
	}

	// sets the boundaries the ball is free to travel
	public final void setBounds(int boundWidth, int boundHeight) {
		// For example, a 320-pixel width and a 10-pixel ball give boundX = 310.
		boundX = boundWidth - ballSize;
		boundY = boundHeight - ballSize;
	}

	// counts a hit; after 20 non-blue hits the ball is put back at the start
	private void countHit(boolean blueBlock) {
		// The test runs before the increment, so the reset happens on the first hit after
		// hitCounter reaches 20, and a blue hit can trigger it too.
		if (hitCounter == 20) {
			hitCounter = 0;
			active = false;
			Runtime.getRuntime().gc();
			setBallX(0.0D);
			setBallY(RadioActive_Sewer.getStartY());
			sprite.setPosition((int) ballX, (int) ballY);
			needsReset = true;
		}
		if (!blueBlock) {
			wallHits++;
			hitCounter++;
		} else {
			blueHits++;
		}
	}

	public final int getWallHits() {
		return wallHits;
	}
	public final int getBlueHits(){
		return blueHits;
	}

	public final int getGreenHits() {
		return greenHits;
	}

	public final void resetState(boolean reset) {
		wallHits = 0;
		blueHits = 0;
		greenHits = 0;
		hitCounter = 0;
		exited = false;
		// Only a full reset also zeroes the level task's count and restores the initial points.
		if (reset) {
			RadioActive_Sewer.levelTask.resetCount();
			RadioActive_Sewer.setInitialPoints();
		}
	}

	public final int getScore() {
		// Starts at 1000 and loses 10 per GameScreen.score unit, 10 per wall hit and 50 per green
		// hit, and gains 7 per blue hit; e.g. 3, 5, 1, 2 give 1000-30-50-50+14=884. Negative
		// totals report 0.
		score = (1000 - (GameScreen.score * 10)
				- (wallHits * 10) - (greenHits * 50) + (blueHits * 7));
		if (score <= 0) {
			return 0;
		}
		return score;
	}

	/**
	 * value is the tile index at the hit cell, read by the caller before that cell is cleared, and
	 * marks which corner of a 2x2 blue block was hit: 1 top-left, 2 top-right, 3 bottom-left and 4
	 * bottom-right. The other three cells are cleared to match. Cells outside the layer throw
	 * IndexOutOfBoundsException, which run() catches around checkTile.
	 */
	private void clearBlueTiles(int posX, int posY, int size, int value) {
		getLayer("blue").setCell(posX, posY, 0);
		if (value == 1) {
			getLayer("blue").setCell(posX + 1, posY, 0);
			getLayer("blue").setCell(posX, posY + 1, 0);
			getLayer("blue").setCell(posX + 1, posY + 1, 0);
		} else if (value == 2) {
			getLayer("blue").setCell(posX - 1, posY, 0);
			getLayer("blue").setCell(posX, posY + 1, 0);
			getLayer("blue").setCell(posX - 1, posY + 1, 0);
		} else if (value == 3) {
			getLayer("blue").setCell(posX + 1, posY, 0);
			getLayer("blue").setCell(posX, posY - 1, 0);
			getLayer("blue").setCell(posX + 1, posY - 1, 0);
		} else if (value == 4) {
			getLayer("blue").setCell(posX - 1, posY, 0);
			getLayer("blue").setCell(posX, posY - 1, 0);
			getLayer("blue").setCell(posX - 1, posY - 1, 0);
		}
	}

	private void bounce(boolean vertical, String layerName) {
		if (vertical){
			// A side hit: the ball first steps back twice its x step, then reverses; at x = 50
			// with vx = 2.8, ballX becomes 44.4 and vx becomes -2.8.
			ballX -= 2 * velocityX;
			velocityX = -velocityX;
			bounced = true;
		}
		else if (!vertical){
			ballY -= 2 * velocityY;
			velocityY = -velocityY;
			bounced = true;
		}
		// Blue bounces add to blueHits; bounces off any other layer count as wall hits.
		if (layerName.equals("blue"))
			countHit(true);
		else
			countHit(false);
	}
	
	// bounces off the tiles of the given layer touched by the ball's edges
	private void checkTile(String layer)
	{
		// head..tail is the range of tile indexes treated as solid; names other than the three
		// below, such as "empty", use 1..23.
		int head = 1;
		int tail = 23;

		if (layer.equals("red"))
		{
			head = 9;
			tail = 9;

		} else if (layer.equals("pipe"))
		{
			head = 15;
			tail = 23;
		} else if (layer.equals("blue"))
		{
			head = 1;
			tail = 4;
		}
		bounced = false;
		// Moving right probes the cell at the right edge on the centre row; moving left probes the
		// cell 10 pixels further left. Example: rightX 57 and centerY 34 probe cell (5,3).
		if (getLayer(layer).getCell(rightX / 10, centerY / 10) >= head
				&& getLayer(layer).getCell(rightX / 10, centerY / 10) <= tail
				&& velocityX > 0 && !bounced) {
			bounce(true, layer);
			if (layer.equals("blue"))
				clearBlueTiles(rightX / 10, (centerY / 10), 0,
						getLayer("blue").getCell(rightX / 10, (centerY / 10)));
		} else if (getLayer(layer).getCell((rightX - 10) / 10, centerY / 10) >= head
				&& getLayer(layer).getCell((rightX - 10) / 10, centerY / 10) <= tail
				&& velocityX < 0 && !bounced) {
			bounce(true, layer);
			if (layer.equals("blue"))
				clearBlueTiles((rightX - 10) / 10, (centerY / 10), 0,
						getLayer("blue").getCell((rightX - 10) / 10, (centerY / 10)));
		}
		// The vertical probe works the same way with the bottom edge on the centre column; a side
		// bounce already made in this call blocks it through bounced.
		if (getLayer(layer).getCell(centerX / 10, bottomY / 10) >= head
				&& getLayer(layer).getCell(centerX / 10, bottomY / 10) <= tail
				&& velocityY > 0 && !bounced) {
			bounce(false, layer);
			if (layer.equals("blue"))
				clearBlueTiles((centerX / 10), (bottomY / 10), 0,
						getLayer("blue").getCell((centerX / 10), (bottomY / 10)));
		} else if (getLayer(layer).getCell(centerX / 10, (bottomY - 10) / 10) >= head
				&& getLayer(layer).getCell(centerX / 10, (bottomY - 10) / 10) <= tail
				&& velocityY < 0 && !bounced) {
			bounce(false, layer);
			if (layer.equals("blue"))
				clearBlueTiles((centerX / 10), (bottomY / 10) - 1, 0,
						getLayer("blue").getCell((centerX / 10), (bottomY / 10) - 1));
		}
	}



	// accessor method for BallX
	public static double getBallX() {
		return ballX;
	}

	// accessor method for BallY
	public static double getBallY() {
		return ballY;
	}

	// accessor method for aimX
	public final double getAimX() {
		return aimX;
	}

	// accessor method for aimY
	public final double getAimY() {
		return aimY;
	}

	// setter method for aimX
	public final void setAimX(double value) {
		aimX = value;
	}

	// setter method for aimY
	public final void setAimY(double value) {
		aimY = value;
	}

	// mutator method for BallX
	public final void setBallX(double value) {
		ballX = value;
		sprite.setPosition((int) ballX, (int) ballY);
	}

	// mutator method for BallY
	public final void setBallY(double value) {
		ballY = value;
		sprite.setPosition((int) ballX, (int) ballY);
	}

	public static int getAngle() {
		return angle;
	}

	public static int setAngle(int a) {
		angle = a;
		return angle;
	}

	/**
	 * Every known name re-reads the current Level singleton, so a layer replaced in Level is seen
	 * on the next call.
	 */
	private TiledLayer getLayer(String layer) {
		if (layer.equals("red")) {
			this.layer = Level.getInstance().redLayer;
		} else if (layer.equals("blue")) {
			this.layer = Level.getInstance().blueLayer;
		} else if (layer.equals("green")) {
			this.layer = Level.getInstance().greenLayer;
		} else if (layer.equals("pipe")) {
			this.layer = Level.getInstance().pipeLayer;
		} else if (layer.equals("mov")) {
			this.layer = null;
		} else if (layer.equals("exit")) {
			this.layer = Level.getInstance().exitLayer;
		}
		else if (layer.equals("empty")) {
			this.layer = Level.getInstance().emptyLayer;
		} 
		return this.layer;
	}

	// sets the velocity from an angle step between -10 and 10
	public final void applyAngle(int value) {
		// Step 0 moves right at 2.8 px per frame with a small downward drift of 0.05.
		if (value == 0) {
			velocityX = 2.8D * 1;
			velocityY = 0.05D;
			return;
		}
		// Non-zero steps outside -10..10 return early and leave the previous velocity in place.
		if (((value <= 0) || (value > 10)) && ((value < -10) || (value >= 0))) {
			return;
		}
		double x = 0.0D;
		double y = 0.0D;

		// Each pair has a length close to 1 (0.82² + 0.57² ≈ 0.997), so the speed stays about 2.8;
		// negative steps flip y, which points up because screen y grows downward.
		if ((value == 1) || (value == -1)) {
			x = 0.99D;
			y = 0.12D;
			if (value == -1) {
				y = -y;
			}
		} else if ((value == 2) || (value == -2)) {
			x = 0.97D;
			y = 0.24D;
			if (value == -2) {
				y = -y;
			}
		} else if ((value == 3) || (value == -3)) {
			x = 0.93D;
			y = 0.36D;
			if (value == -3) {
				y = -y;
			}
		} else if ((value == 4) || (value == -4)) {
			x = 0.88D;
			y = 0.47D;
			if (value == -4) {
				y = -y;
			}
		} else if ((value == 5) || (value == -5)) {
			x = 0.82D;
			y = 0.57D;
			if (value == -5) {
				y = -y;
			}
		} else if ((value == 6) || (value == -6)) {
			x = 0.74D;
			y = 0.67D;
			if (value == -6) {
				y = -y;
			}
		} else if ((value == 7) || (value == -7)) {
			x = 0.66D;
			y = 0.75D;
			if (value == -7) {
				y = -y;
			}
		} else if ((value == 8) || (value == -8)) {
			x = 0.56D;
			y = 0.83D;
			if (value == -8) {
				y = -y;
			}
		} else if ((value == 9) || (value == -9)) {
			x = 0.45D;
			y = 0.89D;
			if (value == -9) {
				y = -y;
			}
		} else if ((value == 10) || (value == -10)) {
			x = 0.34D;
			y = 0.94D;
			if (value == -10) {
				y = -y;
			}
		}

		// Example: step -3 gives (0.93 × 2.8, -0.36 × 2.8) = (2.604, -1.008).
		velocityX = (x * 2.8D);
		velocityY = (y * 2.8D);
	}

	public static Ball getInstance() {
		return instance;
	}

	public static void setNeedsReset(boolean isNeeded) {
		needsReset = isNeeded;
	}

	@Override
	public final void run() {
		while (RadioActive_Sewer.running) {
			// Polls active every 30 ms; clearing RadioActive_Sewer.running ends both loops and the
			// thread.
			while (!active && RadioActive_Sewer.running) {
				try {
					Thread.sleep(30L);
				} catch (Exception e) {
				}
			}
			this.frameStart = System.currentTimeMillis();
			try {
				if (RadioActive_Sewer.running) {

					bounced = false;
					// Rounds to two decimals, e.g. 12.3456 → (int)(1235.06) → 12.35.
					ballX = (int)((ballX + 0.005) * 100.0) / 100.0;
					ballY = (int)((ballY + 0.005) * 100.0) / 100.0;
					double curBallX = ballX;
					double curBallY = ballY;
					// Rounds to the nearest pixel, moving up only when the fraction exceeds .50;
					// 12.35 becomes 12.
					if ((curBallX * 100) % 100 > 50.0D) {
						curBallX = Math.ceil(ballX);
					} else {
						curBallX = Math.floor(ballX);
					}
					if ((curBallY * 100) % 100 > 50.0D) {
						curBallY = Math.ceil(ballY);
					} else {
						curBallY = Math.floor(ballY);
					}

					// A hidden sprite, as after a green hit, does not move.
					if (sprite.isVisible() == true) {
						ballX = ballX + velocityX;
						ballY = ballY + velocityY;
						sprite.setPosition((int) ballX, (int) ballY);
					}
					// The edges come from the position before this frame's move, so the tile
					// probes look at where the ball was.
					bottomY = (int) (Math.ceil(curBallY) + ballSize);
					rightX = (int) (Math.ceil(curBallX) + ballSize);
					centerX = (int) (curBallX + ballSize / 2);
					centerY = (int) (curBallY + ballSize / 2);

					// Reaching a bound clamps the position, reverses that axis and counts a wall
					// hit.
					if (ballX <= 0.0D) {
						ballX = 0.0D;
						velocityX = (-velocityX);
						countHit(false);
					} else if (ballX >= boundX) {
						ballX = boundX;
						velocityX = (-velocityX);
						countHit(false);
					}
					if (ballY <= 0.0D) {
						ballY = 0.0D;
						velocityY = (-velocityY);
						countHit(false);
					} else if (ballY > boundY) {
						ballY = boundY;
						velocityY = (-velocityY);
						countHit(false);
					}

					// For each pipe whose pixels overlap the ball, a hit is counted and the face
					// is chosen by where the ball stood one or two steps back. Flipped pipes test
					// the top and bottom faces first, unflipped pipes the sides first, and a
					// bounce on the first axis skips the second through bouncedAlready.
					for (int x = 0; x < Level.getInstance().pipeCount; x++) {
						if (sprite.collidesWith(Level.getInstance().pipes[x].sprite, true)) {
							boolean bouncedAlready = false;
							if (Level.getInstance().pipes[x].flipped) {
								countHit(false);
								if ((velocityY < 0)
										&& (ballY - 2 * velocityY + ballSize >= Level
												.getInstance().pipes[x].sprite.getY()
												+ Level.getInstance().pipes[x].sprite
														.getHeight())) {
									ballY = Level.getInstance().pipes[x].sprite.getY()
											+ Level.getInstance().pipes[x].sprite.getHeight();
									velocityY = (-velocityY);
									bouncedAlready = true;
								} else if ((velocityY > 0)
										&& (ballY - 2 * velocityY <= Level.getInstance().pipes[x].sprite
												.getY())) {
									ballY = Level.getInstance().pipes[x].sprite.getY()
											- ballSize;
									velocityY = (-velocityY);
									bouncedAlready = true;
								}
								if ((velocityX < 0)
										&& (ballX - velocityX + ballSize >= Level
												.getInstance().pipes[x].sprite.getX()
												+ Level.getInstance().pipes[x].sprite
														.getWidth())
										&& (!bouncedAlready)) {
									ballX = Level.getInstance().pipes[x].sprite.getX()
											+ Level.getInstance().pipes[x].sprite.getWidth();
									velocityX = (-velocityX);
								} else if ((velocityX > 0)
										&& (ballX - velocityX - ballSize <= Level
												.getInstance().pipes[x].sprite.getX())
										&& (!bouncedAlready)) {
									ballX = Level.getInstance().pipes[x].sprite.getX()
											- ballSize;
									velocityX = (-velocityX);
								}
							} else {
								countHit(false);
								if ((velocityX < 0)
										&& (ballX - 2 * velocityX + ballSize >= Level
												.getInstance().pipes[x].sprite.getX()
												+ Level.getInstance().pipes[x].sprite
														.getWidth())) {
									ballX = Level.getInstance().pipes[x].sprite.getX()
											+ Level.getInstance().pipes[x].sprite.getWidth();
									velocityX = (-velocityX);
									bouncedAlready = true;
								} else if ((velocityX > 0)
										&& (ballX - 2 * velocityX <= Level.getInstance().pipes[x].sprite
												.getX())) {
									ballX = Level.getInstance().pipes[x].sprite.getX()
											- ballSize;
									velocityX = (-velocityX);
									bouncedAlready = true;
								}
								if ((velocityY < 0)
										&& (ballY - velocityY + ballSize >= Level
												.getInstance().pipes[x].sprite.getY()
												+ Level.getInstance().pipes[x].sprite
														.getHeight())
										&& (!bouncedAlready)) {
									ballY = Level.getInstance().pipes[x].sprite.getY()
											+ Level.getInstance().pipes[x].sprite.getHeight()
											- velocityY;
									velocityY = (-velocityY);
								} else if ((velocityY > 0)
										&& (ballY - velocityY <= Level.getInstance().pipes[x].sprite
												.getY())
										&& (!bouncedAlready)) {
									ballY = Level.getInstance().pipes[x].sprite.getY()
											- ballSize;
									velocityY = (-velocityY);
								}
							}
						}
					}

					// Blue, green, red, pipe and exit are tested in that order, and only the first
					// overlapping layer is handled in a frame.
					if (sprite.collidesWith(getLayer("blue"), true) == true) {
						try {
							checkTile("blue");
						} catch (IndexOutOfBoundsException e) {
							System.out.println("AHAAAA INDEX OUT OF BOUNDS");
							// When the blue probe leaves the grid, the ball still bounces sideways
							// and is then tested against the empty layer with the full 1..23
							// range.
							bounce(true, "blue");
							checkTile("empty");
						}
					} else if (sprite.collidesWith(getLayer("green"), true) == true) {
						for (int i = 0; i < Level.getInstance().greenCount; i++) {
							// If several green sprites overlap, greenIndex keeps the last one.
							if (sprite.collidesWith(Level.greenSprites[i], true)) {
								greenTouched = true;
								greenIndex = i;

							}
						}
						// A green hit loses the ball: it is hidden, sent back to the start,
						// stopped, and costs 50 points through greenHits.
						hitCounter = 0;
						sprite.setVisible(false);
						greenTouched = true;
						touchCount = 0;
						greenHits++;
						Runtime.getRuntime().gc();
						setBallX(0.0D);
						setBallY(RadioActive_Sewer.getStartY());
						sprite.setPosition((int) ballX, (int) ballY);
						active = false;
						needsReset = true;
					} else if (sprite.collidesWith(getLayer("red"), true) == true) {
						try {
							checkTile("red");
						} catch (IndexOutOfBoundsException e) {
							System.out.println("AHAAAA INDEX OUT OF BOUNDS");
							checkTile("empty");
						}
					} else if (sprite.collidesWith(getLayer("pipe"), true) == true) {
						try {
							checkTile("pipe");
						} catch (IndexOutOfBoundsException e) {
							System.out.println("AHAAAA INDEX OUT OF BOUNDS");
							checkTile("empty");
						}
					} else if (sprite.collidesWith(getLayer("exit"), true) == true) {
						Runtime.getRuntime().gc();
						active = false;
						FlagHolder.active = false;
						exited = true;
						RadioActive_Sewer.setInitialPoints();
						// Unlike a lost ball, an exited ball restarts at the level's start x, not
						// at 0.
						setBallX(RadioActive_Sewer.getStartX());
						setBallY(RadioActive_Sewer.getStartY());
						sprite.setPosition((int) ballX, (int) ballY);
						needsReset = true;
						// Level 20 raises no level change: the branch below moves the level to 21.
						GameScreen.nextLevelPending = GameScreen.getLevel() != 20;
						// Leaving level 20 ends the game and stores the total, with this level's
						// score, as the last score, and as the top score if it is higher or no
						// valid top score is stored.
						if (GameScreen.getLevel() == 20) {
							GameScreen.totalScore += getScore();
							GameScreen.setLevel(21);
							GameScreen.running = true;
							System.out.println("    GAME OVER.  ");
							com.jarbull.jbf.Framework.getInstance().store.put("score:mylast",
									Integer.toString(GameScreen.totalScore));
							try{
								if(Integer.parseInt(com.jarbull.jbf.Framework.getInstance().store.get("score:mytop"))<GameScreen.totalScore)
									com.jarbull.jbf.Framework.getInstance().store.put("score:mytop",
									Integer.toString(GameScreen.totalScore));
							}catch(Exception e){
								com.jarbull.jbf.Framework.getInstance().store.put("score:mytop",
										Integer.toString(GameScreen.totalScore));
							}
						}
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			try {
				sleepTime = 0L;
				// Paces frames at about 35 ms: 12 ms of work leaves a 23 ms sleep, and overruns
				// sleep 0.
				sleepTime = 35L - System.currentTimeMillis() + this.frameStart;
				Thread.sleep(sleepTime < 0L ? 0L : sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
