import javax.microedition.lcdui.Graphics;

/**
 * Random numbers and clipping shared by the actors and the drawing code.
 */
class Util {
   private static int seed = (int)System.currentTimeMillis();

   /**
    * A linear congruential step. The low bits of such a generator repeat quickly, so the upper
    * 16 bits are returned, from 0 to 65535.
    */
   public static int nextRandom() {
      seed = seed * 1103515245 + 12345;
      return seed >>> 16;
   }

   /**
    * Sets g's clip to the rectangle cut to the canvas, which GameApp.paintGame places at
    * (canvasOffsetX, canvasOffsetY), and returns whether anything of it is left to draw.
    */
   public static boolean clipIntersects(Graphics g, int x, int y, int w, int h) {
      int right = x + w;
      int bottom = y + h;
      if (x < GameScreen.canvasOffsetX) {
         x = GameScreen.canvasOffsetX;
      }

      if (y < GameScreen.canvasOffsetY) {
         y = GameScreen.canvasOffsetY;
      }

      if (right > GameScreen.canvasOffsetX + GameScreen.canvasWidth) {
         right = GameScreen.canvasOffsetX + GameScreen.canvasWidth;
      }

      if (bottom > GameScreen.canvasOffsetY + GameScreen.canvasHeight) {
         bottom = GameScreen.canvasOffsetY + GameScreen.canvasHeight;
      }

      if (right <= x || bottom <= y) {
         return false;
      }

      g.setClip(x, y, right - x, bottom - y);
      return true;
   }
}
