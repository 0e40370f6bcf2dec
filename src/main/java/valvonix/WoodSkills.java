/*
 * Registers a new element with seven skills into the game's data tables and supplies the rank
 * rules those skills use. register grows the class, character, icon, template and per-rank skill
 * arrays, cloning ranks of existing attack templates for the fist and dragon skills.
 * registerEffects and registerAnimations add the buff effects and animations, copying animation
 * frames from source templates. The static helpers classify skill ids, scale values by rank and
 * format stat lines in basis points. register and registerAnimations both throw when run a second
 * time, while registerEffects accepts entries it has already created.
 */
package valvonix;

import java.util.Arrays;
import java.util.Vector;

public final class WoodSkills {

	/**
	 * ELEMENT is the idChar of every new template and the DataNameChar index, CLASS is the
	 * DataNameClass index, and CHARACTER is the DataIconChar index.
	 */
	public static final byte ELEMENT = 6, CLASS = 6, CHARACTER = 9, ACADEMY_TEACHER = 8;

	/**
	 * The ids are consecutive, and register derives the first seven as FIST + i, so their order
	 * must match NAMES, DETAILS, LEVELS and MAX.
	 */
	public static final int FIST = 56, PASSIVE = 57, ARMOR = 58, COMBO = 59, SAGE = 60, GOLEM = 61,
		DRAGON = 62, MASTERY = 63;

	/**
	 * registerEffects loops from ARMOR_EFFECT to LIFE and indexes its names and icons by id -
	 * ARMOR_EFFECT, so these ids must stay consecutive.
	 */
	public static final short ARMOR_EFFECT = 119, SAGE_EFFECT = 120, GOLEM_EFFECT = 121,
		BIND = 122, LIFE = 123;

	public static final int WEAPON = 1283, AVATAR = 29410;

	/**
	 * This is the count of base skill ranks. New ranks start at this index, and original searches
	 * only below it.
	 */
	private static final int FIRST_RANK = 606;

	/**
	 * Each skill i takes MAX[i] + 1 rank entries, counting rank 0, so the total is 21 + 11 + 11 +
	 * 21 + 11 + 11 + 9 = 95 entries.
	 */
	private static final int[] LEVELS = { 10, 20, 30, 40, 50, 57, 60 };
	private static final int[] MAX = { 20, 10, 10, 20, 10, 10, 8 };
	private static final String[] NAMES = { "Bạch Ảnh Quyền", "Luyện Thể Tâm Pháp",
		"Mộc Giáp Thuật", "Liên Hoàn Ảnh Quyền", "Tiên Nhân Thể", "Mộc Nhân Thuật",
		"Mộc Long Thiên Tỏa" };
	private static final String[] DETAILS = {
		"Quyền thuật có thể gây Sinh Cơ.",
		"Tăng tấn công, HP tối đa và di chuyển.",
		"Giảm sát thương nhận, hồi HP và MP theo sát thương gây ra, tăng Sinh Cơ.",
		"Ba quyền ảnh cùng lúc, có thể gây Sinh Cơ.",
		"Tăng tấn công, HP tối đa và Sinh Cơ.",
		"Dùng MP hấp thụ sát thương và tăng Sinh Cơ. Mộc Nhân đánh về phía trước.",
		"Tăng 2.000 tấn công, rồng quấn một mục tiêu và hút Sinh Cơ."
	};

	private WoodSkills() {}

	/** Elements 1-4 counter the next one and 5 counters 1; 6 counters 2 and 3, and 4 counters 6. */
	public static boolean counters(int attacker, int victim) {
		return attacker >= 1 && attacker <= 4 && victim == attacker + 1
				|| attacker == 5 && victim == 1 || attacker == 6 && (victim == 2 || victim == 3)
				|| attacker == 4 && victim == 6;
	}

	public static boolean fist(int id) {
		return id == FIST || id == COMBO;
	}

	public static boolean buff(int id) {
		return id == ARMOR || id == SAGE || id == GOLEM;
	}

	public static boolean attack(int id) {
		return fist(id) || id == DRAGON;
	}

