package valvonix;

import java.util.Comparator;

/** One level of a skill. time is when it is ready again. */
public class Skill {
	/** By template, then level. */
	public static final Comparator COMPARATOR = new Comparator() {
		@Override
		public int compare(Object a, Object b) {
			Skill x = (Skill) a;
			Skill y = (Skill) b;
			// Short and byte fields widen to int, so the subtraction cannot overflow. Template 3
			// level 2 sorts before template 3 level 5.
			return x.idTemplate != y.idTemplate ? x.idTemplate - y.idTemplate : x.level - y.level;
		}
	};

	public short id;
	public short idTemplate;
	public byte level;
	public short levelNeed;
	public int coolDown;
	public short mpUse;
	public byte maxTarget;
	public short rangeNgang;
	public short rangeDoc;
	public String strOptions = "";
	public long time;

	public SkillTemplate getSkillTemplate() {
		return DataCenter.gI().SkillTemplate[idTemplate];
	}

	/** Ready, learned at the character's level, and enough MP. */
	public boolean canUse(Char c) {
		// time is the moment the skill is ready again, in Utlis.time() units. All three conditions
		// must hold.
		return Utlis.time() >= time && c.level() >= levelNeed && c.mp >= mpUse;
	}

	/** An attack or a buff, which can go on the hot-bar. */
	public boolean isActiveSkill() {
		// Only type 5 is kept off the hot-bar; every other type is allowed.
		return getSkillTemplate().type != 5;
	}

	public Skill cloneSkill() {
		Skill s = new Skill();
		s.id = id;
		s.idTemplate = idTemplate;
		s.level = level;
		s.levelNeed = levelNeed;
		s.coolDown = coolDown;
		s.mpUse = mpUse;
		s.maxTarget = maxTarget;
		s.rangeNgang = rangeNgang;
		s.rangeDoc = rangeDoc;
		s.strOptions = strOptions;
		s.time = time;
		return s;
	}
}
