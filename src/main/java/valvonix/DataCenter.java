/*
 * Holds the client's shared state in one lazily made instance and fills it in two stages. gI
 * builds the instance on the first call and runs loadSettings once, which reads the bundled
 * properties into the download address and one server group. Later, readArrDataGame takes the
 * stored "arr_data_game" blob and has readTables read it section by section into the template
 * tables. It then lets the feature classes register their additions, and only after that builds
 * NPC and mob frames and the keyword index. Everything read from the blob replaces whole arrays
 * and tables, so holders of an older array keep the old contents.
 */
package valvonix;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/** The client's global state: the screen, the logical screen size, the clocks, the servers and the game data. */
public class DataCenter {
	/**
	 * Made by the first gI call; loadSettings runs only at that moment.
	 */
	private static DataCenter instance;

	public MainScreen currentScreen;
	public int widthScreen;
	public int heightScreen;
	/**
	 * getFolderIndex returns zoomLevel - 1, so the default of 1 selects download folder 0.
	 */
	public int zoomLevel = 1;
	public int tick;
	public int bgWidth;
	public int bgHeight;
	/** The left edge of the map that the screen shows. */
	public int cameraX;
	public static boolean altMode;
	public static int autoSelectState;
	public static int pendingCommand;

	public String baseUrl;
	/**
	 * resourceUrl is joined from baseUrl and this once, in loadSettings, so a later change here
	 * does not reach resourceUrl.
	 */
	public String resourceDir = "res/";
	public String resourceUrl;
	/**
	 * Replaced in loadSettings by an array holding exactly one group.
	 */
	public ArrayServer[] arrayServers = new ArrayServer[0];
	/**
	 * The first configured server, or null when the settings list none.
	 */
	public Server currentServer;
	public Server selectServer;
	public Server serverInfo;
	/** Set before the player closes the connection, so that no reconnect dialog follows. */
	public boolean manualDisconnect;
	public boolean needReset;
	/** The tutorial's arrow; DialogScreen, MenuDialog and the shop screens point it. */
	public LangLa_GuideArrow guideArrow = new LangLa_GuideArrow();

	public MapTemplate[] MapTemplate = new MapTemplate[0];
	public NpcTemplate[] NpcTemplate = new NpcTemplate[0];
	public MobTemplate[] MobTemplate = new MobTemplate[0];
	public ItemTemplate[] ItemTemplate = new ItemTemplate[0];
	public ItemOptionTemplate[] ItemOptionTemplate = new ItemOptionTemplate[0];
	public SkillTemplate[] SkillTemplate = new SkillTemplate[0];
	public Skill[] Skill = new Skill[0];
	public EffectTemplate[] EffectTemplate = new EffectTemplate[0];
	public DataNameClass[] DataNameClass = new DataNameClass[0];
	public DataNameChar[] DataNameChar = new DataNameChar[0];
	public DataIconChar[] DataIconChar = new DataIconChar[0];
	public DataTaskDay[] DataTaskDay = new DataTaskDay[0];
	public SkillClan[] SkillClan = new SkillClan[0];
	public LangLa_EffectAction[] effectData = new LangLa_EffectAction[0];
	public Hashtable skillAnimations = new Hashtable();
	public LangLa_Projectile.Template[] projectiles = new LangLa_Projectile.Template[0];
	public LangLa_Part[] parts = new LangLa_Part[0];
	public LangLa_PartGroup[] partGroups = new LangLa_PartGroup[0];
	public LangLa_Body[] bodies = new LangLa_Body[0];
	public Hashtable imageInfo = new Hashtable();
	public Hashtable bodyImageInfo = new Hashtable();
	public int[] ngocKhamUpgrade;
	public int[] pointGhepDa;
	public int[] bacKhoaGhepDa;
	public int[] pointUpgradeVuKhi;
	public int[] pointUpgradeTrangBi;
	public int[] pointUpgradePhuKien;
	public int[] bacKhoaUpgradeVuKhi;
	public int[] bacKhoaUpgradeTrangBi;
	public int[] bacKhoaUpgradePhuKien;

	/**
	 * Callers get the same instance every time after the first, with the settings already loaded.
	 */
	public static DataCenter gI() {
		if (instance == null) {
			instance = new DataCenter();
			instance.loadSettings();
		}
		return instance;
	}

