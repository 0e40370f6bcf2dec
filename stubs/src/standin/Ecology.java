package standin;

import valvonix.Cmd;
import valvonix.Writer;

import java.io.IOException;

/**
 * The ecology zone and the mount (linh thú) of the stand-in, message -118: the zone is open, the chosen mount
 * comes from a mount item used from the bag (1275-1280), rides, is recalled, goes back into the bag; the farm
 * of map 121 shows the player's plots and the mount resting there.
 */
final class Ecology {
	static final byte COMMAND = -118;
	static final int FIRST_MOUNT = 1275, LAST_MOUNT = 1280;
	private final Conn conn;

	Ecology(Conn conn) {
		this.conn = conn;
	}

	private World.Player me() {
		return conn.player;
	}

	/** The mount's numbers from its item: stage, level, exp, life, species. */
	private static int[] numbers(World.Item it) {
		String[] v = it.options.split(",");
		return new int[] {Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]), Integer.parseInt(v[4]), Integer.parseInt(v[5])};
	}

	/** The riding form of the player's mount, or -1 when on foot. */
	private int form() {
		World.Player p = me();
		if (p.mount == null || !p.riding) {
			return -1;
		}
		int[] n = numbers(p.mount);
		return n[4] * 4 + n[0];
	}

	/** -118: byte action: 0 the state, 1 ride, 2 recall, 3 back into the bag. */
	void request(int action) throws IOException {
		World.Player p = me();
		StandIn.log("-> " + conn.who() + " mount action " + action);
		if (p == null) {
			return;
		}
		if (action == 1 && p.mount != null && numbers(p.mount)[3] == 0) {
			conn.message("Linh thú đã kiệt sinh mệnh.");
			return;
		}
		if (action == 1 || action == 2) {
			p.riding = action == 1 && p.mount != null;
			rides();
		} else if (action == 3 && p.mount != null) {
			p.riding = false;
			p.put(p.mount);
			p.mount = null;
			rides();
			conn.sendBag();
		}
		if (action == 0) {
			available();
		}
		pet();
	}

	/** Sub 0: the zone is open (its gates come with it). */
	void available() throws IOException {
		Writer w = new Writer();
		w.writeByte(0);
		w.writeBoolean(true);
		conn.send(COMMAND, w, "ecology open");
	}

	/** Sub 1: the chosen mount, if any. */
	void pet() throws IOException {
		World.Player p = me();
		Writer w = new Writer();
		w.writeByte(1);
		w.writeBoolean(p.mount != null);
		if (p.mount != null) {
			int[] n = numbers(p.mount);
			w.writeByte(n[4]);
			w.writeByte(n[0]);
			w.writeShort(n[1]);
			w.writeShort(n[2]);
			w.writeShort(n[3]);
			w.writeBoolean(p.riding);
			for (int i = 0; i < 4; i++) {
				w.writeByte(-1);
			}
			for (int i = 0; i < 4; i++) {
				w.writeInt(n[1] * (10 + 5 * i));
			}
		}
		conn.send(COMMAND, w, "mount " + (p.mount == null ? "none" : p.mount.template + (p.riding ? " ridden" : "")));
	}

	/** Sub 2 to the others on the map: this player's riding form (-1 on foot). */
	void rides() throws IOException {
		for (Conn c : conn.server.world.onMap(me().map, conn)) {
			c.send(COMMAND, ride(me().id, form()), me().name + " rides " + form());
		}
	}

	private static Writer ride(int id, int form) throws IOException {
		Writer w = new Writer();
		w.writeByte(2);
		w.writeInt(id);
		w.writeByte(form);
		return w;
	}

	/** On a map: the others' rides to this player, and on the farm its plots and resting mount (sub 4). */
	void entered() throws IOException {
		available();
		for (Conn c : conn.server.world.onMap(me().map, conn)) {
			if (c.ecology.form() >= 0) {
				conn.send(COMMAND, ride(c.player.id, c.ecology.form()), c.player.name + " rides");
			}
		}
		rides();
		if (me().map != Maps.FARM) {
			return;
		}
		World.Player p = me();
		Writer w = new Writer();
		w.writeByte(4);
		w.writeByte(0);
		w.writeUTF("Nông trại của " + p.name);
		for (int i = 0; i < 4; i++) {
			w.writeByte((p.id + i) % 3);
			w.writeByte(i);
		}
		int[] n = p.mount == null ? null : numbers(p.mount);
		w.writeByte(n == null || p.riding ? -1 : n[4] * 4 + n[0]);
		w.writeInt(p.id);
		conn.send(COMMAND, w, "farm of " + p.name);
	}

	/** USE_ITEM: short bag slot. A mount item becomes the chosen mount (the one before goes back into the bag). */
	void use(int slot) throws IOException {
		World.Player p = me();
		StandIn.log("-> " + conn.who() + " use bag slot " + slot);
		if (p == null || slot < 0 || slot >= p.bag.size()) {
			return;
		}
		World.Item it = p.at(slot);
		if (it == null || it.template < FIRST_MOUNT || it.template > LAST_MOUNT) {
			conn.message("Không dùng được vật phẩm này ở đây.");
			return;
		}
		p.bag.set(slot, null);
		if (p.mount != null) {
			p.put(p.mount);
		}
		p.mount = it;
		p.riding = false;
		rides();
		conn.sendBag();
		pet();
	}
}
