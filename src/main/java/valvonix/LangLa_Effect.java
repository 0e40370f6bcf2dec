/*
 * An animated effect entity. typeId picks an action from DataCenter's effectData, and each frame
 * shows one of that action's parts. advanceFrame, reached through advance, tick, update or
 * update(owner), steps frameIndex and counts down repeatsLeft each time the parts wrap. At zero,
 * isFinished holds and drawAt draws nothing. drawAt draws the current part with an optional tint,
 * mirroring or additive blend, and records the drawn size so the bounds methods centre on cx and
 * cy.
 */
package valvonix;

public class LangLa_Effect extends Entity {
    public LangLa_EffectAction currentAction() {
        // Null when effectData is absent or typeId is past its end.
        return DataCenter.gI().effectData != null && typeId < DataCenter.gI().effectData.length ? DataCenter.gI().effectData[this.typeId] : null;
    }

    public short typeId;
    private byte repeatsLeft = -1;
    /**
     * Starts at -1, so the first advanceFrame shows part 0 and drawAt draws nothing before that.
     */
    private byte frameIndex = -1;
    private byte animTime = 0;
    public byte tintIndex;
    public boolean mirrored;

    public LangLa_Effect(int type, int x, int y) {
        this.repeatsLeft = 1;
        this.typeId = (short) type;
        this.setXY(x, y);
    }

    /**
     * A repeat count of 0 finishes at once. A negative count is never decremented, so the effect
     * never finishes. Counts above 127 wrap in the byte cast.
     */
    public LangLa_Effect(int type, int x, int y, int repeats) {
        this.repeatsLeft = (byte) repeats;
        this.typeId = (short) type;
        this.setXY(x, y);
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
        return this.cy - this.height / 2;
    }

    @Override
    public int getBottom() {
        return this.cy + this.height / 2;
    }

    @Override
    public int getLayer() {
        return this.currentAction().actionId;
    }

    @Override
    public String getName() {
        return null;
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
    }

    public boolean isFinished() {
        return this.repeatsLeft == 0;
    }

    public void advanceFrame() {
        // animTime cycles 30, 60, 0 and is passed in place of the transform when drawing image
        // 5672.
        this.animTime = (byte) (this.animTime + 30);
        if ((this.animTime) >= 90) {
            this.animTime = 0;
        }
        this.frameIndex = (byte) (this.frameIndex + 1);
        // Example with 3 parts and 2 repeats: frames 0, 1, 2, 0, 1, 2 are shown, and the effect
        // finishes at the second wrap. With no action, frameIndex keeps rising and nothing is
        // drawn.
        if (this.currentAction() != null && this.frameIndex >= this.currentAction().parts.length) {
            this.frameIndex = 0;
            if (this.repeatsLeft > 0) {
                this.repeatsLeft = (byte) (this.repeatsLeft - 1);
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        this.drawAt(g, 0, 0);
    }

    public void drawAt(Graphics g, int x, int y) {
        try {
            // with setting 11 on, only effects matching the main character's effect id are drawn
            if (mConfig.gI().readBoolean(11)
                    && this.typeId != Char.gI().effectId) {
                return;
            }
            if (this.isFinished()) {
                return;
            }
            if (this.currentAction() == null || this.frameIndex < 0 || this.frameIndex >= this.currentAction().parts.length) {
                return;
            }
            // Tint indexes 1 to 5 pick a colour, and the tint is cleared after the draw. Higher
            // indexes set no tint but still clear it.
            if (this.tintIndex > 0) {
                switch (this.tintIndex) {
                    case 1:
                        g.setTint(-2303742);
                        break;
                    case 2:
                        g.setTint(-16663468);
                        break;
                    case 3:
                        g.setTint(-16744706);
                        break;
                    case 4:
                        g.setTint(-2031616);
                        break;
                    case 5:
                        g.setTint(-9942667);
                        break;
                }
            }
            short[] size;
            if (this.currentAction().parts[this.frameIndex].imageId == 5672) {
                g.additiveBlend = true;
                size = LangLa_ImageCache.drawSized(g, this.currentAction().parts[this.frameIndex].imageId, this.animTime, x + this.cx + this.currentAction().parts[this.frameIndex].offsetX, y + this.cy + this.currentAction().parts[this.frameIndex].offsetY, 3);
                g.additiveBlend = false;
            } else if (this.mirrored) {
                // Mirroring negates the part's x offset and maps its flip mode through
                // mirroredTransform.
                size = LangLa_ImageCache.drawSized(g, this.currentAction().parts[this.frameIndex].imageId, Utlis.mirroredTransform(this.currentAction().parts[this.frameIndex].flipMode), x + this.cx - this.currentAction().parts[this.frameIndex].offsetX, y + this.cy + this.currentAction().parts[this.frameIndex].offsetY, 3);
            } else {
                size = LangLa_ImageCache.drawSized(g, this.currentAction().parts[this.frameIndex].imageId, Utlis.transform(this.currentAction().parts[this.frameIndex].flipMode), x + this.cx + this.currentAction().parts[this.frameIndex].offsetX, y + this.cy + this.currentAction().parts[this.frameIndex].offsetY, 3);
            }
           
            // The bounds methods use this last drawn size, so they only reflect the image once a
            // frame has been drawn.
            this.width = size[0];
            this.height = size[1];
            if (this.tintIndex > 0) {
                g.clearTint();
            }
        } catch (Exception e) {
            // A drawing failure is printed and swallowed, leaving the previous width and height.
            Utlis.println(e);
        }
    }

    /** The other names the screens use for advanceFrame and isFinished. */
    public void advance() {
        advanceFrame();
    }

    public void tick() {
        advanceFrame();
    }

    @Override
    public void update() {
        advanceFrame();
    }

    /** Steps the animation of an effect that follows its owner. */
    public void update(Entity owner) {
        // The owner's position is copied before stepping, so the next draw lands where the owner
        // now is.
        setXY(owner.cx, owner.cy);
        advanceFrame();
    }

    public boolean isDone() {
        return isFinished();
    }
}