	/** Linear interpolation from low at rank 1 to high at rank 10. */
	public static int scale(int low, int high, int rank) {
		return low + ((rank - 1) * (high - low) + 4) / 9;
	}

	public static int percent(int base, int basisPoints) {
		// The product is computed as a long and clamped to the range 0 to Integer.MAX_VALUE. For
		// example, percent(2000, 944) = 1888000 / 10000 = 188.
		return (int) Math.min(Integer.MAX_VALUE, Math.max(0L, (long) base * basisPoints / 10000L));
	}

	/** Sinh Cơ increase in basis points: 5% at rank 1 up to 15% at rank 10. */
	public static int increase(int rank) {
		return rank <= 0 ? 0 : scale(500, 1500, rank);
	}

	/** Appends the rank-dependent stat lines; returns false for skills that have none. */
	static boolean appendStats(Vector lines, Skill skill) {
		int id = skill.idTemplate;
		int rank = skill.level;
		// Rank 0 and the two fist skills add no lines.
		if (rank < 1 || id != PASSIVE && !buff(id) && id != DRAGON) {
			return false;
		}
		if (id == PASSIVE) {
			// Passive bonuses grow linearly; rank 3 gives +30 attack, +3% HP and +30 movement.
			lines.addElement("Tấn công +" + (rank * 10));
			lines.addElement("HP tối đa +" + rank + "%");
			lines.addElement("Di chuyển +" + (rank * 10));
			return true;
		}
		// Buffs and DRAGON are the only ids that reach this point, and duration accepts exactly
		// those. A DRAGON at rank 2 lasts 5500 ms and prints "5.5".
		lines.addElement("Duy trì " + duration(id, rank) / 1000f + " giây");
		if (id == DRAGON) {
			lines.addElement("Tấn công +2.000");
			// The range starts at 150 and adds 5 per rank, so rank 8 gives 185.
			lines.addElement("Tầm đánh " + (150 + 5 * (rank - 1)));
		} else {
			lines.addElement("Tăng Sinh Cơ " + percentText(increase(rank)));
			if (id == ARMOR) {
				lines.addElement("Giảm sát thương nhận " + percentText(scale(300, 800, rank)));
				lines.addElement("Hồi HP theo sát thương " + percentText(scale(100, 300, rank)));
				lines.addElement("Hồi MP theo sát thương " + percentText(scale(50, 150, rank)));
			} else if (id == SAGE) {
				lines.addElement("Tấn công và HP tối đa +" + percentText(increase(rank)));
			} else {
				// Only GOLEM reaches this branch; its absorption runs from 8% at rank 1 to 26% at
				// rank 10.
				lines.addElement("Sát thương hấp thụ bằng MP " + percentText(scale(800, 2600, rank)));
			}
		}
		return true;
	}

	private static String percentText(int basisPoints) {
		// A comma is the decimal separator and hundredths are zero-padded: 944 gives "9,44%", 1005
		// gives "10,05%" and 500 gives "5%".
		int fraction = basisPoints % 100;
		return fraction == 0 ? basisPoints / 100 + "%" : basisPoints / 100 + ","
			+ (fraction < 10 ? "0" : "") + fraction + "%";
	}

	public static short effect(int id) {
		// Any id other than ARMOR or SAGE, including ids that are not buffs, maps to GOLEM_EFFECT.
		return id == ARMOR ? ARMOR_EFFECT : id == SAGE ? SAGE_EFFECT : GOLEM_EFFECT;
	}

	public static int duration(int id, int rank) {
		// SAGE lasts 33 s plus 3 s per rank above 1, reaching 60 s at rank 10. DRAGON lasts 5 s
		// plus 0.5 s per rank, reaching 8.5 s at rank 8.
		switch (id) {
			case ARMOR:
				return 30000;
			case SAGE:
				return 33000 + 3000 * (rank - 1);
			case GOLEM:
				return 20000;
			case DRAGON:
				return 5000 + 500 * (rank - 1);
			default:
				throw new IllegalArgumentException("Không có thời gian duy trì: " + id);
		}
	}

