package standin;

import valvonix.Reader;
import valvonix.Writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The black market (Chợ đen) of the stand-in, message -126, as MarketClient and MarketWindow speak it; Đệ Tam
 * (NPC 113, on map 116) opens it. The World keeps its listings and the buy orders of all characters.
 * A listing trades its item by the lot: price gold for lot items, any count that comes to whole gold, up to what
 * remains; a sell listing takes the gold and gives the items, a buy listing takes the items and pays up to its quota.
 * An order offers its price in gold for a quantity of an item and takes a deposit of (price + 4) / 5 gold. A sell
 * listing with the stock quotes the order at once at its rate (rounded up), of which the deposit pays a part
 * (or all), for OFFER_MS: bought in time ("Mua theo giá") the rest is paid, the items come and the stock goes down;
 * a quote left to expire, or whose stock is gone, fails the order and the whole deposit waits as a refund. An order
 * no listing quotes stays pending; cancelled, it costs (price + 19) / 20 gold of the deposit and the rest waits as a
 * refund, which "Nhận hoàn" pays into the character's gold. Each request is answered with the listings and the
 * character's orders, or an error text.
 */
final class Market {
	static final byte COMMAND = -126;
	static final int VERSION = 1, ROWS = 100;
	static final long OFFER_MS = 60_000;
	private final Conn conn;

	Market(Conn conn) {
		this.conn = conn;
	}

	/** A listing: sell (the market sells) or buy (it buys), price gold for lot items, what remains to trade. */
	static final class Listing {
		long id;
		String direction;
		int item;
		long lot;
		long price;
		long remaining;
		long revision;
	}

	/** A character's buy order and the quote made to it. */
	static final class Order {
		long id;
		int owner;
		String uuid;
		int item;
		long quantity;
		long desired;
		long deposit;
		String status = "pending";
		Listing quotedBy;
		long offerQuantity;
		long offerPrice;
		long expires;
		long revision;
		long refund;
	}

	/** The listings the market opens with: three to sell, three to buy. */
	static List<Listing> seed() {
		List<Listing> l = new ArrayList<>();
		long[][] rows = {{GameData.FIRST_POTION, 10, 30, 500}, {Upgrades.ENHANCE_STONE, 1, 300, 20}, {400, 1, 120, 10},
				{0, 2, 15, 40}, {GameData.FIRST_POTION, 5, 8, 100}, {1, 1, 20, 30}};
		for (long[] r : rows) {
			Listing it = new Listing();
			it.id = l.size() + 1;
			it.direction = l.size() < 3 ? "sell" : "buy";
			it.item = (int) r[0];
			it.lot = r[1];
			it.price = r[2];
			it.remaining = r[3];
			l.add(it);
		}
		return l;
	}

	/** -126: byte version, byte action: 0 refresh, 1 trade, 2 order, 3 cancel, 4 buy the quote, 5 claim the refund. */
	void request(Reader r) throws IOException {
		int version = r.dis.readByte();
		int action = r.dis.readByte();
		StandIn.log("-> " + conn.who() + " black market action " + action);
		World w = conn.server.world;
		String error;
		synchronized (w) {
			expire(w);
			error = version != VERSION || conn.player == null ? "Sai phiên bản chợ đen." : action == 0 ? null
					: action == 1 ? trade(w, r.dis.readLong(), r.dis.readLong(), r.dis.readInt())
					: action == 2 ? order(w, r.dis.readInt(), r.readUTF(), r.dis.readInt(), r.dis.readLong(), r.readUTF())
					: action == 3 || action == 5 ? close(find(w, r.dis.readLong()), action == 5)
					: action == 4 ? buy(find(w, r.dis.readLong()), r.dis.readLong()) : "Thao tác không hợp lệ.";
		}
		Writer out = new Writer();
		out.writeByte(VERSION);
		if (error != null) {
			out.writeByte(1);
			out.writeUTF(error);
			conn.send(COMMAND, out, "black market \"" + error + "\"");
			return;
		}
		synchronized (w) {
			snapshot(w, out);
		}
	}

