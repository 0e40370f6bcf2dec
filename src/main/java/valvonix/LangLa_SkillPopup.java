/*
 * Keeps one list of Skill rows and backs a scroller with it: the learned skills, plus a level-0
 * Skill for each fitting template not yet learned, sorted together. A touched row sets
 * selectedIndex, which decides the upgrade button's state and the two pages that showPage builds.
 * The last book made is kept in a static field.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * The skill book: the skills of the character's element, learned or not. Touching one shows its pages
 * (LangLa_ActionTextPopup): what it does, then its numbers; Back and Done turn them, "Gán ô" puts it on
 * the skill bar (SkillSlotPicker). A Lv65 skill is upgraded from here.
 */
public class LangLa_SkillPopup extends LangLa_Dialog {
	static final int LIST = 4000, UPGRADE = 4001, ROW = 20;
	/**
	 * Each constructor overwrites this, and nothing here clears it.
	 */
	private static LangLa_SkillPopup instance;
	public Skill[] skills = new Skill[0];
	public int selectedIndex = -1;
	private int page;
	private LangLa_Scroller list;
	private final LangLa_Button upgradeButton;

	public LangLa_SkillPopup(MainScreen screen) {
		instance = this;
		this.screen = screen;
		setDialogSize(230, 210);
		upgradeButton = addButton(Caption.upgrade, UPGRADE);
		// This call comes after upgradeButton is created, because refreshSkills ends in
		// updateUpgrade, which uses that button.
		refreshSkills(GameSrc.gI().skills);
	}

	/** The book open last. */
	public static LangLa_SkillPopup getInstance() {
		return instance;
	}

	/** The element's skills: each learned one, else its template at level 0. */
	public void refreshSkills(Skill[] learned) {
		Vector rows = new Vector();
		for (int i = 0; i < learned.length; i++) {
			rows.addElement(learned[i]);
		}
		DataCenter d = DataCenter.gI();
		for (int t = 0; t < d.SkillTemplate.length; t++) {
			SkillTemplate st = d.SkillTemplate[t];
			// A template is kept when it is for this element or for all (idChar 0), is not type 5,
			// is not learned yet, and its first rank is not a Lv65 skill.
			if (st != null && (st.idChar == Char.gI().idhe || st.idChar == 0) && st.type != 5 && GameSrc.gI().findSkill(t) == null && !Ninja65.isSkill(GameSrc.firstRank(t))) {
				Skill unlearned = new Skill();
				unlearned.idTemplate = st.id;
				unlearned.levelNeed = st.levelNeed;
				rows.addElement(unlearned);
			}
		}
		rows.sort(Skill.COMPARATOR);
		skills = (Skill[]) rows.toArray(new Skill[0]);
		// A new scroller is made on every refresh, sized to the new row count.
		list = new LangLa_Scroller((byte) 1, 10, getContentTop(), width - 20, height - getContentTop() - 34, ROW, skills.length);
		updateUpgrade();
	}

	private Skill selected() {
		return selectedIndex >= 0 && selectedIndex < skills.length ? skills[selectedIndex] : null;
	}

	private void updateUpgrade() {
		// Enabled only for a Lv65 skill below level 10; selected().level is read only after
		// isSkill has accepted the row.
		upgradeButton.setDisabled(!Ninja65.isSkill(selected()) || selected().level >= 10);
	}

	/** The pages of the chosen skill: what it does, then its numbers at its level. */
	String[] pages() {
		// A chosen row is expected here; with none, s is null.
		Skill s = selected();
		SkillTemplate t = s.getSkillTemplate();
		Vector lines = new Vector();
		lines.addElement(s.level > 0 ? Utlis.replaceAll(Caption.skillLevel, String.valueOf(s.level)) : Caption.notLearned);
		lines.addElement(Utlis.replaceAll(Caption.skillNeed, String.valueOf(s.levelNeed)));
		if (s.level > 0) {
			// The cooldown is shown in whole seconds: a coolDown of 2500 gives 2.
			lines.addElement(Utlis.replaceAll(Caption.skillCost, s.mpUse + ", " + s.coolDown / 1000));
			// The stat writers are tried in order, and the first that returns true ends the chain;
			// Ninja65 writes only when neither earlier writer did.
			if (!WoodSkills.appendStats(lines, s) && !ChakraUi.appendStats(lines, s) && Ninja65.isSkill(s)) {
				Ninja65.showStats(lines, s);
			}
		}
		StringBuilder numbers = new StringBuilder(t.name);
		for (int i = 0; i < lines.size(); i++) {
			numbers.append("\n").append(lines.elementAt(i));
		}
		// Page 0 is the name and detail; page 1 is the name followed by the collected lines.
		return new String[] {t.name + "\n" + t.detail, numbers.toString()};
	}

	/** Shows page p of the chosen skill. */
	void showPage(int p) {
		String[] pages = pages();
		page = p;
		// The two flags tell the popup whether this page is the first and whether it is the last.
		infoPopup = new LangLa_ActionTextPopup(10, 30, width - 20, this, pages[p], p == 0, p == pages.length - 1, true);
		addWidget(infoPopup);
	}

	public void onBack() {
		showPage(page - 1);
	}

	public void onDone() {
		showPage(page + 1);
	}

	public void openSkillSlotPicker() {
		screen.openDialog(new SkillSlotPicker(screen, selected()));
	}

	@Override
	public void paint(Graphics g) {
		drawFrame(g, cx, cy, width, height, Caption.skillBookTitle, (byte) 2, closable);
		drawContent(g, list);
		for (int i = 0; i < skills.length; i++) {
			if (list.isIndexVisible(i)) {
				Skill s = skills[i];
				int y = i * ROW;
				LangLa_ImageCache.drawImageRect(g, s.getSkillTemplate().idIcon, 0, 1, y + 2, 16, 16);
				mFont.drawString(mFont.defaultFont, g, s.getSkillTemplate().name, 22, y + 4, 0, i == selectedIndex ? -256 : -1, -16777216);
				// The level is right-aligned at the list's edge; an unlearned skill shows "-" in
				// grey.
				mFont.drawString(mFont.defaultFont, g, s.level > 0 ? String.valueOf(s.level) : "-", list.width - 4, y + 4, 1, s.level > 0 ? -1 : -7829368, -16777216);
			}
		}
		drawWidget(g);
	}

	@Override
	public void update() {
		list.animate();
	}

	@Override
	public Vector getWidgets() {
		Vector v = super.getWidgets();
		v.addElement(list.createEvent(LIST, this));
		return v;
	}

	@Override
	public void handleEvent(LangLa_TouchArea e, int x, int y) {
		// pressedIndex is checked against the current skills array before it is used.
		if (e.id == LIST && list.pressedIndex >= 0 && list.pressedIndex < skills.length) {
			selectedIndex = list.pressedIndex;
			updateUpgrade();
			showPage(0);
		} else if (e.id == UPGRADE && Ninja65.isSkill(selected())) {
			Ninja65.upgrade(selected());
		} else {
			super.handleEvent(e, x, y);
		}
	}
}
