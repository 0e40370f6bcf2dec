package standin;

import valvonix.Cmd;
import valvonix.Reader;
import valvonix.Writer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/** One client connection: reads its frames and answers each from the world's state. */
final class Conn implements Runnable {
	final StandIn server;
	final Village village = new Village(this);
	final Combat combat = new Combat(this);
	final Ecology ecology = new Ecology(this);
	final Items items = new Items(this);
	final Upgrades upgrades = new Upgrades(this);
	final Shops shops = new Shops(this);
	final Trade trade = new Trade(this);
	final Market market = new Market(this);
	final Chat chat = new Chat(this);
	final Mail mail = new Mail(this);
	final Desk desk = new Desk(this);
	private final Socket socket;
	private DataOutputStream out;
	World.Account account;
	/** The character in the game, once selected. */
	World.Player player;
	/** The account waiting for the player to answer "log the other out?". */
	private World.Account pending;

	Conn(StandIn server, Socket socket) {
		this.server = server;
		this.socket = socket;
	}

	@Override
	public void run() {
		synchronized (server.world) {
			server.world.online.add(this);
		}
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			while (true) {
				byte cmd = in.readByte();
				byte[] payload = new byte[in.readInt()];
				in.readFully(payload);
				handle(cmd, new Reader(new DataInputStream(new ByteArrayInputStream(payload))));
			}
		} catch (IOException e) {
			StandIn.log("closed " + who());
			if (player != null) {
				try {
					leaveMap();
				} catch (IOException leaveError) {
					StandIn.log("left: " + leaveError);
				}
			}
		} finally {
			close();
		}
	}

	void close() {
		synchronized (server.world) {
			server.world.online.remove(this);
		}
		try {
			socket.close();
		} catch (IOException e) {
			StandIn.log("close: " + e);
		}
	}

	String who() {
		return account == null ? socket.getRemoteSocketAddress().toString() : account.name;
	}

	/** Sends one frame: byte command, int length, payload. */
	synchronized void send(int cmd, Writer payload, String what) throws IOException {
		byte[] b = payload.baos.toByteArray();
		out.writeByte(cmd);
		out.writeInt(b.length);
		out.write(b);
		out.flush();
		StandIn.log("<- " + who() + " " + cmd + " " + what);
	}

	/** A prompt box the client shows; buttons are label, id pairs; none gives it its OK. */
	void dialog(String title, String text, Object... buttons) throws IOException {
		dialog(0, title, text, buttons);
	}

	/** The same, whose button 10002 sends the command reply back with nothing in it. */
	void dialog(int reply, String title, String text, Object... buttons) throws IOException {
		Writer w = new Writer();
		w.writeByte(0);
		w.writeUTF(title);
		w.writeUTF(text);
		w.writeByte(reply);
		w.writeInt(0);
		w.writeBoolean(false);
		w.writeByte(buttons.length / 2);
		for (int i = 0; i < buttons.length; i += 2) {
			w.writeUTF((String) buttons[i]);
			w.writeShort((Integer) buttons[i + 1]);
		}
		send(Cmd.DIALOG, w, "dialog \"" + text + "\"");
	}

	/** A line at the top of the player's screen. */
	void message(String text) throws IOException {
		Writer w = new Writer();
		w.writeUTF(text);
		w.writeInt(-1);
		send(Cmd.MESSAGE, w, "message \"" + text + "\"");
	}

	/** BAG: the player's bag as Item.read reads it. */
	void sendBag() throws IOException {
		Writer w = new Writer();
		w.writeByte(player.bag.size());
		for (World.Item it : player.bag) {
			item(w, it);
		}
		send(Cmd.BAG, w, "bag of " + player.bag.size());
	}

	/** Item.read: short template (-1 none), byte level, bool locked, long expiry, int amount, UTF options. */
	static void item(Writer w, World.Item it) throws IOException {
		w.writeShort(it == null ? -1 : it.template);
		w.writeByte(it == null ? 0 : it.level);
		w.writeBoolean(it != null && it.locked);
		w.writeLong(-1);
		w.writeInt(it == null ? 0 : it.amount);
		w.writeUTF(it == null ? "" : it.options);
	}

	/** The cells of the extra storage. */
	static final int EXTEND_SLOTS = 15;

	/** BODY: a worn set (0, 1) or the extra storage (2, EXTEND_SLOTS cells). */
	void sendBody(int set) throws IOException {
		Object[] items = set == 0 ? player.body : set == 1 ? player.body2 : java.util.Arrays.copyOf(player.extend.toArray(), EXTEND_SLOTS);
		Writer w = new Writer();
		w.writeByte(set);
		w.writeByte(items.length);
		for (Object it : items) {
			item(w, (World.Item) it);
		}
		send(Cmd.BODY, w, "set " + set + " of " + items.length);
	}

	/** The player's money, after it changed. */
	void money() throws IOException {
		Writer w = new Writer();
		w.writeLong(player.silver);
		w.writeLong(player.lockedSilver);
		w.writeLong(player.gold);
		w.writeLong(player.lockedGold);
		w.writeLong(player.crystals);
		w.writeLong(player.cards);
		send(Cmd.MONEY, w, "money " + player.silver + " silver, " + player.gold + " gold");
	}

	/** The other connection of this account, if it is logged in elsewhere. */
	private Conn elsewhere(World.Account a) {
		synchronized (server.world) {
			for (Conn c : server.world.online) {
				if (c != this && c.account == a) {
					return c;
				}
			}
		}
		return null;
	}

	private void handle(byte cmd, Reader r) throws IOException {
		switch (cmd) {
		case Cmd.HELLO:
			StandIn.log("-> " + who() + " hello version " + r.dis.readShort());
			send(Cmd.HELLO, new Writer(), "hello");
			break;
		case Cmd.LOGIN:
			login(r.readUTF(), r.readUTF(), r.readUTF());
			break;
		case -122:
			StandIn.log("-> " + who() + " kick the other login");
			if (pending != null && elsewhere(pending) != null) {
				elsewhere(pending).close();
			}
			break;
		case -128:
			createChar(r.dis.readByte(), r.readUTF());
			break;
		case -127:
			select(r.dis.readByte());
			break;
		case Cmd.MOVE:
			move(r.dis.readShort(), r.dis.readShort(), r.dis.readBoolean());
			break;
		case Cmd.CHANGE_MAP:
			changeMap(r.dis.readShort());
			break;
		case Cmd.NPC_MENU:
			village.npcMenu(r);
			break;
		case 53:
		case -25:
			village.choose(cmd, r);
			break;
		case 10:
		case 11:
		case 12:
			village.quest(cmd);
			break;
		case Cmd.PROGRESS:
			village.tap();
			break;
		case Cmd.PICK:
			village.pick(r);
			break;
		case Cmd.OPEN:
			int function = r.dis.readShort();
			int tab = r.dis.readShort();
			StandIn.log("-> " + who() + " open function " + function + (tab >= 0 ? " tab " + tab : ""));
			if (function == 8 && tab >= 1 && tab <= 5) {
				form(tab + 1);
				break;
			}
			if (Shops.MIXED.indexOf(function) >= 0) {
				shops.page(function, Shops.MIXED.indexOf(function) + 1);
				break;
			}
			if (function == Cmd.MAILBOX) {
				mail.box(Cmd.MAIL_OPEN);
				break;
			}
			if (function == Shops.WHEEL) {
				form(Cmd.FORM_WHEEL);
				break;
			}
			if (function == Chat.SUPPORT) {
				chat.notice();
				break;
			}
			if (function == Chat.CLAN_FEATURE) {
				chat.clan();
				break;
			}
			message("Chức năng " + function + (tab >= 0 ? "." + tab : "") + " chưa có ở máy chủ thử.");
			break;
		case 61:
			combat.attackMob(r.dis.readShort(), r.dis.available() >= 2 ? r.dis.readShort() : -1);
			break;
		case 20:
			combat.attackChar(r.dis.readShort(), r.dis.readInt());
			break;
		case -120:
			combat.ninja65(r);
			break;
		case Ecology.COMMAND:
			ecology.request(r.dis.readByte());
			break;
		case Market.COMMAND:
			market.request(r);
			break;
		case Cmd.USE_ITEM:
			items.use(r.dis.readShort());
			break;
		case Cmd.EQUIP:
			items.equip(r.dis.readByte(), r.dis.readShort());
			break;
		case Cmd.PREVIEW:
			items.takeOffer();
			break;
		case -86:
			items.handIn(r);
			break;
		case -48:
			items.consign(r.dis.readByte(), r.dis.readShort());
			break;
		case Cmd.SOCIAL:
			social(r);
			break;
		case -38:
			upgrades.enhance(r);
			break;
		case -39:
			StandIn.log("-> " + who() + " options of item " + r.dis.readByte() + "/" + r.dis.readShort());
			break;
		case 104:
			upgrades.merge(r);
			break;
		case -46:
			upgrades.inlay(r);
			break;
		case -69:
			upgrades.expand();
			break;
		case -47:
			upgrades.removeGems(r);
			break;
		case 108:
			upgrades.fuse(r);
			break;
		case -50:
			// the mail request has nothing in it; a combine has its items
			if (r.dis.available() == 0) {
				StandIn.log("-> " + who() + " mail request");
				mail.box(Cmd.MAIL_BOX);
			} else {
				upgrades.combine(r);
			}
			break;
		case -52:
		case -51:
			upgrades.dismantle(cmd == -51, r);
			break;
		case 105:
			upgrades.decompose(r);
			break;
		case Cmd.MAIL:
			mail.read(r.dis.readShort());
			break;
		case 95:
			mail.take(r.dis.readShort());
			break;
		case 88:
			mail.delete(r);
			break;
		case 87:
			mail.write(r);
			break;
		case 32:
			trade.ask(r);
			break;
		case 82:
			trade.lock(r);
			break;
		case 81:
			trade.accept();
			break;
		case 83:
			trade.cancel();
			break;
		case Cmd.CHAT:
			chat.say(r.dis.readByte(), r.readUTF(), r.readUTF(), r.dis.readInt());
			break;
		case Cmd.VOICE:
			chat.voice(r.dis.readByte(), r.readUTF());
			break;
		case Cmd.NOTICE_READ:
			StandIn.log("-> " + who() + " read the notice");
			break;
		case Cmd.CLAN_SKILLS:
			chat.learn(r.dis.readByte());
			break;
		case Cmd.SHOP:
			shops.page(r.dis.readShort(), r.dis.readShort());
			break;
		case Cmd.BUY:
			shops.buy(r.dis.readShort(), r.dis.readShort());
			break;
		case Cmd.BUY_MORE:
			shops.buyMore(r.dis.readShort(), r.dis.readShort());
			break;
		case Cmd.WHEEL:
			shops.wheel();
			break;
		case Cmd.WHEEL_SPIN:
			shops.spin();
			break;
		case Cmd.ACCOUNT:
			desk.link(r.readUTF(), r.readUTF());
			break;
		case -110:
			desk.code(r.readUTF());
			break;
		case -111:
			desk.answer(r);
			break;
		case 19:
		case -104:
		case -105:
			forward(cmd, r.readUTF());
			break;
		default:
			StandIn.log("-> " + who() + " " + cmd + " (" + r.dis.available() + " bytes, not handled)");
		}
	}

	/** FORM: the form with this Cmd.FORM id, the bought gem sockets with the gem inlay. */
	void form(int form) throws IOException {
		Writer w = new Writer();
		w.writeByte(form);
		if (form == Cmd.FORM_GEM_INLAY) {
			w.writeByte(player.sockets);
		}
		send(Cmd.FORM, w, Village.FORMS.get(form) + " form");
	}

	private void login(String name, String password, String version) throws IOException {
		StandIn.log("-> " + who() + " login " + name + " version " + version);
		World.Account a;
		synchronized (server.world) {
			a = server.world.accounts.get(name);
		}
		if (a == null || !a.password.equals(password)) {
			dialog("Thông báo", "Sai tài khoản hoặc mật khẩu.");
			return;
		}
		if (elsewhere(a) != null) {
			pending = a;
			dialog("Thông báo", "Tài khoản đang đăng nhập nơi khác. Đăng xuất nơi đó và vào tiếp?", "Đồng ý", 10006, "Hủy", 10000);
			return;
		}
		pending = null;
		account = a;
		charList();
	}

	/** The summary of a character, as Char.read reads it. */
	static void summary(Writer w, World.Player p) throws IOException {
		w.writeUTF(p.name);
		w.writeByte(p.cls);
		w.writeByte(p.element);
		w.writeByte(p.cls);
		w.writeShort(p.level);
		w.writeByte(0);
	}

	private void select(int slot) throws IOException {
		StandIn.log("-> " + who() + " select " + slot);
		synchronized (server.world) {
			if (slot < 0 || slot >= account.chars.size()) {
				dialog("Thông báo", "Không có nhân vật này.");
				return;
			}
			player = account.chars.get(slot);
		}
		Writer me = new Writer();
		me.writeInt(player.id);
		summary(me, player);
		me.writeInt(player.hp);
		me.writeInt(player.hpFull());
		me.writeInt(player.mp);
		me.writeInt(player.mpFull());
		me.writeLong(player.silver);
		me.writeLong(player.lockedSilver);
		me.writeLong(player.gold);
		me.writeLong(player.lockedGold);
		me.writeShort(3);
		me.writeByte(player.level / 10);
		me.writeLong(player.colorUntil);
		send(Cmd.ME, me, "me " + player.name);
		sendBag();
		sendBody(0);
		sendBody(1);
		sendBody(2);
		combat.sendSkills();
		combat.sendChakra();
		village.sendTask();
		enter(player.map, player.x);
		village.intro();
	}

	/** Puts the player on map at x, sends it the map and tells the others there. */
	private void enter(int map, int x) throws IOException {
		player.map = map;
		player.x = x;
		player.y = Maps.groundY(map);
		Writer w = new Writer();
		Maps.write(w, map, server.world.mobsOf(map));
		java.util.List<Conn> others = server.world.onMap(map, this);
		w.writeByte(others.size());
		for (Conn c : others) {
			w.writeInt(c.player.id);
			summary(w, c.player);
			w.writeShort(c.player.x);
			w.writeShort(c.player.y);
		}
		w.writeShort(player.x);
		w.writeShort(player.y);
		send(Cmd.MAP, w, "map " + map + " with " + others.size() + " players");
		for (World.Ground g : new java.util.ArrayList<>(server.world.groundOf(map))) {
			village.itemAdd(g);
		}
		ecology.entered();
		for (Conn c : others) {
			Writer add = new Writer();
			add.writeInt(player.id);
			summary(add, player);
			add.writeShort(player.x);
			add.writeShort(player.y);
			c.send(Cmd.CHAR_ADD, add, player.name + " came");
		}
	}

	private void leaveMap() throws IOException {
		for (Conn c : server.world.onMap(player.map, this)) {
			Writer gone = new Writer();
			gone.writeInt(player.id);
			c.send(Cmd.CHAR_REMOVE, gone, player.name + " left");
		}
	}

	private void move(int x, int y, boolean moving) throws IOException {
		if (player == null) {
			return;
		}
		player.x = x;
		player.y = y;
		StandIn.log("-> " + who() + " move " + x + "," + y);
		for (Conn c : server.world.onMap(player.map, this)) {
			Writer w = new Writer();
			w.writeInt(player.id);
			w.writeShort(x);
			w.writeShort(y);
			w.writeBoolean(moving);
			c.send(Cmd.MOVE, w, player.name + " at " + x + "," + y);
		}
	}

	private void changeMap(int next) throws IOException {
		StandIn.log("-> " + who() + " gate to map " + next);
		if (player == null || !Maps.linked(player.map, next)) {
			return;
		}
		int from = player.map;
		leaveMap();
		enter(next, Maps.arrivalX(from, next));
	}

	/** The request about another player that waits for this player's answer, and who made it. */
	private Conn asker;
	private int askedKind;
	static final String[] ASKS = {"mời bạn vào tổ đội", "muốn kết bạn với bạn", "", "mời bạn vào gia tộc", "thách đấu với bạn"};
	static final String[] JOINED = {"đã vào tổ đội", "đã là bạn bè", "", "đã vào gia tộc", "đã nhận lời thách đấu"};

	/** The players a party, friend or clan request joins p with; null for the other kinds. */
	private static java.util.Set<String> circle(World.Player p, int kind) {
		return kind == Cmd.PARTY ? p.party : kind == Cmd.FRIEND ? p.friends : kind == Cmd.CLAN ? p.clan : null;
	}

	/** SOCIAL: byte kind, UTF name; empty, it accepts the request made to this player. */
	private void social(Reader r) throws IOException {
		if (r.dis.available() == 0) {
			StandIn.log("-> " + who() + " accepts");
			if (asker != null && asker.player != null) {
				if (circle(player, askedKind) != null) {
					circle(player, askedKind).add(asker.player.name);
					circle(asker.player, askedKind).add(player.name);
				}
				asker.message(player.name + " " + JOINED[askedKind] + ".");
				message(asker.player.name + " " + JOINED[askedKind] + ".");
				asker = null;
			}
			return;
		}
		int kind = r.dis.readByte();
		String name = r.readUTF();
		StandIn.log("-> " + who() + " social " + kind + " " + name);
		Conn other = server.world.playing(name);
		if (kind == Cmd.BLOCK) {
			player.blocked.add(name);
			message("Đã chặn " + name + ".");
		} else if (other == null || other == this) {
			message(name + " không trực tuyến.");
		} else if (other.player.blocked.contains(player.name)) {
			message(name + " đã chặn bạn.");
		} else if (kind == Cmd.INFO) {
			World.Player o = other.player;
			dialog("Thông tin", o.name + " - cấp " + o.level + ", lớp " + o.cls + ", ở " + GameData.mapName(o.map) + ", " + o.friends.size() + " bạn.");
		} else if (kind == Cmd.FRIEND && player.friends.contains(name)) {
			message(name + " đã là bạn của bạn.");
		} else {
			other.asker = this;
			other.askedKind = kind;
			Writer w = new Writer();
			w.writeByte(0);
			w.writeUTF("Lời mời");
			w.writeUTF(player.name + " " + ASKS[kind] + ".");
			w.writeByte(Cmd.SOCIAL);
			w.writeInt(0);
			w.writeBoolean(false);
			w.writeByte(2);
			w.writeUTF("Đồng ý");
			w.writeShort(10002);
			w.writeUTF("Từ chối");
			w.writeShort(10000);
			other.send(Cmd.DIALOG, w, "invite from " + player.name);
			message("Đã gửi lời mời đến " + name + ".");
		}
	}

	/** 32 trade, 19 follow, -104 and -105 sworn kin: UTF name; the other player is told. */
	private void forward(byte cmd, String name) throws IOException {
		StandIn.log("-> " + who() + " " + cmd + " to " + name);
		Conn other = server.world.playing(name);
		if (other == null || other == this) {
			message(name + " không trực tuyến.");
			return;
		}
		String what = cmd == 32 ? "muốn giao dịch với bạn" : cmd == 19 ? "đang theo dõi bạn" : cmd == -104 ? "muốn kết nghĩa với bạn" : "đã hủy kết nghĩa với bạn";
		other.message(player.name + " " + what + ".");
		message("Đã báo cho " + name + ".");
	}

	/** byte n, n x (int id, UTF name, byte class, byte element, byte idClass, short level, byte items, items). */
	void charList() throws IOException {
		Writer w = new Writer();
		synchronized (server.world) {
			w.writeByte(account.chars.size());
			for (World.Player p : account.chars) {
				w.writeInt(p.id);
				summary(w, p);
			}
		}
		send(Cmd.CHAR_LIST, w, "character list (" + account.chars.size() + ")");
	}

	/** The slots the character screen shows. */
	static final int SLOTS = 3;

	private void createChar(byte cls, String name) throws IOException {
		StandIn.log("-> " + who() + " create " + name + " class " + cls);
		synchronized (server.world) {
			if (account.chars.size() >= SLOTS) {
				dialog("Thông báo", "Đã đủ số nhân vật.");
				return;
			}
			if (name.isEmpty() || name.length() > 12 || server.world.nameTaken(name)) {
				dialog("Thông báo", "Tên không hợp lệ hoặc đã có người dùng.");
				return;
			}
			account.chars.add(server.world.newPlayer(name, cls, 1));
		}
		charList();
	}
}
