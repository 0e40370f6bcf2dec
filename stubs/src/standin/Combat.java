package standin;

import valvonix.Cmd;
import valvonix.Reader;
import valvonix.Writer;

import java.io.IOException;
import java.util.List;

/**
 * Fights on the stand-in: the skills a character knows, the damage of a skill on a mob or a player, the death
 * and return of mobs, the Lv65 skills of message -120 (cast, cool-down, upgrade) and the chakra status.
 */
final class Combat {
	/** How long a dead mob stays away; the Lv65 skill's template. */
	static final int RESPAWN_MS = 5000, LV65 = 51;
	private final Conn conn;

	Combat(Conn conn) {
		this.conn = conn;
	}

	private World.Player me() {
		return conn.player;
	}

	/** The level the player knows a skill template at, 0 when not. */
	int levelOf(int template) {
		for (int[] s : GameData.skillsFor(me())) {
			if (s[0] == template) {
				return s[1];
			}
		}
		return 0;
	}

	void sendSkills() throws IOException {
		List<int[]> skills = GameData.skillsFor(me());
		Writer w = new Writer();
		w.writeByte(skills.size());
		for (int[] s : skills) {
			w.writeShort(GameData.skillId(s[0], s[1]));
		}
		conn.send(Cmd.SKILLS, w, skills.size() + " skills");
	}

	/** From level 60: int char, byte element, byte mastery, int chakra, int max, bool awakening. */
	void sendChakra() throws IOException {
		World.Player p = me();
		if (p.level < 60) {
			return;
		}
		int mastery = Math.min(10, 1 + (p.level - 60) / 2);
		Writer w = new Writer();
		w.writeInt(p.id);
		w.writeByte(p.element);
		w.writeByte(mastery);
		w.writeInt(800);
		w.writeInt(1000);
		w.writeBoolean(false);
		conn.send(Cmd.CHAKRA, w, "chakra mastery " + mastery);
	}

	private int damage(int skillLevel) {
		return 10 + me().level * 2 + skillLevel * 10;
	}

	/** 61: short skill template [, short mob]. */
	void attackMob(int template, int mobId) throws IOException {
		int level = levelOf(template);
		StandIn.log("-> " + conn.who() + " skill " + template + " level " + level + " on mob " + mobId);
		if (me() == null || level == 0) {
			return;
		}
		World.Mob mob = null;
		for (World.Mob m : conn.server.world.mobsOf(me().map)) {
			if (m.id == mobId && m.hp > 0) {
				mob = m;
			}
		}
		cast(template, mob == null ? 0 : 1, mobId);
		if (mob != null) {
			hit(mob, damage(level));
		}
	}

	/** Takes damage off the mob and tells the map; a dead mob comes back after RESPAWN_MS. */
	void hit(World.Mob mob, int damage) throws IOException {
		World world = conn.server.world;
		int map = me().map;
		synchronized (world) {
			mob.hp = Math.max(0, mob.hp - damage);
		}
		mobState(map, mob, damage);
		if (mob.hp == 0) {
			StandIn.log("mob " + mob.id + " died");
			Thread t = new Thread(() -> {
				try {
					Thread.sleep(RESPAWN_MS);
					synchronized (world) {
						mob.hp = mob.hpFull;
					}
					StandIn.log("mob " + mob.id + " is back");
					mobState(map, mob, 0);
				} catch (InterruptedException | IOException e) {
					StandIn.log("respawn: " + e);
				}
			});
			t.setDaemon(true);
			t.start();
		}
	}

	private void mobState(int map, World.Mob mob, int damage) throws IOException {
		for (Conn c : conn.server.world.onMap(map, null)) {
			Writer w = new Writer();
			w.writeInt(mob.id);
			w.writeInt(mob.hp);
			w.writeInt(damage);
			w.writeInt(conn.player.id);
			c.send(Cmd.MOB, w, "mob " + mob.id + " hp " + mob.hp + (damage > 0 ? " (-" + damage + ")" : ""));
		}
	}