	/**
	 * The addresses come from the settings file that ships with the client: the download address and the
	 * servers, "server.N=name,host,port,statusPort".
	 */
	private void loadSettings() {
		// When the settings resource is missing, getResourceAsStream gives null and the reader
		// constructor throws; the catch below logs it and p stays empty, so baseUrl is "" and no
		// servers are read.
		Properties p = new Properties();
		try (InputStream in = DataCenter.class.getResourceAsStream("/valvonix.properties")) {
			p.load(new java.io.InputStreamReader(in, "UTF-8"));
		} catch (Exception e) {
			Utlis.println(e);
		}
		baseUrl = p.getProperty("download", "");
		resourceUrl = baseUrl + resourceDir;
		Vector servers = new Vector();
		// Keys are scanned from server.1 upward and the scan stops at the first missing number:
		// with server.1 and server.3 only server.1 is read.
		for (int i = 1; p.getProperty("server." + i) != null; i++) {
			// An entry with fewer than four comma fields, or a non-numeric port, throws here;
			// nothing catches it, so the exception leaves gI.
			String[] f = p.getProperty("server." + i).split(",");
			Server s = new Server();
			s.name = f[0].trim();
			s.ip = f[1].trim();
			s.port = Integer.parseInt(f[2].trim());
			s.portCheck = Integer.parseInt(f[3].trim());
			servers.addElement(s);
		}
		// All configured servers go into a single group whose display name comes from the
		// "servers" key.
		ArrayServer group = new ArrayServer();
		group.nameServers = p.getProperty("servers", "");
		group.servers = new Server[servers.size()];
		servers.copyInto(group.servers);
		arrayServers = new ArrayServer[] {group};
		if (group.servers.length > 0) {
			currentServer = group.servers[0];
		}
	}

	/**
	 * The screen is stored both here and in the current account's context before onResume runs, so
	 * onResume already sees itself as current.
	 */
	public void setScreen(MainScreen screen) {
		currentScreen = screen;
		AccountContext.current().currentScreen = screen;
		screen.onResume();
	}

	/** Connects to the current server on its own thread. */
	public void createSession() {
		// Returns at once; the connection attempt runs on the new thread.
		new Thread(new LangLa_ConnectTask(this)).start();
	}

	/** The first message of a connection: the client's version. */
	static Message newMessage() {
		// If writing the version fails, the error is logged and the message is still returned,
		// without the version.
		Message m = new Message(Cmd.HELLO);
		try {
			m.writeShort(Cmd.VERSION);
		} catch (IOException e) {
			Utlis.println(e);
		}
		return m;
	}

	public boolean isConnected() {
		return Session.gI().isConnected();
	}

	/** Back to the login screen: the connection is closed and the game forgets the account's world. */
	public void returnToLogin() {
		CheckVersionScreen.returning = false;
		// Set before the session is closed, so the close is treated as the player's own and no
		// reconnect dialog follows.
		manualDisconnect = true;
		Session.gI().close();
		CheckVersionScreen.state = CheckVersionScreen.loginState;
		setScreen(LoginPCScreen.getScreenLogin());
	}

	/** The zoom folder of the downloads, 0-based. */
	public static int getFolderIndex(String path) {
		// The path argument plays no part; with zoomLevel 1 the result is 0.
		return gI().zoomLevel - 1;
	}

	/** Installs a downloaded data pack; false when it is not one. */
	public boolean installGameData(byte[] data) {
		// Data that is not a startup archive is rejected before anything installed is touched.
		if (!Binary.isStartupArchive(data)) {
			return false;
		}
		Binary.loadArchive(data, false);
		return true;
	}

