/*
 * A one-axis scroller over itemCount items of itemSize pixels: orientation 1 uses height and y,
 * and 0 uses width and x. setLayout sets the range minPos to maxPos. On touch, press records the
 * start index and the item under the finger, dragTo shifts index by the drag distance, release
 * turns an unmoved touch into pressedIndex, and endDrag reports whether it was a drag. Each frame,
 * animate eases the pixel position pos toward index*itemSize. drawClipped and drawIndicator use
 * pos to shift content and place the bar.
 */
package valvonix;

public class LangLa_Scroller extends LangLa_Component {
    public int step;
    /**
     * Holds the sub-pixel remainder of the easing, in sixteenths of a pixel.
     */
    public int velocity;
    public int targetPos;
    public int minPos;
    public int maxPos;
    public int pos;
    public int overscroll;
    public int itemSize;
    public int itemCount;
    public int index;
    public int pressedIndex = -1;
    public int candidateIndex = -1;
    public int startIndex = -1;
    public byte orientation;
    public boolean moved;
    /** Who the scroller's touches are for, when that is not its owner. */
    public LangLa_Component listener;
    private int offsetX;
    private int offsetY;
    /**
     * Length of the indicator track, set to the height minus 20.
     */
    private int trackLength;
    /**
     * Time of the last movement of pos, used to fade the indicator.
     */
    private long startTime;

    public LangLa_Scroller(byte orientation, int x, int y, int width, int height, int itemSize, int itemCount) {
        this.orientation = orientation;
        this.setXY(x, y);
        this.setSize(width, height);
        this.setLayout(1, itemSize, itemCount);
        this.trackLength = height - 20;
    }

    /**
     * Example, vertical: height 100, itemSize 13, 20 items and overscroll 1. The content is 260
     * px, so minPos is -13. maxPos starts at 160, is rounded up to a whole item (169), then gets
     * 13 more, giving 182. When the content fits, maxPos goes negative and is floored at 0.
     */
    public void setLayout(int overscroll, int itemSize, int itemCount) {
        this.overscroll = overscroll;
        if (this.orientation == 1) {
            this.itemSize = itemSize;
            this.itemCount = itemCount;
            if (this.height < itemCount * itemSize) {
                this.minPos = -(itemSize * this.overscroll);
                this.maxPos = itemCount * itemSize - this.height;
                if (this.maxPos % itemSize != 0) {
                    this.maxPos = this.maxPos / itemSize * itemSize + itemSize;
                }
                this.maxPos += itemSize * overscroll;
            } else {
                this.minPos = 0;
                this.maxPos = itemCount * itemSize - this.height;
            }
            if (this.maxPos < 0) {
                this.maxPos = 0;
            }
        } else if (this.orientation == 0) {
            // setHorizontalLayout reads this.overscroll, which has just been set.
            this.setHorizontalLayout(itemSize, itemCount);
        }
    }

    public void animate() {
        try {
            // Index is kept within minPos/itemSize to maxPos/itemSize. This range is wider than
            // clampIndex's, because it allows the overscroll item at each end. With itemSize 0,
            // the division throws and the exception is printed.
            if (this.index < this.minPos / this.itemSize) {
                this.index = this.minPos / this.itemSize;
            }
            if (this.index > this.maxPos / this.itemSize) {
                this.index = this.maxPos / this.itemSize;
            }
            this.targetPos = this.index * this.itemSize;
            if (this.targetPos < this.minPos) {
                this.targetPos = this.minPos;
            }
            if (this.targetPos > this.maxPos) {
                this.targetPos = this.maxPos;
            }
            // eases pos toward targetPos, keeping the fractional remainder in velocity
            if (this.pos != this.targetPos) {
                // Each frame, pos moves about a quarter of the gap, and the low four bits of
                // velocity carry over. Example: pos 0, target 100 gives step 400 and a move of 25.
                // Next frame the gap is 75, giving step 300, a move of 18 and a remainder of 12. A
                // 1 px gap is closed after the remainder builds up over four frames.
                this.step = this.targetPos - this.pos << 2;
                this.velocity += this.step;
                this.pos += this.velocity >> 4;
                this.velocity &= 15;
                this.startTime = System.currentTimeMillis();
            }
        }
        catch (Exception e) {
            Utlis.println(e);
        }
    }