	/** The others on the map see the skill. */
	private void cast(int template, int kind, int target) throws IOException {
		for (Conn c : conn.server.world.onMap(me().map, conn)) {
			Writer w = new Writer();
			w.writeInt(me().id);
			w.writeShort(template);
			w.writeByte(kind);
			w.writeInt(target);
			c.send(Cmd.CAST, w, me().name + " casts " + template);
		}
	}

	/** 20: short skill template, int char. No fights in the villages (maps 0-4). */
	void attackChar(int template, int charId) throws IOException {
		int level = levelOf(template);
		StandIn.log("-> " + conn.who() + " skill " + template + " on player " + charId);
		if (me() == null || level == 0) {
			return;
		}
		if (me().map < 5) {
			conn.message("Không thể đánh nhau trong làng.");
			return;
		}
		Conn other = null;
		for (Conn c : conn.server.world.onMap(me().map, conn)) {
			if (c.player.id == charId) {
				other = c;
			}
		}
		if (other == null) {
			return;
		}
		cast(template, 2, charId);
		World.Player o = other.player;
		int damage = damage(level);
		o.hp = Math.max(1, o.hp - damage);
		for (Conn c : conn.server.world.onMap(me().map, null)) {
			Writer w = new Writer();
			w.writeInt(o.id);
			w.writeInt(o.hp);
			w.writeInt(damage);
			c.send(Cmd.CHAR_HP, w, o.name + " hp " + o.hp);
		}
	}

	/**
	 * -120: short template, short map, byte target kind, int target, bool facing left: a Lv65 cast; or short -1,
	 * byte action: 1 upgrade (short template), 5 the cool-downs again.
	 */
	void ninja65(Reader r) throws IOException {
		int template = r.dis.readShort();
		World.Player p = me();
		if (p == null) {
			return;
		}
		if (template == -1) {
			int action = r.dis.readByte();
			StandIn.log("-> " + conn.who() + " Lv65 action " + action);
			if (action == 1 && r.dis.readShort() == LV65 && p.lv65 < 10 && p.level >= 65 + p.lv65) {
				p.lv65++;
				sendSkills();
				conn.message("Kỹ năng truyền thừa lên cấp " + p.lv65 + ".");
			} else if (action == 1) {
				conn.message("Chưa thể nâng cấp.");
			}
			cooldowns();
			return;
		}
		int map = r.dis.readShort();
		int kind = r.dis.readByte();
		int target = r.dis.readInt();
		boolean left = r.dis.readBoolean();
		long now = System.currentTimeMillis();
		StandIn.log("-> " + conn.who() + " Lv65 cast " + template + " on " + kind + "/" + target);
		if (template != LV65 || p.level < 65 || map != p.map || now < p.readyAt[0]) {
			StandIn.log("Lv65 cast refused");
			return;
		}
		p.readyAt[0] = now + 300000 - 20000 * (p.lv65 - 1);
		World.Mob mob = null;
		for (World.Mob m : conn.server.world.mobsOf(map)) {
			if (kind == 1 && m.id == target && m.hp > 0) {
				mob = m;
			}
		}
		int toX = mob != null ? mob.x : p.x + (left ? -100 : 100);
		for (Conn c : conn.server.world.onMap(map, null)) {
			Writer w = new Writer();
			w.writeShort(map);
			w.writeInt(p.id);
			w.writeByte(template - LV65);
			w.writeByte(0);
			w.writeShort(p.x);
			w.writeShort(p.y);
			w.writeShort(toX);
			w.writeShort(Maps.groundY(me().map));
			w.writeBoolean(left);
			w.writeByte(kind);
			w.writeInt(target);
			c.send(-120, w, p.name + " Lv65 cast");
		}
		cooldowns();
		if (mob != null) {
			hit(mob, damage(p.lv65) * 5);
		}
	}

	/** -120 short -1, byte 2: int ms left of each group, int Izanagi ms. */
	private void cooldowns() throws IOException {
		long now = System.currentTimeMillis();
		Writer w = new Writer();
		w.writeShort(-1);
		w.writeByte(2);
		for (long at : me().readyAt) {
			w.writeInt((int) Math.max(0, at - now));
		}
		w.writeInt(0);
		conn.send(-120, w, "Lv65 cool-downs");
	}
}
