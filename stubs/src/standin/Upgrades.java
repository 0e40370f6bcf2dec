package standin;

import valvonix.Cmd;
import valvonix.Reader;
import valvonix.Writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The upgrade requests of the stand-in, each computed from the character's bag and money: enhance re-rolls an
 * option, merge moves the +level, inlay adds gems as options (and expand buys sockets), removal gives the gems
 * back for its price, fusion makes the next stone tier at the rate the screen shows, combine folds the extra items
 * into the first, dismantle and decompose give back what their previews list. Each answers with BAG and UPGRADE.
 */
final class Upgrades {
	static final int ENHANCE_STONE = 658, MERGE_STONE = 157, MERGE_STONE_14 = 158, GEM_COUNT = 298, FIRST_GEM_OPTION = 280,
			FIRST_MATERIAL_OPTION = 270, REMOVE_CAP = 600;
	static final int[] EXPAND_PRICE = {500, 1000, 1500};
	/** The stand-in's upgrade tables, sent with the game data in DataCenter's order (ngocKhamUpgrade ... bacKhoaUpgradePhuKien). */
	static final int[] GEMS = table(21, 1, 1), STONE_POINTS = table(GameData.STONES, 1, 2), FUSION_FEE = table(GameData.STONES, 5000, 5000),
			POINTS_WEAPON = table(17, 2, 3), POINTS_ARMOR = table(17, 1, 2), POINTS_JEWEL = table(17, 1, 1), REFUND_WEAPON = table(17, 2000, 2000),
			REFUND_ARMOR = table(17, 1500, 1500), REFUND_JEWEL = table(17, 1000, 1000);
	static final int[][] TABLES = {GEMS, STONE_POINTS, FUSION_FEE, POINTS_WEAPON, POINTS_ARMOR, POINTS_JEWEL, REFUND_WEAPON, REFUND_ARMOR, REFUND_JEWEL};
	private final Conn conn;
	private final Random random = new Random();

	Upgrades(Conn conn) {
		this.conn = conn;
	}

	static int[] table(int n, int first, int step) {
		int[] t = new int[n];
		for (int i = 0; i < n; i++) {
			t[i] = first + step * i;
		}
		return t;
	}

	private World.Player me() {
		return conn.player;
	}

	/** A material: the option it brings when combined in. */
	static World.Item material(int template) {
		return new World.Item(template, "2,5");
	}

	/** The new bag, the UPGRADE and the message. */
	private void answer(int form, boolean ok, int slot, List<World.Item> shown, String text) throws IOException {
		conn.sendBag();
		show(form, ok, slot, shown);
		conn.message(text);
	}

	/** UPGRADE: byte form, bool done, short result slot (-1 none), byte n, n x Item.read shown with it. */
	private void show(int form, boolean ok, int slot, List<World.Item> shown) throws IOException {
		Writer w = new Writer();
		w.writeByte(form);
		w.writeBoolean(ok);
		w.writeShort(slot);
		w.writeByte(shown.size());
		for (World.Item it : shown) {
			Conn.item(w, it);
		}
		conn.send(Cmd.UPGRADE, w, "upgrade " + form + (ok ? " done" : " failed"));
	}

	private static List<String> options(World.Item it) {
		List<String> v = new ArrayList<>();
		for (String o : it.options.split(";")) {
			if (!o.isEmpty()) {
				v.add(o);
			}
		}
		return v;
	}

	private static int kind(World.Item it) {
		return GameData.itemType(it.template);
	}

	private static boolean isGem(String option) {
		return GameData.optionType(Integer.parseInt(option.split(",")[0])) == 8 && option.split(",").length > 3;
	}

	private boolean pay(long gold) throws IOException {
		if (me().gold < gold) {
			conn.message("Không đủ vàng.");
			return false;
		}
		me().gold -= gold;
		conn.money();
		return true;
	}

	/** -38: byte where, short item, short stone, byte option: the option's value is rolled again. */
	void enhance(Reader r) throws IOException {
		r.dis.readByte();
		World.Item it = me().at(r.dis.readShort());
		World.Item stone = me().at(r.dis.readShort());
		int option = r.dis.readByte();
		StandIn.log("-> " + conn.who() + " enhance option " + option);
		List<String> opts = it == null ? new ArrayList<>() : options(it);
		List<Integer> refinable = new ArrayList<>();
		for (int i = 0; i < opts.size(); i++) {
			if (GameData.optionType(Integer.parseInt(opts.get(i).split(",")[0])) <= 2) {
				refinable.add(i);
			}
		}
		if (stone == null || stone.template != ENHANCE_STONE || option < 0 || option >= refinable.size()) {
			conn.message("Cần vật phẩm, thuộc tính và đá tinh luyện.");
			return;
		}
		String[] v = opts.get(refinable.get(option)).split(",");
		v[1] = String.valueOf(1 + random.nextInt(2 * Integer.parseInt(v[1]) + 1));
		opts.set(refinable.get(option), String.join(",", v));
		it.options = String.join(";", opts);
		Items.take(me().bag, stone, 1);
		answer(Cmd.FORM_ENHANCE, true, me().bag.indexOf(it), new ArrayList<>(), "Thuộc tính mới: +" + v[1] + ".");
	}

