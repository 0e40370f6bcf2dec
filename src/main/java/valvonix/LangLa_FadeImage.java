package valvonix;

/**
 * Fading image effect left at an entity's position. Image 553 is drawn at the stored alpha while
 * updateFade lowers it, and the effect is then removed from effects.
 */
public class LangLa_FadeImage extends Entity {

    public int direction;
    public int alpha;
    public int imageId;

    public LangLa_FadeImage(Entity m) {
        setXY(m.cx, m.cy);
        this.direction = m.dir;
        alpha = 100;
        imageId = 553;
    }

    @Override
    public void paint(Graphics g) {
        // g.alpha is reset to 1.0f after drawing, so later paints are not faded.
        g.setAlpha(alpha);
        LangLa_ImageCache.drawImage(g, imageId, 0, cx, cy, 3);
        g.alpha = 1.0f;
    }

    /**
     * All four bounds are 0, so the effect takes up no space.
     */
    @Override
    public int getLeft() {
        return 0;
    }

    @Override
    public int getRight() {
        return 0;
    }

    @Override
    public int getTop() {
        return 0;
    }

    @Override
    public int getBottom() {
        return 0;
    }

    public void updateFade() {
        if (alpha > 0) {
            // Alpha drops by 2 only when Utlis.time() is odd, so 100 reaches 0 after 50 such calls
            // and the next call removes the effect.
            if (Utlis.time() % 2 == 1) {
                alpha -= 2;
            }
        } else {
            effects.remove(this);
        }
    }

    @Override
    public void paintOverlay(Graphics g) {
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
    public int getLayer() {
        // Fixed draw layer 4.
        return 4;
    }

}
