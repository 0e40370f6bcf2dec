package standin;

import valvonix.Cmd;
import valvonix.Writer;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The stand-in's shops and lucky wheel. A shop page holds six items of a pool of templates, priced in the currency
 * its type sells for; buying takes the price times the amount and puts the items in the bag; "buy more" adds to a
 * bag item at its price in silver. The wheel gives each character three spins: a spin draws one of its five
 * slices, the next press gives that slice's reward from the list the wheel shows for the character's tier.
 */
final class Shops {
	/** The shops of the game menu (one panel of five pages), and the function that opens the wheel ("Săn thưởng"). */
	static final List<Integer> MIXED = Arrays.asList(18, 30, 19, 37, 38);
	static final String[] MIXED_NAMES = {"Cửa hàng đặc biệt", "Cửa hàng sự kiện", "Cửa hàng vật phẩm", "Thời trang", "Tạp hóa"};
	static final int WHEEL = 3, PAGE_ITEMS = 6;
	static final int[] POOL = {40, 41, 42, 43, 50, 51, 0, 1, 2, 3, 400, 401, 402, 61, 62, 63, 100, 101, 105, 110};
	/** The currencies: gold, locked gold, silver, locked silver, crystals; what one unit of price is worth in each. */
	static final String[] CURRENCIES = {"vàng", "vàng khóa", "bạc", "bạc khóa", "tinh thạch"};
	static final int[] UNIT = {5, 5, 1000, 1000, 10};
	private final Conn conn;
	private final Random random = new Random();

	Shops(Conn conn) {
		this.conn = conn;
	}

	static int currency(int type) {
		int mixed = MIXED.indexOf(type);
		return mixed >= 0 ? new int[] {0, 4, 2, 1, 3}[mixed] : type % 4;
	}

	/** The template of a page's item, and its price in units. */
	static int template(int type, int page, int i) {
		return POOL[((type * 5 + page) * 3 + i) % POOL.length];
	}

	static long price(int template) {
		return 1 + template % 9;
	}

	/** SHOP: a page (from 1) of a shop type. */
	void page(int type, int page) throws IOException {
		StandIn.log("-> " + conn.who() + " shop " + type + " page " + page);
		int money = currency(type);
		Writer w = new Writer();
		w.writeByte(type);
		w.writeUTF(MIXED.contains(type) ? MIXED_NAMES[MIXED.indexOf(type)] : "Cửa hàng " + type);
		w.writeByte(page - 1);
		w.writeShort(PAGE_ITEMS);
		for (int i = 0; i < PAGE_ITEMS; i++) {
			int template = template(type, page, i);
			w.writeShort(template);
			w.writeShort(type * 64 + (page - 1) * 8 + i);
			for (int c = 0; c < CURRENCIES.length; c++) {
				w.writeLong(c == money ? price(template) * UNIT[c] : 0);
			}
		}
		conn.send(Cmd.SHOP, w, "shop " + type + " page " + page);
	}

	/** 121: what idBuy names, amount times, for its price. */
	void buy(int idBuy, int amount) throws IOException {
		int type = idBuy / 64, page = idBuy % 64 / 8 + 1, template = template(type, page, idBuy % 8), money = currency(type);
		StandIn.log("-> " + conn.who() + " buy " + amount + " of " + template + " (shop " + type + ")");
		if (amount > 0 && pay(money, price(template) * UNIT[money] * amount)) {
			conn.player.put(new World.Item(template, amount, 0));
			conn.sendBag();
			conn.message("Đã mua " + amount + " " + GameData.itemName(template) + ".");
		}
	}

	/** The first potion of the bag, to buy more of (LangLa_BuyItemDialog). */
	void offerMore() throws IOException {
		for (int slot = 0; slot < conn.player.bag.size(); slot++) {
			World.Item it = conn.player.bag.get(slot);
			if (it != null && GameData.itemType(it.template) == GameData.POTION) {
				Writer w = new Writer();
				w.writeByte(Cmd.FORM_BUY_MORE);
				w.writeShort(slot);
				conn.send(Cmd.FORM, w, "buy more form, slot " + slot);
				return;
			}
		}
		conn.message("Không có vật phẩm để mua thêm.");
	}

	/** 118: amount more of the item of a bag slot, for its price in silver. */
	void buyMore(int slot, int amount) throws IOException {
		World.Item it = conn.player.at(slot);
		StandIn.log("-> " + conn.who() + " buy " + amount + " more of slot " + slot);
		if (it != null && amount > 0 && pay(2, price(it.template) * UNIT[2] * amount)) {
			it.amount += amount;
			conn.sendBag();
			conn.message("Đã mua thêm " + amount + " " + GameData.itemName(it.template) + ".");
		}
	}

	private boolean pay(int money, long cost) throws IOException {
		World.Player p = conn.player;
		long[] has = {p.gold, p.lockedGold, p.silver, p.lockedSilver, p.crystals};
		if (has[money] < cost) {
			conn.message("Không đủ " + CURRENCIES[money] + ".");
			return false;
		}
		has[money] -= cost;
		p.gold = has[0];
		p.lockedGold = has[1];
		p.silver = has[2];
		p.lockedSilver = has[3];
		p.crystals = has[4];
		conn.money();
		return true;
	}

	/** -10: spins left, state, class, tier, the slice drawn. */
	void wheel() throws IOException {
		World.Player p = conn.player;
		Writer w = new Writer();
		w.writeByte(p.spins);
		w.writeByte(p.wheelStatus);
		w.writeByte(p.cls);
		w.writeByte(tier(p));
		w.writeByte(p.slice);
		conn.send(Cmd.WHEEL, w, "wheel " + p.spins + " spins, state " + p.wheelStatus + ", slice " + p.slice);
	}

	static int tier(World.Player p) {
		return Math.min(6, p.level / 10);
	}

	/** -11: a spin draws a slice; the next press gives its reward. */
	void spin() throws IOException {
		World.Player p = conn.player;
		StandIn.log("-> " + conn.who() + " wheel press");
		if (p.wheelStatus == 0 && p.spins > 0) {
			p.slice = random.nextInt(5);
			p.wheelStatus = 1;
		} else if (p.wheelStatus == 1) {
			int[] rewards = {164, 364, 265, 4, 217, 218, 219, 7};
			int shown = new int[] {0, 1, 4, 5, 6, 7, 8}[tier(p)];
			int template = p.slice < shown ? rewards[p.slice] : rewards[0];
			World.Item reward = new World.Item(template, template == 164 ? tier(p) : 1, 0);
			reward.locked = template == 164 || template == 364 || template == 265 || template == 4;
			p.put(reward);
			p.spins--;
			p.wheelStatus = p.spins > 0 ? 0 : 2;
			conn.sendBag();
			conn.message("Nhận " + GameData.itemName(template) + ".");
		}
		wheel();
	}
}