	/** 104: byte, short first, byte, short second, short stone: the first's +level moves onto the second. */
	void merge(Reader r) throws IOException {
		r.dis.readByte();
		World.Item a = me().at(r.dis.readShort());
		r.dis.readByte();
		World.Item b = me().at(r.dis.readShort());
		World.Item stone = me().at(r.dis.readShort());
		StandIn.log("-> " + conn.who() + " merge");
		if (a == null || b == null || stone == null || kind(a) != kind(b) || a.level > 10 && stone.template != MERGE_STONE && stone.template != MERGE_STONE_14
				|| a.level > 14 && stone.template != MERGE_STONE_14) {
			show(Cmd.FORM_MERGE, false, -1, new ArrayList<>());
			conn.message("Không thể chuyển cấp.");
			return;
		}
		b.level = a.level;
		a.level = 0;
		Items.take(me().bag, stone, 1);
		answer(Cmd.FORM_MERGE, true, me().bag.indexOf(b), new ArrayList<>(), "Đã chuyển lên +" + b.level + ".");
	}

	/** -46: byte, short item, byte n, n x short gem slot: the gems raise their option on the item. */
	void inlay(Reader r) throws IOException {
		r.dis.readByte();
		World.Item it = me().at(r.dis.readShort());
		List<World.Item> gems = new ArrayList<>();
		int count = 0;
		for (int n = r.dis.readByte(); n > 0; n--) {
			World.Item g = me().at(r.dis.readShort());
			if (g != null && !gems.contains(g)) {
				gems.add(g);
				count += g.amount;
			}
		}
		StandIn.log("-> " + conn.who() + " inlay " + count + " gems");
		if (it == null || gems.isEmpty() || gems.stream().anyMatch(g -> g.template != gems.get(0).template || kind(g) != GameData.GEM)) {
			conn.message("Thiếu vật phẩm hoặc ngọc.");
			return;
		}
		int gem = gems.get(0).template;
		List<String> opts = options(it);
		int at = -1;
		int level = 0;
		int inlaid = 0;
		for (int i = 0; i < opts.size(); i++) {
			String[] v = opts.get(i).split(",");
			if (isGem(opts.get(i))) {
				inlaid++;
				if (Integer.parseInt(v[2]) == gem) {
					at = i;
					level = Integer.parseInt(v[3]);
				}
			}
		}
		int max = 10 + it.level;
		int before = level;
		while (level < max && level + 1 < GEMS.length && count >= GEMS[level + 1]) {
			count -= GEMS[level + 1];
			level++;
		}
		if (level == before || at < 0 && inlaid >= 1 + it.level / 4 + me().sockets) {
			conn.message("Không thể khảm thêm.");
			return;
		}
		String option = (FIRST_GEM_OPTION + (gem - 400) % 18) + "," + (level + 1) + "," + gem + "," + level;
		if (at >= 0) {
			opts.set(at, option);
		} else {
			boolean trailing = !opts.isEmpty() && opts.get(opts.size() - 1).startsWith(GEM_COUNT + ",");
			opts.add(trailing ? opts.size() - 1 : opts.size(), option);
		}
		it.options = String.join(";", opts);
		for (World.Item g : gems) {
			me().bag.set(me().bag.indexOf(g), null);
		}
		answer(Cmd.FORM_GEM_INLAY, true, me().bag.indexOf(it), new ArrayList<>(), "Ngọc lên cấp " + level + ".");
	}

	/** -69: one more gem socket, for 500, 1000 and 1500 gold. */
	void expand() throws IOException {
		StandIn.log("-> " + conn.who() + " expand sockets from " + me().sockets);
		if (me().sockets >= 3 || me().level < 40 || !pay(EXPAND_PRICE[me().sockets])) {
			return;
		}
		me().sockets++;
		show(Cmd.FORM_GEM_INLAY, true, -1, new ArrayList<>());
		conn.message("Đã mở thêm ô khảm.");
	}

