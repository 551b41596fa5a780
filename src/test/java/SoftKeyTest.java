/*
 * Drives the game through its soft keys. Each test starts at the menu, where toMenu leaves it by
 * pressing the left soft key (-6) from play (left id 1) to pause (id 3) and from pause to the menu
 * (id 4). The scroll position from ScrollRenderer.getSavedScrollPos shows whether the field is
 * moving.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;

public class SoftKeyTest {
   /**
    * Sections start at multiples of this, from one section up: a save at 5 * 0x600000 + 0x100000
    * restarts at 0x1E00000 - 0x3C000 = 0x1DC4000.
    */
   private static final int SECTION = 0x600000;
   // begin() backs off ten tile rows before a section
   private static final int LEAD_IN = 0x3c000;

   @Before
   public void toMenu() throws Exception {
      GameHarness.start();
      if (MessageBar.leftMessageId == 1) {
         GameHarness.press(-6);
      }

      if (MessageBar.leftMessageId == 3) {
         GameHarness.press(-6);
      }

      assertEquals(4, MessageBar.leftMessageId);
   }

   @Test
   public void pauseStopsTheFieldUntilANewFirePress() throws Exception {
      GameHarness.press(-6);
      assertEquals(1, MessageBar.leftMessageId);
      GameHarness.press(-6);
      assertPaused();

      GameHarness.press(-5);
      assertPlaying();

      // The host calls hideNotify and showNotify on its event thread.
      Display display = Display.getDisplay(GameApp.midlet);
      // hideNotify pauses the game, and showNotify leaves it paused until a new fire press.
      display.callSerially(() -> GameScreen.instance.hideNotify());
      GameHarness.waitTicks(2);
      assertPaused();
      display.callSerially(() -> GameScreen.instance.showNotify());
      GameHarness.waitTicks(2);
      assertPaused();
      GameHarness.press(-5);
      assertPlaying();
   }

   @Test
   public void saveThenMenuAndStartContinueFromTheSavedSection() throws Exception {
      GameHarness.press(-6);
      // Set under the MIDlet's lock, so no tick runs while the position changes.
      synchronized (GameApp.midlet) {
         ScrollRenderer.setScrollPos(5 * SECTION + 0x100000);
      }

      GameHarness.waitTicks(2);
      // Pause, then the right key in pause (id 4) saves.
      GameHarness.press(-6);
      int saved = ScrollRenderer.getSavedScrollPos();
      GameHarness.press(-7);
      assertEquals(saved, SaveStore.loadSlotLongs(0)[0]);

      GameHarness.press(-6);
      assertEquals(4, MessageBar.leftMessageId);
      GameHarness.press(-6);
      assertStartedAt(5 * SECTION - LEAD_IN);
   }

   @Test
   public void startWithNoSavedSlotStartsFromTheBeginning() throws Exception {
      try {
         // The test treats this record store as the save slot; with it gone, start begins at the
         // first section.
         RecordStore.deleteRecordStore("XEVIR0");
      } catch (RecordStoreNotFoundException e) {
      }

      GameHarness.press(-6);
      assertStartedAt(SECTION - LEAD_IN);
   }

   private static void assertStartedAt(int pos) {
      int now = ScrollRenderer.getSavedScrollPos();
      // A few ticks have run since the start, each moving the field forward, so the position lies
      // within one lead-in past the start point.
      assertTrue(now >= pos && now < pos + LEAD_IN);
   }

   private static void assertPaused() throws Exception {
      assertEquals(3, MessageBar.leftMessageId);
      int pos = ScrollRenderer.getSavedScrollPos();
      GameHarness.waitTicks(2);
      assertEquals(pos, ScrollRenderer.getSavedScrollPos());
   }

   private static void assertPlaying() throws Exception {
      assertEquals(1, MessageBar.leftMessageId);
      int pos = ScrollRenderer.getSavedScrollPos();
      GameHarness.waitTicks(2);
      assertTrue(ScrollRenderer.getSavedScrollPos() > pos);
   }
}
