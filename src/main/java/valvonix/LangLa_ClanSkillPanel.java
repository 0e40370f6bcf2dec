package valvonix;

/** The clan's skills: on tab 5 a skill's text offers to learn it with clan money. */
public class LangLa_ClanSkillPanel extends LangLa_TabForm {
	public int tabIndex;
	public LangLa_Scroller[] lists = new LangLa_Scroller[3];
	public long clanMoney;
	public int clanLevel;

	public LangLa_ClanSkillPanel(MainScreen screen, String[] titles) {
		super(screen, titles);
	}
}
