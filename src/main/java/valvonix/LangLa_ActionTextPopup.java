/*
 * Shows a text wrapped to the popup width in a vertical scroller, with a close button and, on the
 * last page, Back and Done buttons, plus an extra button when the host is a skill popup. The
 * constructor builds the buttons and their touch regions. Each frame, getWidgets turns the shown,
 * enabled buttons, the scroller and the whole popup into touch areas. handleEvent routes the
 * button ids to the skill popup and removes this popup from its host. update animates the scroller
 * and buttons, and paint draws the text inside the scroller's translation before the indicator and
 * buttons.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ActionTextPopup extends LangLa_Popup {
    private LangLa_Button[] buttons = new LangLa_Button[4];
    private LangLa_Scroller[] focusables;
    private LangLa_Scroller scroller;
    public String[] lines;

    public LangLa_ActionTextPopup(int dx, int dy, int w, LangLa_Container host, String title, boolean disableBack, boolean disableDone, boolean lastPage) {
        this.parent = host;
        this.setXY(dx, dy);
        this.lines = mFont.splitLines(mFont.regular, title, w - 20);
        // At most ten lines set the height, so longer texts scroll. For example, 4 lines give
        // 4*13+10 = 62, which is raised to 100, while 15 lines are capped at 10 and give 140.
        int numVisible = this.lines.length > 10 ? 10 : this.lines.length;
        int h = numVisible * 13 + 10;
        if (h < 100) {
            h = 100;
        }
        this.setSize(w, h);
        this.buttons[0] = new LangLa_Button(w - 17, 3, 0, 0, "", host, 2001, 52);
        // Placed from this.height after setSize, so the bottom button row sits 26 px above the
        // popup's lower edge.
        this.buttons[1] = new LangLa_Button(w - 45, this.height - 26, 0, 0, Caption.done, host, 3001, 7);
        this.buttons[1].setSize(40, 20);
        this.buttons[1].setDisabled(disableDone);
        this.buttons[2] = new LangLa_Button(w - 90, this.height - 26, 0, 0, Caption.back, host, 3000, 7);
        this.buttons[2].setSize(40, 20);
        this.buttons[2].setDisabled(disableBack);
        if (lastPage && host instanceof LangLa_SkillPopup) {
            LangLa_SkillPopup skillStatusPopup = (LangLa_SkillPopup)host;
            this.buttons[3] = new LangLa_Button(w - 145, this.height - 26, 0, 0, "G\u00e1n \u00f4", host, 3002, 7);
            this.buttons[3].setSize(50, 20);
            // The button stays enabled only if selectedIndex is inside the skills array, the skill
            // there exists, its level is above zero and isActiveSkill is true.
            boolean disabled = skillStatusPopup.selectedIndex < 0 || skillStatusPopup.selectedIndex >= skillStatusPopup.skills.length || skillStatusPopup.skills[skillStatusPopup.selectedIndex] == null || skillStatusPopup.skills[skillStatusPopup.selectedIndex].level <= 0 || !skillStatusPopup.skills[skillStatusPopup.selectedIndex].isActiveSkill();
            this.buttons[3].setDisabled(disabled);
        }
        // The regions are built while all four button slots still line up with their indexes, so
        // getWidgets can pair buttons[i] with focusables[i].
        this.focusables = this.createButtonAreas(this.buttons);
        // The item size of 13 matches the line spacing used in paint, and the height leaves 31 px
        // for the button row.
        this.scroller = new LangLa_Scroller((byte)1, 0, 5, w, h - 31, 13, this.lines.length);
        // Off the last page, Back and Done are dropped and the popup shrinks by the button row;
        // the scroller keeps the size it already has.
        if (!lastPage) {
            this.buttons[1] = null;
            this.buttons[2] = null;
            this.setSize(w, this.height - 26);
        }
    }

    @Override
    public void paint(Graphics g) {
        this.drawPanel(g, 0, 0, this.width, this.height, -11, 55, 56);
        // The translation is saved because drawContent shifts it for the scrolled text, and it is
        // restored before the indicator and buttons are drawn in popup coordinates.
        int clx = g.translateX;
        int cly = g.translateY;
        this.drawContent(g, this.scroller);
        for (int i = 0; i < this.lines.length; ++i) {
            // Each line is drawn at i times the scroller's item size, so lines scroll in whole
            // steps that match the scroller's index.
            mFont.drawShadowed(mFont.regular, g, this.lines[i], 8, i * this.scroller.itemSize + 5, 0, -1, -16777216);
        }
        this.drawWidget(g);
        this.translateTo(g, clx, cly);
        this.scroller.drawWithOffset(g, -21, 0);
        this.drawButtons(g, this.buttons, clx, cly);
    }

    @Override
    public void update() {
        this.scroller.animate();
        this.updateButtons(this.buttons, this.focusables);
    }

    @Override
    public Vector getWidgets() {
        Vector v = new Vector();
        for (int i = 0; i < this.buttons.length; ++i) {
            // Null, hidden or disabled buttons get no touch area, so they cannot raise events.
            if (this.buttons[i] == null || this.buttons[i].hidden || this.buttons[i].disabled) continue;
            v.addElement(this.focusables[i].createEvent(this.buttons[i].id, this));
        }
        v.add(this.scroller.createEvent(2000, this));
        // This catch-all area covering the whole popup is added after the buttons and the
        // scroller.
        v.addElement(new LangLa_TouchArea(1011, 0, 0, this.width, this.height, this.scroller, this));
        return v;
    }

    @Override
    public void handleEvent(LangLa_TouchArea evt, int px, int py) {
        switch (evt.id) {
            case 2001: {
                this.parent.removePopup(this);
                return;
            }
            case 3000: {
                if (this.buttons[2].disabled) return;
                LangLa_SkillPopup.getInstance().onBack();
                this.parent.removePopup(this);
                return;
            }
            case 3001: {
                if (this.buttons[1].disabled) return;
                LangLa_SkillPopup.getInstance().onDone();
                this.parent.removePopup(this);
                return;
            }
            case 3002: {
                // The cast below is only reached when the host really is a skill popup.
                if (this.buttons[3] == null || this.buttons[3].disabled || !(this.parent instanceof LangLa_SkillPopup)) return;
                LangLa_SkillPopup ssp = (LangLa_SkillPopup)this.parent;
                // The popup is removed before the slot picker opens.
                this.parent.removePopup(this);
                ssp.openSkillSlotPicker();
                return;
            }
        }
    }
}
