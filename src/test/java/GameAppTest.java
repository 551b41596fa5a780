import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameAppTest {

   @Test
   public void loadsEveryResourceThenTicks() throws Exception {
      GameHarness.start();
      GameHarness.waitTicks(3);
      // Loading is over once the menu's Start and Exit labels are set.
      assertEquals(4, MessageBar.leftMessageId);
      assertEquals(2, MessageBar.rightMessageId);
   }
}
