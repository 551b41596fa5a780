import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class BombTest {

   @Test
   public void fireLaunchesTheBombWhichLandsAndIsNotRelaunchedInFlight() throws Exception {
      GameHarness.start();
      // Start, from the menu
      GameHarness.press(-6);
      Player bomb = GameApp.player;
      Field targetY = Player.class.getDeclaredField("targetY");
      targetY.setAccessible(true);
      // Closing in by at least scrollSpeed a tick, the bomb meets its target within this.
      int flightTicks = (ScreenLayout.layoutValues[8] + ScreenLayout.layoutValues[4]) / ScreenLayout.scrollSpeed + 2;
      int firedAt = GameApp.frameCount;
      GameHarness.press(-5);
      int lastY;
      synchronized (GameApp.midlet) {
         assertEquals(0, bomb.state);
         lastY = bomb.posY;
      }

      // A second fire in flight; a relaunch would put the bomb back at the launch point.
      GameScreen.instance.keyPressed(-5);
      while (true) {
         GameHarness.waitTicks(1);
         synchronized (GameApp.midlet) {
            assertTrue(GameApp.frameCount - firedAt <= flightTicks);
            if (bomb.state != 0) {
               assertEquals(2, bomb.state);
               // Landing snaps posY to targetY just before handleLanding runs.
               assertEquals(targetY.getInt(bomb), bomb.posY);
               break;
            }

            assertTrue(bomb.posY <= lastY);
            lastY = bomb.posY;
         }
      }

      GameScreen.instance.keyReleased(-5);
      GameHarness.waitTicks(2);
   }
}
