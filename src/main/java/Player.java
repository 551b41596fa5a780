/*
 * Runs an actor of type 12 that waits in state 2 until launch places it and switches to state 0.
 * While in state 0, it moves vertically with a velocity that changes every tick. Meanwhile a
 * target height drifts with the scroll speed. When the two meet, the actor calls
 * GameApp.handleLanding and returns to state 2. A marker sprite is drawn at the target height.
 */
import javax.microedition.lcdui.Graphics;

public class Player extends Actor {
   private AnimatedSprite markerSprite = new AnimatedSprite();
   /**
    * Landing height in fixed point; it is drawn as the marker and moved by the scroll speed each
    * tick.
    */
   private int targetY;
   private int velocityY;

   public Player() {
      this.setType(12);
      this.nextState = 2;
   }

   public boolean update() {
      if (0 == this.state) {
         if (0 == this.stateTicks) {
            this.playAnimFrame(0);
            // Velocity restarts from layoutValues[6] on the first tick of each launch and changes
            // by layoutValues[7] every tick.
            this.velocityY = ScreenLayout.layoutValues[6];
            this.markerSprite.setFrame(53);
         }

         this.posY += 2 * this.velocityY;
         this.targetY += ScreenLayout.scrollSpeed;
         this.velocityY += ScreenLayout.layoutValues[7];
         // Once the target reaches or passes posY, the actor snaps to it, reports the landing and
         // goes back to state 2.
         if (this.targetY >= this.posY) {
            this.posY = this.targetY;
            GameApp.handleLanding(this);
            this.nextState = 2;
         }

         // Going off screen ends the flight only while posY is not negative.
         if (this.posY >= 0 && this.isOffscreen()) {
            this.nextState = 2;
         }

         return true;
      } else {
         this.sprite.setFrame(-1);
         this.markerSprite.setFrame(-1);
         return false;
      }
   }

   public boolean render(Graphics g) {
      boolean drawn = super.render(g);
      // The marker is drawn even when the actor's own sprite is not.
      this.markerSprite.draw(g, this.posX / 4096, this.targetY / 4096);
      return drawn;
   }

   public boolean launch(int x, int y) {
      if (this.state != 2) {
         return false;
      } else {
         this.posX = x;
         this.posY = y + ScreenLayout.layoutValues[4];
         this.targetY = y - ScreenLayout.layoutValues[8];
         this.nextState = 0;
         return true;
      }
   }

   public boolean canReach(Actor other) {
      if (this.state != 0) {
         return false;
      } else {
         int distance = other.posX - this.posX;
         distance *= distance >> 31 | 1;
         // 24576 is 6 pixels at 4096 per pixel. The vertical test below measures from targetY
         // rather than posY.
         if (distance > other.hitRangeX + 24576) {
            return false;
         } else {
            distance = other.posY - this.targetY;
            distance *= distance >> 31 | 1;
            if (distance > other.hitRangeY + 24576) {
               return false;
            } else {
               return true;
            }
         }
      }
   }
}
