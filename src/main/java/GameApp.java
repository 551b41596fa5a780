import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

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
	// MessageBar ids (left, right): menu 4 Start, 2 Exit; play 1 Pause, 1 Exit; paused 3 Menu, 4 Save
	private static final String LEFT_LABELS[] = { "", "Pause", "", "Menu", "Start" };
	private static final String RIGHT_LABELS[] = { "", "Exit", "Exit", "", "Save" };
	private static final int MODE_MENU = 1;
	private static final int MODE_PLAY = 2;
	private static final int MODE_PAUSED = 3;
	private static int mode;
	private static BitmapFont pauseText;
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
		synchronized(this)
		{
			pauseGame();
		}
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
		synchronized(this)
		{
			showMenu();
		}
		while(running)
		{
			long start = System.currentTimeMillis();
			synchronized(this)
			{
				tick();
			}
			// Outside the lock, as the host hides the screen when the MIDlet ends.
			if(EventFlags.consumeExit())
			{
				destroyApp(true);
				notifyDestroyed();
				return;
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
		DataInputStream stream = StreamReader.openStream(3000);
		AnimatedSprite.loadData(stream);
		stream.close();
		refreshLoading(true);
		AnimatedSprite.loadFrames();
		stream = StreamReader.openStream(4000);
		Actor.loadData(stream);
		stream.close();
		refreshLoading(true);
		BitmapFont.loadFont();
		refreshLoading(true);
		stream = StreamReader.openStream(5000);
		ScrollRenderer.loadAssets(stream);
		stream.close();
		refreshLoading(true);
		ScreenLayout.configure(GameScreen.canvasWidth, GameScreen.canvasHeight, 222, 0, screen.getScreenMode());
		player = new Player();
		new MessageBar().setMessages(LEFT_LABELS, RIGHT_LABELS);
		pauseText = new BitmapFont();
		// a ScrollRenderer ends the loading screen
		scroller = new ScrollRenderer();
		refreshLoading(true);
	}

	private void tick()
	{
		keys.update();
		MessageBar.applyFlags(keys.getKeys());
		if(EventFlags.consumeRestart())
			startPlay();
		if(EventFlags.consumeMenu())
			showMenu();
		if(EventFlags.consumePause())
			pauseGame();
		if(EventFlags.consumeSave())
			save();
		boolean fire = (keys.getPressed() & FIRE_KEYS) != 0;
		keys.clearPressed();
		if(mode == MODE_PAUSED && fire)
		{
			pauseText.hide();
			mode = MODE_PLAY;
			MessageBar.setMessageIds(1, 1);
		}
		else if(mode == MODE_PLAY)
		{
			scroller.advanceScroll();
			// launch refuses while the bomb is in flight
			if(fire)
				player.launch(LAUNCH_X, LAUNCH_Y);
			player.tickAndAdvance();
		}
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
				pauseText.paint(g);
			}
			g.translate(GameScreen.canvasOffsetX, GameScreen.canvasOffsetY);
			MessageBar.drawMessages(g);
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

	private static void showMenu()
	{
		pauseText.hide();
		scroller.drawAll();
		mode = MODE_MENU;
		MessageBar.setMessageIds(4, 2);
	}

	/**
	 * Starts from the section of the position saved in slot 0, or from the beginning if there is
	 * none.
	 */
	private static void startPlay()
	{
		scroller.resetScroll();
		try
		{
			ScrollRenderer.setScrollPos((int)SaveStore.loadSlotLongs(0)[0]);
		}
		catch(RecordStoreException e) { }
		scroller.begin();
		mode = MODE_PLAY;
		MessageBar.setMessageIds(1, 1);
	}

	private static void save()
	{
		try
		{
			SaveStore.saveSlotLongs(0, new long[] { ScrollRenderer.getSavedScrollPos() });
		}
		catch(RecordStoreException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stops the field and the bomb during play; a new fire press resumes.
	 */
	public static void pauseGame()
	{
		if(mode != MODE_PLAY)
			return;
		mode = MODE_PAUSED;
		MessageBar.setMessageIds(3, 4);
		pauseText.drawText("PAUSE", 84, 108, 1);
	}

	/**
	 * The game stays paused: only the keys and the screen are refreshed.
	 */
	public static void resumeGame()
	{
		keys.reset();
		// On the first show the host has no current screen to repaint yet; it paints the screen
		// once it is shown.
		if(Display.getDisplay(midlet).getCurrent() != null)
			midlet.screen.refreshScreen();
	}

	public static void handleLanding(Player bomb)
	{
		GameScreen.vibrate(LANDING_VIBRATION);
	}

	public static GameScreen getCanvas()
	{
		return midlet.screen;
	}
}
