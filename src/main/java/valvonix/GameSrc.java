package valvonix;

import com.tgame.model.Caption;

import com.badlogic.gdx.Gdx;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/** The in-game screen of one account: the map, the entities on it, and the player's state. */
public class GameSrc extends MainScreen {
	/** The image of a solid tile and of a gate. */
	static final int TILE_IMAGE = 1, GATE_IMAGE = 2;
	/** The joystick's touch id, its base and knob images. */
	static final int JOYSTICK = 1101, JOYSTICK_BASE = 1100, JOYSTICK_KNOB = 1102;
	/** The touch on the map, the HUD's menu buttons and the confirm of logging out. */
	static final int WORLD = 1103, MENU = 1105, SYSTEM = 1106, LOGOUT = 2991, TABS = 1110;
	/** The HUD's chat and voice buttons. */
	static final int CHAT = 1107, VOICE = 1108;
	/** A conversation picked in the chat's list (LangLa_ChatMenuScreen 5001), an action on a chat line's writer. */
	static final int CHAT_PICK = 5001, CHAT_LINE = 6011;
	/** The game menu's entries (208, openFunc(Cmd.MAILBOX), the mailbox), and the system menu's (LangLa_MenuDialog's actions). */
	static final int[] GAME_MENU = {0, 1, 2, 3, 4, 5, 6, 7, 8, 207, 208, 10, 11, 14, 15, 13, 16, 200};
	/** The functions of menu entries 11 and 207, openFunc(86) and openFunc(49): the mount panel, the extra storage. */
	static final int MOUNT = 86, EXTEND = 49;
	static final int[] SYSTEM_MENU = {900, 901, 902, 903, 904, 905, 906};
	/** The actions on another player, as Caption.playerMenu names them. */
	static final int[] PLAYER_MENU = {50, 51, 52, 53, 54, 55, 58, 59, 60, 61, 62};
	/** How near the player must be to pick an item up by walking onto it. */
	static final int PICK_RANGE = 20;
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
	/** The open accounts, one tab each, and a last one that opens the login for one more. */
	LangLa_TabBar tabs;
	public int cameraY;
	/** The current quest (-1 none) and its step; the quest itself. */
	public int Task = -1;
	public int idStep;
	private Task currentTask;
	public LangLa_ChatScreen chatScreen;
	public byte chatChannel;
	public int chatColor = -1;
	public String chatText = "";
	public long timeChatColor;
	public boolean chatAutoScroll = mConfig.gI().readBoolean(6);
	/** When the voice message being recorded began (0 when none). */
	public long recordStartTime;
	/** The items of the shop page the server sent last; the crystals and Lục Đạo cards the player has. */
	public Vector shopItems = new Vector();
	/** The mails of the mailbox (Thu), as the server sent them last. */
	public Vector vThu = new Vector();
	public long tinhThach;
	public long theLucDao;
	/** The chat logs by tab name. */
	private final Hashtable chatTabs = new Hashtable();
	/** The NPC the player walks to by himself, until he is there or moves himself. */
	Npc walkTarget;
	/** The ground items of this map asked for, so that standing on one asks once. */
	private final java.util.HashSet<Integer> pickAsked = new java.util.HashSet<Integer>();
	/** The skill bar of the character, kept under HOTBAR + its id. */
	SkillHotbar hotbar = new SkillHotbar();
	static final String HOTBAR = "hotbar_";
	/** Skill effects that follow their owners. */
	public Vector skillEffects = new Vector();
	/** Where the last tick of the walk to an NPC left the player; no progress means a wall to jump. */
	private int walkX;
	private LangLa_JoystickButton joystick;
	/** Set when a gate was entered, until the next map arrives. */
	private boolean changingMap;

	/**
	 * One GameSrc per account context, made on first use.
	 */
	public static GameSrc gI() {
		AccountContext c = AccountContext.current();
		if (c.gameSrc == null) {
			c.gameSrc = new GameSrc();
		}
		return c.gameSrc;
	}

