import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

   @Test
   public void exitFromTheMenuEndsTheMidlet() throws Exception {
      GameHarness.start();
      GameScreen.instance.keyPressed(-7);
      // The host moves on to its launcher, and the game no longer ticks.
      for (int wait = 0; wait < 100 && GameApp.midlet == MIDletBridge.getCurrentMIDlet(); wait++) {
         Thread.sleep(50);
      }

      assertNotSame(GameApp.midlet, MIDletBridge.getCurrentMIDlet());
      int frame = GameApp.frameCount;
      Thread.sleep(200);
      assertEquals(frame, GameApp.frameCount);
   }
}
