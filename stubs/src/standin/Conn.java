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
	private final StandIn server;
	private final Socket socket;
	private DataOutputStream out;
	World.Account account;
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

	private String who() {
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
		Writer w = new Writer();
		w.writeByte(0);
		w.writeUTF(title);
		w.writeUTF(text);
		w.writeByte(0);
		w.writeInt(0);
		w.writeBoolean(false);
		w.writeByte(buttons.length / 2);
		for (int i = 0; i < buttons.length; i += 2) {
			w.writeUTF((String) buttons[i]);
			w.writeShort((Integer) buttons[i + 1]);
		}
		send(Cmd.DIALOG, w, "dialog \"" + text + "\"");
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
		default:
			StandIn.log("-> " + who() + " " + cmd + " (" + r.dis.available() + " bytes, not handled)");
		}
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

	/** byte n, n x (int id, UTF name, byte class, byte element, byte idClass, short level, byte items, items). */
	void charList() throws IOException {
		Writer w = new Writer();
		synchronized (server.world) {
			w.writeByte(account.chars.size());
			for (World.Player p : account.chars) {
				w.writeInt(p.id);
				w.writeUTF(p.name);
				w.writeByte(p.cls);
				w.writeByte(p.element);
				w.writeByte(p.cls);
				w.writeShort(p.level);
				w.writeByte(0);
			}
		}
		send(Cmd.CHAR_LIST, w, "character list (" + account.chars.size() + ")");
	}

	private void createChar(byte cls, String name) throws IOException {
		StandIn.log("-> " + who() + " create " + name + " class " + cls);
		synchronized (server.world) {
			if (server.world.nameTaken(name) || name.length() < 3) {
				dialog("Thông báo", "Tên không hợp lệ hoặc đã có người dùng.");
				return;
			}
			account.chars.add(server.world.newPlayer(name, cls, 1));
		}
		charList();
	}
}
