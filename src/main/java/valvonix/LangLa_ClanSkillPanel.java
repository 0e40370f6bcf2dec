/*
 * Shows the clan's money and level over a scrolling list of every clan skill, marking the ones the
 * learned flags set. Touching a row opens a popup with that skill's price and level need; a LEARN
 * event then sends CLAN_SKILLS with the list's pressed row, so the row pressed when the confirm
 * arrives is the one sent.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * The clan's skills: the game data's clan skills in a list (lists[2], the clan screen's tab 5 as LangLa_TextPopup's
 * learn path asks); a skill's text offers to learn it with clan money, and the confirm (2003) sends CLAN_SKILLS.
 */
public class LangLa_ClanSkillPanel extends LangLa_TabForm {
	static final int SKILLS = 5, LIST = 1001, LEARN = 2003;
	public int tabIndex = SKILLS;
	public LangLa_Scroller[] lists = new LangLa_Scroller[3];
	public long clanMoney;
	public int clanLevel;
	/**
	 * May be shorter than the skill list; rows past its end count as not learned.
	 */
	public boolean[] learned = new boolean[0];

	public LangLa_ClanSkillPanel(MainScreen screen, String[] titles) {
		super(screen, titles);
		// Rows are 18 px high, matching the i * 18 row offsets in paint.
		lists[2] = new LangLa_Scroller((byte) 1, 8, getContentTop() + 22, width - 16, height - getContentTop() - 34, 18, DataCenter.gI().SkillClan.length);
	}

	private String text(int i) {
		SkillClan s = DataCenter.gI().SkillClan[i];
		// For i = 0 this yields the title, " 1. ", the skill text with the formatted price put in
		// by Utlis.replaceAll, then the level need and a full stop.
		return Caption.clanSkillTitle + " " + (i + 1) + ". " + Utlis.replaceAll(Caption.clanSkillText, Utlis.numberFormat(s.moneyBuy)) + s.levelNeed + ".";
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		mFont.drawString(mFont.defaultFont, g, Utlis.replaceAll(Caption.clanInfoText, Utlis.numberFormat(clanMoney)) + clanLevel, 10,
				getContentTop() + 6, 0, -1, -16777216);
		drawContent(g, lists[2]);
		for (int i = 0; i < DataCenter.gI().SkillClan.length; i++) {
			boolean has = i < learned.length && learned[i];
			mFont.drawString(mFont.defaultFont, g, Caption.clanSkillTitle + " " + (i + 1) + (has ? " - " + Caption.learnedText : ""), 4, i * 18 + 3, 0,
					i == lists[2].pressedIndex ? -256 : -1, -16777216);
		}
		drawWidget(g);
	}

	@Override
	public void update() {
		super.update();
		lists[2].animate();
	}

	@Override
	public Vector getWidgets() {
		Vector v = super.getWidgets();
		v.addElement(lists[2].createEvent(LIST, this));
		return v;
	}

	@Override
	public void handleEvent(LangLa_TouchArea e, int x, int y) {
		super.handleEvent(e, x, y);
		int i = lists[2].pressedIndex;
		if (e.id == LIST && i >= 0 && i < DataCenter.gI().SkillClan.length) {
			infoPopup = new LangLa_TextPopup(10, getContentTop() + 20, width - 20, this, text(i), i < learned.length && learned[i]);
			addWidget(infoPopup);
		} else if (e.id == LEARN) {
			try {
				Message m = new Message(Cmd.CLAN_SKILLS);
				m.writeByte(i);
				m.send();
			} catch (java.io.IOException ex) {
				Utlis.println(ex);
			}
		}
	}
}
