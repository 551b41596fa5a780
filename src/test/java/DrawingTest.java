import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class DrawingTest {

   /**
    * Records what is drawn, in place of a device's Graphics.
    */
   static class RecordingGraphics extends Graphics {
      int imageX;
      int imageY;
      int color;

      public void setClip(int x, int y, int width, int height) {
      }

      public void setColor(int rgb) {
         color = rgb;
      }

      public void fillRect(int x, int y, int width, int height) {
      }

      public void drawImage(Image image, int x, int y, int anchor) {
         imageX = x;
         imageY = y;
      }
   }

   @Test
   public void aGlyphDrawnWithAnOffsetLandsOnTheOffsetCell() throws Exception {
      GameHarness.start();
      BitmapFont font = new BitmapFont();
      // 'A' is glyph 33; 16 further on, on the 16-wide sheet, is glyph 49 at cell (1, 3).
      font.drawTextWithOffset("A", 10, 20, 16, 0);
      RecordingGraphics g = new RecordingGraphics();
      font.paint(g);
      assertEquals(10 - 6 + 4, g.imageX);
      assertEquals(20 - 18, g.imageY);
   }

   @Test
   public void aCycleStoredAtOffset200ForcesItsFirstFrame() throws Exception {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // frameData: one 8x8 frame of image 0
      out.writeInt(5);
      out.write(new byte[] {0, 0, 0, 8, 8});
      // sequenceData: one holding step
      out.writeInt(5);
      out.write(new byte[] {0, 2, 0, 0, 0});
      // cycleData: cycle 0 at offset 200, whose one step forces frame 8, the second solid fill
      byte[] cycles = new byte[203];
      cycles[1] = (byte)200;
      cycles[200] = 8;
      out.writeInt(cycles.length);
      out.write(cycles);
      AnimatedSprite.loadData(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

      AnimatedSprite sprite = new AnimatedSprite();
      sprite.setFrame(0);
      sprite.startCycle(0, true);
      RecordingGraphics g = new RecordingGraphics();
      sprite.draw(g, 50, 50);
      assertEquals(11403264, g.color);
   }
}
