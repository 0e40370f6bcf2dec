package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The accounts and their characters, and who is connected. */
final class World {
	final Map<String, Account> accounts = new LinkedHashMap<>();
	final List<Conn> online = new ArrayList<>();
	/** The items lying on each map. */
	final Map<Integer, List<Ground>> ground = new java.util.HashMap<>();
	final Map<Integer, List<Mob>> mobs = new java.util.HashMap<>();
	/** The black market's listings and the buy orders of all characters (Market); their ids are their places + 1. */
	final List<Market.Listing> listings = Market.seed();
	final List<Market.Order> orders = new ArrayList<>();
	private int nextId = 1000;
	/** The id of the last mail written (Mail). */
	int lastMail;

	/** The account whose characters bought a chat colour that has not expired (until, in seconds). */
	static final String COLOR_ACCOUNT = "sannin";

	/** Lines "account password [name/class/level[/map] ...]"; # starts a comment. */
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
				Player p = newPlayer(c[0], Integer.parseInt(c[1]), Integer.parseInt(c[2]));
				p.map = c.length > 3 ? Integer.parseInt(c[3]) : 0;
				p.colorUntil = a.name.equals(COLOR_ACCOUNT) ? System.currentTimeMillis() / 1000 + 30 * 86400 : 0;
				a.chars.add(p);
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
		p.hp = p.hpFull();
		p.mp = p.mpFull();
		p.bag.add(new Item(Ecology.FIRST_MOUNT, "0,1,12,300,800,0"));
		p.bag.add(new Item(1277, "0,2,30,0,0,2"));
		p.bag.add(new Item(GameData.FIRST_POTION, 5, 0));
		p.bag.add(new Item(100, 1, 4));
		p.bag.get(3).options = "0,20;1,10;270,1";
		p.bag.add(new Item(GameData.FIRST_BOX, 1, 0));
		p.bag.add(new Item(220, 1, 0));
		p.bag.add(new Item(0, 6, 0));
		p.bag.add(new Item(Upgrades.ENHANCE_STONE, 3, 0));
		p.bag.add(new Item(Upgrades.MERGE_STONE, 2, 0));
		p.bag.add(new Item(110, "280,4,400,3;281,4,401,1;298,2"));
		p.bag.add(new Item(400, 10, 0));
		p.bag.add(new Item(1, 4, 0));
		p.bag.add(Upgrades.material(GameData.FIRST_MATERIAL + 1));
		for (int type = 1; type < 10; type++) {
			p.body[type] = new Item(100 + type, 1, 4);
		}
		p.extend.add(new Item(GameData.FIRST_POTION + 1, 2, 0));
		p.extend.add(new Item(205, 1, 2));
		Mail.seed(this, p);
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
		final List<Player> chars;

		Account(String name, String password) {
			this(name, password, new ArrayList<>());
		}

