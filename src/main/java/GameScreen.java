/*
 * A full-screen game canvas that sends drawing to GameApp.paintGame once GameApp.gameReady is set
 * and sends key events to the shared GameApp.keys object. Hide and show notifications become
 * GameApp.pauseGame and resumeGame calls. It publishes its size and a horizontal offset in static
 * fields for other drawing code, and it keeps the latest instance in a static field.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas
{
	 
	public static int canvasWidth;
	public static int canvasHeight;
	public static int canvasOffsetX;
	public static int canvasOffsetY;
	private GameApp game;
	private int screenMode;
	public static GameScreen instance;
	private boolean suppressPaint = false;

	public GameScreen(GameApp game)
	{
		super(false);
		instance = this;
		// screenMode starts at 0, so this call runs the flush loop. Paint is suppressed during
		// that loop, so paint returns before it can use game, which is still null at this point.
		setScreenMode(1);
		this.game = game;
	}

	public void attachToGame()
	{
		if(GameApp.keys != null)
			GameApp.keys.setCanvas(this);
	}

	public synchronized void paint(Graphics g)
	{
		if(suppressPaint || !GameApp.gameReady)
			return;
		game.paintGame(g);
	}

	public void onSuspend()
	{
	}

	public void onResume()
	{
	}

	public final int getScreenMode()
	{
		return screenMode;
	}

	public void setScreenMode(int mode)
	{
		switch(mode)
		{
		case 0:
			setFullScreenMode(true);
			break;
		case 1:
			setFullScreenMode(true);
			break;
		}
		if(screenMode != mode)
		{
			// On a mode change, five repaint and serviceRepaints cycles with 10 ms sleeps run
			// while paint returns early. The flags are then reset and the new size is read.
			suppressPaint = true;
			for(int l = 0; l < 5; l++)
			{
				repaint();
				serviceRepaints();
				try
				{
					Thread.sleep(10L);
				}
				catch(InterruptedException e) { }
			}

			suppressPaint = false;
		}
		screenMode = mode;
		canvasWidth = getWidth();
		canvasHeight = getHeight();
		// Centres the canvas in a 176-pixel width. For example, a width of 128 gives (176-128)/2 =
		// 24, and a width over 176 gives a negative offset.
		canvasOffsetX = (176 - canvasWidth) / 2;
		canvasOffsetY = 0;
		System.gc();
	}

	public void refreshScreen()
	{
		GameApp.refreshTicks = 8;
		repaint();
		serviceRepaints();
		try
		{
			Thread.sleep(10L);
		}
		catch(Exception e) { }
	}

	public void keyPressed(int keyCode)
	{
		GameApp.keys.pressKey(keyCode);
	}

	public void keyRepeated(int keyCode)
	{
		GameApp.keys.onKeyRepeat(keyCode);
	}

	public void keyReleased(int keyCode)
	{
		GameApp.keys.releaseKey(keyCode);
	}
	
	public static void vibrate(int duration)
	{
		Display.getDisplay(GameApp.midlet).vibrate(duration);
	}

	public synchronized void hideNotify()
	{
		// Pause and resume run while holding both this canvas's monitor and the game object's
		// monitor.
		synchronized(game)
		{
			GameApp.pauseGame();
		}
	}

	public synchronized void showNotify()
	{
		synchronized(game)
		{
			GameApp.resumeGame();
		}
	}
}