	private static long cost(long quantity, Listing l) {
		return quantity * l.price / l.lot;
	}

	/** Buys from a sell listing or sells into a buy listing; the window sends the item count. */
	private String trade(World w, long id, long revision, int quantity) throws IOException {
		World.Player p = conn.player;
		Listing l = id >= 1 && id <= w.listings.size() ? w.listings.get((int) id - 1) : null;
		boolean sell = l != null && l.direction.equals("sell");
		if (l == null || l.remaining <= 0) {
			return "Mặt hàng không còn.";
		}
		if (l.revision != revision) {
			return "Mặt hàng đã thay đổi, hãy tải lại.";
		}
		if (quantity <= 0) {
			return "Số lượng không hợp lệ.";
		}
		if (quantity * l.price % l.lot != 0) {
			return "Số lượng phải đổi ra vàng nguyên.";
		}
		if (cost(quantity, l) > Integer.MAX_VALUE) {
			return "Giá vượt giới hạn vàng.";
		}
		if (quantity > l.remaining) {
			return sell ? "Không đủ hàng." : "Vượt chỉ tiêu thu mua.";
		}
		long gold = cost(quantity, l);
		if (sell && p.gold < gold) {
			return "Không đủ vàng.";
		}
		if (!sell && count(p, l.item) < quantity) {
			return "Không đủ vật phẩm.";
		}
		if (sell) {
			p.gold -= gold;
			p.put(new World.Item(l.item, quantity, 0));
		} else {
			take(p, l.item, quantity);
			p.gold += gold;
		}
		l.remaining -= quantity;
		l.revision++;
		conn.sendBag();
		conn.money();
		conn.message((sell ? "Đã mua " : "Đã bán ") + quantity + " " + GameData.itemName(l.item) + ", " + gold + " vàng.");
		return null;
	}

	private static long count(World.Player p, int template) {
		long n = 0;
		for (World.Item it : p.bag) {
			n += it != null && it.template == template ? it.amount : 0;
		}
		return n;
	}

	private static void take(World.Player p, int template, long quantity) {
		for (World.Item it : new ArrayList<>(p.bag)) {
			if (quantity > 0 && it != null && it.template == template) {
				int n = (int) Math.min(quantity, it.amount);
				Items.take(p.bag, it, n);
				quantity -= n;
			}
		}
	}

	/** Posts an order (the name MarketClient sends is empty) and takes its deposit; a uuid already posted is not posted again. */
	private String order(World w, int item, String name, int quantity, long price, String uuid) throws IOException {
		World.Player p = conn.player;
		List<Order> mine = mine(w);
		for (Order o : mine) {
			if (o.uuid.equals(uuid)) {
				return null;
			}
		}
		if (item < 0 || item >= GameData.ITEMS || quantity <= 0 || price <= 0 || price > Integer.MAX_VALUE) {
			return "Nhập số lượng và giá hợp lệ.";
		}
		if (mine.size() >= ROWS) {
			return "Đã có " + ROWS + " đơn.";
		}
		Order o = new Order();
		o.deposit = (price + 4) / 5;
		if (p.gold < o.deposit) {
			return "Không đủ vàng đặt cọc.";
		}
		p.gold -= o.deposit;
		o.id = w.orders.size() + 1;
		o.owner = p.id;
		o.uuid = uuid;
		o.item = item;
		o.quantity = quantity;
		o.desired = price;
		w.orders.add(o);
		for (Listing l : w.listings) {
			if (l.direction.equals("sell") && l.item == item && l.remaining >= quantity) {
				o.status = "offered";
				o.quotedBy = l;
				o.offerQuantity = quantity;
				o.offerPrice = Math.max(0, (quantity * l.price + l.lot - 1) / l.lot - o.deposit);
				o.expires = System.currentTimeMillis() + OFFER_MS;
				break;
			}
		}
		conn.money();
		return null;
	}

	/** The character's order with this id, or null. */
	private Order find(World w, long id) {
		Order o = id >= 1 && id <= w.orders.size() ? w.orders.get((int) id - 1) : null;
		return o != null && o.owner == conn.player.id ? o : null;
	}