    public void press(int x, int y) {
        this.pressedIndex = -1;
        this.clampIndex();
        this.startIndex = this.index;
        if (this.orientation == 1 && this.itemSize != 0) {
            // The item under the finger, in content coordinates.
            this.candidateIndex = (this.pos + y) / this.itemSize;
        } else if (this.orientation == 0 && this.itemSize != 0) {
            this.candidateIndex = (this.pos + x) / this.itemSize;
        }
    }

    /**
     * x and y are taken as the distance dragged since the press. For items over 30 px, the
     * distance is scaled up. For example, itemSize 50 gives divider 20, so a 40 px drag becomes
     * 100 px, or 2 items. Sizes over 55 scale as 55, giving divider 18. Dragging toward positive y
     * or x lowers the index, and integer division drops partial items.
     */
    public void dragTo(int x, int y) {
        if (this.itemSize > 30) {
            int normalItemSize = this.itemSize;
            if (normalItemSize > 55) {
                normalItemSize = 55;
            }
            int divider = 30 - (normalItemSize - 30) / 2;
            if (divider <= 0) {
                divider = 1;
            }
            x = x * normalItemSize / divider;
            y = y * normalItemSize / divider;
        }
        if (this.orientation == 1 && this.itemSize != 0) {
            this.index = this.startIndex - y / this.itemSize;
        } else if (this.orientation == 0 && this.itemSize != 0) {
            this.index = this.startIndex - x / this.itemSize;
        }
    }

    public void release(int x, int y) {
        this.clampIndex();
        if (this.startIndex != this.index) {
            this.pressedIndex = -1;
        } else if (this.orientation == 1 && this.itemSize != 0 && this.candidateIndex < this.itemCount && this.candidateIndex == (this.pos + y) / this.itemSize || this.orientation == 0 && this.itemSize != 0 && this.candidateIndex < this.itemCount && this.candidateIndex == (this.pos + x) / this.itemSize) {
            this.pressedIndex = this.candidateIndex;
        }
        if (this.pressedIndex >= 0) {
            LangLa_Sound.getInstance().playClick();
        }
    }

    /**
     * Clears the press state. It returns true only if the index moved since the press.
     */
    public boolean endDrag() {
        if (this.startIndex != this.index) {
            this.candidateIndex = -1;
            this.startIndex = -1;
            return true;
        }
        this.candidateIndex = -1;
        this.startIndex = -1;
        return false;
    }

    public void cancelPress() {
        this.clampIndex();
        this.pressedIndex = -1;
        this.candidateIndex = -1;
    }

    public void scrollTo(int idx) {
        try {
            this.index = idx;
            this.clampIndex();
        }
        catch (Exception e) {
            Utlis.println(e);
        }
    }

    /**
     * Keeps index within 0 to maxPos/itemSize - 1. For example, maxPos 182 with itemSize 13 allows
     * up to 13. With itemSize 0, the division throws and the exception is printed.
     */
    public void clampIndex() {
        try {
            if (this.index < 0) {
                this.index = 0;
            }
            if (this.index > this.maxPos / this.itemSize - 1) {
                this.index = this.maxPos / this.itemSize - 1;
            }
        }
        catch (Exception e) {
            Utlis.println(e);
        }
    }

    /**
     * The same range rule as the vertical branch of setLayout, measured against the width.
     */
    public void setHorizontalLayout(int itemSize, int itemCount) {
        this.itemSize = itemSize;
        this.itemCount = itemCount;
        if (this.width < itemCount * itemSize) {
            this.minPos = -(itemSize * this.overscroll);
            this.maxPos = itemCount * itemSize - this.width;
            if (this.maxPos % itemSize != 0) {
                this.maxPos = this.maxPos / itemSize * itemSize + itemSize;
            }
            this.maxPos += itemSize * this.overscroll;
        } else {
            this.minPos = 0;
            this.maxPos = itemCount * itemSize - this.width;
        }
        if (this.maxPos < 0) {
            this.maxPos = 0;
        }
    }

