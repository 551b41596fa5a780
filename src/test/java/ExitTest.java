import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

   @Test
   public void exitFromTheMenuEndsTheMidlet() throws Exception {
      GameHarness.start();
      GameScreen.instance.keyPressed(-7);
      Thread.sleep(500);
      // The host has moved on to its launcher, and the game no longer ticks.
      assertNotSame(GameApp.midlet, MIDletBridge.getCurrentMIDlet());
      int frame = GameApp.frameCount;
      Thread.sleep(200);
      assertEquals(frame, GameApp.frameCount);
   }
}
