package standin;

import valvonix.Writer;

import java.io.IOException;

/**
 * The stand-in's game data: plain tables with placeholder names, in the sizes and at the places the
 * client's feature files check, written in the order DataCenter.readArrDataGame reads them.
 */
final class GameData {
	static final int MAPS = 116, NPCS = 112, MOBS = 309, ITEMS = 1300, OPTIONS = 300, SKILL_TEMPLATES = 51, SKILLS = 551,
			EFFECTS = 118, EFFECT_ANIMATIONS = 600, BODIES = 221, CLASSES = 10, PROJECTILES = 6;
	/** Item kinds: the equipment slot of an item id, and the gems. */
	static final byte GEM = 32, MISC = 20;

	private GameData() {
	}

	/** The data pack: "VLX1", one record "arr_data_game". */
	static byte[] archive() throws IOException {
		byte[] tables = tables();
		Writer w = new Writer();
		w.dos.write(new byte[] {'V', 'L', 'X', '1'});
		w.writeInt(1);
		w.writeUTF("arr_data_game");
		w.write(tables);
		return w.baos.toByteArray();
	}

	/** How many levels (0 included) each skill template has; the skills are written template by template. */
	static final int[] LEVELS = new int[SKILL_TEMPLATES];

	static {
		int others = 0;
		for (int t = 0; t < SKILL_TEMPLATES; t++) {
			LEVELS[t] = t == 6 || t == 8 ? 21 : t == 39 ? 9 : others++ < 20 ? 11 : 10;
		}
	}

	/** The index of a skill level in the skill table, as the client numbers it (the Lv65 and Wood ones it adds itself). */
	static int skillId(int template, int level) {
		if (template >= 56) {
			int id = 606;
			for (int t = 56; t < template; t++) {
				id += WOOD_MAX[t - 56] + 1;
			}
			return id + level;
		}
		if (template >= Combat.LV65) {
			return level == 1 ? 551 + template - Combat.LV65 : 556 + (template - Combat.LV65) * 10 + level - 1;
		}
		int id = 0;
		for (int t = 0; t < template; t++) {
			id += LEVELS[t];
		}
		return id + level;
	}

	static final int[] WOOD_LEVELS = {10, 20, 30, 40, 50, 57, 60}, WOOD_MAX = {20, 10, 10, 20, 10, 10, 8};

	/** The skills a character knows: template, level pairs. Templates 0-50 go by element (0 for all), 56-62 are Wood's, 51 the Lv65 one. */
	static java.util.List<int[]> skillsFor(World.Player p) {
		java.util.List<int[]> out = new java.util.ArrayList<>();
		for (int t = 0; t < SKILL_TEMPLATES; t++) {
			if ((t % 6 == p.element || t % 6 == 0) && t * 2 <= p.level) {
				out.add(new int[] {t, Math.min(LEVELS[t] - 1, 1 + (p.level - t * 2) / 10)});
			}
		}
		for (int i = 0; p.element == 6 && i < WOOD_LEVELS.length; i++) {
			if (WOOD_LEVELS[i] <= p.level) {
				out.add(new int[] {56 + i, Math.min(WOOD_MAX[i], 1 + (p.level - WOOD_LEVELS[i]) / 5)});
			}
		}
		if (p.level >= 65) {
			out.add(new int[] {Combat.LV65, p.lv65});
		}
		return out;
	}

	static String itemName(int id) {
		return itemType(id) == GEM ? "Ngọc " + (id - 399) : itemType(id) == POTION ? "Bình HP " + id : itemType(id) == BOX ? "Rương " + id
				: id < STONES ? "Đá cường hóa " + (id + 1) : "Vật phẩm " + id;
	}

	static String mapName(int id) {
		return "Bản đồ " + id;
	}

	/** Upgrade stones are the templates 0-11 (their tier); potions (40-49) are drunk, boxes (50-59) opened. */
	static final byte POTION = 21, BOX = 22;
	static final int STONES = 12, FIRST_POTION = 40, FIRST_BOX = 50, FIRST_MATERIAL = 61;

	static byte itemType(int id) {
		if (id >= Ecology.FIRST_MOUNT && id <= Ecology.LAST_MOUNT) {
			return MISC;
		}
		if (id >= FIRST_POTION && id < FIRST_POTION + 10) {
			return POTION;
		}
		if (id >= FIRST_BOX && id < FIRST_BOX + 10) {
			return BOX;
		}
		if (id == Upgrades.MERGE_STONE || id == Upgrades.MERGE_STONE_14 || id == Upgrades.ENHANCE_STONE) {
			return MISC;
		}
		if (id >= 100 && id < 400) {
			return (byte) (id % 10);
		}
		return id >= 400 && id < 440 ? GEM : MISC;
	}