	/** -47: byte, short item, short gem (-1 every one): the gems come back; each costs the gems it took, 1.3 times alone, at most 600. */
	void removeGems(Reader r) throws IOException {
		r.dis.readByte();
		World.Item it = me().at(r.dis.readShort());
		int gem = r.dis.readShort();
		StandIn.log("-> " + conn.who() + " remove gem " + gem);
		if (it == null) {
			conn.message("Chưa có vật phẩm.");
			return;
		}
		List<String> kept = new ArrayList<>();
		List<World.Item> back = new ArrayList<>();
		long cost = 0;
		int stay = 0;
		for (String o : options(it)) {
			String[] v = o.split(",");
			int id = isGem(o) ? Integer.parseInt(v[2]) : -1;
			if (id >= 0 && (gem == -1 || gem == id)) {
				int gems = 0;
				for (int i = 0; i <= Integer.parseInt(v[3]); i++) {
					gems += GEMS[i];
				}
				World.Item g = new World.Item(id, gems, 0);
				g.locked = true;
				back.add(g);
				cost += gems;
			} else {
				stay += GameData.optionType(Integer.parseInt(v[0])) == 8 ? 1 : 0;
				kept.add(o);
			}
		}
		for (int i = 0; i < kept.size(); i++) {
			if (kept.get(i).startsWith(GEM_COUNT + ",")) {
				String[] v = kept.get(i).split(",");
				v[1] = String.valueOf(stay);
				kept.set(i, String.join(",", v));
			}
		}
		cost = Math.min(REMOVE_CAP, gem == -1 ? cost : cost * 13 / 10);
		if (back.isEmpty() || !pay(cost)) {
			return;
		}
		it.options = String.join(";", kept);
		for (World.Item g : back) {
			me().put(g);
		}
		answer(Cmd.FORM_GEM_REMOVE, true, me().bag.indexOf(it), back, "Đã tháo " + back.size() + " loại ngọc.");
	}

	/** 108: bool locked, byte n, n x short stone: one stone of each cell; their points make the next tier at points / its points. */
	void fuse(Reader r) throws IOException {
		boolean locked = r.dis.readBoolean();
		List<World.Item> stones = new ArrayList<>();
		for (int n = r.dis.readByte(); n > 0; n--) {
			World.Item s = me().at(r.dis.readShort());
			if (s != null && s.template < GameData.STONES && !stones.contains(s)) {
				stones.add(s);
			}
		}
		int points = 0;
		for (World.Item s : stones) {
			points += STONE_POINTS[s.template];
		}
		int tier = STONE_POINTS.length - 1;
		while (tier >= 0 && points <= STONE_POINTS[tier]) {
			tier--;
		}
		StandIn.log("-> " + conn.who() + " fuse " + stones.size() + " stones, " + points + " points");
		if (stones.size() < 2 || tier + 1 >= STONE_POINTS.length) {
			conn.message("Cần ít nhất hai viên đá, dưới bậc cao nhất.");
			return;
		}
		long fee = FUSION_FEE[tier + 1];
		if ((locked ? me().lockedSilver : me().silver) < fee) {
			conn.message(locked ? "Không đủ bạc khóa." : "Không đủ bạc.");
			return;
		}
		if (locked) {
			me().lockedSilver -= fee;
		} else {
			me().silver -= fee;
		}
		conn.money();
		for (World.Item s : stones) {
			Items.take(me().bag, s, 1);
		}
		boolean ok = random.nextInt(100) < points * 100L / STONE_POINTS[tier + 1];
		World.Item made = new World.Item(tier + 1, 1, 0);
		made.locked = locked;
		if (ok) {
			me().put(made);
		}
		answer(Cmd.FORM_STONE_FUSION, ok, ok ? me().bag.indexOf(made) : -1, new ArrayList<>(),
				ok ? "Ghép thành " + GameData.itemName(tier + 1) + "." : "Ghép đá thất bại.");
	}

