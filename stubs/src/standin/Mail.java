package standin;

import valvonix.Cmd;
import valvonix.Reader;
import valvonix.Writer;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * The stand-in's mail. Every character has its own mailbox (World.Player.mails), where a mail to it lands whether it
 * is online or not; a new character finds a welcome mail with locked gold and two potions in it, and a read note.
 * Sending (87) costs FEE silver and FEE_PERCENT of the silver sent, and needs the silver for both; the silver and the
 * bag item leave the sender with the mail. Taking (95) moves what a mail carries into the purse and the bag, once;
 * deleting (88) keeps a mail that still carries something; 96 marks a mail read. The game menu's mailbox (OPEN of
 * Cmd.MAILBOX) and -50 with nothing (the mail request) send the box.
 */
final class Mail {
	static final int FEE = 10, FEE_PERCENT = 1, DAYS = 30;
	private final Conn conn;

	/** A mail: the money it carries (silver, locked silver, gold, locked gold), its item, and its end in seconds. */
	static final class Letter {
		int id;
		String sender;
		String title;
		String body;
		boolean read;
		final long[] money = new long[4];
		World.Item item;
		final long expires = System.currentTimeMillis() / 1000 + DAYS * 86400L;

		boolean carries() {
			return item != null || Arrays.stream(money).sum() > 0;
		}
	}

	Mail(Conn conn) {
		this.conn = conn;
	}

	/** A new mail with the world's next id (under the world's lock). */
	private static Letter letter(World w, String sender, String title, String body) {
		Letter l = new Letter();
		l.id = ++w.lastMail;
		l.sender = sender;
		l.title = title;
		l.body = body;
		return l;
	}

	/** The mails a new character finds. */
	static void seed(World w, World.Player p) {
		Letter gift = letter(w, "Hệ thống", "Quà tân thủ", "Chào mừng " + p.name + " đến làng! Hãy nhận quà gửi kèm.");
		gift.money[3] = 50;
		gift.item = new World.Item(GameData.FIRST_POTION, 2, 0);
		Letter note = letter(w, "Hệ thống", "Hướng dẫn", "Bấm Viết thư để gửi thư, bạc và vật phẩm cho người chơi khác.");
		note.read = true;
		p.mails.add(gift);
		p.mails.add(note);
	}

	static long fee(long silver) {
		return FEE + silver * FEE_PERCENT / 100;
	}

	private Letter find(int id) {
		for (Letter l : conn.player.mails) {
			if (l.id == id) {
				return l;
			}
		}
		return null;
	}

	/** MAIL: byte kind, short n, n x (short id, UTF sender, UTF title, UTF body, bool read, 4 x long money, long end, Item). */
	void box(int kind) throws IOException {
		Writer w = new Writer();
		List<Letter> box = conn.player.mails;
		synchronized (conn.server.world) {
			w.writeByte(kind);
			w.writeShort(box.size());
			for (Letter l : box) {
				w.writeShort(l.id);
				w.writeUTF(l.sender);
				w.writeUTF(l.title);
				w.writeUTF(l.body);
				w.writeBoolean(l.read);
				for (long m : l.money) {
					w.writeLong(m);
				}
				w.writeLong(l.expires);
				Conn.item(w, l.item);
			}
		}
		conn.send(Cmd.MAIL, w, "mailbox of " + box.size() + (kind == Cmd.MAIL_OPEN ? ", open it" : kind == Cmd.MAIL_SENT ? ", mail sent" : ""));
	}

	/** 96: short id. */
	void read(int id) {
		StandIn.log("-> " + conn.who() + " reads mail " + id);
		synchronized (conn.server.world) {
			Letter l = find(id);
			if (l != null) {
				l.read = true;
			}
		}
	}

	/** 95: short id. */
	void take(int id) throws IOException {
		StandIn.log("-> " + conn.who() + " takes what mail " + id + " carries");
		World.Player p = conn.player;
		synchronized (conn.server.world) {
			Letter l = find(id);
			if (l == null || !l.carries()) {
				conn.message("Thư không còn gì để nhận.");
				return;
			}
			p.silver += l.money[0];
			p.lockedSilver += l.money[1];
			p.gold += l.money[2];
			p.lockedGold += l.money[3];
			Arrays.fill(l.money, 0);
			if (l.item != null) {
				p.put(l.item);
				l.item = null;
			}
		}
		conn.money();
		conn.sendBag();
		box(Cmd.MAIL_BOX);
	}

	/** 88: short n, n x short id. */
	void delete(Reader r) throws IOException {
		int kept = 0;
		synchronized (conn.server.world) {
			for (int n = r.dis.readShort(); n > 0; n--) {
				Letter l = find(r.dis.readShort());
				if (l != null && l.carries()) {
					kept++;
				} else if (l != null) {
					conn.player.mails.remove(l);
					StandIn.log("-> " + conn.who() + " deletes mail " + l.id);
				}
			}
		}
		if (kept > 0) {
			conn.message("Thư còn đồ đính kèm thì không xóa được.");
		}
		box(Cmd.MAIL_BOX);
	}

	/** 87: UTF recipient, UTF title, UTF body, int silver, short bag slot (-1 none). */
	void write(Reader r) throws IOException {
		String to = r.readUTF();
		String title = r.readUTF();
		String body = r.readUTF();
		long silver = r.dis.readInt();
		int slot = r.dis.readShort();
		StandIn.log("-> " + conn.who() + " mails " + to + " \"" + title + "\" with " + silver + " silver and bag slot " + slot);
		World.Player p = conn.player;
		World.Player other = conn.server.world.named(to);
		long fee = fee(silver);
		synchronized (conn.server.world) {
			World.Item item = p.at(slot);
			if (other == null) {
				conn.message("Không có nhân vật " + to + ".");
				return;
			}
			if (silver < 0 || p.silver < silver + fee) {
				conn.message("Không đủ bạc: gửi " + silver + " bạc cần thêm " + fee + " bạc phí.");
				return;
			}
			if (slot >= 0 && item == null) {
				conn.message("Không có vật phẩm này trong hành trang.");
				return;
			}
			Letter l = letter(conn.server.world, p.name, title, body);
			l.money[0] = silver;
			l.item = item;
			other.mails.add(0, l);
			p.silver -= silver + fee;
			if (item != null) {
				p.bag.set(slot, null);
			}
		}
		conn.money();
		conn.sendBag();
		box(Cmd.MAIL_SENT);
		conn.message("Đã gửi thư cho " + other.name + ", phí " + fee + " bạc.");
		Conn there = conn.server.world.playing(other.name);
		if (there != null) {
			there.message("Có thư mới từ " + p.name + ".");
		}
	}
}