	/** Reads the installed game data into the tables, then lets the feature files add theirs. */
	public void readArrDataGame(boolean flag) {
		// With nothing installed the method returns and every table keeps its current contents.
		byte[] data = Binary.read("arr_data_game");
		if (data == null) {
			return;
		}
		try {
			// A read error partway leaves the sections read so far replaced and the rest
			// unchanged, and skips all of the registration and frame building below.
			readTables(new Reader(data).dis);
		} catch (IOException e) {
			Utlis.println("Không đọc được dữ liệu: " + e);
			return;
		}
		InheritanceVisual.register(this);
		MerchantVisual.register(this);
		EcologyVisual.register(this);
		Ninja65.register(this);
		WoodSkills.register(this);
		// WoodSkills extends the effect table first, and Ninja65 extends its result.
		EffectTemplate = Ninja65.registerEffects(WoodSkills.registerEffects(EffectTemplate));
		WoodSkills.registerAnimations(this);
		WoodVisual.registerBodies(this);
		WoodVisual.alignHashirama(this);
		// Runs after the feature registrations, so frames are built from the tables as those leave
		// them.
		for (int i = 0; i < NpcTemplate.length; i++) {
			NpcTemplate[i].buildFrames();
		}
		for (int i = 0; i < MobTemplate.length; i++) {
			MobTemplate[i].buildFrames();
		}
		LangLa_Keywords.build(this);
	}

