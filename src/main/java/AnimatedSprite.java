/*
 * Animates and draws one sprite from static tables shared by all instances: frameData describes
 * frame rectangles, while sequenceData and cycleData hold step lists. startSequence and startCycle
 * pick step lists, and each advance call moves both through their steps. A sequence sets the
 * frame; a cycle sets a forced frame value that overrides the image index. draw culls and trims
 * the frame against the 168 by 222 area, then either blits from one of eight images or paints a
 * solid fill. loadData must run before setFrame or the start methods, and loadFrames must run
 * before images are drawn.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite {
   // 5 bytes per frame: image index, source x, source y, width, height
   private static byte[] frameData;
   /**
    * Begins with two-byte big-endian offsets, one per sequence. Each offset points at three-byte
    * steps: frame number relative to frameBase, duration, and next step index.
    */
   private static byte[] sequenceData;
   /**
    * Same layout as sequenceData, except that each step's first byte is a forced frame value.
    */
   private static byte[] cycleData;

   private int cycleOffset = -1;
   private int cycleTicks;
   private int cycleStep;
   private int frameBase;

   private int sequenceOffset = -1;
   private int sequenceStep;
   private int sequenceTicks;

   public int halfWidth;
   public int halfHeight;
   private boolean isVisible = true;
   private int frameIndex = -1;
   /**
    * When non-negative, this overrides the image index from frameData in draw, taken modulo 13.
    */
   private int forcedFrame = -1;
   private static Image[] images = new Image[8];

   public int getFrameWidth() {
      // Reads the current frame, so frameIndex must be non-negative.
      return frameData[this.frameIndex * 5 + 3] & 255;
   }

   public int getFrameHeight() {
      return frameData[this.frameIndex * 5 + 4] & 255;
   }

   public static void loadFrames() throws Exception {
      // Eight images are decoded in order from stream 1000, with a garbage collection and a
      // loading refresh after each one.
      System.gc();
      DataInputStream stream = StreamReader.openStream(1000);
      GameApp.refreshLoading(true);
      images[0] = loadImage(StreamReader.readBytes(stream));
      System.gc();
      GameApp.refreshLoading(true);
      images[1] = loadImage(StreamReader.readBytes(stream));
      System.gc();
      GameApp.refreshLoading(true);
      images[2] = loadImage(StreamReader.readBytes(stream));
      System.gc();
      GameApp.refreshLoading(true);
      images[3] = loadImage(StreamReader.readBytes(stream));
      System.gc();
      GameApp.refreshLoading(true);
      images[4] = loadImage(StreamReader.readBytes(stream));
      System.gc();
      GameApp.refreshLoading(true);
      images[5] = loadImage(StreamReader.readBytes(stream));
      System.gc();
      GameApp.refreshLoading(true);
      images[6] = loadImage(StreamReader.readBytes(stream));
      System.gc();
      GameApp.refreshLoading(true);
      images[7] = loadImage(StreamReader.readBytes(stream));
      System.gc();
      GameApp.refreshLoading(true);
      stream.close();
   }

   public static void loadData(DataInputStream stream) throws Exception {
      frameData = StreamReader.readBytes(stream);
      sequenceData = StreamReader.readBytes(stream);
      cycleData = StreamReader.readBytes(stream);
   }

   public void advance() {
      if (0 <= this.sequenceOffset) {
         byte entry = sequenceData[this.sequenceOffset + 3 * this.sequenceStep];
         // The frame is set only on a step's first tick, not on every tick of the step.
         if (this.sequenceTicks == 0) {
            this.setFrame(this.frameBase + (entry & 255));
         }

         int duration = sequenceData[this.sequenceOffset + 1 + 3 * this.sequenceStep] & 255;
         // A zero duration is raised to 1 before ScreenLayout.scaleToGame scales it.
         if (duration < 1) {
            duration = 1;
         }

         duration = ScreenLayout.scaleToGame(duration);
         ++this.sequenceTicks;
         // A step lasts duration+1 calls: with duration 2, ticks reach 3 on the third call, and
         // that call moves on. A step whose next index is itself is terminal, so ticks keep
         // counting and the frame stays.
         if (this.sequenceTicks > duration) {
            entry = sequenceData[this.sequenceOffset + 2 + 3 * this.sequenceStep];
            if (this.sequenceStep != (entry & 255)) {
               this.sequenceTicks = 0;
               this.sequenceStep = entry & 255;
            }
         }
      }

      if (0 <= this.cycleOffset) {
         // setFrame clears forcedFrame, so the cycle sets its value again only when one of its own
         // steps begins.
         if (this.cycleTicks == 0) {
            this.setForcedFrame(cycleData[this.cycleOffset + 3 * this.cycleStep] & 255);
         }

         // Cycle durations are used raw, with no minimum and no scaling.
         int cycleDuration = cycleData[this.cycleOffset + 1 + 3 * this.cycleStep] & 255;
         ++this.cycleTicks;
         if (this.cycleTicks > cycleDuration) {
            int nextStep = cycleData[this.cycleOffset + 2 + 3 * this.cycleStep] & 255;
            if (nextStep != this.cycleStep) {
               this.cycleTicks = 0;
               this.cycleStep = nextStep;
            }
         }
      }

   }

   public void draw(Graphics g, int x, int y) {
      if (this.isVisible && this.frameIndex >= 0) {
         int offset = this.frameIndex * 5;
         int imageIndex = frameData[offset++];
         int srcX = frameData[offset++] & 255;
         int srcY = frameData[offset++] & 255;
         int width = frameData[offset++] & 255;
         int height = frameData[offset++] & 255;
         // Taking off half the frame size makes the passed point the frame centre.
         x = x - this.halfWidth;
         y = y - this.halfHeight;
         // Nothing is drawn when the frame rectangle lies wholly outside the 168 by 222 area.
         if (0 <= x + width && 168 >= x && 0 <= y + height && 222 >= y) {
            if (this.forcedFrame >= 0) {
               imageIndex = this.forcedFrame % 13;
            }

            // Images 3 to 6 pulse through 3,4,5,6,5,4, changing every 3 animTicks. For example,
            // animTicks 10 gives 10/3 = 3, and pulse[3] is 6.
            if (3 <= imageIndex && 6 >= imageIndex) {
               int[] pulse = new int[]{3, 4, 5, 6, 5, 4};
               imageIndex = pulse[GameApp.animTicks / 3 % 6];
            }

            // indices 7..12 are solid colour fills instead of images
            if (7 <= imageIndex && 12 >= imageIndex) {
               g.setClip(4, 0, GameScreen.canvasWidth - 8, GameScreen.canvasHeight);
               int[] colors = new int[]{16252928, 11403264, 9371648, 6094848, 13816530, 0};
               g.setColor(colors[imageIndex - 7]);
               // Frames 185 to 187 draw a plus sign made of two bars. Width 48 gives inset 2,
               // offset 13, length 44 and thickness 22, so one bar is 44x22 at (2,13) and the
               // other is 22x44 at (13,2).
               if (185 <= this.frameIndex && 188 > this.frameIndex) {
                  int crossInset = width / 24;
                  int crossOffset = width + width / 12;
                  crossOffset /= 4;
                  int crossLength = width - crossInset * 2;
                  int crossThickness = crossLength / 2;
                  g.fillRect(x + crossInset + 4, y + crossOffset, crossLength, crossThickness);
                  g.fillRect(x + crossOffset + 4, y + crossInset, crossThickness, crossLength);
               } else {
                  g.fillRect(x + 4, y, width, height);
               }

               // After the fill, image 7 is drawn over the same area.
               imageIndex = 7;
            }

            // Trimming the left edge moves the source start right by the same amount: x of -5
            // gives srcX+5, width-5 and x 0.
            if (0 > x) {
               srcX -= x;
               width += x;
               x = 0;
            }

            if (168 < x + width) {
               width = 168 - x;
            }

            if (0 > y) {
               srcY -= y;
               height += y;
               y = 0;
            }

            if (222 < y + height) {
               height = 222 - y;
            }

            // Every draw is shifted 4 px right, matching the clip set above.
            if (Util.clipIntersects(g, x + 4, y, width, height)) {
               // The whole image is placed so that the source point (srcX, srcY) lands at (x+4,
               // y).
               g.drawImage(images[imageIndex], x - srcX + 4, y - srcY, Graphics.TOP | Graphics.LEFT);
            }

         }
      }
   }

   public void setFrame(int frame) {
      this.frameIndex = frame;
      // A negative frame makes draw skip the sprite and keeps the old half sizes and forced frame.
      // Any other frame drops the forced frame.
      if (frame >= 0) {
         this.forcedFrame = -1;
         this.halfWidth = (frameData[frame * 5 + 3] & 255) / 2;
         this.halfHeight = (frameData[frame * 5 + 4] & 255) / 2;
      }
   }

   public void setForcedFrame(int frame) {
      this.forcedFrame = frame;
   }

   public void startSequence(int base, int sequence) {
      if (sequence < 0) {
         this.sequenceOffset = -1;
      } else {
         // For example, bytes 1 and 32 in the sequence's slot give offset 1*256+32 = 288.
         this.sequenceOffset = (sequenceData[sequence * 2 + 0] & 255) * 256 + (sequenceData[sequence * 2 + 1] & 255);
         this.sequenceStep = 0;
         this.sequenceTicks = 0;
         this.frameBase = base;
      }
   }

   public void startCycle(int cycle, boolean enabled) {
      if (cycle < 0) {
         this.cycleOffset = -1;
      } else {
         this.cycleOffset = (cycleData[cycle * 2 + 0] & 255) * 256 + (cycleData[cycle * 2 + 1] & 255);
         this.cycleTicks = 0;
         this.cycleStep = 0;
         // The first step's forced frame applies at once, before any call to advance.
         this.setForcedFrame(cycleData[this.cycleOffset + 0 + 3 * this.cycleStep] & 255);
      }
   }

   public boolean isSequenceDone() {
      // True only on a terminal step whose next index is itself, once ticks+1 exceeds that step's
      // raw, unscaled duration.
      if (this.sequenceStep == (sequenceData[this.sequenceOffset + 2 + 3 * this.sequenceStep] & 255)) {
         return this.sequenceTicks + 1 > (sequenceData[this.sequenceOffset + 1 + 3 * this.sequenceStep] & 255);
      } else {
         return false;
      }
   }

   public void setVisible(boolean visible) {
      this.isVisible = visible;
   }

   public static Image loadImage(byte[] bytes) throws Exception {
      Image image = Image.createImage(bytes, 0, bytes.length);
      System.gc();
      return image;
   }
}
