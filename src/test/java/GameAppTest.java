import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameAppTest {

   @Test
   public void loadsEveryResourceThenTicks() throws Exception {
      GameHarness.start();
      int scrollPos = ScrollRenderer.getSavedScrollPos();
      GameHarness.waitTicks(3);
      assertTrue(ScrollRenderer.getSavedScrollPos() > scrollPos);
   }
}