	/**
	 * Sections must be read in exactly this order, each a count followed by its records; reading
	 * one field too many or too few shifts every later section. Counts read with readByte are
	 * signed, so a count above 127 comes back negative and the array allocation throws.
	 */
	private void readTables(DataInputStream in) throws IOException {
		// r wraps the same stream, so its string and block reads and the raw reads on in advance
		// one shared position.
		Reader r = new Reader(in);
		MapTemplate = new MapTemplate[in.readShort()];
		for (int i = 0; i < MapTemplate.length; i++) {
			// The position in the array doubles as the template id, which is why records are
			// created with i.
			MapTemplate t = MapTemplate[i] = new MapTemplate(i);
			t.name = r.readUTF();
			t.typeBlockMap = in.readShort();
			t.type = in.readByte();
		}
		NpcTemplate = new NpcTemplate[in.readShort()];
		for (int i = 0; i < NpcTemplate.length; i++) {
			NpcTemplate t = NpcTemplate[i] = new NpcTemplate(i);
			t.name = r.readUTF();
			t.detail = r.readUTF();
			t.width = in.readShort();
			t.height = in.readShort();
			t.hp = in.readInt();
			t.mp = in.readInt();
			t.indexData = in.readShort();
			t.imageIds = readShorts(in);
			t.frameIds = readBytes2(in);
			t.dataFrames = r.read();
		}
		MobTemplate = new MobTemplate[in.readShort()];
		for (int i = 0; i < MobTemplate.length; i++) {
			MobTemplate t = MobTemplate[i] = new MobTemplate(i);
			t.name = r.readUTF();
			t.detail = r.readUTF();
			t.type = in.readByte();
			t.level = in.readShort();
			t.hp = in.readInt();
			t.width = in.readShort();
			t.height = in.readShort();
			t.indexData = in.readShort();
			t.imageIds = readShorts(in);
			t.frameIds = readBytes2(in);
			t.dataFrames = r.read();
			t.attackRange = in.readShort();
			t.attackDelay = in.readShort();
			t.speedMove = in.readShort();
			t.speedMoveByte = in.readByte();
		}
		ItemTemplate = new ItemTemplate[in.readShort()];
		for (int i = 0; i < ItemTemplate.length; i++) {
			ItemTemplate t = ItemTemplate[i] = new ItemTemplate(i);
			t.name = r.readUTF();
			t.description = r.readUTF();
			t.type = in.readByte();
			t.levelNeed = in.readShort();
			t.idIcon = in.readShort();
			t.part = in.readShort();
		}
		ItemOptionTemplate = new ItemOptionTemplate[in.readShort()];
		for (int i = 0; i < ItemOptionTemplate.length; i++) {
			ItemOptionTemplate t = ItemOptionTemplate[i] = new ItemOptionTemplate(i);
			t.name = r.readUTF();
			t.type = in.readByte();
		}
		SkillTemplate = new SkillTemplate[in.readShort()];
		for (int i = 0; i < SkillTemplate.length; i++) {
			SkillTemplate t = SkillTemplate[i] = new SkillTemplate(i);
			t.name = r.readUTF();
			t.detail = r.readUTF();
			t.levelNeed = in.readShort();
			t.idChar = in.readByte();
			t.levelMax = in.readByte();
			t.type = in.readByte();
			t.idIcon = in.readShort();
		}
		Skill = new Skill[in.readShort()];
		for (int i = 0; i < Skill.length; i++) {
			Skill s = Skill[i] = new Skill();
			s.id = (short) i;
			s.idTemplate = in.readShort();
			s.level = in.readByte();
			s.levelNeed = in.readShort();
			s.coolDown = in.readInt();
			s.mpUse = in.readShort();
			s.maxTarget = in.readByte();
			s.rangeNgang = in.readShort();
			s.rangeDoc = in.readShort();
			s.strOptions = r.readUTF();
		}
		EffectTemplate = new EffectTemplate[in.readShort()];
		for (int i = 0; i < EffectTemplate.length; i++) {
			// Each slot is preceded by a presence flag; slots whose flag is false stay null, so
			// lookups by id such as Effect.getEffectTemplate can return null.
			if (in.readBoolean()) {
				EffectTemplate t = EffectTemplate[i] = new EffectTemplate(i);
				t.name = r.readUTF();
				t.detail = r.readUTF();
				t.type = in.readShort();
				t.idIcon = in.readShort();
				t.idMob = in.readShort();
			}
		}
		DataNameClass = new DataNameClass[in.readByte()];
		for (int i = 0; i < DataNameClass.length; i++) {
			DataNameClass[i] = new DataNameClass(i);
			DataNameClass[i].name = r.readUTF();
		}
		DataNameChar = new DataNameChar[in.readByte()];
		for (int i = 0; i < DataNameChar.length; i++) {
			DataNameChar t = DataNameChar[i] = new DataNameChar(i);
			t.classId = in.readByte();
			t.sortOrder = in.readShort();
			t.name = r.readUTF();
		}
		DataIconChar = new DataIconChar[in.readByte()];
		for (int i = 0; i < DataIconChar.length; i++) {
			DataIconChar[i] = new DataIconChar(i);
			DataIconChar[i].idIcon = in.readShort();
		}
		DataTaskDay = new DataTaskDay[in.readByte()];
		for (int i = 0; i < DataTaskDay.length; i++) {
			DataTaskDay t = DataTaskDay[i] = new DataTaskDay();
			t.id = i;
			t.name = r.readUTF();
			t.rewardCount = in.readInt();
			t.requiredCount = in.readInt();
		}
		SkillClan = new SkillClan[in.readByte()];
		for (int i = 0; i < SkillClan.length; i++) {
			SkillClan[i] = new SkillClan();
			SkillClan[i].moneyBuy = in.readInt();
			SkillClan[i].levelNeed = in.readShort();
		}
		effectData = new LangLa_EffectAction[in.readShort()];
		for (int i = 0; i < effectData.length; i++) {
			LangLa_EffectAction a = effectData[i] = new LangLa_EffectAction();
			a.actionId = in.readByte();
			// Part counts are unsigned bytes, 0 to 255.
			a.parts = new LangLa_EffectPart[in.readUnsignedByte()];
			for (int j = 0; j < a.parts.length; j++) {
				LangLa_EffectPart p = a.parts[j] = new LangLa_EffectPart();
				p.imageId = in.readShort();
				p.flipMode = in.readByte();
				p.offsetX = in.readShort();
				p.offsetY = in.readShort();
			}
		}
		skillAnimations = new Hashtable();
		// Entries are keyed by their template id as a Short; a repeated id replaces the earlier
		// entry, and lookups must use a Short key, not an Integer.
		for (int n = in.readShort(); n > 0; n--) {
			LangLa_SkillAnimation a = new LangLa_SkillAnimation();
			a.idTemplate = in.readShort();
			a.effectId = in.readInt();
			a.effectType = in.readInt();
			// A two-level table: an unsigned-byte count of rows, then for each row its own
			// unsigned-byte count of frames.
			a.frames = new LangLa_SkillFrame[in.readUnsignedByte()][];
			for (int v = 0; v < a.frames.length; v++) {
				a.frames[v] = new LangLa_SkillFrame[in.readUnsignedByte()];
				for (int f = 0; f < a.frames[v].length; f++) {
					LangLa_SkillFrame s = a.frames[v][f] = new LangLa_SkillFrame();
					s.state = in.readByte();
					s.flag = in.readByte();
					s.effectId = in.readShort();
					s.offsetX = in.readByte();
					s.offsetY = in.readByte();
					s.projectileId = in.readShort();
					s.projectileOffsetX = in.readByte();
					s.projectileOffsetY = in.readByte();
				}
			}
			skillAnimations.put(Short.valueOf(a.idTemplate), a);
		}
		projectiles = new LangLa_Projectile.Template[in.readShort()];
		for (int i = 0; i < projectiles.length; i++) {
			LangLa_Projectile.Template t = projectiles[i] = new LangLa_Projectile.Template();
			t.kind = in.readByte();
			t.imageId = in.readShort();
			t.speed = in.readByte();
		}
		parts = new LangLa_Part[in.readShort()];
		for (int i = 0; i < parts.length; i++) {
			LangLa_Part p = parts[i] = new LangLa_Part();
			p.id = i;
			p.frames = new LangLa_PartFrame[in.readUnsignedByte()];
			for (int f = 0; f < p.frames.length; f++) {
				// The first short of each frame record goes to the constructor, before the offsets
				// and mode.
				LangLa_PartFrame pf = p.frames[f] = new LangLa_PartFrame(in.readShort());
				pf.dx = in.readShort();
				pf.dy = in.readShort();
				pf.mode = in.readByte();
			}
		}
		partGroups = new LangLa_PartGroup[in.readShort()];
		for (int i = 0; i < partGroups.length; i++) {
			partGroups[i] = new LangLa_PartGroup();
			partGroups[i].partIds = readShorts(in);
		}
		bodies = new LangLa_Body[in.readShort()];
		for (int i = 0; i < bodies.length; i++) {
			bodies[i] = new LangLa_Body();
			// Every body has exactly three group lists, each read as a short-counted list.
			for (int k = 0; k < 3; k++) {
				bodies[i].groupIds[k] = readShorts(in);
			}
		}
		// Both image tables use the same layout, read one after the other.
		imageInfo = readImageInfo(in);
		bodyImageInfo = readImageInfo(in);
		// Nine int arrays follow in this fixed order; their order is part of the blob layout.
		ngocKhamUpgrade = readInts(in);
		pointGhepDa = readInts(in);
		bacKhoaGhepDa = readInts(in);
		pointUpgradeVuKhi = readInts(in);
		pointUpgradeTrangBi = readInts(in);
		pointUpgradePhuKien = readInts(in);
		bacKhoaUpgradeVuKhi = readInts(in);
		bacKhoaUpgradeTrangBi = readInts(in);
		bacKhoaUpgradePhuKien = readInts(in);
	}

