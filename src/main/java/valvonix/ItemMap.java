/*
 * Represents a dropped item that slides from a start point toward a destination in fixed per-tick
 * steps. setTarget must be called before update so that the steps are set. Each update moves the
 * item, counts down expiry, and cycles the overlay frames for item 224. A landed item fades in
 * while it is still moving and removes itself from GameSrc's item list once it arrives. render
 * draws the icon, and paintOverlay labels the item only while it is focused.
 */
package valvonix;

public class ItemMap extends Entity {
   public Item item;
   public short destX;
   public short destY;
   public short stepX;
   public short stepY;
   public boolean landed;
   /**
    * Starts at 70 and rises by 5 per update, up to 100, while a landed item is moving.
    */
   private byte alpha = 70;
   /**
    * Overlay frames, cycled only for item template 224.
    */
   private int[] frames = new int[]{41, 42, 43};
   private int frameIndex = 0;
   public int expireTicks = 0;
   public int idChar;

   public ItemMap() {
      this.setSize(25, 25);
      // Height 17 replaces the size from setSize, so the vertical bounds run from cy-17 to cy.
      this.height = 17;
   }

   public void setTarget(int targetX, int targetY, int startX, int startY) {
      this.destX = (short)targetX;
      this.destY = (short)targetY;
      this.setXY(startX, startY);
      // Reused as the distance to travel.
      targetX = Utlis.positive(targetX - startX);
      targetY = Utlis.positive(targetY - startY);
      // Each step is a sixth of the distance, at least 1. E.g. 50 px gives 8 per update: after six
      // moves the item is 2 px short and snaps on the seventh.
      this.stepX = (short)(targetX / 6);
      this.stepY = (short)(targetY / 6);
      if (this.stepX <= 0) {
         this.stepX = 1;
      }

      if (this.stepY <= 0) {
         this.stepY = 1;
      }
   }

   @Override
   public int getLeft() {
      return this.cx - this.width / 2;
   }

   @Override
   public int getRight() {
      return this.cx + this.width / 2;
   }

   @Override
   public int getTop() {
      return this.cy - this.height;
   }

   @Override
   public int getBottom() {
      return this.cy;
   }

   public void update() {
      // The count runs only when set, and removal happens when it reaches 1.
      if (this.expireTicks > 0 && --this.expireTicks == 1) {
         GameSrc.gI().vItemMap.remove(this);
      }

      if (this.cx != this.destX) {
         // Snapping within one step keeps the item from overshooting.
         if (Utlis.positive(this.cx - this.destX) < this.stepX) {
            this.cx = this.destX;
         } else if (this.cx > this.destX) {
            this.cx -= this.stepX;
         } else {
            this.cx += this.stepX;
         }
      }

      if (this.cy != this.destY) {
         if (Utlis.positive(this.cy - this.destY) < this.stepY) {
            this.cy = this.destY;
         } else if (this.cy > this.destY) {
            this.cy -= this.stepY;
         } else {
            this.cy += this.stepY;
         }
      }

      if (this.landed) {
         if (this.cx != this.destX || this.cy != this.destY) {
            this.alpha += 5;
            if (this.alpha > 100) {
               this.alpha = 100;
            }
         } else {
            // A landed item is removed once it reaches its destination.
            GameSrc.gI().vItemMap.remove(this);
         }
      }

      // The overlay frame advances every third tick.
      if (this.item != null && this.item.getItemTemplate().id == 224 && DataCenter.gI().tick % 3 == 0) {
         ++this.frameIndex;
         if (this.frameIndex >= this.frames.length) {
            this.frameIndex = 0;
         }
      }
   }

   @Override
   public void render(Graphics g) {
      LangLa_ImageCache.drawIcon(g, this.item.getItemTemplate().idIcon, 0, this.cx, this.cy, this.alpha, (byte)33);
      if (this.item.getItemTemplate().id == 224) {
         LangLa_ImageCache.drawImage(g, this.frames[this.frameIndex], 0, this.cx, this.cy, 33);
      }
   }

   @Override
   public String getName() {
      return this.item.getItemTemplate().name;
   }

   @Override
   public String getHpText() {
      return null;
   }

   @Override
   public String getInfo() {
      return null;
   }

   @Override
   public void paintOverlay(Graphics g) {
      // Only the focused entity gets the name label and the focus marker.
      if (GameSrc.gI().focusedEntity != null && GameSrc.gI().focusedEntity.equals(this)) {
         mFont.drawBorderedString(mFont.normalFont, g, this.item.getItemTemplate().name, this.cx, this.cy - this.height - 8, 2, -16646423, -16777216);
         int top = this.cy - this.height;
         // The marker sits 20 px above the item's top.
         GameSrc.gI().focusMarker.setXY(this.cx, top - 20);
         GameSrc.gI().focusMarker.drawAt(g, 0, 0);
      }
   }

   @Override
   public int getLayer() {
      return 3;
   }
}