	/** The form open over the map. */
	public Object getScreen() {
		return activeDialog;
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

	public Char findChar(String name) {
		for (int i = 0; i < vChar.size(); i++) {
			Char c = (Char) vChar.elementAt(i);
			// The first character whose name matches exactly, case included.
			if (c.name.equals(name)) {
				return c;
			}
		}
		return null;
	}

	/** Other players can be attacked where the map allows fights. */
	public boolean canAttack(Char c) {
		// Never the player himself; on maps where isMapLang holds, no one.
		return c != Char.gI() && !DataCenter.gI().MapTemplate[mapID].isMapLang();
	}

	/** Empties the world before the character list is shown again. */
	public void clearScene() {
		vChar.clear();
		vMob.clear();
		vNpc.clear();
		vItemMap.clear();
		pickAsked.clear();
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
		// One byte per tile, columns × rows in all.
		boolean[] solid = new boolean[columns * rows];
		for (int i = 0; i < solid.length; i++) {
			solid[i] = m.readBoolean();
		}
		tileMap = new BlockMap(columns, rows, solid);
		// The map's size in pixels: 50 columns of BlockMap.TILE each give 50 × TILE.
		maxX = columns * BlockMap.TILE;
		maxY = rows * BlockMap.TILE;
		// Gates, NPCs and players are counted in signed bytes (at most 127); mobs in a short.
		for (int n = m.readByte(); n > 0; n--) {
			WayPoint w = new WayPoint(0, 0);
			// Arguments are evaluated left to right, so the seven shorts go in in wire order.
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
		// x is read before y, in argument order.
		me.setXY(m.readShort(), m.readShort());
		me.cleanVecMove();
		// SessionMove is given the place the server sent, not the one on the last map.
		SessionMove.x = me.cx;
		SessionMove.y = me.cy;
		// Gates do nothing from entering one until this point.
		changingMap = false;
		EcologyVisual.resetZone();
		EcologyVisual.addWaypoints(this);
		// The inheritance maps are the four ids from FIRST_MAP.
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
		// Open forms and the chat window belong to the last character and are dropped.
		dialogs.clear();
		activeDialog = null;
		chatScreen = null;
		EcologyVisual.reset();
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
		me.rank = m.readByte();
		timeChatColor = m.readLong();
	}

	/**
	 * TASK: int quest (-1 none), int step; then the quest: UTF name, short NPC, byte n, n x (byte kind,
	 * short NPC, short x, short y, UTF text).
	 */
	void readTask(Message m) throws IOException {
		Task = m.readInt();
		idStep = m.readInt();
		// Cleared first, so a failed or empty read leaves no quest.
		currentTask = null;
		// A negative quest ends the message here.
		if (Task < 0) {
			return;
		}
		Task t = new Task();
		t.id = Task;
		t.name = m.readUTF();
		t.idNpc = m.readShort();
		for (int n = m.readByte(); n > 0; n--) {
			Step step = new Step();
			step.id = m.readByte();
			step.idNpc = m.readShort();
			step.x = m.readShort();
			step.y = m.readShort();
			step.text = m.readUTF();
			t.vStep.addElement(step);
		}
		currentTask = t;
	}

	public Task getCurrentTask() {
		return currentTask;
	}

	public Step getCurrentStep() {
		// idStep is a position in vStep, not a step's id; out of range gives null.
		return currentTask != null && idStep >= 0 && idStep < currentTask.vStep.size() ? (Step) currentTask.vStep.elementAt(idStep) : null;
	}

	/** The NPC of this template on the map, or null. */
	public Npc findNpc(int templateId) {
		for (int i = 0; i < vNpc.size(); i++) {
			Npc npc = (Npc) vNpc.elementAt(i);
			if (npc.idd == templateId) {
				return npc;
			}
		}
		return null;
	}

	/**
	 * SKILLS: byte n, n x short skill (DataCenter.Skill): the learned skills; the chakra mastery joins them and
	 * cool-downs carry over. The skill bar comes from storage, or else takes the active skills in order.
	 */
	void readSkills(Message m) throws IOException {
		Skill[] list = new Skill[m.readByte()];
		for (int i = 0; i < list.length; i++) {
			// Each learned skill is a copy, so its cool-down time is the player's own.
			list[i] = DataCenter.gI().Skill[m.readShort()].cloneSkill();
			Skill old = findSkill(list[i].idTemplate);
			// A skill already known keeps its running cool-down.
			list[i].time = old == null ? 0 : old.time;
		}
		skills = ChakraUi.withMastery(list, Char.gI().chakraStatus);
		Ninja65.applyCooldowns(skills);
		// The bar is kept per character id, so each character has its own.
		SkillHotbar saved = SkillHotbar.parse(Binary.readUTF(HOTBAR + Char.gI().idEntity));
		if (saved != null) {
			hotbar = saved;
		} else {
			hotbar = new SkillHotbar();
			// Without a saved bar, the learned active skills fill the slots from 0 in list order
			// until SkillHotbar.COUNT.
			for (int i = 0, slot = 0; i < skills.length && slot < SkillHotbar.COUNT; i++) {
				if (skills[i].level > 0 && skills[i].isActiveSkill()) {
					hotbar.assign(slot++, skills[i].idTemplate);
				}
			}
		}
		if (getScreen() instanceof LangLa_SkillPopup) {
			((LangLa_SkillPopup) getScreen()).refreshSkills(skills);
		}
	}

	/** The learned skill of this template, or null. */
	public Skill findSkill(int template) {
		for (int i = 0; i < skills.length; i++) {
			if (skills[i].idTemplate == template) {
				return skills[i];
			}
		}
		return null;
	}

	/** Takes the items the server offered (LangLa_ItemPreviewDialog). */
	public static void sendConfirm() {
		new Message(Cmd.PREVIEW).send();
	}

	/** Uses an item of the bag; a mount item shows the mount panel it goes into. */
	public static void useItem(Item item) {
		// The panel opens at once, before and regardless of the server's answer.
		send(Cmd.USE_ITEM, item.index);
		if (MountItem.handles(item.id)) {
			gI().openDialog(new LangLa_PetPanel(gI()));
		}
	}

	/** Level 1 of a skill template, as another player's cast is shown; null if there is none. */
	static Skill firstRank(int template) {
		Skill[] all = DataCenter.gI().Skill;
		for (int i = 0; i < all.length; i++) {
			if (all[i] != null && all[i].idTemplate == template && all[i].level == 1) {
				return all[i];
			}
		}
		return null;
	}

	public Mob findMob(int id) {
		for (int i = 0; i < vMob.size(); i++) {
			if (((Mob) vMob.elementAt(i)).idEntity == id) {
				return (Mob) vMob.elementAt(i);
			}
		}
		return null;
	}

	/** Puts the skill on a slot of the bar (off any other) and keeps the bar. */
	public void assignHotbarSkill(int slot, Skill skill) {
		// The bar changes in memory even when storing it fails; the failure is only logged.
		hotbar.assign(slot, skill.idTemplate);
		try {
			Writer w = new Writer();
			w.writeUTF(hotbar.serialize());
			Binary.write(HOTBAR + Char.gI().idEntity, w.baos.toByteArray());
		} catch (IOException e) {
			Utlis.println(e);
		}
	}

	/**
	 * Uses the skill of a bar slot on the focused target, or on the nearest one in reach (TargetComparator);
	 * the Lv65 skills go through Ninja65. A buff has no target.
	 */
	public void useSkill(int slot) {
		Char me = Char.gI();
		Skill skill = findSkill(hotbar.get(slot));
		// Nothing is cast while a cast is in progress.
		if (skill == null || skill.level <= 0 || me.skillCast != null) {
			return;
		}
		// Lv65 skills skip canUse here; Ninja65 decides for them.
		if (Ninja65.isSkill(skill)) {
			Ninja65.request(skill, focusedEntity);
			return;
		}
		if (!skill.canUse(me)) {
			return;
		}
		Entity target = null;
		// Only type 0 needs a target: the focused one while it is in reach, else the nearest; it
		// becomes the focus and the player turns to it.
		if (skill.getSkillTemplate().type == 0) {
			target = inReach(focusedEntity, skill) ? focusedEntity : nearestTarget(skill);
			if (target == null) {
				return;
			}
			focusedEntity = target;
			me.setDir(target);
		}
		me.useSkill(skill, target);
	}

	/** Whether e is a living mob or an attackable player within the skill's reach. */
	boolean inReach(Entity e, Skill skill) {
		Char me = Char.gI();
		// && binds before ||: a living mob, or an attackable player who is not a substitute. A
		// null e matches neither.
		boolean alive = e instanceof Mob && !((Mob) e).isDead() || e instanceof Char && canAttack((Char) e) && !Ninja65.isSubstitute(e);
		// Reach is a rectangle: with rangeNgang 100 and rangeDoc 40, a mob 90 right and 50 up is
		// out.
		return alive && Math.abs(e.cx - me.cx) <= skill.rangeNgang && Math.abs(e.cy - me.cy) <= skill.rangeDoc;
	}

	Entity nearestTarget(Skill skill) {
		Vector found = new Vector();
		// Mobs are listed before players; the sort is stable, so on a tie the mob comes first.
		Vector[] lists = {vMob, vChar};
		for (int k = 0; k < lists.length; k++) {
			for (int i = 0; i < lists[k].size(); i++) {
				if (inReach((Entity) lists[k].elementAt(i), skill)) {
					found.addElement(lists[k].elementAt(i));
				}
			}
		}
		found.sort(new LangLa_TargetComparator());
		return found.isEmpty() ? null : (Entity) found.firstElement();
	}

	/** The Mộc Long skill (39) ended its source animation; nothing more is shown for it here. */
	public void onSpecialSkillEnd() {
	}

	/** The focused NPC's template, that a menu of the map answers for (-25). */
	public int getTargetId() {
		// -1 when the focus is not an NPC.
		return focusedEntity instanceof Npc ? ((Npc) focusedEntity).idd : -1;
	}

	/** Walks the player to the NPC by himself. */
	public void goToNpc(Npc npc) {
		focusedEntity = npc;
		// update walks toward it until within 16 pixels or until the player moves or jumps.
		walkTarget = npc;
	}

	/** Opens a function of the game: the skill book and the mount panel here, the others as the server answers. */
	public void openFunc(int function) {
		// Functions 50, MOUNT and EXTEND open locally; the rest go to the server with tab -1.
		if (function == 50) {
			openDialog(new LangLa_SkillPopup(this));
			return;
		}
		if (function == MOUNT) {
			openDialog(new LangLa_PetPanel(this));
			return;
		}
		if (function == EXTEND) {
			openDialog(new LangLa_ExtendItemPanel(this));
			return;
		}
		send(Cmd.OPEN, function, -1);
	}

	/** Asks for a page (from 1) of a shop; the answer fills shopItems and the shop's page. */
	public void requestShop(byte type, int page) {
		send(Cmd.SHOP, type, page);
	}

	/** Opens a function's tab: the equipment screen (8, 0) here, the others as the server answers. */
	public void openTab(int function, int tab) {
		// Only function 8, tab 0 is built locally.
		if (function == 8 && tab == 0) {
			LangLa_EquipScreen s = new LangLa_EquipScreen(this, Caption.equipScreenTabs);
			s.pageTexts = new String[] {LangLa_InfoPanel.text(Char.gI()).replace("\r", ""), null, null};
			s.setSelectedIndex(1);
			openDialog(s);
			return;
		}
		send(Cmd.OPEN, function, tab);
	}

	/** A request of shorts. */
	private static void send(byte command, int... values) {
		try {
			Message m = new Message(command);
			for (int v : values) {
				m.writeShort(v);
			}
			m.send();
		} catch (IOException e) {
			Utlis.println(e);
		}
	}

	/** A request about another player: Cmd.SOCIAL's kind and the name. */
	private static void social(int kind, String name) {
		try {
			Message m = new Message(Cmd.SOCIAL);
			m.writeByte(kind);
			m.writeUTF(name);
			m.send();
		} catch (IOException e) {
			Utlis.println(e);
		}
	}

	public void invitePlayer(String name) {
		social(Cmd.PARTY, name);
	}

	public void addFriend(String name) {
		social(Cmd.FRIEND, name);
	}

	public void viewPlayerInfo(String name) {
		social(Cmd.INFO, name);
	}

	public void inviteToClan(String name) {
		social(Cmd.CLAN, name);
	}

	public void challengePlayer(String name) {
		social(Cmd.DUEL, name);
	}

	public void blockPlayer(String name) {
		social(Cmd.BLOCK, name);
	}

	/** Asks the player to trade (32, as the player menu does). */
	public void requestTrade(String name) {
		try {
			Message m = new Message((byte) 32);
			m.writeUTF(name);
			m.send();
		} catch (IOException e) {
			Utlis.println(e);
		}
	}

	public void copyName(String name) {
		Gdx.app.getClipboard().setContents(name);
		showMessage(name, -1);
	}

	/** The chat log kept under this tab name, made the first time. */
	public LangLa_ChatTab findTab(String title) {
		LangLa_ChatTab tab = (LangLa_ChatTab) chatTabs.get(title);
		if (tab == null) {
			// A title not among Caption.chatTabNames, such as a player's name, gets type 1, the
			// same as chatTabNames[1].
			int type = java.util.Arrays.asList(Caption.chatTabNames).indexOf(title);
			tab = new LangLa_ChatTab(this, type < 0 ? 1 : type);
			chatTabs.put(title, tab);
		}
		return tab;
	}

	/** Keeps tab for the conversation with name and shows it in the chat window. */
	public void openChatTab(String name, LangLa_ChatTab tab) {
		// A tab already kept under this name stays; the one passed in is then dropped.
		if (!chatTabs.containsKey(name)) {
			chatTabs.put(name, tab);
		}
		// openPrivateChat needs chatScreen, so the chat window is opened first.
		if (chatScreen == null) {
			openDialog(new LangLa_PlainChatScreen(this, 6));
		}
		openPrivateChat(name, chatScreen);
	}

	/** Shows the conversation with name on the chat window's private tab. */
	public void openPrivateChat(String name, LangLa_ChatScreen screen) {
		LangLa_ChatBox.targetName = name;
		findTab(Caption.chatTabNames[1]).selectConversation(name);
		screen.itemList.selectIndex(1);
		screen.reloadSelection();
	}

	/** Sends the text of the chat window's box on the channel of its tab, and empties the box. */
	public void sendChat(mTextBox box) {
		String text = box.getText().trim();
		// Blank text is not sent, and the box is left as it is.
		if (text.length() == 0) {
			return;
		}
		try {
			// the public tab sends on the channel kept in chatChannel, the others on the one their tab sets in the combo
			int channel = chatScreen == null || chatScreen.itemList.model.selectedIndex == 0 ? chatChannel : chatScreen.modeSelector.model.selectedIndex;
			Message m = new Message(Cmd.CHAT);
			m.writeByte(channel);
			m.writeUTF(text);
			// On channel 6 a name picked in the tab wins over the box's target.
			m.writeUTF(channel == 6 && LangLa_ChatTab.selectedName != null ? LangLa_ChatTab.selectedName : LangLa_ChatBox.targetName);
			m.writeInt(chatColor);
			m.send();
		} catch (IOException e) {
			Utlis.println(e);
		}
		// The box is emptied even when sending failed.
		box.setText("");
	}

	@Override
	public void onResume() {
		setSize(DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
		// The HUD is built only once; setting joystick to null makes the next call build it again.
		if (joystick == null) {
			joystick = new LangLa_JoystickButton(8, height - 78, 0, 0, "", this, JOYSTICK, JOYSTICK_BASE, JOYSTICK_KNOB);
			addWidget(joystick);
			addWidget(new LangLa_Button(width - 60, height - 28, 0, 0, Caption.menuButton, this, MENU, 15));
			addWidget(new LangLa_Button(width - 60, height - 52, 0, 0, Caption.menuTitles[2], this, SYSTEM, 15));
			for (int i = 0; i < 2; i++) {
				LangLa_Button b = new LangLa_Button(0, 0, 0, 0, i == 0 ? Caption.chatTitle : Caption.voiceButton, this, CHAT + i, 15);
				// A button's width is known only once it exists, so it is placed afterwards: chat
				// at height - 76, voice 24 above it.
				b.setXY(width - 4 - b.width, height - 76 - 24 * i);
				addWidget(b);
			}
			for (int i = 0; i < SkillHotbar.COUNT; i++) {
				// onAction maps these ids back to slots through SkillHotbar.slotForAction.
				addWidget(new LangLa_Button(hotbarX(i), hotbarY(i), 24, 24, "", this, SkillHotbar.actionForSlot(i), -9));
			}
		}
		joystick.onOpen();
	}

	/** Which way the joystick is pushed: -1 left, 1 right, 0 neither; and whether up. */
	int stickX() {
		if (joystick == null || !joystick.isPressed(0)) {
			return 0;
		}
		// A dead zone of 8 pixels: 9 to the right moves, 8 does not.
		int dx = joystick.stick.cx - (joystick.moveX + joystick.width / 2);
		return dx > 8 ? 1 : dx < -8 ? -1 : 0;
	}

	boolean stickUp() {
		// Up needs the knob more than 20 pixels above the centre.
		return joystick != null && joystick.isPressed(0) && (joystick.moveY + joystick.height / 2) - joystick.stick.cy > 20;
	}

	@Override
	public void update() {
		AppListener app = AppListener.gI();
		// onBack sets 50, so the 50th update from then leaves for the login; any other open
		// account comes to the front.
		if (app.exitDelay > 0 && --app.exitDelay == 0) {
			dialogs.clear();
			activeDialog = null;
			DataCenter.gI().returnToLogin();
			List<AccountContext> others = AccountContext.open();
			if (!others.isEmpty()) {
				AccountContext.bringToFront(others.get(0)); // the other accounts go on
			}
			return;
		}
		List<AccountContext> open = AccountContext.open();
		// One label per open account plus "+" for another.
		String[] names = new String[open.size() + 1];
		for (int i = 0; i < open.size(); i++) {
			names[i] = open.get(i).charMe != null ? open.get(i).charMe.name : open.get(i).accountName;
		}
		names[open.size()] = "+";
		// Rebuilt only when the width or the labels change.
		if (tabs == null || tabs.width != width - 278 || !java.util.Arrays.equals(names, tabs.model.labels)) {
			int cell = 50; // each name reads whole
			for (int i = 0; i < names.length; i++) {
				cell = Math.max(cell, mFont.getWidth(mFont.tabFont, names[i]) + 10);
			}
			tabs = new LangLa_TabBar(new LangLa_ListModel(TABS, names), 142, 0, width - 278, 23, cell, this);
			// -1 makes the check below select and scroll the shown tab.
			tabs.model.selectedIndex = -1;
		}
		// An account not in the list shows as tab 0.
		int shown = Math.max(0, open.indexOf(AccountContext.current()));
		if (tabs.model.selectedIndex != shown) {
			// the tab of the account on screen is brought into view
			tabs.model.selectedIndex = shown;
			// Keeps the shown tab in the visible window: with 4 visible, index 0 and tab 6 shown,
			// the first visible becomes max(min(0, 6), 3) = 3.
			tabs.grid.scrollTo(Math.max(Math.min(tabs.grid.index, shown), shown + 1 - tabs.grid.width / tabs.grid.itemSize));
		}
		tabs.refreshView();
		if (screenCache == null) {
			// the window changed size (LangLa_SettingScreen): the HUD is laid out again for it
			screenCache = this;
			// Clearing joystick makes onResume build every widget again.
			widgets.removeAllElements();
			joystick = null;
			onResume();
			if (activeDialog != null) {
				activeDialog.setXY((width - activeDialog.width) / 2, (height - activeDialog.height) / 2);
			}
		}
		Char me = Char.gI();
		LangLa_KeyState keys = Canvas.keys;
		// The left key wins over the right, and keys over the stick.
		int dir = keys.held[4] ? -1 : keys.held[6] ? 1 : stickX();
		boolean jump = keys.pressed[2] || stickUp();
		// Any input of the player cancels the walk to an NPC.
		if (dir != 0 || jump) {
			walkTarget = null;
		} else if (walkTarget != null) {
			int dx = walkTarget.cx - me.cx;
			dir = Math.abs(dx) <= 16 ? 0 : dx < 0 ? -1 : 1;
			// No progress since the last tick means a wall, so the walk jumps.
			jump = dir != 0 && me.cx == walkX;
			walkX = me.cx;
			if (dir == 0) {
				walkTarget = null;
			}
		}
		me.move(dir, jump);
		me.stepSkill();
		pickUnder(me);
		if (joystick != null && !joystick.isPressed(0)) {
			joystick.resetStick();
		}
		// Sent after this tick's move.
		SessionMove.update(false);
		for (int i = 0; i < vChar.size(); i++) {
			((Char) vChar.elementAt(i)).update();
			((Char) vChar.elementAt(i)).stepSkill();
		}
		for (int i = 0; i < vMob.size(); i++) {
			((Mob) vMob.elementAt(i)).update();
		}
		// Going backwards keeps removal at i from skipping the next element.
		for (int i = projectiles.size() - 1; i >= 0; i--) {
			if (((LangLa_Projectile) projectiles.elementAt(i)).fly()) {
				projectiles.removeElementAt(i);
			}
		}
		for (int i = skillEffects.size() - 1; i >= 0; i--) {
			LangLa_SkillEffect e = (LangLa_SkillEffect) skillEffects.elementAt(i);
			if (e.effect != null) {
				e.effect.advanceFrame();
			}
			if (e.tick()) {
				skillEffects.removeElementAt(i);
			}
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
			// Only finished LangLa_Effect entries are removed; other entities stay.
			if (e instanceof LangLa_Effect && ((LangLa_Effect) e).isFinished()) {
				effects.removeElementAt(i);
			}
		}
		LangLa_FlyingText.updateAll();
		focusMarker.advanceFrame();
		// One change request per gate entry; the flag holds until readMap clears it.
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
		// Clamped to the map: with a map 2000 wide, a screen 1024 wide and cx 1900, cameraX is
		// 976. A map narrower than the screen gives 0.
		dc.cameraX = Math.max(0, Math.min(maxX - dc.widthScreen, me.cx - dc.widthScreen / 2));
		// The player stands two thirds down the screen where the map allows.
		cameraY = Math.max(0, Math.min(maxY - dc.heightScreen, me.cy - dc.heightScreen * 2 / 3));
	}

	/** Asks for the ground item the player stands on, once. */
	private void pickUnder(Char me) {
		for (int i = 0; i < vItemMap.size(); i++) {
			ItemMap it = (ItemMap) vItemMap.elementAt(i);
			// At most one request per tick, and each item once per map.
			if (!it.landed && !pickAsked.contains(it.idEntity) && Math.abs(it.cx - me.cx) < PICK_RANGE && Math.abs(it.cy - me.cy) < PICK_RANGE) {
				pickAsked.add(it.idEntity);
				pick(it);
				return;
			}
		}
	}

	/** PICK: int ground item. */
	void pick(ItemMap it) {
		try {
			Message m = new Message(Cmd.PICK);
			m.writeInt(it.idEntity);
			m.send();
		} catch (IOException e) {
			Utlis.println(e);
		}
	}

	/** The entity at the map point (x, y): a ground item, an NPC or another player, or null. */
	Entity entityAt(int x, int y) {
		// Items are tried before NPCs, mobs and players, with a 4-pixel margin; the first hit
		// wins.
		Vector[] lists = {vItemMap, vNpc, vMob, vChar};
		for (int k = 0; k < lists.length; k++) {
			for (int i = 0; i < lists[k].size(); i++) {
				Entity e = (Entity) lists[k].elementAt(i);
				if (x >= e.cx - e.width / 2 - 4 && x <= e.cx + e.width / 2 + 4 && y >= e.cy - e.height - 4 && y <= e.cy + 4) {
					return e;
				}
			}
		}
		return null;
	}

	/** A touch on the map: an item is picked up, an NPC asked for its menu (Đệ Tam for the black market), a player's menu opened. */
	void touchWorld(int x, int y) {
		Entity e = entityAt(x, y);
		if (e == null) {
			return;
		}
		focusedEntity = e;
		if (e instanceof ItemMap) {
			pick((ItemMap) e);
		} else if (e instanceof Mob) {
			// A mob is only focused; nothing is sent.
			focusMobId = ((Mob) e).id;
		} else if (e instanceof Npc && ((Npc) e).idd == MerchantVisual.NPC) {
			try {
				MarketClient.refresh();
			} catch (IOException ex) {
				Utlis.println(ex);
			}
		} else if (e instanceof Npc) {
			send(Cmd.NPC_MENU, ((Npc) e).idd);
		} else {
			openDialog(new LangLa_MenuDialog(this, ((Char) e).name, Caption.playerMenu, PLAYER_MENU, e));
		}
	}

	/** The soft-left key opens the game menu. */
	@Override
	public void updateKey() {
		LangLa_KeyState keys = Canvas.keys;
		// Key 12 opens the menu, keys 15 to 20 use slots 0 to 5, and key 5 also uses slot 0.
		if (keys.pressed[12]) {
			onAction(MENU, null, this);
		}
		for (int k = 15; k <= 20; k++) {
			if (keys.pressed[k]) {
				useSkill(k - 15);
			}
		}
		if (keys.pressed[5]) {
			useSkill(0);
		}
	}

	@Override
	public Vector getWidgets() {
		Vector v = super.getWidgets();
		if (tabs != null) {
			v.addElement(tabs.getTouchEvent());
		}
		v.addElement(new LangLa_TouchArea(WORLD, 0, 0, width, height, null, this));
		return v;
	}

	@Override
	public void handleEvent(LangLa_TouchArea e, int x, int y) {
		if (e.id == WORLD) {
			// Screen coordinates become map coordinates by adding the camera.
			touchWorld(x + DataCenter.gI().cameraX, y + cameraY);
		} else if (e.id == LOGOUT) {
			onBack();
		} else if (e.id == TABS && e.scrollView.pressedIndex >= 0) {
			List<AccountContext> open = AccountContext.open();
			if (e.scrollView.pressedIndex < open.size()) {
				AccountContext.bringToFront(open.get(e.scrollView.pressedIndex));
			} else {
				// one more account: a new context on the login screen, the open ones go on behind their tabs
				AccountContext more = AccountContext.create();
				LoginPCScreen login = new LoginPCScreen();
				// The login remembers the account that was in front.
				login.back = AccountContext.current();
				more.currentScreen = login;
				AccountContext.bringToFront(more);
			}
		}
	}

	/** Where the bar's slot stands: two rows of five at the top right. */
	int hotbarX(int slot) {
		// Buttons are 24 pixels with a 2-pixel gap; five columns take 130 of the 134.
		return width - 134 + SkillHotbar.column(slot) * 26;
	}

	int hotbarY(int slot) {
		return 20 + SkillHotbar.row(slot) * 26;
	}

	/** Each slot's skill icon over its button, darkened while it cools down, and its key. */
	void paintHotbar(Graphics g) {
		for (int i = 0; i < SkillHotbar.COUNT; i++) {
			int x = hotbarX(i);
			int y = hotbarY(i);
			Skill skill = findSkill(hotbar.get(i));
			if (skill != null) {
				LangLa_ImageCache.drawImageRect(g, skill.getSkillTemplate().idIcon, 0, x + 2, y + 2, 20, 20);
				// The dark part is in proportion to the time left: a cool-down of 10000 with 2500
				// left darkens 6 of 24 pixels.
				long left = skill.time - Utlis.time();
				if (left > 0 && skill.coolDown > 0) {
					g.setColor(-1442840576);
					g.fillRect(x, y, 24, (int) (24 * Math.min(left, skill.coolDown) / skill.coolDown));
				}
			}
			// Numbers only on the six slots that keys 15 to 20 reach.
			if (i < 6) {
				mFont.drawString(mFont.smallFont, g, String.valueOf(i + 1), x + 2, y + 1, 0, -1, -16777216);
			}
		}
	}

	/** The entities to draw, by layer and then from back to front. */
	private Vector sortedEntities() {
		Vector all = new Vector();
		all.addAll(vNpc);
		all.addAll(vMob);
		all.addAll(vItemMap);
		all.addAll(vChar);
		// The player is not in vChar, so he is added here.
		all.addElement(Char.gI());
		all.sort((a, b) -> {
			Entity x = (Entity) a;
			Entity y = (Entity) b;
			// Within a layer, a lower entity is drawn later and so in front.
			return x.getLayer() != y.getLayer() ? x.getLayer() - y.getLayer() : x.cy - y.cy;
		});
		return all;
	}

	@Override
	public void paint(Graphics g) {
		DataCenter dc = DataCenter.gI();
		g.setColor(-15724500);
		g.fillRect(0, 0, dc.widthScreen, dc.heightScreen);
		// Map drawing is done in map coordinates; the translate below undoes this for the HUD.
		g.translate(-dc.cameraX, -cameraY);
		// Only the visible columns are drawn, every row of them.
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
		for (int i = 0; i < projectiles.size(); i++) {
			((Entity) projectiles.elementAt(i)).paint(g);
		}
		for (int i = 0; i < skillEffects.size(); i++) {
			LangLa_SkillEffect e = (LangLa_SkillEffect) skillEffects.elementAt(i);
			if (e.effect != null) {
				e.effect.drawAt(g, e.owner.cx, e.owner.cy);
			}
		}
		Ninja65.drawEffects(g, this);
		// Overlays come after every body and effect so that they stay on top.
		for (int i = 0; i < all.size(); i++) {
			((Entity) all.elementAt(i)).paintOverlay(g);
		}
		LangLa_FlyingText.paintAll(g);
		g.translate(dc.cameraX, cameraY);
		Char me = Char.gI();
		WoodVisual.drawHud(g, me);
		// The chakra HUD is drawn only while the wood HUD is not ready.
		if (!WoodVisual.hudReady()) {
			ChakraUi.drawHud(g, me.chakraStatus);
		}
		mFont.drawString(mFont.defaultFont, g, DataCenter.gI().MapTemplate[mapID].name, dc.widthScreen - 5, 5, 1, -1, -16777216);
		if (tabs != null) {
			tabs.paint(g);
		}
		paintWidgets(g);
		paintHotbar(g);
	}

	@Override
	public void onAction(int id, Object data, LangLa_Component sender) {
		// Slot actions are checked before the other ids.
		if (SkillHotbar.slotForAction(id) >= 0) {
			useSkill(SkillHotbar.slotForAction(id));
		} else if (id == MENU) {
			openDialog(new LangLa_MenuDialog(this, Caption.menuTitles[0], Caption.gameMenu, GAME_MENU));
		} else if (id == SYSTEM) {
			openDialog(new LangLa_MenuDialog(this, Caption.menuTitles[2], Caption.systemMenu, SYSTEM_MENU));
		} else if (id == -7 && data instanceof LangLa_Dialog) {
			((LangLa_Dialog) data).close();
		} else if (id == CHAT && chatScreen == null) {
			openDialog(new LangLa_PlainChatScreen(this, chatChannel));
		} else if (id == VOICE) {
			// The first press starts recording; the second stops it.
			if (recordStartTime == 0) {
				recordStartTime = Utlis.time();
				new LangLa_VoiceChat(chatChannel);
			} else {
				recordStartTime = 0;
			}
			((LangLa_Button) sender).text = recordStartTime == 0 ? Caption.voiceButton : Caption.voiceSendButton;
		} else if (id == CHAT_PICK && chatScreen != null) {
			LangLa_ListModel m = (LangLa_ListModel) data;
			openPrivateChat(m.labels[m.selectedIndex], chatScreen);
		} else if (id == 1005) {
			// Picking a server logs out, as Back does.
			DataCenter.gI().currentServer = (Server) data;
			onBack();
		}
	}

	/** Back leaves the game for the login screen. */
	@Override
	public void onBack() {
		// The notice has no buttons; update returns to the login 50 updates later.
		showNotice(Caption.msgLogout).widgets.clear();
		CheckVersionScreen.returning = true;
		AppListener.gI().exitDelay = 50;
	}
}
