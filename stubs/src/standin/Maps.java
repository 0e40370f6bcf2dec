package standin;

import valvonix.Writer;

import java.io.IOException;

/**
 * The stand-in's maps: a floor, a platform, a wall two tiles high with a step before it to jump it from, and a
 * gate at each end. Map 102 also has a
 * door to the inheritance maps 116-119, whose gates (like those of the ecology maps 120-121, reached from the
 * right edge of map 56) the client adds itself; those maps are as large as the client's drawings of them.
 */
final class Maps {
	static final int TILE = 24, COLUMNS = 50, ROWS = 15, FLOOR = 13, COUNT = 116;
	static final int GROUND_Y = FLOOR * TILE;
	static final int INHERITANCE = 116, LAST_INHERITANCE = 119, ECOLOGY = 120, FARM = 121, DOOR_MAP = 102, DOOR_X = 696,
			ECOLOGY_MAP = 56;

	private Maps() {
	}

	static int columns(int map) {
		return map >= ECOLOGY ? 92 : map >= INHERITANCE ? 70 : COLUMNS;
	}

	static int floor(int map) {
		return map >= ECOLOGY ? 25 : map >= INHERITANCE ? 22 : FLOOR;
	}

	static int groundY(int map) {
		return floor(map) * TILE;
	}

	static boolean solid(int map, int column, int row) {
		if (map >= INHERITANCE) {
			return row >= floor(map);
		}
		return row >= FLOOR || row == 9 && column >= 12 && column <= 17 || column == 30 && (row == 11 || row == 12) || column == 27 && row == 12;
	}

	/** The guide, who stands on the first map only. */
	static final int GUIDE = 59;

	/** The NPC templates on a map, from left to right: Hắc Bào and Đệ Tam in the first inheritance map, the ecology's own. */
	static int[] npcs(int map) {
		int a = 2 + map * 2 % (GameData.NPCS - 2);
		return map == 0 ? new int[] {a, a + 1, GUIDE} : map == INHERITANCE ? new int[] {112, 113} : map == ECOLOGY ? new int[] {114}
				: map == FARM ? new int[] {115, 116} : map > INHERITANCE ? new int[0] : new int[] {a, a + 1};
	}

	static int npcX(int index) {
		return 200 + 200 * index;
	}

	/** The mob template of a map's i-th mob: the inheritance maps have their own (309-316). */
	static int mobTemplate(int map, int i) {
		return map >= INHERITANCE && map <= LAST_INHERITANCE ? 309 + Math.min(7, (map - INHERITANCE) * 2 + i) : (map * 3 + i) % 300;
	}

	/** Whether a gate leads from one map to the other. */
	static boolean linked(int from, int to) {
		return from < COUNT && to < COUNT && Math.abs(from - to) == 1 && !(from == ECOLOGY_MAP && to == ECOLOGY_MAP + 1)
				|| pair(from, to, DOOR_MAP, INHERITANCE) || from >= INHERITANCE && to >= INHERITANCE && from <= LAST_INHERITANCE
				&& to <= LAST_INHERITANCE && Math.abs(from - to) == 1 || pair(from, to, ECOLOGY_MAP, ECOLOGY) || pair(from, to, ECOLOGY, FARM);
	}

	private static boolean pair(int from, int to, int a, int b) {
		return from == a && to == b || from == b && to == a;
	}

	/** Where a player coming from map from stands on map to: beside the gate back. */
	static int arrivalX(int from, int to) {
		if (to == DOOR_MAP && from == INHERITANCE) {
			return DOOR_X - 46;
		}
		if (to == ECOLOGY_MAP && from == ECOLOGY) {
			return 1100;
		}
		return from < to ? 100 : columns(to) * TILE - (to >= ECOLOGY ? 160 : 100);
	}

	/** The map's tiles, gates, NPCs and mobs, as GameSrc.readMap reads them up to the other players. */
	static void write(Writer w, int map, java.util.List<World.Mob> mobs) throws IOException {
		w.writeShort(map);
		w.writeByte(0);
		int columns = columns(map);
		int rows = floor(map) + 2;
		w.writeShort(columns);
		w.writeShort(rows);
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				w.writeBoolean(solid(map, c, r));
			}
		}
		boolean left = map > 0 && map < COUNT;
		boolean right = map < COUNT - 1 && map != ECOLOGY_MAP;
		w.writeByte((left ? 1 : 0) + (right ? 1 : 0) + (map == DOOR_MAP ? 1 : 0));
		if (left) {
			gate(w, map - 1, 0);
		}
		if (right) {
			gate(w, map + 1, COLUMNS * TILE - TILE);
		}
		if (map == DOOR_MAP) {
			gate(w, INHERITANCE, DOOR_X);
		}
		int[] npcs = npcs(map);
		w.writeByte(npcs.length);
		for (int i = 0; i < npcs.length; i++) {
			w.writeByte(0);
			w.writeShort(npcs[i]);
			w.writeShort(npcX(i));
			w.writeShort(groundY(map));
		}
		w.writeShort(mobs.size());
		for (World.Mob mob : mobs) {
			w.writeInt(mob.id);
			w.writeShort(mob.template);
			w.writeShort(mob.x);
			w.writeShort(groundY(map));
			w.writeInt(mob.hp);
			w.writeInt(mob.hpFull);
			w.writeByte(mob.hp > 0 ? 1 : 3);
		}
	}

	private static void gate(Writer w, int next, int left) throws IOException {
		w.writeShort(next);
		w.writeShort(left);
		w.writeShort(GROUND_Y - 2 * TILE);
		w.writeShort(left + TILE);
		w.writeShort(GROUND_Y);
		w.writeShort(0);
		w.writeShort(0);
	}
}
