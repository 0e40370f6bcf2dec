/*
 * A point entity that paints nothing and has no name, health text or info. It reports bounds
 * centred on its position from its width and height, and always sits on layer 2.
 */
package valvonix;

public class LangLa_Marker extends Entity {
    public LangLa_Marker(int x, int y) {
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
    public void paint(Graphics g) {
    }

    @Override
    public int getLayer() {
        return 2;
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
}