	static void register(DataCenter data) {
		// The exact base sizes are required, so a second call fails here because the arrays have
		// already grown.
		if (data.SkillTemplate.length != 56 || data.Skill.length != FIRST_RANK
				|| data.DataNameClass.length != 6 || data.DataNameChar.length != 6
				|| data.DataIconChar.length != 9) {
			throw new IllegalStateException("Bảng ID gốc của hệ Mộc đã thay đổi");
		}
		// Arrays.copyOf puts a larger array into the field, so code that still holds the old array
		// will not see the new entries.
		data.DataNameClass = Arrays.copyOf(data.DataNameClass, 7);
		DataNameClass clazz = new DataNameClass(CLASS);
		clazz.name = "Mộc";
		data.DataNameClass[CLASS] = clazz;
		data.DataNameChar = Arrays.copyOf(data.DataNameChar, 7);
		DataNameChar character = new DataNameChar(ELEMENT);
		character.name = "Luyện Thể";
		data.DataNameChar[ELEMENT] = character;
		data.DataIconChar = Arrays.copyOf(data.DataIconChar, 10);
		DataIconChar icon = new DataIconChar(CHARACTER);
		icon.idIcon = AVATAR;
		data.DataIconChar[CHARACTER] = icon;
		data.SkillTemplate = Arrays.copyOf(data.SkillTemplate, 63);
		data.Skill = Arrays.copyOf(data.Skill, FIRST_RANK + 95);
		int next = FIRST_RANK;
		for (int i = 0; i < MAX.length; i++) {
			int id = FIST + i;
			SkillTemplate template = new SkillTemplate(id);
			template.name = NAMES[i];
			template.detail = DETAILS[i];
			template.levelNeed = (short) LEVELS[i];
			template.levelMax = (byte) MAX[i];
			template.idChar = ELEMENT;
			// Type 0 marks attacks, 5 the passive and 1 the buffs.
			template.type = (byte) (attack(id) ? 0 : id == PASSIVE ? 5 : 1);
			// The icons run from 29400 for FIST to 29406 for DRAGON, and registerEffects uses the
			// same numbers for ARMOR, SAGE, GOLEM and DRAGON.
			template.idIcon = (short) (29400 + i);
			data.SkillTemplate[id] = template;
			for (int rank = 0; rank <= MAX[i]; rank++) {
				// FIST, COMBO and DRAGON take the same rank from templates 6, 8 and 39, so each
				// source must have every rank from 0 to MAX[i].
				Skill skill = attack(id) ? original(data, id == FIST ? 6 : id == COMBO ? 8 : 39, rank)
					: new Skill();
				if (skill == null) {
					throw new IllegalStateException("Thiếu cấp " + rank + " của chiêu mẫu");
				}
				// Ids are assigned in sequence, so each template's ranks are contiguous: FIST uses
				// 606 to 626 and PASSIVE uses 627 to 637.
				skill.id = (short) next;
				skill.idTemplate = (short) id;
				skill.level = (byte) rank;
				if (rank == 0) {
					skill.strOptions = "";
				} else if (id == DRAGON) {
					skill.strOptions = "78," + 2000;
				} else if (fist(id)) {
					// Options 65, 92 and 93 are carried over, and options 73 and 89 are summed
					// into 78. For example, 73 = 100 and 89 = 50 give "78,150", and a missing
					// option counts as 0.
					skill.strOptions = "65," + option(skill, 65) + ";78," + (option(skill, 73) + option(skill, 89))
						+ ";92," + option(skill, 92) + ";93," + option(skill, 93);
				} else {
					// The level requirement rises by one per rank. For example, SAGE at rank 3 has
					// step 2, needs level 52, uses 1300 MP and has a 155000 ms cooldown, while
					// PASSIVE gets 0 MP and 0 cooldown.
					int step = rank - 1;
					skill.levelNeed = (short) (LEVELS[i] + step);
					skill.mpUse = (short) (id == ARMOR ? 220 + 20 * step : id == SAGE ? 1100 + 100 * step
						: id == GOLEM ? 2500 + 500 * step : 0);
					skill.coolDown = id == ARMOR ? 64000 - 1000 * step : id == SAGE ? 165000 - 5000 * step
						: id == GOLEM ? 54000 - 1000 * step : 0;
					skill.strOptions = "";
				}
				data.Skill[next++] = skill;
			}
		}
		// This check confirms that exactly 95 entries were filled.
		if (next != data.Skill.length) {
			throw new IllegalStateException("Số cấp kỹ năng Mộc không khớp");
		}
	}

