/*
 * Gives each actor a shared set of per-type tables, a small state machine, a fixed-point position
 * and an animated sprite. loadData must run before setType, because setType reads typeData,
 * hitboxData and cooldownMasks. Each tick, tickAndAdvance applies any state queued with setState
 * and then calls the subclass's update. Actors in state 2 are skipped by render. Actors can be
 * tested against each other with overlaps, which compares fixed-point distances with the sum of
 * their hit ranges.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

abstract class Actor {
   /**
    * Fifteen shorts per type. Index 1 picks a hitbox record, and from offset 3 each animation has
    * three shorts: sequence base, sequence number, and cycle number, where 255 means no cycle.
    */
   public static short[] typeData;
   /**
    * Six shorts per hitbox, in whole pixels: hit range x and y, draw offset x and y, alternate
    * offset x and y. setType multiplies each by 4096.
    */
   public static short[] hitboxData;
   protected static byte[] byteTable;
   protected static short[] shortTable;
   protected static char[][] charTables = new char[1][];
   /**
    * Per-type mask for the random attack cooldown. loadData sets every entry to -1, which setType
    * turns into an Integer.MAX_VALUE cooldown.
    */
   public static int[] cooldownMasks = new int[68];
   public static int globalValue;
   public int nextState;
   protected int state = -1;
   protected int stateTicks;
   public int type;
   // positions and ranges are fixed point, 4096 per pixel
   protected int posX;
   protected int posY;
   protected int hitRangeX;
   protected int hitRangeY;
   protected int drawOffsetX;
   protected int drawOffsetY;
   protected int altOffsetX;
   protected int altOffsetY;
   protected int attackCooldown;
   public AnimatedSprite sprite = new AnimatedSprite();
   protected static int[] intTable;

   public static void loadData(DataInputStream stream) throws Exception {
      typeData = StreamReader.readShorts(stream);
      hitboxData = StreamReader.readShorts(stream);
      shortTable = StreamReader.readShorts(stream);
      byteTable = StreamReader.readBytes(stream);
      charTables[0] = StreamReader.readChars(stream);
      intTable = StreamReader.readInts(stream);

      for(int index = 0; index < cooldownMasks.length; ++index) {
         cooldownMasks[index] = -1;
      }

   }

   public boolean tickAndAdvance() {
      // A state set with setState takes effect here, before update, so update sees stateTicks 0 on
      // the first tick of a new state.
      if (this.nextState != this.state) {
         this.state = this.nextState;
         this.stateTicks = 0;
      }

      boolean alive = this.update();
      // Only states 0 and 1 step the animation.
      if (this.state == 0 || this.state == 1) {
         this.sprite.advance();
      }

      ++this.stateTicks;
      return alive;
   }

   public boolean render(Graphics g) {
      // The fixed-point position plus the draw offset is divided down to whole pixels for the
      // sprite.
      if (this.state == 2) {
         return false;
      } else if (!this.isOffscreen()) {
         this.sprite.draw(g, (this.posX + this.drawOffsetX) / 4096, (this.posY + this.drawOffsetY) / 4096);
         return true;
      } else {
         return false;
      }
   }

   abstract boolean update();

   public boolean isOffscreen() {
      // The actor counts as off screen once its centre lies more than half the sprite size outside
      // the 168 by 222 area. With halfWidth 8, any posX above 176*4096 counts.
      if (this.posX > (168 + this.sprite.halfWidth) * 4096) {
         return true;
      } else if (this.posX < -this.sprite.halfWidth * 4096) {
         return true;
      } else if (this.posY > (222 + this.sprite.halfHeight) * 4096) {
         return true;
      } else {
         return this.posY < -this.sprite.halfHeight * 4096;
      }
   }

   protected boolean tryCooldown() {
      // The count only moves on even frames. When it runs out, it is refilled with a random value
      // from 1 to mask+1 (1 to 8 for mask 7), and true is returned.
      if (0 != (GameApp.frameCount & 1)) {
         return false;
      } else if (--this.attackCooldown > 0) {
         return false;
      } else {
         this.attackCooldown = (Util.nextRandom() & cooldownMasks[this.type]) + 1;
         return true;
      }
   }

   public void playAnimFrame(int anim) {
      // Example: type 2 with anim 1 gives offset 36, so the record is read from typeData[39..41].
      int offset = this.type * 15 + 3 * anim;
      this.sprite.startSequence(typeData[offset + 3], typeData[offset + 4]);
      if (255 == typeData[offset + 5]) {
         this.sprite.startCycle(-1, false);
      } else {
         this.sprite.startCycle(typeData[offset + 5], true);
      }

   }

   public void setType(int type) {
      this.type = type;
      short hitbox = typeData[15 * type + 1];
      this.hitRangeX = hitboxData[6 * hitbox + 0] * 4096;
      this.hitRangeY = hitboxData[6 * hitbox + 1] * 4096;
      this.drawOffsetX = hitboxData[6 * hitbox + 2] * 4096;
      this.drawOffsetY = hitboxData[6 * hitbox + 3] * 4096;
      this.altOffsetX = hitboxData[6 * hitbox + 4] * 4096;
      this.altOffsetY = hitboxData[6 * hitbox + 5] * 4096;
      if (cooldownMasks[type] == -1) {
         this.attackCooldown = Integer.MAX_VALUE;
      } else {
         this.attackCooldown = (Util.nextRandom() & cooldownMasks[type]) + 1;
      }

   }

   public boolean canHit(Actor other) {
      // Both actors must be in state 0 for a hit.
      return other.state == 0 && this.state == 0 ? this.overlaps(other) : false;
   }

   public boolean overlaps(Actor other) {
      int distance = other.posX - this.posX;
      // distance >> 31 is -1 for negative values and 0 otherwise, so or-ing with 1 gives -1 or 1,
      // and the product is the absolute value: -8192 becomes 8192.
      distance *= distance >> 31 | 1;
      // A distance exactly equal to the summed ranges still counts as an overlap.
      if (distance > other.hitRangeX + this.hitRangeX) {
         return false;
      } else {
         distance = other.posY - this.posY;
         distance *= distance >> 31 | 1;
         if (distance > other.hitRangeY + this.hitRangeY) {
            return false;
         } else {
            return true;
         }
      }
   }

   public void setState(int state) {
      this.nextState = state;
   }

   /**
    * Starts only the frame sequence of the animation record and leaves the target's cycle as it
    * was.
    */
   public static void setSpriteFrame(AnimatedSprite target, int type, int anim) {
      target.startSequence(typeData[type * 15 + 3 * anim + 3], typeData[type * 15 + 3 * anim + 4]);
   }
}