	/**
	 * Reads a short length and then that many shorts; a length of 0 yields an empty array, a
	 * negative one throws.
	 */
	private static short[] readShorts(DataInputStream in) throws IOException {
		short[] a = new short[in.readShort()];
		for (int i = 0; i < a.length; i++) {
			a[i] = in.readShort();
		}
		return a;
	}

	private static int[] readInts(DataInputStream in) throws IOException {
		int[] a = new int[in.readShort()];
		for (int i = 0; i < a.length; i++) {
			a[i] = in.readInt();
		}
		return a;
	}

	/**
	 * Both the row count and each row's length are unsigned bytes; readFully throws EOFException
	 * if the stream ends early.
	 */
	private static byte[][] readBytes2(DataInputStream in) throws IOException {
		byte[][] a = new byte[in.readUnsignedByte()][];
		for (int i = 0; i < a.length; i++) {
			a[i] = new byte[in.readUnsignedByte()];
			in.readFully(a[i]);
		}
		return a;
	}

	/**
	 * Reads a short count of records, each an id followed by five shorts; a repeated id replaces
	 * the earlier record.
	 */
	private static Hashtable readImageInfo(DataInputStream in) throws IOException {
		Hashtable t = new Hashtable();
		for (int n = in.readShort(); n > 0; n--) {
			short id = in.readShort();
			// Java evaluates arguments left to right, so the five shorts reach the constructor in
			// stream order.
			t.put(Short.valueOf(id), new LangLa_ImageInfo(in.readShort(), in.readShort(), in.readShort(), in.readShort(), in.readShort()));
		}
		return t;
	}
}
