package valvonix;

/** The skill book: the character's skills. */
public class LangLa_SkillBook extends LangLa_Dialog {
	public Skill[] skills = new Skill[0];

	/** The skill list changed with the chakra mastery. */
	public void refreshChakraSkills(Skill[] skills) {
		this.skills = skills;
	}
}
