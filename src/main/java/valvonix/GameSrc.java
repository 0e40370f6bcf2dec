package valvonix;

import com.tgame.model.Caption;

import java.io.IOException;
import java.util.Vector;

/** The in-game screen of one account: the map, the entities on it, and the player's state. */
public class GameSrc extends MainScreen {
	/** The image of a solid tile and of a gate. */
	static final int TILE_IMAGE = 1, GATE_IMAGE = 2;
	/** The joystick's touch id, its base and knob images. */
	static final int JOYSTICK = 1101, JOYSTICK_BASE = 1100, JOYSTICK_KNOB = 1102;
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
	public int cameraY;
	/** The sub-screen open over the map. */
	private Object screen;
	private LangLa_JoystickButton joystick;
	/** Set when a gate was entered, until the next map arrives. */
	private boolean changingMap;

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

	/**
	 * MAP: short map, byte zone, short columns, short rows, the solid tiles (a byte each), the gates
	 * (byte n, n x 7 shorts: next map, left, top, right, bottom, x and y there), the NPCs (byte n, n x
	 * (byte status, short id, short x, short y)), the mobs (short n, n x (int id, short template, short x,
	 * short y, int hp, int max hp, byte status)), the other players (byte n, n x (int id, Char.read,
	 * short x, short y)) and the player's place (short x, short y).
	 */
	void readMap(Message m) throws IOException {
		clearScene();
		mapID = m.readShort();
		zoneID = m.readByte();
		int columns = m.readShort();
		int rows = m.readShort();
		boolean[] solid = new boolean[columns * rows];
		for (int i = 0; i < solid.length; i++) {
			solid[i] = m.readBoolean();
		}
		tileMap = new BlockMap(columns, rows, solid);
		maxX = columns * BlockMap.TILE;
		maxY = rows * BlockMap.TILE;
		for (int n = m.readByte(); n > 0; n--) {
			WayPoint w = new WayPoint(0, 0);
			w.create(mapID, m.readShort(), m.readShort(), m.readShort(), m.readShort(), m.readShort(), m.readShort(), m.readShort());
			vWayPoint.addElement(w);
		}
		for (int n = m.readByte(); n > 0; n--) {
			Npc npc = new Npc(m.readByte(), m.readShort(), m.readShort(), m.readShort());
			npc.settle();
			vNpc.addElement(npc);
		}
		for (int n = m.readShort(); n > 0; n--) {
			Mob mob = new Mob(m.readInt(), m.readShort(), m.readShort(), m.readShort());
			mob.hp = m.readInt();
			mob.hpFull = m.readInt();
			mob.status = m.readByte();
			vMob.addElement(mob);
		}
		for (int n = m.readByte(); n > 0; n--) {
			vChar.addElement(readChar(m));
		}
		Char me = Char.gI();
		me.setXY(m.readShort(), m.readShort());
		me.cleanVecMove();
		SessionMove.x = me.cx;
		SessionMove.y = me.cy;
		changingMap = false;
		EcologyVisual.resetZone();
		EcologyVisual.addWaypoints(this);
		if (mapID >= InheritanceVisual.FIRST_MAP && mapID < InheritanceVisual.FIRST_MAP + 4) {
			InheritanceVisual.addWaypoints(this);
		}
		Ninja65.onZoneChanged();
	}

	/** int id, the character summary, short x, short y. */
	static Char readChar(Message m) throws IOException {
		Char c = new Char(m.readInt());
		c.read(m);
		c.setXY(m.readShort(), m.readShort());
		c.cleanVecMove();
		return c;
	}

	/** The player's own character: int id, its summary, HP, MP, money and speed. */
	void readMe(Message m) throws IOException {
		Char me = Char.gI();
		me.idEntity = m.readInt();
		me.read(m);
		me.hp = m.readInt();
		me.hpFull = m.readInt();
		me.mp = m.readInt();
		me.mpFull = m.readInt();
		me.bac = m.readLong();
		me.bacKhoa = m.readLong();
		me.vang = m.readLong();
		me.vangKhoa = m.readLong();
		me.speedMove = m.readShort();
	}

