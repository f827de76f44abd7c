/*
 * Drives one game session: starting a new or saved game, pausing it, resuming it in three modes
 * and stopping it. It shares state with the game screen, ball, flag holder and level through their
 * static fields and singletons. It keeps the ball's start point in two static fields that pause
 * and restart rewrite. pauseGame writes the level, the level task's count and the score to the
 * framework store, and startGame("continue") reads those same keys back.
 */
package unnamed;

import com.jarbull.jbf.Framework;
import com.jarbull.jbf.JBMIDlet;

import java.util.Timer;

import javax.microedition.lcdui.Display;

public class RadioActive_Sewer extends JBMIDlet {

	private static double startX = 0.0D;	//x coordination of start point

	private static double startY = 0.0D;	//y coordination of start point
	
	static Display display;
	
	static GameScreen game;

	private Timer timer;
	
	static GcTimerTask levelTask;

	private boolean resumed = false;
	
	static boolean running = true;
	
	boolean continued = false;

	public RadioActive_Sewer()
	{
		running = true;
		display = Display.getDisplay(this); 
	}

	//get x coordination of start point
	public static double getStartX()
	{
		return startX;
	}

	//get y coordination of start point
	public static double getStartY()
	{
		return startY;
	}

	//set x coordination of start point
	public static void setStartX(double x)
	{
		startX = x;
	}

	//set y coordination of start point
	public static void setStartY(double y)
	{
		startY = y;
	}
	
	// set the start point to its initial coordinates.
	public static void setInitialPoints()
	{
		startX = 0.0D;
		startY = 160.0D;
	}

	// starts a new game ("start") or resumes the saved one ("continue")
	protected final void startGame(String state)
	{
		Runtime.getRuntime().gc();
		startX = 0.0D;
		startY = 160.0D;
		running = true;
		
		Ball.getInstance().reset(false);
		
		GameScreen.running = false;
		
		// Each game gets a new Timer. If the state is neither "start" nor "continue", nothing is
		// scheduled on it.
		timer = new Timer();
		if(state.equals("start"))
		{
			GameScreen.totalScore = 0;
			game = new GameScreen(this, 1);
			gameCanvas = game;		
			new FlagHolder();
			levelTask = new GcTimerTask(0);
			Ball.getInstance().start();
			// The level task runs at once and then every 1000 ms.
			timer.schedule(levelTask, 0L, 1000L);
		}
		else if(state.equals("continue")){
			GameScreen.totalScore = Integer.parseInt(Framework.getInstance().store.get("totalPoints"));
			GameScreen.setLevel(Integer.parseInt(Framework.getInstance().store.get("lastlevel")));
			
			// A stored level of 21 starts over at level 1, with zero score and a task count of 0
			// instead of the saved time. If a stored value is not a number, parseInt throws
			// NumberFormatException.
			if(GameScreen.getLevel() == 21)
			{
				GameScreen.setLevel(1);
				GameScreen.totalScore = 0;
				levelTask = new GcTimerTask(0);
			}
			else
				levelTask = new GcTimerTask(Integer.parseInt(Framework.getInstance().store.get("time")));
			
			continued = true;	
			game = new GameScreen(this, GameScreen.getLevel());
			gameCanvas = game;		

			GameScreen.running = true;
			
			new FlagHolder();
			Ball.getInstance().start();
			timer.schedule(levelTask, 0L, 1000L);
		}
	}

	// pauses the game and stores level, time and score
	protected final void pauseGame()
	{
		// While the ball is in play, its position becomes the start point and resumed is set, so
		// resumeGame("none") reactivates it there. Otherwise the resume flags the ball for a
		// reset.
		if(Ball.isActive())
		{
			resumed = true;
			startX = Ball.getBallX();
			startY = Ball.getBallY();
			Ball.deactivate();
			Ball.getInstance().reset(true);
		}
		else{
			resumed = false;
			Ball.getInstance().reset(false);
		}
	
		GameScreen.pause();

		FlagHolder.active = false;
		Framework.getInstance().store.put("lastlevel", new Integer(GameScreen.getLevel()).toString());
		// levelTask is only created in startGame, so a pause before any start fails here.
		Framework.getInstance().store.put("time", new Integer(levelTask.getCount()).toString());
		Framework.getInstance().store.put("totalPoints", new Integer(GameScreen.totalScore).toString());
		Runtime.getRuntime().gc();
	}

	protected final void resumeGame(String state)
	{
		// "restart" replays the current level from the initial point with zero score,
		// "restartgame" reloads level 1, and "none" only unpauses. Any other state changes
		// nothing.
		if(state.equals("restart"))
		{
			GameScreen.pause();
			setInitialPoints();

			Ball.getInstance().reset(false);
			Ball.setAngle(0);
			
			Level.getInstance().reset();
			FlagHolder.active = true;
			GameScreen.running = true;
			GameScreen.totalScore = 0;
		}
		else if(state.equals("none")){
			if(resumed){
				Ball.setNeedsReset(false);
				Ball.setActive(true);
			}
			else{
				Ball.setNeedsReset(true);
				Ball.setActive(false);
			}
			
			GameScreen.running = true;
			FlagHolder.active = true;
		}
		else if(state.equals("restartgame")){
			GameScreen.pause();
			setInitialPoints();
			
			Ball.getInstance().reset(false);
			Ball.getInstance().resetState(true);
			Ball.setAngle(0);
			Level.getInstance().clear();

			GameScreen.resume();
			GameScreen.nextLevelPending = false;
			Ball.setNeedsReset(true);
			
			GameScreen.setLevel(1);
			GameScreen.loadLevel(1);
			
			GameScreen.totalScore = 0;
		}
		
	}

	// stops the game and releases its resources
	protected final void stopGame()
	{
		Ball.deactivate();
		running = false;
		// timer is only set in startGame, so stopping before any start throws
		// NullPointerException.
		timer.cancel();
		Ball.setNeedsReset(true);
		MusicPlayer.getInstance().stop();
		Ball.setAngle(0);
		game = null;
		Level.getInstance().clear();
		Runtime.getRuntime().gc();
	}
}