	static byte[] tables() throws IOException {
		Writer w = new Writer();
		w.writeShort(MAPS);
		for (int i = 0; i < MAPS; i++) {
			w.writeUTF(mapName(i));
			w.writeShort(i);
			w.writeByte(i < 5 ? 2 : 0);
		}
		w.writeShort(NPCS);
		for (int i = 0; i < NPCS; i++) {
			w.writeUTF("NPC " + i);
			w.writeUTF(i % 3 == 0 ? "Dân làng" : "");
			w.writeShort(24);
			w.writeShort(44);
			w.writeInt(100);
			w.writeInt(100);
			w.writeShort(0);
			look(w, 3000 + i);
		}
		w.writeShort(MOBS);
		for (int i = 0; i < MOBS; i++) {
			w.writeUTF("Quái " + i);
			w.writeUTF("");
			w.writeByte(0);
			w.writeShort(1 + i / 3);
			w.writeInt(100 + 20 * i);
			w.writeShort(30);
			w.writeShort(30);
			w.writeShort(0);
			look(w, 4000 + i);
			w.writeShort(40);
			w.writeShort(1000);
			w.writeShort(2);
			w.writeByte(2);
		}
		w.writeShort(ITEMS);
		for (int i = 0; i < ITEMS; i++) {
			byte type = itemType(i);
			w.writeUTF(itemName(i));
			w.writeUTF("Mô tả vật phẩm " + i);
			w.writeByte(type);
			w.writeShort(type < 10 ? (i - 100) / 10 : 1);
			w.writeShort(i);
			w.writeShort(-1);
		}
		w.writeShort(OPTIONS);
		for (int i = 0; i < OPTIONS; i++) {
			w.writeUTF(i == Upgrades.GEM_COUNT ? "Ngọc đã khảm: #" : i >= Upgrades.FIRST_MATERIAL_OPTION && i < Upgrades.FIRST_GEM_OPTION ? itemName(FIRST_MATERIAL + i - Upgrades.FIRST_MATERIAL_OPTION) : "Thuộc tính " + i + ": +#");
			w.writeByte(optionType(i));
		}
		w.writeShort(SKILL_TEMPLATES);
		for (int t = 0; t < SKILL_TEMPLATES; t++) {
			w.writeUTF("Kỹ năng " + t);
			w.writeUTF("Mô tả kỹ năng " + t);
			w.writeShort(t * 2);
			w.writeByte(t % 6);
			w.writeByte(LEVELS[t] - 1);
			w.writeByte(t % 7 == 5 ? 5 : t % 7 == 3 ? 1 : 0);
			w.writeShort(6000 + t);
		}
		w.writeShort(SKILLS);
		int written = 0;
		for (int t = 0; t < SKILL_TEMPLATES; t++) {
			for (int lv = 0; lv < LEVELS[t]; lv++, written++) {
				w.writeShort(t);
				w.writeByte(lv);
				w.writeShort(t * 2 + lv);
				w.writeInt(1000 + 100 * t);
				w.writeShort(5 + lv);
				w.writeByte(1);
				w.writeShort(80);
				w.writeShort(40);
				w.writeUTF(lv == 0 ? "" : "65," + (10 * lv) + ";73," + (5 * lv) + ";89," + lv + ";92," + lv + ";93," + lv);
			}
		}
		if (written != SKILLS) {
			throw new IllegalStateException("skills " + written);
		}
		w.writeShort(EFFECTS);
		for (int i = 0; i < EFFECTS; i++) {
			w.writeBoolean(true);
			w.writeUTF("Hiệu ứng " + i);
			w.writeUTF("");
			w.writeShort(i);
			w.writeShort(7000 + i);
			w.writeShort(0);
		}
		w.writeByte(6);
		for (int i = 0; i < 6; i++) {
			w.writeUTF("Hệ " + i);
		}
		String[] elements = {"Vô", "Kim", "Mộc", "Thủy", "Hỏa", "Thổ"};
		w.writeByte(6);
		for (int i = 0; i < 6; i++) {
			w.writeByte(i);
			w.writeShort(i);
			w.writeUTF(elements[i]);
		}
		w.writeByte(9);
		for (int i = 0; i < 9; i++) {
			w.writeShort(8000 + i);
		}
		w.writeByte(3);
		for (int i = 0; i < 3; i++) {
			w.writeUTF("Nhiệm vụ ngày " + (i + 1));
			w.writeInt(1);
			w.writeInt(5 + 5 * i);
		}
		w.writeByte(6);
		for (int i = 0; i < 6; i++) {
			w.writeInt(10000 * (i + 1));
			w.writeShort(i + 1);
		}
		w.writeShort(EFFECT_ANIMATIONS);
		for (int i = 0; i < EFFECT_ANIMATIONS; i++) {
			w.writeByte(2);
			w.writeByte(4);
			for (int f = 0; f < 4; f++) {
				w.writeShort(9000 + i * 4 + f);
				w.writeByte(0);
				w.writeShort(0);
				w.writeShort(-10);
			}
		}
		w.writeShort(SKILL_TEMPLATES);
		for (int t = 0; t < SKILL_TEMPLATES; t++) {
			w.writeShort(t);
			w.writeInt(t % EFFECT_ANIMATIONS);
			w.writeInt(0);
			w.writeByte(2);
			for (int v = 0; v < 2; v++) {
				w.writeByte(4);
				for (int f = 0; f < 4; f++) {
					w.writeByte(f < 3 ? 2 + f : 0);
					w.writeByte(0);
					w.writeShort(f == 1 ? 100 + t : 0);
					w.writeByte(10);
					w.writeByte(-20);
					w.writeShort(f == 2 ? 1 + t % 5 : 0);
					w.writeByte(12);
					w.writeByte(-20);
				}
			}
		}
		w.writeShort(PROJECTILES);
		for (int i = 0; i < PROJECTILES; i++) {
			w.writeByte(i == 5 ? 5 : 0);
			w.writeShort(7000 + i);
			w.writeByte(12);
		}
		String[] parts = {"head", "body", "legs"};
		w.writeShort(CLASSES * parts.length);
		for (int c = 0; c < CLASSES; c++) {
			for (int p = 0; p < parts.length; p++) {
				w.writeByte(33);
				for (int f = 0; f < 33; f++) {
					w.writeShort(partImage(c, p, f));
					w.writeShort(0);
					w.writeShort(p == 0 ? -42 : p == 1 ? -16 : 0);
					w.writeByte(0);
				}
			}
		}
		w.writeShort(CLASSES * parts.length);
		for (int g = 0; g < CLASSES * parts.length; g++) {
			w.writeShort(1);
			w.writeShort(g);
		}
		w.writeShort(BODIES);
		for (int b = 0; b < BODIES; b++) {
			int c = b % CLASSES;
			short[] slots = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
			slots[0] = (short) (c * 3);
			slots[4] = (short) (c * 3 + 1);
			slots[2] = (short) (c * 3 + 2);
			w.writeShort(slots.length);
			for (short s : slots) {
				w.writeShort(s);
			}
			w.writeShort(1);
			w.writeShort(0);
			w.writeShort(1);
			w.writeShort(0);
		}
		int[][] sizes = {{20, 20}, {24, 26}, {20, 16}};
		int[][] ui = {{1100, 70, 70}, {1102, 30, 30}};
		w.writeShort(CLASSES * parts.length * 33 + ui.length);
		for (int[] u : ui) {
			w.writeShort(u[0]);
			w.writeShort(-1);
			w.writeShort(0);
			w.writeShort(0);
			w.writeShort(u[1]);
			w.writeShort(u[2]);
		}
		for (int c = 0; c < CLASSES; c++) {
			for (int p = 0; p < parts.length; p++) {
				for (int f = 0; f < 33; f++) {
					w.writeShort(partImage(c, p, f));
					w.writeShort(-1);
					w.writeShort(0);
					w.writeShort(0);
					w.writeShort(sizes[p][0]);
					w.writeShort(sizes[p][1]);
				}
			}
		}
		w.writeShort(0);
		for (int[] table : Upgrades.TABLES) {
			ints(w, table);
		}
		return w.baos.toByteArray();
	}

	static int partImage(int cls, int part, int frame) {
		return 20000 + cls * 100 + part * 33 + frame;
	}

	/** One image, the frame of every status, and one frame that draws it at the feet. */
	private static void look(Writer w, int image) throws IOException {
		w.writeShort(1);
		w.writeShort(image);
		w.writeByte(7);
		for (int s = 0; s < 7; s++) {
			w.writeByte(1);
			w.writeByte(0);
		}
		w.write(new byte[] {1, 1, 0, 0, 0, 0, 0, 0});
	}

	private static void ints(Writer w, int[] table) throws IOException {
		w.writeShort(table.length);
		for (int v : table) {
			w.writeInt(v);
		}
	}

	/** Options under 100 are plain attributes (types 0-2, the ones refining re-rolls), 270-279 materials, 280 on gems but the gem count. */
	static byte optionType(int id) {
		return (byte) (id < 100 ? id % 3 : id >= Upgrades.FIRST_GEM_OPTION && id != Upgrades.GEM_COUNT ? 8 : id >= Upgrades.FIRST_MATERIAL_OPTION && id < Upgrades.FIRST_GEM_OPTION ? 14 : 5);
	}
}
