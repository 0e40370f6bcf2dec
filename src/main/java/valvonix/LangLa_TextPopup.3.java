package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_TextPopup extends LangLa_Popup {
	private LangLa_Button[] buttons = new LangLa_Button[2];
	private LangLa_ScrollView[] buttonMenus;
	private LangLa_ScrollView listScroll;
	public String[] lines;

	public LangLa_TextPopup(int x, int y, int width, LangLa_Container p, String text, boolean full) {
		parent = p;
		setXY(x, y);

		lines = mFont.splitLines(mFont.normalFont, text, width - 20);
		int line = lines.length;
		if (line > 10) {
			line = 10;
		}
		int menuHeight = 28 + 13 * line;
		if (full) {
			menuHeight = 10 + 13 * line;
		}

		this.setSize(width, menuHeight);
		buttons[0] = new LangLa_Button(this.width - 17, 3, 0, 0, "", p, 2001, 52);
		buttons[1] = new LangLa_Button(this.width - 55, height - 26, 0, 0, Caption.learnButton, p, 3001, 7);
		buttons[1].setSize(50, 20);
		buttons[1].setHovered(full);
		buttonMenus = createControls(buttons);
			
		listScroll = new LangLa_ScrollView((byte) 1, 0, 5, this.width, 13 * line, 13, lines.length);
	}

	@Override
	public void paint(Graphics g) {
		paintBackground(g, 0, 0, width, height, -11, 55, 56);
		int sx = g.translateX;int sy = g.translateY;
		drawContent(g, listScroll); {
			for (int i = 0; i < lines.length; i++)
				mFont.drawBorderString(mFont.normalFont, g, lines[i], 8, 5 + listScroll.itemHeight * i, 0, -1, -16777216);
		}
		drawWidget(g);
		paintButtons(g, buttons, sx, sy);
		restoreTranslate(g, sx, sy);
	}

	@Override
	public void update() {
		listScroll.animate();
		updateButtons(buttons, buttonMenus);
	}

	@Override
	public Vector getComponents() {
		Vector components = new Vector();
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] != null && !buttons[i].hovered && !buttons[i].visible) {
				components.addElement(buttonMenus[i].createEvent(buttons[i].actionId, this));
			}
		}
		components.add(listScroll.createEvent(2000, this));
		components.addElement(new LangLa_TouchArea(1011, 0, 0, width, height, listScroll, this));
		return components;
	}

	@Override
	public void onAction(LangLa_TouchArea event, int x, int y) {
		switch (event.id) {
		case 2000:
			return;
		case 2001:
			parent.removePopup(this);
			break;
		case 3001: {
			parent.removePopup(this);
			LangLa_ClanSkillPanel p = (LangLa_ClanSkillPanel) parent;
			try {
				if (p.tabIndex != 5) {
					return;
				}
				SkillClan sk = DataCenter.gI().SkillClan[p.lists[2].selectedIndex];
				if (p.clanMoney < sk.moneyBuy) {
					DataCenter.gI().currentScreen.showMessage(Caption.clanMoneyShort, 0xFFFF0000);
					return;
				}
				if (p.clanLevel < sk.levelNeed) {// phải đạt đủ cấp mới dc nâng
					DataCenter.gI().currentScreen.showMessage(Caption.clanLevelShort, 0xFFFF0000);
					return;
				}
				DataCenter.gI().currentScreen.showConfirm(
						Utlis.replaceAll(Caption.learnSkillConfirm, Utlis.numberFormat(sk.moneyBuy)),
						2003, p);
			} catch (Exception e) {
			}
			break;}
		}
	}
}
