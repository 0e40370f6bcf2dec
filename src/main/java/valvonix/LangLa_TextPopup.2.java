package valvonix;

import java.util.Vector;

public class LangLa_TextPopup extends LangLa_Popup {
    private LangLa_Button[] buttons = new LangLa_Button[1];
    private LangLa_Scroller[] focusables;
    private LangLa_Scroller scroller;
    public String[] lines;

    public LangLa_TextPopup(int dx, int dy, int w, LangLa_PopupHost ds, String caption) {
        this.host = ds;
        this.setXY(dx, dy);
        this.lines = mFont.splitLines(mFont.regular, caption, w - 20);
        int numVisible = this.lines.length > 10 ? 10 : this.lines.length;
        int h = numVisible * 13 + 10;
        if (h < 100) {
            h = 100;
        }
        this.setSize(w, h);
        this.buttons[0] = new LangLa_Button(w - 17, 3, 0, 0, "", ds, 2001, 52);
        this.focusables = this.createButtonAreas(this.buttons);
        this.scroller = new LangLa_Scroller((byte)1, 0, 5, w, numVisible * 13, 13, this.lines.length);
    }

    @Override
    public void paint(Graphics g) {
        this.drawFrame(g, 0, 0, this.width, this.height, -11, 55, 56);
        int clx = g.translateX;
        int cly = g.translateY;
        this.beginScroll(g, this.scroller);
        for (int i = 0; i < this.lines.length; ++i) {
            mFont.drawBordered(mFont.regular, g, this.lines[i], 8, i * this.scroller.itemSize + 5, 0, -1, -16777216);
        }
        this.endScroll(g);
        this.drawButtons(g, this.buttons, clx, cly);
        this.translateTo(g, clx, cly);
        this.scroller.drawWithOffset(g, -21, -5);
    }

    @Override
    public void update() {
        this.scroller.animate();
        this.updateButtons(this.buttons, this.focusables);
    }

    @Override
    public Vector getTouchAreas() {
        Vector v = new Vector();
        v.addElement(this.focusables[0].createEvent(this.buttons[0].eventId, this));
        v.add(this.scroller.createEvent(2000, this));
        return v;
    }

    @Override
    public void onTouch(LangLa_TouchArea evt, int px, int py) {
        switch (evt.eventId) {
            case 2001: {
                this.host.closePopup(this);
                return;
            }
        }
    }
}