	@Override
	public void onResume() {
		setSize(DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
		if (joystick == null) {
			joystick = new LangLa_JoystickButton(8, height - 78, 0, 0, "", this, JOYSTICK, JOYSTICK_BASE, JOYSTICK_KNOB);
			addWidget(joystick);
		}
		joystick.onOpen();
	}

	/** Which way the joystick is pushed: -1 left, 1 right, 0 neither; and whether up. */
	int stickX() {
		if (joystick == null || !joystick.isPressed(0)) {
			return 0;
		}
		int dx = joystick.stick.cx - (joystick.moveX + joystick.width / 2);
		return dx > 8 ? 1 : dx < -8 ? -1 : 0;
	}

	boolean stickUp() {
		return joystick != null && joystick.isPressed(0) && (joystick.moveY + joystick.height / 2) - joystick.stick.cy > 20;
	}

	@Override
	public void update() {
		AppListener app = AppListener.gI();
		if (app.exitDelay > 0 && --app.exitDelay == 0) {
			DataCenter.gI().returnToLogin();
			return;
		}
		Char me = Char.gI();
		LangLa_KeyState keys = Canvas.keys;
		int dir = keys.held[4] ? -1 : keys.held[6] ? 1 : stickX();
		me.move(dir, keys.pressed[2] || stickUp());
		if (joystick != null && !joystick.isPressed(0)) {
			joystick.resetStick();
		}
		SessionMove.update(false);
		for (int i = 0; i < vChar.size(); i++) {
			((Char) vChar.elementAt(i)).update();
		}
		for (int i = 0; i < vNpc.size(); i++) {
			((Npc) vNpc.elementAt(i)).update();
		}
		for (int i = vItemMap.size() - 1; i >= 0; i--) {
			((ItemMap) vItemMap.elementAt(i)).update();
		}
		for (int i = effects.size() - 1; i >= 0; i--) {
			Entity e = (Entity) effects.elementAt(i);
			e.update();
			if (e instanceof LangLa_Effect && ((LangLa_Effect) e).isFinished()) {
				effects.removeElementAt(i);
			}
		}
		LangLa_FlyingText.updateAll();
		focusMarker.advanceFrame();
		if (!changingMap) {
			for (int i = 0; i < vWayPoint.size(); i++) {
				WayPoint w = (WayPoint) vWayPoint.elementAt(i);
				if (w.contains(me.cx, me.cy - 1)) {
					changingMap = true;
					Message msg = new Message(Cmd.CHANGE_MAP);
					try {
						msg.writeShort(w.mapNext);
						msg.send();
					} catch (IOException e) {
						Utlis.println(e);
					}
					break;
				}
			}
		}
		DataCenter dc = DataCenter.gI();
		dc.cameraX = Math.max(0, Math.min(maxX - dc.widthScreen, me.cx - dc.widthScreen / 2));
		cameraY = Math.max(0, Math.min(maxY - dc.heightScreen, me.cy - dc.heightScreen * 2 / 3));
	}

	/** The entities to draw, by layer and then from back to front. */
	private Vector sortedEntities() {
		Vector all = new Vector();
		all.addAll(vNpc);
		all.addAll(vMob);
		all.addAll(vItemMap);
		all.addAll(vChar);
		all.addElement(Char.gI());
		all.sort((a, b) -> {
			Entity x = (Entity) a;
			Entity y = (Entity) b;
			return x.getLayer() != y.getLayer() ? x.getLayer() - y.getLayer() : x.cy - y.cy;
		});
		return all;
	}

	@Override
	public void paint(Graphics g) {
		DataCenter dc = DataCenter.gI();
		g.setColor(-15724500);
		g.fillRect(0, 0, dc.widthScreen, dc.heightScreen);
		g.translate(-dc.cameraX, -cameraY);
		int c0 = Math.max(0, dc.cameraX / BlockMap.TILE);
		int c1 = Math.min(tileMap.columns - 1, (dc.cameraX + dc.widthScreen) / BlockMap.TILE);
		for (int r = 0; r < tileMap.rows; r++) {
			for (int c = c0; c <= c1; c++) {
				if (tileMap.isSolid(c * BlockMap.TILE, r * BlockMap.TILE)) {
					LangLa_ImageCache.drawImageRect(g, TILE_IMAGE, 0, c * BlockMap.TILE, r * BlockMap.TILE, BlockMap.TILE, BlockMap.TILE);
				}
			}
		}
		for (int i = 0; i < vWayPoint.size(); i++) {
			WayPoint w = (WayPoint) vWayPoint.elementAt(i);
			LangLa_ImageCache.drawImageRect(g, GATE_IMAGE, 0, w.minX, w.minY, w.maxX - w.minX, w.maxY - w.minY);
		}
		EcologyVisual.backdrop(g, this);
		InheritanceVisual.backdrop(g, this);
		Vector all = sortedEntities();
		for (int i = 0; i < all.size(); i++) {
			Entity e = (Entity) all.elementAt(i);
			e.paint(g);
			if (e instanceof Npc) {
				Vector own = ((Npc) e).effects;
				for (int k = 0; k < own.size(); k++) {
					((LangLa_Effect) own.elementAt(k)).drawAt(g, e.cx, e.cy);
				}
			}
		}
		Ninja65.drawBodies(g, this);
		for (int i = 0; i < effects.size(); i++) {
			((Entity) effects.elementAt(i)).paint(g);
		}
		Ninja65.drawEffects(g, this);
		for (int i = 0; i < all.size(); i++) {
			((Entity) all.elementAt(i)).paintOverlay(g);
		}
		LangLa_FlyingText.paintAll(g);
		g.translate(dc.cameraX, cameraY);
		Char me = Char.gI();
		WoodVisual.drawHud(g, me);
		if (!WoodVisual.hudReady()) {
			ChakraUi.drawHud(g, me.chakraStatus);
		}
		mFont.drawString(mFont.defaultFont, g, DataCenter.gI().MapTemplate[mapID].name, dc.widthScreen - 5, 5, 1, -1, -16777216);
		paintWidgets(g);
	}

	@Override
	public void onAction(int id, Object data, LangLa_Component sender) {
	}

	/** Back leaves the game for the login screen. */
	@Override
	public void onBack() {
		showNotice(Caption.msgLogout).widgets.clear();
		CheckVersionScreen.returning = true;
		AppListener.gI().exitDelay = 50;
	}
}
