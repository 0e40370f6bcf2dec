/*
 * Decodes chakra packets for the player's own character into a Status snapshot on Char.gI(), keeps
 * one mastery skill inside GameSrc's skill list in step with that snapshot, and draws the chakra
 * bar and an awakening animation. The mastery skill is built from the static templates here, not
 * read from the packet. The two draw methods compare the snapshot's timestamps with the clock to
 * decide which flash or frame to show.
 */
package valvonix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** Chakra-only local renderer for the mastery skill-book and combat overlays. */
final class ChakraUi {

	/**
	 * FRAME_DURATION is milliseconds per awakening frame, and there are six frames from
	 * FIRST_AWAKENING_FRAME, so the animation lasts 6 × 170 = 1020 ms.
	 */
	private static final int FIRST_MASTERY = 51, FIRST_ICON = 32754, BAR_ICON = 32759,
			FIRST_AWAKENING_FRAME = 32760, CHAKRA_SYMBOL = 32766, FRAME_DURATION = 170;

	private static final String[] NAMES = {
			"Lôi Mạch Chưởng Khống", "Địa Mạch Chưởng Khống", "Thủy Mạch Chưởng Khống",
			"Hỏa Mạch Chưởng Khống", "Phong Mạch Chưởng Khống", "Chakra Cảm Tri" };
	private static final String[] ATTACK = {
			"Lôi Kiếm", "Ảnh Phong Xa", "Đại Bộc Bố Thuật", "Hào Hỏa Cầu Thuật", "Phi Lôi Thần Thuật", "Liên Hoàn Ảnh Quyền" };
	private static final String[] LORE = {
			"Thu điện quang vào kinh mạch, kéo dài khoảnh khắc đối thủ tê liệt.",
			"Dẫn Chakra vào ấn chú, làm suy yếu lớp kháng của đối thủ.",
			"Điều hòa dòng Chakra, nuôi dưỡng sinh lực qua từng nhịp.",
			"Giữ hỏa lực dưới lớp ẩn thân cho đến lúc ra chiêu.",
			"Dẫn Chakra theo luồng gió, lướt tránh đòn trong lúc phân thân.",
			"Tăng sát thương Liên Hoàn Ảnh Quyền." };
	private static final SkillTemplate[] TEMPLATES = new SkillTemplate[NAMES.length];

	static {
		// One template per class: ids 51 to 55 for classes 1 to 5, and class 6 uses
		// WoodSkills.MASTERY. idChar holds the class id, which appendStats reads back.
		for (int i = 0; i < TEMPLATES.length; i++) {
			SkillTemplate t = new SkillTemplate(i == 5 ? WoodSkills.MASTERY : FIRST_MASTERY + i);
			t.name = NAMES[i];
			t.detail = LORE[i];
			t.levelNeed = 60;
			t.idChar = (byte) (i + 1);
			t.levelMax = 10;
			t.type = 5;
			t.idIcon = (short) (i == 5 ? 29407 : FIRST_ICON + i);
			TEMPLATES[i] = t;
		}
	}

	/**
	 * awakening, refill and spent are System.currentTimeMillis stamps of the last such event, and
	 * 0 when none has been seen.
	 */
	static final class Status {
		final int idClass, mastery, current, maximum;
		final long awakening, refill, spent;

		Status(int c, int m, int h, int mh, long a, long r, long s) {
			idClass = c; mastery = m; current = h; maximum = mh; awakening = a; refill = r; spent = s;
		}
	}

	private static final class Mastery extends Skill {
		private final SkillTemplate t;

		/**
		 * classId must be 1 to 6, or the template lookup throws ArrayIndexOutOfBoundsException.
		 */
		Mastery(int classId, int mastery) {
			t = TEMPLATES[classId - 1];
			idTemplate = t.id;
			id = t.id;
			level = (byte) mastery;
			levelNeed = t.levelNeed;
			strOptions = "";
		}

		@Override
		public SkillTemplate getSkillTemplate() { return t; }
	}

	private ChakraUi() {}

	static void receive(Message m) throws IOException {
		int entity = m.readInt();
		int classId = m.readByte() & 255;
		int mastery = m.readByte() & 255;
		int current = m.readInt();
		int maximum = m.readInt();
		boolean awakening = m.readBoolean();
		Char me = Char.gI();
		// A packet for another entity, a class above 6, a mastery above 10, a negative current or
		// a current over maximum is dropped and leaves the state as it was.
		if (me.idEntity != entity || classId > NAMES.length || mastery > 10
				|| current < 0 || maximum < current) return;
		Status old = me.chakraStatus;
		long now = System.currentTimeMillis(),
				a = awakening ? now : old == null ? 0 : old.awakening,
				r = old == null ? 0 : old.refill,
				s = old == null ? 0 : old.spent;
		// Stamps move only while old and new mastery are both above zero. For example, 40/100
		// followed by 100/100 stamps refill, and a later 70/100 with the same maximum stamps
		// spent.
		if (old != null && mastery > 0 && old.mastery > 0) {
			if (current > old.current && current == maximum) r = now;
			if (current < old.current && maximum == old.maximum) s = now;
		}
		me.chakraStatus = new Status(classId, mastery, current, maximum, a, r, s);
		// The skill list is rebuilt only when class or mastery changes, not on every chakra
		// update.
		if (old == null || old.idClass != classId || old.mastery != mastery) {
			GameSrc g = GameSrc.gI();
			g.skills = withMastery(g.skills, me.chakraStatus);
			if (g.getScreen() instanceof LangLa_SkillPopup)
				((LangLa_SkillPopup) g.getScreen()).refreshSkills(g.skills);
		}
	}

