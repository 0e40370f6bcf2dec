/*
 * A scrollable text popup whose lines are wrapped to the popup width. The first constructor makes
 * a plain hint with no buttons and no touch areas. The second adds a close button (2001) and a
 * minimum height of 100. The third adds close and a learn button (3001), which is hidden when full
 * is true. Learn removes the popup and, on the parent clan panel's skills tab, checks clan money
 * and level for the selected skill before asking the panel to confirm with event 2003.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_TextPopup extends LangLa_Popup {
	private LangLa_Button[] buttons = new LangLa_Button[2];
	private LangLa_Scroller[] focusables;
	private LangLa_Scroller scroller;

	public String[] lines;

	public LangLa_TextPopup (int x, int y, LangLa_Container p, String content) {
		this.parent = p;
		setXY(x, y);
		// Lines wrap at 106 pixels to fit the 120-pixel width.
		this.lines = mFont.splitLines(mFont.normal, content, 106);
		// at most 8 lines are visible at once
		int count = this.lines.length;
		if (count > 8) count = 8;
		// Each line takes 13 pixels plus 10 of padding. For example, 12 lines show 8 rows in a
		// height of 114, and the scroller still spans all 12.
		setSize(120, count * 13 + 10);
		scroller = new LangLa_Scroller((byte)1, 0, 5, width, count * 13, 13, this.lines.length);
	}

    public LangLa_TextPopup(int dx, int dy, int w, LangLa_Container ds, String text) {
        this.parent = ds;
        this.setXY(dx, dy);
        this.lines = mFont.splitLines(mFont.defaultFont, text, w - 20);
        int numVisible = this.lines.length > 10 ? 10 : this.lines.length;
        int h = numVisible * 13 + 10;
        // Short texts still get a 100-pixel popup.
        if (h < 100) {
            h = 100;
        }
        this.setSize(w, h);
        this.buttons[0] = new LangLa_Button(w - 17, 3, 0, 0, "", ds, 2001, 52);
        this.focusables = this.createButtonAreas(this.buttons);
        this.scroller = new LangLa_Scroller((byte)1, 0, 5, w, numVisible * 13, 13, this.lines.length);
    }

	public LangLa_TextPopup(int x, int y, int width, LangLa_Container p, String text, boolean full) {
		parent = p;
		setXY(x, y);

		lines = mFont.splitLines(mFont.defaultFont, text, width - 20);
		int line = lines.length;
		if (line > 10) {
			line = 10;
		}
		// The extra 18 pixels make room for the learn button row, and full drops them. For 10
		// lines that gives 158 against 140.
		int menuHeight = 28 + 13 * line;
		if (full) {
			menuHeight = 10 + 13 * line;
		}

		this.setSize(width, menuHeight);
		buttons[0] = new LangLa_Button(this.width - 17, 3, 0, 0, "", p, 2001, 52);
		// The learn button sits 26 pixels above the bottom edge, in the row kept free by
		// menuHeight.
		buttons[1] = new LangLa_Button(this.width - 55, height - 26, 0, 0, Caption.learnButton, p, 3001, 7);
		buttons[1].setSize(50, 20);
		buttons[1].setHidden(full);
		focusables = createButtonAreas(buttons);
			
		scroller = new LangLa_Scroller((byte) 1, 0, 5, this.width, 13 * line, 13, lines.length);
	}

    @Override
    public void paint(Graphics g) {
        this.drawPanel(g, 0, 0, this.width, this.height, -11, 55, 56);
        // The translation is saved before drawing the content, so the buttons and the scrollbar
        // can be placed from the popup origin afterwards.
        int clx = g.translateX;
        int cly = g.translateY;
        this.drawContent(g, this.scroller);
        for (int i = 0; i < this.lines.length; ++i) {
            mFont.drawString(mFont.defaultFont, g, this.lines[i], 8, i * this.scroller.itemSize + 5, 0, -1, -16777216);
        }
        this.drawWidget(g);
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
	public Vector getWidgets() {
		Vector components = new Vector();
		// The hint constructor leaves focusables null, so that popup takes no touches.
		if (focusables == null) {
			return components; // a hint only reads
		}
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] != null && !buttons[i].hidden && !buttons[i].disabled) {
				components.addElement(focusables[i].createEvent(buttons[i].id, this));
			}
		}
		components.add(scroller.createEvent(2000, this));
		// A touch area over the whole popup, tied to the scroller, is added after the buttons and
		// scroll area.
		components.addElement(new LangLa_TouchArea(1011, 0, 0, width, height, scroller, this));
		return components;
	}

	@Override
	public void handleEvent(LangLa_TouchArea event, int x, int y) {
		switch (event.id) {
		case 2000:
			// Scroll touches need no action here.
			return;
		case 2001:
			parent.removePopup(this);
			break;
		case 3001: {
			// The popup removes itself before any check, so it closes even when a check fails.
			parent.removePopup(this);
			LangLa_ClanSkillPanel p = (LangLa_ClanSkillPanel) parent;
			try {
				if (p.tabIndex != LangLa_ClanSkillPanel.SKILLS) {
					return;
				}
				// The skill is the row pressed in the parent's third list. Any exception in these
				// checks is swallowed, and then no confirmation appears.
				SkillClan sk = DataCenter.gI().SkillClan[p.lists[2].pressedIndex];
				if (p.clanMoney < sk.moneyBuy) {
					DataCenter.gI().currentScreen.showMessage(Caption.clanMoneyShort, 0xFFFF0000);
					return;
				}
				if (p.clanLevel < sk.levelNeed) {// phải đạt đủ cấp mới dc nâng
					DataCenter.gI().currentScreen.showMessage(Caption.clanLevelShort, 0xFFFF0000);
					return;
				}
				// The reply 2003 goes to the panel, not to this popup, which is already removed.
				DataCenter.gI().currentScreen.showConfirm(
						Utlis.replaceAll(Caption.learnSkillConfirm, Utlis.numberFormat(sk.moneyBuy)),
						2003, p);
			} catch (Exception e) {
			}
			break;}
		}
	}
}