	static EffectTemplate[] registerEffects(EffectTemplate[] effects) {
		// The array grows to at least 124 so that LIFE at index 123 fits, and it is never shrunk.
		effects = Arrays.copyOf(effects, Math.max(effects.length, 124));
		String[] names = { "Mộc Giáp", "Tiên Nhân Thể", "Mộc Nhân", "Mộc Long Thiên Tỏa", "Sinh Cơ" };
		int[] icons = { 29402, 29404, 29405, 29406, 29411 };
		for (short id = ARMOR_EFFECT; id <= LIFE; id++) {
			EffectTemplate existing = effects[id];
			// An empty or unnamed slot is filled. An existing entry must already have this type
			// and icon, so entries made by an earlier call pass and any other entry throws.
			if (existing == null || existing.name == null || existing.name.isEmpty()) {
				EffectTemplate effect = new EffectTemplate(id);
				effect.name = names[id - ARMOR_EFFECT];
				effect.detail = effect.name;
				effect.type = id;
				effect.idIcon = (short) icons[id - ARMOR_EFFECT];
				effects[id] = effect;
			} else if (existing.type != id || existing.idIcon != icons[id - ARMOR_EFFECT]) {
				throw new IllegalStateException("Trùng ID hiệu ứng Mộc: " + id);
			}
		}
		return effects;
	}

	private static Skill original(DataCenter data, int id, int rank) {
		// This is a linear search of the base ranks, and the first skill with a matching template
		// and level wins.
		for (int i = 0; i < FIRST_RANK; i++) {
			Skill skill = data.Skill[i];
			if (skill != null && skill.idTemplate == id && skill.level == rank) {
				return skill.cloneSkill();
			}
		}
		throw new IllegalStateException("Thiếu kỹ năng gốc");
	}

	private static int option(Skill skill, int id) {
		// strOptions holds "id,value" pairs separated by ";". An absent id gives 0, and a
		// non-numeric part throws NumberFormatException.
		for (String group : skill.strOptions.split(";")) {
			String[] value = group.split(",");
			if (value.length >= 2 && Integer.parseInt(value[0]) == id) {
				return Integer.parseInt(value[1]);
			}
		}
		return 0;
	}

	static void registerAnimations(DataCenter data) {
		int[] ids = { FIST, ARMOR, COMBO, SAGE, GOLEM, DRAGON };
		// The attack skills use the same sources as in register, all three buffs reuse animation
		// 13, and PASSIVE gets no animation.
		int[] sources = { 6, 13, 8, 13, 13, 39 };
		for (int i = 0; i < ids.length; i++) {
			int id = ids[i];
			if (data.skillAnimations.containsKey((short) id)) {
				throw new IllegalStateException("Trùng hoạt ảnh " + id);
			}
			LangLa_SkillAnimation original = (LangLa_SkillAnimation) data.skillAnimations.get((short) sources[i]);
			if (original == null) {
				throw new IllegalStateException("Thiếu động tác gốc");
			}
			LangLa_SkillAnimation animation = new LangLa_SkillAnimation();
			animation.idTemplate = (short) id;
			animation.effectType = original.effectType;
			// New frame arrays are built for each direction, and only state is copied from each
			// source frame.
			animation.frames = new LangLa_SkillFrame[original.frames.length][];
			for (int direction = 0; direction < original.frames.length; direction++) {
				animation.frames[direction] = new LangLa_SkillFrame[original.frames[direction].length];
				for (int frame = 0; frame < animation.frames[direction].length; frame++) {
					LangLa_SkillFrame pose = new LangLa_SkillFrame();
					pose.state = original.frames[direction][frame].state;
					animation.frames[direction][frame] = pose;
				}
			}
			data.skillAnimations.put((short) id, animation);
		}
	}
}