	/** The character's orders: ROWS at most, as the window shows no more. */
	private List<Order> mine(World w) {
		List<Order> out = new ArrayList<>();
		for (Order o : w.orders) {
			if (o.owner == conn.player.id) {
				out.add(o);
			}
		}
		return out;
	}

	/** Quotes past their time fail their orders: the whole deposit waits as a refund. */
	private static void expire(World w) {
		for (Order o : w.orders) {
			if (o.status.equals("offered") && System.currentTimeMillis() >= o.expires) {
				fail(o);
			}
		}
	}

	private static void fail(Order o) {
		o.status = "failed";
		o.refund = o.deposit;
		o.revision++;
	}

	/** Cancels a pending order (the fee kept, the rest to claim), or claims an order's refund. */
	private String close(Order o, boolean claim) throws IOException {
		if (o == null) {
			return "Không có đơn này.";
		}
		if (claim) {
			if (o.refund <= 0) {
				return "Đơn này không có tiền hoàn.";
			}
			conn.player.gold += o.refund;
			conn.money();
			conn.message("Đã nhận " + o.refund + " vàng hoàn.");
			o.refund = 0;
		} else {
			if (!o.status.equals("pending")) {
				return "Chỉ hủy được đơn đang tìm.";
			}
			o.status = "cancelled";
			o.refund = o.deposit - (o.desired + 19) / 20;
		}
		o.revision++;
		return null;
	}

	/** Buys what the quote offers: the rest of the price is paid, the items come, the listing's stock goes down. */
	private String buy(Order o, long revision) throws IOException {
		World.Player p = conn.player;
		if (o == null || !o.status.equals("offered")) {
			return "Đơn này không có báo giá.";
		}
		if (o.revision != revision) {
			return "Đơn đã thay đổi, hãy tải lại.";
		}
		if (o.quotedBy.remaining < o.offerQuantity) {
			fail(o);
			return "Hết hàng; tiền cọc chờ nhận hoàn.";
		}
		if (p.gold < o.offerPrice) {
			return "Không đủ vàng.";
		}
		p.gold -= o.offerPrice;
		p.put(new World.Item(o.item, (int) o.offerQuantity, 0));
		o.quotedBy.remaining -= o.offerQuantity;
		o.quotedBy.revision++;
		o.status = "completed";
		o.revision++;
		conn.sendBag();
		conn.money();
		conn.message("Đã mua " + o.offerQuantity + " " + GameData.itemName(o.item) + ".");
		return null;
	}

	/** Mode 0: the time, the listings with something left, the character's orders. */
	private void snapshot(World w, Writer out) throws IOException {
		List<Listing> open = new ArrayList<>();
		for (Listing l : w.listings) {
			if (l.remaining > 0) {
				open.add(l);
			}
		}
		List<Order> mine = mine(w);
		out.writeByte(0);
		out.writeLong(System.currentTimeMillis());
		out.writeShort(open.size());
		for (Listing l : open) {
			out.writeLong(l.id);
			out.writeUTF(l.direction);
			out.writeUTF("item");
			out.writeInt(l.item);
			out.writeUTF(GameData.itemName(l.item));
			out.writeShort(l.item);
			out.writeLong(l.lot);
			out.writeLong(l.price);
			out.writeLong(l.remaining);
			out.writeLong(l.revision);
		}
		out.writeShort(mine.size());
		for (Order o : mine) {
			out.writeLong(o.id);
			out.writeInt(o.item);
			out.writeUTF(GameData.itemName(o.item));
			out.writeLong(o.quantity);
			out.writeLong(o.desired);
			out.writeLong(o.deposit);
			out.writeUTF(o.status);
			out.writeLong(o.offerQuantity);
			out.writeLong(o.offerPrice);
			out.writeLong(o.expires);
			out.writeLong(o.revision);
			out.writeLong(o.refund);
		}
		conn.send(COMMAND, out, "black market: " + open.size() + " listings, " + mine.size() + " orders");
	}
}