		/** An account that logs in to these characters (another account's, when Desk links one). */
		Account(String name, String password, List<Player> chars) {
			this.name = name;
			this.password = password;
			this.chars = chars;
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

	/** An item on the ground: its id, its template and where it lies. */
	static final class Ground {
		int id;
		int template;
		int x;
	}

	/** The items on map; a map never seen gets two. */
	synchronized List<Ground> groundOf(int map) {
		return ground.computeIfAbsent(map, m -> {
			List<Ground> list = new ArrayList<>();
			drop(list, 10, 300);
			drop(list, 224, 520);
			return list;
		});
	}

	synchronized Ground drop(List<Ground> list, int template, int x) {
		Ground g = new Ground();
		g.id = nextId++;
		g.template = template;
		g.x = x;
		list.add(g);
		return g;
	}

	/** The character with this name, online or not. */
	synchronized Player named(String name) {
		for (Account a : accounts.values()) {
			for (Player p : a.chars) {
				if (p.name.equalsIgnoreCase(name)) {
					return p;
				}
			}
		}
		return null;
	}

	/** The connection playing the character with this name. */
	synchronized Conn playing(String name) {
		for (Conn c : online) {
			if (c.player != null && c.player.name.equalsIgnoreCase(name)) {
				return c;
			}
		}
		return null;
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
		int hp;
		int mp;
		long silver = 2000000;
		long lockedSilver;
		long gold = 1000;
		long lockedGold = 200;
		long colorUntil;
		long crystals = 300;
		long cards = 5;
		/** The lucky wheel: spins left, its state (0 may spin, 1 a reward waits, 2 done) and the slice drawn. */
		int spins = 3;
		int wheelStatus;
		int slice = -1;
		/** The quest (-1 when all are done) and its step (-1 not taken yet); whether the intro was told. */
		int task;
		int step = -1;
		boolean introTold;
		final List<Item> bag = new ArrayList<>();
		/** The two worn sets (16 slots each) and the extra storage. */
		final Item[] body = new Item[16];
		final Item[] body2 = new Item[16];
		final List<Item> extend = new ArrayList<>();
		/** The highest set milestone the player was offered its preview for. */
		int offered;
		/** The chosen mount (linh thú), or null; ridden or not. */
		Item mount;
		boolean riding;
		/** The gem sockets bought with LangLa_GemInlay's expand (0..3). */
		int sockets;
		final java.util.Set<String> friends = new java.util.TreeSet<>();
		/** Who the player joined in a party and in a clan (their chat channels reach them), the clan's money, level and learned skills. */
		final java.util.Set<String> party = new java.util.TreeSet<>();
		final java.util.Set<String> clan = new java.util.TreeSet<>();
		long clanMoney = 30000;
		int clanLevel = 3;
		final java.util.Set<Integer> clanSkills = new java.util.TreeSet<>();
		final java.util.Set<String> blocked = new java.util.TreeSet<>();
		/** The gift codes used (Desk). */
		final java.util.Set<String> codes = new java.util.TreeSet<>();
		/** The mailbox, the newest mail first (Mail). */
		final List<Mail.Letter> mails = new ArrayList<>();
		/** The level of the Lv65 skill, and when each of its cool-down groups is over. */
		int lv65 = 1;
		final long[] readyAt = new long[3];

		/** Puts an item into the first empty bag slot, or a new one: bag slots keep their places. */
		void put(Item it) {
			int free = bag.indexOf(null);
			if (free < 0) {
				bag.add(it);
			} else {
				bag.set(free, it);
			}
		}

		/** The item of a bag slot, or null. */
		Item at(int slot) {
			return slot >= 0 && slot < bag.size() ? bag.get(slot) : null;
		}

		int hpFull() {
			return 300 + 20 * level;
		}

		int mpFull() {
			return 300 + 300 * level;
		}
	}

	/** An item in a bag: its template and its options text (a mount's "0,stage,level,exp,life,species"). */
	static final class Item {
		final int template;
		String options;
		int amount = 1;
		int level;
		boolean locked;

		Item(int template, String options) {
			this.template = template;
			this.options = options;
		}

		Item(int template, int amount, int level) {
			this(template, "");
			this.amount = amount;
			this.level = level;
		}
	}

	/** A mob: its id, template, place and HP; dead until respawn (0 while alive). */
	static final class Mob {
		int id;
		int template;
		int x;
		int hp = 100;
		int hpFull = 100;
		long respawn;
	}

	/** The mobs of each map; a map never seen gets three. */
	synchronized List<Mob> mobsOf(int map) {
		return mobs.computeIfAbsent(map, m -> {
			List<Mob> list = new ArrayList<>();
			for (int i = 0; i < 3; i++) {
				Mob mob = new Mob();
				mob.id = map * 10 + i;
				mob.template = Maps.mobTemplate(map, i);
				mob.x = 780 + 40 * i;
				list.add(mob);
			}
			return list;
		});
	}
}