	/**
	 * Removes any earlier Mastery before adding the new one, so the list never holds two. Class 0
	 * only removes it. A null source stays null.
	 */
	static Skill[] withMastery(Skill[] source, Status status) {
		if (source == null) return null;
		List<Skill> out = new ArrayList<Skill>(source.length + 1);
		for (Skill skill : source) if (!(skill instanceof Mastery)) out.add(skill);
		if (status != null && status.idClass > 0)
			out.add(new Mastery(status.idClass, status.mastery));
		Skill[] a = out.toArray(new Skill[0]);
		Arrays.sort(a, Skill.COMPARATOR);
		return a;
	}

	static Skill masteryLevel(int idTemplate, int level) {
		// For example, 53 maps to class 3. Any other id, or a level outside 0 to 10, yields null.
		int classId = idTemplate == WoodSkills.MASTERY ? 6
				: idTemplate < FIRST_MASTERY + 5 ? idTemplate - FIRST_MASTERY + 1 : 0;
		if (classId < 1 || classId > NAMES.length || level < 0 || level > 10) return null;
		return new Mastery(classId, level);
	}

	/**
	 * Returns false so the caller handles ordinary skills. Damage is 1.5% per level, so level 3
	 * prints +4,5%. Class 6 gets only the damage line.
	 */
	static boolean appendStats(Vector v, Skill s) {
		if (!(s instanceof Mastery)) return false;
		int m = s.level, c = s.getSkillTemplate().idChar;
		v.addElement("+" + decimal(15 * m, 10) + "% sát thương " + ATTACK[c - 1]);
		switch (c) {
			case 1:
				v.addElement("Dịch Chuyển Chi Thuật: +" + decimal(100 * m, 1000) + " giây tê liệt");
				break;
			case 2:
				v.addElement("Ấn Chú Chi Thuật: giảm thêm " + (20 * m) + " kháng tất cả");
				break;
			case 3:
				v.addElement("Tăng Sinh Chi Thuật: +" + (15 * m) + " HP mỗi nhịp");
				break;
			case 4:
				v.addElement("Ẩn Thân Chi Thuật: +" + decimal(150 * m, 1000) + " giây ẩn thân");
				break;
			case 5:
				v.addElement("Ảnh Phân Thân Chi Thuật: +" + (20 * m) + " né tránh khi buff còn hiệu lực");
				break;
		}
		return true;
	}

	/**
	 * Adding scale before dropping the first digit pads the fraction with zeros. For example, 300
	 * at scale 1000 gives 1300, then "300", then "3", so the output is 0,3.
	 */
	private static String decimal(int value, int scale) {
		String s = Integer.toString(value / scale);
		int fraction = value % scale;
		if (fraction == 0) return s;
		String decimals = Integer.toString(scale + fraction).substring(1);
		while (decimals.endsWith("0")) decimals = decimals.substring(0, decimals.length() - 1);
		return s + "," + decimals;
	}

	/** Draws the chakra bar HUD. */
	static void drawHud(Graphics g, Status status) {
		if (status == null || status.idClass == 0) return;
		// At mastery 0 the images are only preloaded and no bar is drawn.
		if (status.mastery == 0) {
			LangLa_ImageCache.preload(BAR_ICON);
			LangLa_ImageCache.preload(CHAKRA_SYMBOL);
			for (int i = 0; i < 6; i++) LangLa_ImageCache.preload(FIRST_AWAKENING_FRAME + i);
			return;
		}
		// The long cast avoids int overflow. For example, 30 of 120 fills 20 of 80 pixels.
		int width = 80, x = 35, y = 2, fill = status.maximum == 0 ? 0
				: (int) ((long) width * status.current / status.maximum);
		LangLa_ImageCache.drawImageRect(g, -9, 0, x, 1, width, 7);
		if (fill > 0) LangLa_ImageCache.drawImageRect(g, BAR_ICON, 0, x, 1, fill, 7);
		LangLa_ImageCache.drawImage(g, CHAKRA_SYMBOL, 0, 36, 1, 20);

		long now = System.currentTimeMillis();
		// The highlight lasts 700 ms after a refill or for the length of the awakening animation.
		// A spend within 450 ms draws a tick at the fill edge instead.
		boolean back = now - status.refill < 700 || now - status.awakening < 6 * FRAME_DURATION;
		boolean loss = now - status.spent < 450;
		if (back && fill > 0) {
			g.setColor(16762789);
			g.drawLine(x, y, x + fill, y);
			g.setColor(-1);
		} else if (loss) {
			g.setColor(12028671);
			g.drawLine(x + fill, y, x + fill, y + 8);
			g.setColor(-1);
		}
		mFont.drawString(Graphics.getFont(78), g, status.current + "/" + status.maximum,
				x + width / 2, y + 2, 2,
				back || loss ? -2049 : -1, -10275328);
	}

	/** Draws the awakening animation above the character. */
	static void drawAwakening(Graphics g, Char c) {
		Status s = c.chakraStatus;
		if (s == null || s.awakening == 0 || s.mastery == 0) return;
		long ms = System.currentTimeMillis() - s.awakening;
		// For example, 400 ms after awakening shows frame index 2. A negative ms from a clock set
		// back draws nothing.
		if (ms < 0 || ms >= 6 * FRAME_DURATION) return;
		int frame = FIRST_AWAKENING_FRAME + (int) (ms / FRAME_DURATION);
		LangLa_ImageCache.drawImage(g, frame, 0, c.cx - 32, c.cy - 60, 20);
	}
}
