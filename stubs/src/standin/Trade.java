package standin;

import valvonix.Cmd;
import valvonix.Reader;
import valvonix.Writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One side of a trade between two players. 32 with a name asks the other, whose yes (32 with nothing) opens the
 * trade on both; 82 locks this side's offer (silver and bag slots) and shows it to the partner; 81 accepts once both
 * sides are locked, and when both accepted the offers change hands; 83 cancels it for both.
 */
final class Trade {
	private final Conn conn;
	/** Who asked this player, the partner of an open trade, and this side's locked offer (1 locked, 2 accepted). */
	private Conn asker;
	private Conn partner;
	private long silver;
	private final List<World.Item> offer = new ArrayList<>();
	private int ready;

	Trade(Conn conn) {
		this.conn = conn;
	}

	void ask(Reader r) throws IOException {
		if (r.dis.available() == 0) {
			open();
			return;
		}
		String name = r.readUTF();
		StandIn.log("-> " + conn.who() + " asks " + name + " to trade");
		Conn other = conn.server.world.playing(name);
		if (other == null || other == conn) {
			conn.message(name + " không trực tuyến.");
		} else if (other.trade.partner != null) {
			conn.message(name + " đang giao dịch.");
		} else {
			other.trade.asker = conn;
			other.dialog(32, "Giao dịch", conn.player.name + " muốn giao dịch với bạn.", "Đồng ý", 10002, "Từ chối", 10000);
			conn.message("Đã mời " + name + " giao dịch.");
		}
	}

	/** The asked player said yes: the trade opens on both. */
	private void open() throws IOException {
		StandIn.log("-> " + conn.who() + " accepts the trade");
		if (asker == null || asker.player == null || asker.trade.partner != null) {
			return;
		}
		partner = asker;
		asker.trade.partner = conn;
		asker = null;
		reset();
		partner.trade.reset();
		opened(conn, partner);
		opened(partner, conn);
	}

	private static void opened(Conn to, Conn with) throws IOException {
		Writer w = new Writer();
		w.writeByte(Cmd.TRADE_OPEN);
		w.writeUTF(with.player.name);
		to.send(Cmd.TRADE, w, "trade with " + with.player.name);
	}

	private void reset() {
		silver = 0;
		offer.clear();
		ready = 0;
	}

	/** 82: int silver, byte n, n x short bag slot. */
	void lock(Reader r) throws IOException {
		long amount = r.dis.readInt();
		List<World.Item> items = new ArrayList<>();
		for (int n = r.dis.readByte(); n > 0; n--) {
			World.Item it = conn.player.at(r.dis.readShort());
			if (it != null && !items.contains(it)) {
				items.add(it);
			}
		}
		StandIn.log("-> " + conn.who() + " locks " + items.size() + " items and " + amount + " silver");
		if (partner == null || ready != 0) {
			return;
		}
		if (amount < 0 || amount > conn.player.silver) {
			conn.message("Không đủ bạc.");
			return;
		}
		silver = amount;
		offer.addAll(items);
		ready = 1;
		shown();
	}

	/** TRADE_OFFER to the partner: this side's silver, state and items. */
	private void shown() throws IOException {
		Writer w = new Writer();
		w.writeByte(Cmd.TRADE_OFFER);
		w.writeInt((int) silver);
		w.writeByte(ready);
		w.writeByte(offer.size());
		for (World.Item it : offer) {
			Conn.item(w, it);
		}
		partner.send(Cmd.TRADE, w, "offer of " + conn.player.name + ": " + offer.size() + " items, " + silver + " silver, state " + ready);
	}

	/** 81: accepted; the second acceptance swaps the offers (both sides accept on their own threads: one at a time). */
	void accept() throws IOException {
		synchronized (Trade.class) {
			acceptOne();
		}
	}

	private void acceptOne() throws IOException {
		StandIn.log("-> " + conn.who() + " accepts");
		if (partner == null || ready != 1 || partner.trade.ready == 0) {
			return;
		}
		ready = 2;
		shown();
		if (partner.trade.ready == 2) {
			give(conn.player, partner.player, offer, silver);
			give(partner.player, conn.player, partner.trade.offer, partner.trade.silver);
			end(true, "Giao dịch thành công.");
		}
	}

	private static void give(World.Player from, World.Player to, List<World.Item> items, long silver) {
		for (World.Item it : items) {
			from.bag.set(from.bag.indexOf(it), null);
			to.put(it);
		}
		from.silver -= silver;
		to.silver += silver;
	}

	/** 83: the trade is called off for both. */
	void cancel() throws IOException {
		StandIn.log("-> " + conn.who() + " cancels the trade");
		if (partner != null) {
			end(false, conn.player.name + " đã hủy giao dịch.");
		}
	}

	/** Both sides get their bag (after a swap), money and TRADE_END. */
	private void end(boolean done, String text) throws IOException {
		Conn other = partner;
		for (Conn c : new Conn[] {conn, other}) {
			c.trade.partner = null;
			c.trade.reset();
			if (done) {
				c.sendBag();
			}
			c.money();
			Writer w = new Writer();
			w.writeByte(Cmd.TRADE_END);
			w.writeBoolean(done);
			w.writeUTF(text);
			c.send(Cmd.TRADE, w, "trade end: " + text);
		}
	}
}
