package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The accounts and their characters, and who is connected. */
final class World {
	final Map<String, Account> accounts = new LinkedHashMap<>();
	final List<Conn> online = new ArrayList<>();
	private int nextId = 1000;

	/** Lines "account password [name/class/level ...]"; # starts a comment. */
	World(List<String> lines) {
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\s+");
			Account a = new Account(f[0], f[1]);
			for (int i = 2; i < f.length; i++) {
				String[] c = f[i].split("/");
				a.chars.add(newPlayer(c[0], Integer.parseInt(c[1]), Integer.parseInt(c[2])));
			}
			accounts.put(a.name, a);
		}
	}

	synchronized Player newPlayer(String name, int cls, int level) {
		Player p = new Player();
		p.id = nextId++;
		p.name = name;
		p.cls = (byte) cls;
		p.element = (byte) (cls == 9 ? 6 : 1 + cls % 5);
		p.level = (short) level;
		return p;
	}

	synchronized boolean nameTaken(String name) {
		for (Account a : accounts.values()) {
			for (Player p : a.chars) {
				if (p.name.equalsIgnoreCase(name)) {
					return true;
				}
			}
		}
		return false;
	}

	synchronized void closeAll() {
		for (Conn c : new ArrayList<>(online)) {
			c.close();
		}
	}

	static final class Account {
		final String name;
		final String password;
		final List<Player> chars = new ArrayList<>();

		Account(String name, String password) {
			this.name = name;
			this.password = password;
		}
	}

	/** The players on a map, but the one given. */
	synchronized List<Conn> onMap(int map, Conn but) {
		List<Conn> out = new ArrayList<>();
		for (Conn c : online) {
			if (c != but && c.player != null && c.player.map == map) {
				out.add(c);
			}
		}
		return out;
	}

	static final class Player {
		int id;
		String name;
		byte cls;
		byte element;
		short level;
		int map;
		int x = 100;
		int y = Maps.GROUND_Y;
		int hp = 500;
		int mp = 300;
		long silver = 10000;
		long gold = 100;
	}
}
