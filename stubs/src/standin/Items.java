package standin;

import valvonix.Cmd;
import valvonix.Reader;
import valvonix.Writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The bag, the worn sets and the item requests of the stand-in: use (a potion heals, a box gives its items, a
 * mount item goes to the ecology), put on and take off (the set milestone offers its preview), and the two
 * submits, which take their items and their fee.
 */
final class Items {
	static final int POTION_HP = 200, HAND_IN_FEE = 500000, CONSIGN_PRICE = 1000000;
	private final Conn conn;

	Items(Conn conn) {
		this.conn = conn;
	}

	private World.Player me() {
		return conn.player;
	}

	/** USE_ITEM: short bag slot. */
	void use(int slot) throws IOException {
		World.Player p = me();
		World.Item it = p == null ? null : p.at(slot);
		if (it == null) {
			return;
		}
		int type = GameData.itemType(it.template);
		if (type == GameData.POTION) {
			StandIn.log("-> " + conn.who() + " drink " + it.template);
			p.hp = Math.min(p.hpFull(), p.hp + POTION_HP);
			take(p.bag, it, 1);
			Writer w = new Writer();
			w.writeInt(p.id);
			w.writeInt(p.hp);
			w.writeInt(0);
			conn.send(Cmd.CHAR_HP, w, "hp " + p.hp);
			conn.sendBag();
		} else if (type == GameData.BOX) {
			StandIn.log("-> " + conn.who() + " open box " + it.template);
			take(p.bag, it, 1);
			p.put(new World.Item(GameData.FIRST_POTION + it.template % 10, 2, 0));
			p.put(new World.Item(110 + it.template % 10, 1, 0));
			conn.sendBag();
			conn.message("Mở rương được 2 " + GameData.itemName(GameData.FIRST_POTION + it.template % 10) + " và " + GameData.itemName(110 + it.template % 10) + ".");
		} else {
			conn.ecology.use(slot);
		}
	}

	/** Takes amount of a bag item; an item used up leaves its slot empty. */
	static void take(List<World.Item> from, World.Item it, int amount) {
		it.amount -= amount;
		if (it.amount <= 0) {
			from.set(from.indexOf(it), null);
		}
	}

	/** EQUIP: byte set (-1 from the bag), short slot. A worn item in the way goes back to the bag. */
	void equip(int set, int slot) throws IOException {
		World.Player p = me();
		StandIn.log("-> " + conn.who() + (set < 0 ? " put on bag slot " : " take off set " + set + " slot ") + slot);
		if (p == null) {
			return;
		}
		if (set < 0) {
			World.Item it = p.at(slot);
			if (it == null || GameData.itemType(it.template) >= 16) {
				conn.message("Không mặc được vật phẩm này.");
				return;
			}
			p.bag.set(slot, null);
			int at = GameData.itemType(it.template);
			if (p.body[at] != null) {
				p.put(p.body[at]);
			}
			p.body[at] = it;
		} else {
			World.Item[] worn = set == 0 ? p.body : p.body2;
			if (slot < 0 || slot >= worn.length || worn[slot] == null) {
				return;
			}
			p.put(worn[slot]);
			worn[slot] = null;
		}
		conn.sendBag();
		conn.sendBody(Math.max(0, set));
		offer();
	}

	/** The lowest upgrade over the ten kinds of the worn set, as EquipmentSetRules counts milestones. */
	static int milestone(World.Item[] worn) {
		int weakest = 24;
		for (int type = 0; type < 10; type++) {
			weakest = Math.min(weakest, worn[type] == null ? -1 : worn[type].level);
		}
		return weakest >= 16 ? weakest : weakest >= 14 ? 14 : weakest >= 12 ? 12 : weakest >= 8 ? 8 : weakest >= 4 ? 4 : 0;
	}

	/** A new milestone offers the +8/+12/+14/+16 weapons (PREVIEW); confirming puts one into the bag. */
	private void offer() throws IOException {
		World.Player p = me();
		int reached = milestone(p.body);
		if (reached <= p.offered) {
			return;
		}
		p.offered = reached;
		Writer w = new Writer();
		for (int i = 0; i < 4; i++) {
			Conn.item(w, new World.Item(100 + i * 10, 1, 0));
		}
		conn.send(Cmd.PREVIEW, w, "offer at milestone " + reached);
	}

	void takeOffer() throws IOException {
		World.Player p = me();
		StandIn.log("-> " + conn.who() + " takes the offer");
		if (p == null || p.offered == 0) {
			return;
		}
		p.put(new World.Item(100, 1, p.offered >= 8 ? 8 : p.offered));
		conn.sendBag();
		conn.message("Đã nhận phần thưởng bộ trang bị.");
	}

	/** -86: byte n, n x short bag slot: hands the items in for HAND_IN_FEE. */
	void handIn(Reader r) throws IOException {
		World.Player p = me();
		int n = r.dis.readByte();
		List<World.Item> chosen = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			int slot = r.dis.readShort();
			if (p.at(slot) != null && !chosen.contains(p.at(slot))) {
				chosen.add(p.at(slot));
			}
		}
		StandIn.log("-> " + conn.who() + " hand in " + chosen.size() + " items");
		if (chosen.isEmpty()) {
			conn.message("Chưa chọn vật phẩm.");
		} else if (p.silver < HAND_IN_FEE) {
			conn.message("Không đủ bạc.");
		} else {
			for (World.Item it : chosen) {
				p.bag.set(p.bag.indexOf(it), null);
			}
			p.silver -= HAND_IN_FEE;
			conn.money();
			conn.sendBag();
			conn.message("Đã nộp " + chosen.size() + " vật phẩm.");
		}
	}

	/** -48: byte where (0 the bag), short slot: consigns the item for CONSIGN_PRICE. */
	void consign(int where, int slot) throws IOException {
		World.Player p = me();
		StandIn.log("-> " + conn.who() + " consign bag slot " + slot);
		if (where != 0 || p.at(slot) == null) {
			return;
		}
		if (p.silver < CONSIGN_PRICE) {
			conn.message("Không đủ bạc.");
			return;
		}
		World.Item it = p.at(slot);
		p.bag.set(slot, null);
		p.silver -= CONSIGN_PRICE;
		conn.money();
		conn.sendBag();
		conn.message("Đã ký gửi " + GameData.itemName(it.template) + ".");
	}
}
