import org.microemu.app.Headless;

/**
 * Starts the real game once per test JVM in MicroEmulator's Headless host, and waits for ticks.
 */
class GameHarness {

   static synchronized void start() throws Exception {
      if (GameApp.midlet == null) {
         Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameApp"});
      }

      waitUntilTicked(1);
   }

   static void waitTicks(int ticks) throws Exception {
      waitUntilTicked(GameApp.frameCount + ticks);
   }

   /**
    * Holds the key until a tick has read it, then releases it until a tick has read that too.
    */
   static void press(int keyCode) throws Exception {
      GameScreen.instance.keyPressed(keyCode);
      waitTicks(2);
      GameScreen.instance.keyReleased(keyCode);
      waitTicks(2);
   }

   private static void waitUntilTicked(int frame) throws Exception {
      long end = System.currentTimeMillis() + 20000;
      while (GameApp.frameCount < frame) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("the game stopped ticking at frame " + GameApp.frameCount);
         }

         Thread.sleep(5);
      }
   }
}
