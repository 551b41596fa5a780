/*
 * Draws one line of text from a font image cut into 6x6 glyph cells, and loadFont must run before
 * any paint. setText stores the bytes, works out the left edge from the alignment, and gives every
 * character the same glyph offset. paint then steps 6 pixels per character. Each glyph is chosen
 * from its byte value plus its offset.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {
   private int textX;
   private int textY;
   public boolean visible;
   private byte[] text;
   private byte[] charOffsets;
   /**
    * Number of glyphs per row of the font image: its width divided by 6.
    */
   private static int charsPerRow;
   private static Image fontImage;

   public BitmapFont() {
      this.visible = false;
   }

   public static void loadFont() throws Exception {
      DataInputStream stream = StreamReader.openStream(2000);
      byte[] bytes = StreamReader.readBytes(stream);
      stream.close();
      fontImage = AnimatedSprite.loadImage(bytes);
      charsPerRow = fontImage.getWidth() / 6;
   }

   public void paint(Graphics g) {
      if (!this.visible) {
         return;
      }
      int y = this.textY;
      int x = this.textX;

      // glyphs are 6x6 cells starting at ASCII 32
      for(int index = 0; index < this.text.length; ++index) {
         // With 16 per row, 'A' (65) is glyph 33, found at cell column 1, row 2, which is source
         // (6,12); its char offset moves it on by that many glyphs.
         int glyph = this.text[index] - 32 + this.charOffsets[index];
         int glyphX = glyph % charsPerRow * 6;
         int glyphY = glyph / charsPerRow * 6;
         if (Util.clipIntersects(g, x + 4, y, 6, 6)) {
            // The whole font image is placed so that the glyph's cell lands at (x+4, y).
            g.drawImage(fontImage, x - glyphX + 4, y - glyphY, Graphics.TOP | Graphics.LEFT);
         }

         x += 6;
      }

   }

   public void drawText(String str, int x, int y, int align) {
      this.setText(str.getBytes(), x, y, 0, align);
   }

   public void drawTextWithOffset(String str, int x, int y, int offset, int align) {
      this.setText(str.getBytes(), x, y, offset, align);
   }

   public void setText(byte[] bytes, int x, int y, int offset, int align) {
      // align scales a half-width shift: 0 keeps x as the left edge, 1 centres the text, and 2
      // ends it at x. Five characters with align 1 start at x-15.
      this.textX = x - align * bytes.length * 6 / 2;
      this.text = bytes;
      this.textY = y;
      this.charOffsets = new byte[bytes.length];

      for(int index = 0; index < bytes.length; ++index) {
         this.charOffsets[index] = (byte)offset;
      }

      this.visible = true;
   }

   public void hide() {
      this.visible = false;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public void fillCharOffsets(int offset, int start, int count) {
      // Needs setText first, because charOffsets is allocated there, and start+count must not
      // exceed the text length.
      for(int index = start; index < start + count; ++index) {
         this.charOffsets[index] = (byte)offset;
      }

   }
}
