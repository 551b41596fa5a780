import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. Its thread loads every resource behind a loading screen, then ticks the game at a
 * steady rate. A tick runs with the game locked, as GameScreen locks it for hideNotify and
 * showNotify; repaints are asked for outside that lock.
 */
public class GameApp extends MIDlet implements Runnable
{
	public static GameApp midlet;
	public static KeyState keys;
	public static boolean gameReady;
	public static int refreshTicks;
	public static int frameCount;
	public static int animTicks;
	// 25 ticks a second
	private static final int TICK_TIME = 40;
	// refreshLoading(true) calls while loading: nine from AnimatedSprite.loadFrames, five from load
	private static final int LOADING_STEPS = 14;
	// the FIRE bit (fire game action or key code -5) and the '5' key's bit, as KeyState maps them
	private static final int FIRE_KEYS = 0x10000 | 32;
	// the launch point, the bottom centre of the 168x222 field, in fixed point
	private static final int LAUNCH_X = 84 * 4096;
	private static final int LAUNCH_Y = 222 * 4096;
	// milliseconds the phone vibrates when the bomb lands
	private static final int LANDING_VIBRATION = 100;
	private static int loadingStep;
	private static ScrollRenderer scroller;
	static Player player;
	private GameScreen screen;
	private Thread thread;
	private boolean running;

	public void startApp()
	{
		midlet = this;
		if(thread != null)
		{
			Display.getDisplay(this).setCurrent(screen);
			return;
		}
		keys = new KeyState();
		screen = new GameScreen(this);
		screen.attachToGame();
		Display.getDisplay(this).setCurrent(screen);
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
		running = false;
	}

	public void run()
	{
		gameReady = true;
		try
		{
			load();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
		scroller.resetScroll();
		scroller.begin();
		while(running)
		{
			long start = System.currentTimeMillis();
			synchronized(this)
			{
				tick();
			}
			screen.repaint();
			screen.serviceRepaints();
			long wait = start + TICK_TIME - System.currentTimeMillis();
			try
			{
				Thread.sleep(wait > 0 ? wait : 1);
			}
			catch(InterruptedException e) { }
		}
	}

	private void load() throws Exception
	{
		AnimatedSprite.loadData(StreamReader.openStream(3000));
		refreshLoading(true);
		AnimatedSprite.loadFrames();
		Actor.loadData(StreamReader.openStream(4000));
		refreshLoading(true);
		BitmapFont.loadFont();
		refreshLoading(true);
		ScrollRenderer.loadAssets(StreamReader.openStream(5000));
		refreshLoading(true);
		ScreenLayout.configure(GameScreen.canvasWidth, GameScreen.canvasHeight, 222, 0, screen.getScreenMode());
		player = new Player();
		// a ScrollRenderer ends the loading screen
		scroller = new ScrollRenderer();
		refreshLoading(true);
	}

	private void tick()
	{
		keys.update();
		scroller.advanceScroll();
		// launch refuses while the bomb is in flight
		if((keys.getPressed() & FIRE_KEYS) != 0)
			player.launch(LAUNCH_X, LAUNCH_Y);
		keys.clearPressed();
		player.tickAndAdvance();
		frameCount++;
		animTicks++;
	}

	public void paintGame(Graphics g)
	{
		synchronized(this)
		{
			if(refreshTicks > 0)
			{
				refreshTicks--;
				g.setClip(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);
				g.setColor(0);
				g.fillRect(0, 0, GameScreen.canvasWidth, GameScreen.canvasHeight);
			}
			// The game draws a 176-pixel-wide layout, centred on the canvas.
			g.translate(-GameScreen.canvasOffsetX, -GameScreen.canvasOffsetY);
			if(scroller == null)
				paintLoading(g);
			else
			{
				scroller.paint(g);
				player.render(g);
			}
			g.translate(GameScreen.canvasOffsetX, GameScreen.canvasOffsetY);
		}
	}

	private static void paintLoading(Graphics g)
	{
		g.setClip(4, 0, 168, 222);
		g.setColor(0);
		g.fillRect(4, 0, 168, 222);
		g.setColor(0xffffff);
		g.drawRect(23, 105, 129, 11);
		g.fillRect(26, 108, 124 * loadingStep / LOADING_STEPS, 6);
	}

	/**
	 * Repaints the loading screen; true first advances its progress bar by one step.
	 */
	public static void refreshLoading(boolean advance)
	{
		if(advance)
			loadingStep++;
		midlet.screen.repaint();
		midlet.screen.serviceRepaints();
	}

	/**
	 * Its callers only mark a pause in loading, so the loading screen is repainted as it is.
	 */
	public static void setBusy(boolean busy)
	{
		refreshLoading(false);
	}

	public static void pauseGame()
	{
	}

	public static void resumeGame()
	{
	}

	public static void handleLanding(Player bomb)
	{
		GameScreen.vibrate2(LANDING_VIBRATION);
	}

	public static GameScreen getCanvas()
	{
		return midlet.screen;
	}
}
