package valvonix;

/** A skill kind. type: 0 attack, 1 buff, 5 passive or mastery. */
public class SkillTemplate {
	public short id;
	public String name = "";
	public String detail = "";
	public short levelNeed;
	/** The class that learns it; 0 any. */
	public byte idChar;
	public byte levelMax;
	/**
	 * Skill.isActiveSkill treats 5 as passive and every other value as usable.
	 */
	public byte type;
	public short idIcon;

	public SkillTemplate(int id) {
		this.id = (short) id;
	}
}