    /**
     * Translates to the scroller's origin, clips to the given size, then shifts by -pos along the
     * axis, so content drawn at content coordinates appears scrolled.
     */
    public void drawClipped(Graphics g, int offX, int offY, int clipW, int clipH) {
        this.translateTo(g, offX + this.cx, offY + this.cy);
        g.setClip(0, 0, clipW, clipH);
        if (this.orientation == 1) {
            g.translate(0, -this.pos);
        } else if (this.orientation == 0) {
            g.translate(-this.pos, 0);
        }
    }

    /**
     * Only translates, with no clip and no scroll shift.
     */
    public void drawOffset(Graphics g, int offX, int offY, int clipW, int clipH) {
        this.translateTo(g, offX + this.cx, offY + this.cy);
    }

    public LangLa_TouchArea createEvent(int code, LangLa_Component listener) {
        // The last two arguments are the far corner, cx + width and cy + height, not a size.
        return new LangLa_TouchArea(code, this.cx, this.cy, this.cx + this.width, this.cy + this.height, this, listener);
    }

    public LangLa_TouchArea createEventWithData(int code, LangLa_Component listener, Object data) {
        return new LangLa_TouchArea(code, this.cx, this.cy, this.cx + this.width, this.cy + this.height, this, listener, data);
    }

    public LangLa_TouchArea createEventAt(int code, int dx, int dy, LangLa_Component listener) {
        return new LangLa_TouchArea(code, this.cx + dx, this.cy + dy, this.cx + dx + this.width, this.cy + dy + this.height, this, listener);
    }

    /**
     * The window reaches one item past each edge. Example: height 100, itemSize 13 gives 7 visible
     * items, so index 3 covers items 2 to 11.
     */
    public boolean isIndexVisible(int idx) {
        int visibleCount;
        if (this.orientation == 1) {
            visibleCount = this.height / this.itemSize;
        } else {
            visibleCount = this.width / this.itemSize;
        }
        return -1 + this.index <= idx && idx <= 1 + this.index + visibleCount;
    }

    /**
     * The same one-item margin as isIndexVisible, in pixels.
     */
    public boolean isPositionVisible(int px) {
        return this.pos - this.itemSize <= px && px <= this.pos + this.itemSize + (this.orientation == 1 ? this.height : this.width);
    }

    public void drawIndicator(Graphics g) {
        if (this.orientation == 1 && this.itemCount * this.itemSize > this.height) {
            // The bar position is clamped so that a bar itemSize long ends within the track.
            // Example: trackLength 80, itemSize 13 caps the fraction at 0.8375, so the bar's top
            // is at most 67 px down the track.
            float percent = (float)this.pos / (float)(this.maxPos - this.itemSize);
            if (percent < 0.0f) {
                percent = 0.0f;
            }
            if (percent > 1.0f - (float)this.itemSize / (float)this.trackLength) {
                percent = 1.0f - (float)this.itemSize / (float)this.trackLength;
            }
            // A negative cy is drawn from 0.
            short sy = this.cy < 0 ? 0 : this.cy;
            int ty = (int)((float)sy + percent * (float)this.trackLength);
            if (ty < 0) {
                ty = 0;
            }
            // the bar fades out over a second after the last scroll movement
            int alpha = (int)(100.0f - (float)(System.currentTimeMillis() - this.startTime) / 1000.0f * 100.0f);
            // The alpha floor of 30 keeps the bar from disappearing entirely.
            if (alpha < 30) {
                alpha = 30;
            }
            g.setAlpha(alpha);
            g.setColor(1345395720);
            // The track is drawn 10 px right of the scroller and 20 px below its top, shifted by
            // the offsets that drawWithOffset stored.
            g.fillRect(this.cx + this.width + 10 + this.offsetX, sy + 20 + this.offsetY, 2, this.trackLength);
            g.alpha = 1.0f;
            g.setColor(1358542432);
            g.fillRect(this.cx + this.width + 10 + this.offsetX, ty + 20 + this.offsetY, 2, this.itemSize);
        }
    }

    public void drawWithOffset(Graphics g, int dx, int dy) {
        // The offsets persist, so they apply to every later indicator draw.
        this.offsetX = dx;
        this.offsetY = dy;
        this.drawIndicator(g);
    }
}
