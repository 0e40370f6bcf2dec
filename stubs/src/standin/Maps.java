package standin;

import valvonix.Writer;

import java.io.IOException;

/** The stand-in's maps: a floor, a platform, a wall two tiles high, and a gate at each end. */
final class Maps {
	static final int TILE = 24, COLUMNS = 50, ROWS = 15, FLOOR = 13, COUNT = 116;
	static final int GROUND_Y = FLOOR * TILE;

	private Maps() {
	}

	static boolean solid(int column, int row) {
		return row >= FLOOR || row == 9 && column >= 12 && column <= 17 || column == 30 && (row == 11 || row == 12);
	}

	/** The guide, who stands on the first map only. */
	static final int GUIDE = 59;

	/** The NPC templates on a map, from left to right. */
	static int[] npcs(int map) {
		int a = 2 + map * 2 % (GameData.NPCS - 2);
		return map == 0 ? new int[] {a, a + 1, GUIDE} : new int[] {a, a + 1};
	}

	static int npcX(int index) {
		return 200 + 200 * index;
	}

	/** Where a player coming from map from stands on map to. */
	static int arrivalX(int from, int to) {
		return from < to ? 60 : COLUMNS * TILE - 60;
	}

	/** The map's tiles, gates, NPCs and mobs, as GameSrc.readMap reads them up to the other players. */
	static void write(Writer w, int map, java.util.List<World.Mob> mobs) throws IOException {
		w.writeShort(map);
		w.writeByte(0);
		w.writeShort(COLUMNS);
		w.writeShort(ROWS);
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLUMNS; c++) {
				w.writeBoolean(solid(c, r));
			}
		}
		int gates = (map > 0 ? 1 : 0) + (map < COUNT - 1 ? 1 : 0);
		w.writeByte(gates);
		if (map > 0) {
			gate(w, map - 1, 0, 0);
		}
		if (map < COUNT - 1) {
			gate(w, map + 1, COLUMNS * TILE - TILE, 0);
		}
		int[] npcs = npcs(map);
		w.writeByte(npcs.length);
		for (int i = 0; i < npcs.length; i++) {
			w.writeByte(0);
			w.writeShort(npcs[i]);
			w.writeShort(npcX(i));
			w.writeShort(GROUND_Y);
		}
		w.writeShort(mobs.size());
		for (World.Mob mob : mobs) {
			w.writeInt(mob.id);
			w.writeShort(mob.template);
			w.writeShort(mob.x);
			w.writeShort(GROUND_Y);
			w.writeInt(mob.hp);
			w.writeInt(mob.hpFull);
			w.writeByte(mob.hp > 0 ? 1 : 3);
		}
	}

	private static void gate(Writer w, int next, int left, int unused) throws IOException {
		w.writeShort(next);
		w.writeShort(left);
		w.writeShort(GROUND_Y - 2 * TILE);
		w.writeShort(left + TILE);
		w.writeShort(GROUND_Y);
		w.writeShort(0);
		w.writeShort(0);
	}
}
