/*
 * Builds a chat bubble from a text: it strips colour tags past the fourth, wraps the text to the
 * bubble's width and sizes the bubble to fit, with a floor of 40 by 20. placeAt sets the position
 * above a point and tells whether the bubble has lived more than ten seconds. paintBubble draws
 * the tinted panel, its tail and the centred lines.
 */
package valvonix;

import java.util.Vector;

public class LangLa_ChatBubble extends LangLa_Component {
    private Vector items = new Vector();
    private String[] lines;
    private int lineHeight = 8;
    private long createdAt;

    public LangLa_ChatBubble(String text) {
        this.setSize(80, 20);
        boolean loop = true;
        // each pass removes one colour tag beyond the fourth from the text
        while (loop) {
            try {
                // `lower` is a working copy. Each tag found in it is counted and cut out of it,
                // and i is reset so the scan restarts from the first colour, which also counts
                // repeats of the same tag. At the fifth tag, its first occurrence is cut from the
                // real text and the outer loop starts counting again. For example, five tags lose
                // one and the next pass counts four and stops. Any exception ends the loop with
                // the text as it is.
                String lower = text.toLowerCase();
                loop = false;
                int countNumColor = 0;
                int i = 0;
                while (i < LangLa_ItemColor.colors.length) {
                    int start = lower.indexOf(LangLa_ItemColor.colors[i].tag);

                    if (start >= 0) {
                        ++countNumColor;
                        if (countNumColor > 4) {
                            start = text.toLowerCase().indexOf(LangLa_ItemColor.colors[i].tag);
                            text = text.substring(0, start) + text.substring(start + LangLa_ItemColor.colors[i].tag.length(), text.length());
                            loop = true;
                            break;
                        }
                        lower = lower.substring(0, start) + lower.substring(start + LangLa_ItemColor.colors[i].tag.length(), lower.length());
                        i = -1;
                    }
                    ++i;
                }
            }
            catch (Exception e) {
                break;
            }
        }
        int itemWidth = this.items.size() * 20;
        this.createdAt = Utlis.time();
        // Wrapping uses the starting width of 80 minus 10, so lines are at most 70 px wide.
        this.lines = mFont.splitLines(mFont.small, text, this.width - 10);
        int textWidth = mFont.maxWidth(mFont.small, this.lines);
        if (textWidth + 10 < this.width) {
            this.width = (short)(textWidth + 10);
        }
        if (this.width < itemWidth) {
            this.width = (short)itemWidth;
        }
        // The height is one line more than the text. One line gives 16, which the floor below
        // lifts to 20.
        this.height = (short)(this.lines.length * this.lineHeight + this.lineHeight);
        if (this.lines.length * this.lineHeight + this.lineHeight > 20) {
            this.height = (short)(this.lines.length * this.lineHeight + this.lineHeight);
        }
        if (this.items.size() > 0) {
            this.height += 16;
        }
        if (this.width < 40) {
            this.width = 40;
        }
        if (this.height < 20) {
            this.height = 20;
        }
    }

    public boolean placeAt(int x, int y) {
        // The bubble is centred on x, and its bottom sits 7 px above y, which leaves room for the
        // tail drawn at cy + height + 7.
        this.cx = (short)(x - this.width / 2);
        this.cy = (short)(y - this.height - 7);
        // True once more than 10000 ms have passed since construction.
        return Utlis.time() - this.createdAt > 10000L;
    }

    public void paintBubble(Graphics g) {
        g.setTint(-7056866);
        this.drawPanel(g, this.cx, this.cy, this.width, this.height, -12, 380, -12);
        LangLa_ImageCache.drawImage(g, 381, 0, this.cx + this.width / 2 + 3, this.cy + this.height + 7, 33);
        g.clearTint();
        for (int i = 0; i < this.lines.length; ++i) {
            mFont.drawShadowed(mFont.small, g, this.lines[i], this.cx + this.width / 2, this.cy + this.lineHeight + i * this.lineHeight, 2, -1, 0);
        }
    }
}
