package valvonix;

import java.util.Vector;

/** The in-game screen of one account: the map, the entities on it, and the player's state. */
public class GameSrc extends MainScreen {
	public static boolean movementLocked;

	public int mapID;
	public int zoneID;
	public int maxX;
	public int maxY;
	public BlockMap tileMap = new BlockMap();
	public DataBlockMap[] blockMaps = new DataBlockMap[0];
	public Vector vChar = new Vector();
	public Vector vMob = new Vector();
	public Vector vNpc = new Vector();
	public Vector vItemMap = new Vector();
	public Vector vWayPoint = new Vector();
	public Vector effects = new Vector();
	public Vector projectiles = new Vector();
	public Vector loadedImages = new Vector();
	public Skill[] skills = new Skill[0];
	public Entity focusedEntity;
	public LangLa_Effect focusMarker = new LangLa_Effect(0, 0, 0, -1);
	public int focusMobId = -1;
	public boolean hideNpcNames;
	public boolean blockMove;
	public String specialNpcName = "";
	public int specialNpcTemplate;
	public String noticeText = "";
	public byte savedTabIndex;
	public Object screenCache;
	/** The sub-screen open over the map. */
	private Object screen;

	public static GameSrc gI() {
		AccountContext c = AccountContext.current();
		if (c.gameSrc == null) {
			c.gameSrc = new GameSrc();
		}
		return c.gameSrc;
	}

	/** The current account's game screen, or null before one was made. */
	public static GameSrc getCurrent() {
		return AccountContext.current().gameSrc;
	}

	public Object getScreen() {
		return screen;
	}

	public Char findChar(int id) {
		for (int i = 0; i < vChar.size(); i++) {
			Char c = (Char) vChar.elementAt(i);
			if (c.idEntity == id) {
				return c;
			}
		}
		return null;
	}

	/** Other players can be attacked where the map allows fights. */
	public boolean canAttack(Char c) {
		return c != Char.gI() && DataCenter.gI().MapTemplate[mapID].type != 2;
	}

	/** Empties the world before the character list is shown again. */
	public void clearScene() {
		vChar.clear();
		vMob.clear();
		vNpc.clear();
		vItemMap.clear();
		vWayPoint.clear();
		effects.clear();
		projectiles.clear();
		focusedEntity = null;
	}
}
