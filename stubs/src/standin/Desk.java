package standin;

import valvonix.Cmd;
import valvonix.Reader;
import valvonix.Writer;

import java.io.IOException;

/**
 * The stand-in's desk: linking an account, gift codes and the server form. A link (-106) makes a new account name
 * and password that logs in to the same characters, unless a field is empty or the name is taken. A code (-110)
 * gives its item once per character; an unknown or used one is refused. The NPC's service "Gửi lời nhắn" opens the
 * form of the servers; its answer (-111) names the server, the character and the code, when that character is there.
 */
final class Desk {
	/** The gift code and the item it gives. */
	static final String CODE = "LANGLA";
	static final int CODE_ITEM = GameData.FIRST_BOX;
	/** The servers of the form and their ids: this one, and the second of the client's list where nothing runs. */
	static final String[] SERVERS = {"Làng Lá 1", "Làng Lá 2"};
	private final Conn conn;

	Desk(Conn conn) {
		this.conn = conn;
	}

	/** -106: UTF account, UTF password. */
	void link(String name, String password) throws IOException {
		StandIn.log("-> " + conn.who() + " link account " + name);
		String answer;
		boolean linked = false;
		synchronized (conn.server.world) {
			if (name.trim().isEmpty() || password.isEmpty()) {
				answer = "Hãy nhập tài khoản và mật khẩu.";
			} else if (conn.server.world.accounts.containsKey(name.trim())) {
				answer = "Tài khoản " + name.trim() + " đã có người dùng.";
			} else {
				conn.server.world.accounts.put(name.trim(), new World.Account(name.trim(), password, conn.account.chars));
				answer = "Đã liên kết: tài khoản " + name.trim() + " vào được các nhân vật của " + conn.account.name + ".";
				linked = true;
			}
		}
		Writer w = new Writer();
		w.writeBoolean(linked);
		w.writeUTF(answer);
		conn.send(Cmd.ACCOUNT, w, "account \"" + answer + "\"");
	}

	/** -110: UTF code. */
	void code(String text) throws IOException {
		String code = text.trim().toUpperCase();
		StandIn.log("-> " + conn.who() + " code " + code);
		World.Player p = conn.player;
		if (!code.equals(CODE)) {
			conn.message("Mã " + text.trim() + " không hợp lệ.");
		} else if (!p.codes.add(code)) {
			conn.message("Mã " + code + " đã được dùng.");
		} else {
			p.put(new World.Item(CODE_ITEM, 1, 0));
			conn.sendBag();
			conn.message("Mã " + code + ": nhận được " + GameData.itemName(CODE_ITEM) + ".");
		}
	}

	/** FORM of Cmd.FORM_SERVERS: byte n, n x (short id, UTF name); the ids count from 1. */
	void form() throws IOException {
		Writer w = new Writer();
		w.writeByte(Cmd.FORM_SERVERS);
		w.writeByte(SERVERS.length);
		for (int i = 0; i < SERVERS.length; i++) {
			w.writeShort(i + 1);
			w.writeUTF(SERVERS[i]);
		}
		conn.send(Cmd.FORM, w, "server form");
	}

	/** -111: short server id, UTF name, UTF code. */
	void answer(Reader r) throws IOException {
		int server = r.dis.readShort();
		String name = r.readUTF().trim();
		String code = r.readUTF().trim();
		StandIn.log("-> " + conn.who() + " form server " + server + " name " + name + " code " + code);
		if (server < 1 || server > SERVERS.length) {
			conn.message("Không có máy chủ này.");
		} else if (server != 1 || conn.server.world.named(name) == null) {
			conn.message(SERVERS[server - 1] + " không có nhân vật " + name + ".");
		} else {
			conn.message(SERVERS[server - 1] + ": đã gửi \"" + code + "\" tới " + name + ".");
		}
	}
}