	/** -50: byte n, n x (byte, short), the source first: the options add up by id, each material adds the option named after it. */
	void combine(Reader r) throws IOException {
		List<World.Item> items = new ArrayList<>();
		for (int n = r.dis.readByte(); n > 0; n--) {
			r.dis.readByte();
			World.Item it = me().at(r.dis.readShort());
			if (it != null && !items.contains(it)) {
				items.add(it);
			}
		}
		StandIn.log("-> " + conn.who() + " combine " + items.size() + " items");
		java.util.Map<String, String[]> summed = new java.util.LinkedHashMap<>();
		List<String> sets = new ArrayList<>();
		for (World.Item it : items) {
			if (it != items.get(0) && !options(it).isEmpty() && isMaterial(it.template)) {
				sets.add((FIRST_MATERIAL_OPTION + it.template - GameData.FIRST_MATERIAL) + ",0,0");
			}
			for (String o : options(it)) {
				String[] v = o.split(",");
				String[] had = summed.putIfAbsent(v[0], v);
				if (had != null) {
					had[1] = String.valueOf(Integer.parseInt(had[1]) + Integer.parseInt(v[1]));
				}
			}
		}
		if (items.isEmpty() || sets.isEmpty() || kind(items.get(0)) > 9) {
			conn.message("Cần vật phẩm chính và vật phẩm phụ.");
			return;
		}
		World.Item source = items.get(0);
		List<String> opts = new ArrayList<>();
		for (String[] v : summed.values()) {
			opts.add(String.join(",", v));
		}
		opts.addAll(sets);
		for (World.Item extra : items.subList(1, items.size())) {
			me().bag.set(me().bag.indexOf(extra), null);
		}
		source.options = String.join(";", opts);
		source.level = sets.size();
		source.locked = true;
		answer(Cmd.FORM_COMBINE, true, me().bag.indexOf(source), new ArrayList<>(), "Hợp nhất thành công!");
	}

	private static boolean isMaterial(int template) {
		return template >= GameData.FIRST_MATERIAL && template < GameData.FIRST_MATERIAL + 10;
	}

	/** What dismantling gives: the plain item and one material per material option. */
	private static List<World.Item> parts(World.Item it) {
		List<World.Item> out = new ArrayList<>();
		out.add(new World.Item(it.template, 1, 0));
		for (String o : options(it)) {
			int id = Integer.parseInt(o.split(",")[0]);
			if (GameData.optionType(id) == 14) {
				World.Item m = material(GameData.FIRST_MATERIAL + id - FIRST_MATERIAL_OPTION);
				m.locked = true;
				out.add(m);
			}
		}
		return out;
	}

	/** -52 (the list) and -51 (do it): byte, short item. */
	void dismantle(boolean really, Reader r) throws IOException {
		r.dis.readByte();
		World.Item it = me().at(r.dis.readShort());
		StandIn.log("-> " + conn.who() + (really ? " dismantle" : " dismantle list"));
		if (it == null || it.level == 0) {
			conn.message("Cần vật phẩm đã nâng cấp.");
			return;
		}
		List<World.Item> back = parts(it);
		if (!really) {
			show(Cmd.FORM_DISMANTLE, true, -1, back);
			return;
		}
		me().bag.set(me().bag.indexOf(it), null);
		for (World.Item p : back) {
			me().put(p);
		}
		answer(Cmd.FORM_DISMANTLE, true, me().bag.indexOf(back.get(0)), back, "Đã tách vật phẩm.");
	}

	/** The stones a third of an item's upgrade points buy, the biggest first, at most 16. */
	static List<World.Item> refund(World.Item it) {
		int kind = kind(it);
		int[] points = kind == 0 ? POINTS_WEAPON : kind <= 5 ? POINTS_ARMOR : POINTS_JEWEL;
		long left = 0;
		for (int i = it.level; i > 0; i--) {
			left += points[i];
		}
		left /= 3;
		List<World.Item> out = new ArrayList<>();
		for (int tier = STONE_POINTS.length - 1; tier >= 0 && left > 0 && out.size() < 16; tier--) {
			if (left >= STONE_POINTS[tier]) {
				left -= STONE_POINTS[tier];
				World.Item stone = new World.Item(tier, 1, 0);
				stone.locked = true;
				out.add(stone);
				tier = STONE_POINTS.length;
			}
		}
		return out;
	}

	/** 105: byte, short item: back to +0 for its refund stones. */
	void decompose(Reader r) throws IOException {
		r.dis.readByte();
		World.Item it = me().at(r.dis.readShort());
		StandIn.log("-> " + conn.who() + " decompose");
		if (it == null || it.level == 0 || kind(it) > 9) {
			conn.message("Cần vật phẩm đã nâng cấp.");
			return;
		}
		List<World.Item> stones = refund(it);
		int[] silver = kind(it) == 0 ? REFUND_WEAPON : kind(it) <= 5 ? REFUND_ARMOR : REFUND_JEWEL;
		long refund = 0;
		for (int i = it.level; i > 0; i--) {
			refund += silver[i];
		}
		me().lockedSilver += refund / 3;
		conn.money();
		it.level = 0;
		for (World.Item s : stones) {
			me().put(s);
		}
		answer(Cmd.FORM_DECOMPOSE, true, me().bag.indexOf(it), stones, "Nhận lại " + stones.size() + " viên đá.");
	}
}
