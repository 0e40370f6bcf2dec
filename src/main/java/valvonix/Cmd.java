package valvonix;

/**
 * The command numbers of the protocol that have a name; they stay clear of the numbers that the screens
 * send as plain values. A reply uses the number of its request.
 */
public final class Cmd {
	/** The client's protocol version. */
	public static final short VERSION = 1;
	/** Client: short version. Server: the same, empty, once it accepts the client. */
	public static final byte HELLO = 1;
	/** Client: UTF account, UTF password, short version. Server: CHAR_LIST or DIALOG. */
	public static final byte LOGIN = 2;
	/** Server: byte n, n x (int id, Char.read). */
	public static final byte CHAR_LIST = 3;
	/**
	 * Server: a prompt box, LangLa_MessageDialog: byte type, UTF title, UTF text, byte replyCode,
	 * int countdown, bool text box, byte n, n x (UTF label, short button id); no buttons keeps its OK.
	 */
	public static final byte DIALOG = 4;
	/** Server: UTF text, int colour: a line at the top of the screen. */
	public static final byte MESSAGE = 6;

	/** Client: short x, short y, bool moving. Server to the others: int charId, short x, short y, bool moving. */
	public static final byte MOVE = 9;
	/** Server: the player's own character, GameSrc.readMe. */
	public static final byte ME = 13;
	/** Server: the map the player is on, GameSrc.readMap. */
	public static final byte MAP = 14;
	/** Server: another player came onto the map: int id, the summary, short x, short y. */
	public static final byte CHAR_ADD = 15;
	/** Server: another player left the map: int id. */
	public static final byte CHAR_REMOVE = 16;
	/** Client: short map, through a gate. Server: MAP. */
	public static final byte CHANGE_MAP = 17;
	/** Server: int ms (0 closes it), UTF label, byte type: LangLa_ProgressDialog. Client: a tap on it. */
	public static final byte PROGRESS = 7;
	/** Client: short NPC template, touched. Server: short menu id, UTF question, byte n, n x UTF item. */
	public static final byte NPC_MENU = 18;
	/** Server: short NPC template, UTF text: what the NPC says in its bubble. */
	public static final byte NPC_SAY = 21;
	/** Server: the quest and its step, GameSrc.readTask. */
	public static final byte TASK = 22;
	/** Server: a quest talk: bool intro, int step, byte n, n x (byte side, short speaker, UTF text). */
	public static final byte TALK = 23;
	/** Client: short function, short tab (-1 for the function itself): GameSrc.openFunc/openTab. */
	public static final byte OPEN = 24;
	/** Client: byte kind, UTF name: a request about another player; empty, it accepts the last one. */
	public static final byte SOCIAL = 25;
	/**
	 * The kinds carried in SOCIAL's first byte. They are values inside that message, not command
	 * numbers.
	 */
	public static final byte PARTY = 0, FRIEND = 1, INFO = 2, CLAN = 3, DUEL = 4, BLOCK = 5;
	/** Server: int id, short item template, short x, short y: an item falls onto the map. */
	public static final byte ITEM_ADD = 26;
	/** Client: int item, to pick it up. Server: int item, int picker. */
	public static final byte PICK = 27;
	/** Server: byte n, n x Item.read: the bag. */
	public static final byte BAG = 28;
	/**
	 * Client: byte channel, UTF text, UTF to, int colour. Server: byte channel, UTF from, UTF text, int colour, UTF
	 * partner (of a private line): a line for the chat tab of its channel.
	 */
	public static final byte CHAT = 29;
	/** Server: long silver, long locked silver, long gold, long locked gold, long crystals, long Lục Đạo cards: the player's money. */
	public static final byte MONEY = 30;
	/** Server: byte n, n x short skill (DataCenter.Skill): the learned skills, GameSrc.readSkills. */
	public static final byte SKILLS = 31;
	/** Server: int mob, int hp, int damage (0: it came back), int attacker: a mob was hit, died or came back. */
	public static final byte MOB = 33;
	/** Server: int char, short skill template, byte target kind (1 mob, 2 char), int target: another player's skill. */
	public static final byte CAST = 34;
	/** Server: int char, int hp, int damage: a player was hit. */
	public static final byte CHAR_HP = 35;
	/** Server: ChakraUi.receive's chakra status. */
	public static final byte CHAKRA = 36;
	/** Client: short bag slot: use the item there. */
	public static final byte USE_ITEM = 37;
	/** Client: byte set (-1: from the bag, 0 set 1, 1 set 2), short slot: put on or take off. */
	public static final byte EQUIP = 38;
	/** Server: byte set (0, 1, 2 the extra storage), byte n, n x Item.read: the worn sets and the extra storage. */
	public static final byte BODY = 39;
	/** Server: four Item.read, the items offered at +8, +12, +14 and +16 (LangLa_ItemPreviewDialog). Client: the confirm. */
	public static final byte PREVIEW = 40;
	/**
	 * Server: byte form [, byte sockets for FORM_GEM_INLAY, short bag slot for FORM_BUY_MORE, byte n, n x (short id, UTF
	 * name) for FORM_SERVERS]: a form the NPC, the menus or openTab(8, 1..5) open. FORM_SERVERS is LangLa_FormDialog,
	 * whose -111 sends short server id, UTF name, UTF code.
	 */
	public static final byte FORM = 41;
	/**
	 * The form byte used by FORM and UPGRADE, numbered 0..12 in order.
	 */
	public static final byte FORM_HAND_IN = 0, FORM_CONSIGN = 1, FORM_ENHANCE = 2, FORM_MERGE = 3, FORM_GEM_INLAY = 4, FORM_GEM_REMOVE = 5,
			FORM_STONE_FUSION = 6, FORM_COMBINE = 7, FORM_DISMANTLE = 8, FORM_DECOMPOSE = 9, FORM_WHEEL = 10, FORM_BUY_MORE = 11, FORM_SERVERS = 12;
	/** Server: byte form, bool done, short result bag slot (-1 none), byte n, n x Item.read: an upgrade form's answer. */
	public static final byte UPGRADE = 42;
	/**
	 * Server: byte kind (MAIL_BOX, MAIL_OPEN: the mailbox opens on it, MAIL_SENT: the mail written went out), short n,
	 * n x Thu.read: the player's mailbox. It answers the OPEN of MAILBOX (the game menu's mail entry, LangLa_MenuDialog's
	 * 208) and the mail requests: 95 take (after MONEY and BAG), 88 delete, 87 send (after MONEY and BAG), -50 with
	 * nothing (a combine's -50 has its items). 96, a mail read, has no answer.
	 */
	public static final byte MAIL = 96, MAIL_BOX = 0, MAIL_OPEN = 1, MAIL_SENT = 2;
	/**
	 * The function number sent in OPEN for the mailbox. It is a value in that message, not a
	 * command byte.
	 */
	public static final int MAILBOX = 99;
	/**
	 * Client: short type, short page from 1 (GameSrc.requestShop). Server: byte type, UTF title, byte page, short n,
	 * n x (short template, short idBuy, long gold, long locked gold, long silver, long locked silver, long crystals): a
	 * shop's page, for the open LangLa_ShopPanel or a new one (an OPEN of shops 18, 19, 30, 37, 38 answers it too).
	 */
	public static final byte SHOP = 43;
	/** Client: short idBuy, short amount (LangLa_BuyDialog); short bag slot, short amount (LangLa_BuyItemDialog). */
	public static final byte BUY = 121, BUY_MORE = 118;
	/**
	 * Server: byte kind, then for TRADE_OPEN UTF partner (a LangLa_TradePanel opens), for TRADE_OFFER int gold, byte ready
	 * (1 locked, 2 accepted), byte n, n x Item.read (the partner's side), for TRADE_END UTF text (the panel closes).
	 * Client: 82 int gold, byte n, n x short bag slot (lock the offer), 81 accept, 83 cancel; 32 UTF name asks for a trade,
	 * and 32 with nothing accepts the one asked.
	 */
	public static final byte TRADE = 44, TRADE_OPEN = 0, TRADE_OFFER = 1, TRADE_END = 2;
	/** Client: -10 asks the wheel's state, -11 spins or takes the reward. Server -10: byte spins left, byte status, byte class, byte tier, byte target slice (-1 none). */
	public static final byte WHEEL = -10, WHEEL_SPIN = -11;
	/** Server: UTF text, a notice (LangLa_NoticeDialog, whose close sends NOTICE_READ). */
	public static final byte NOTICE = 45, NOTICE_READ = -89;
	/** Client: byte channel, UTF clip: the voice clip uploaded under that name is announced on the channel. */
	public static final byte VOICE = 46;
	/** Server: long clan money, byte clan level, byte n, n x byte learned skill (LangLa_ClanSkillPanel). Client: byte skill to learn. */
	public static final byte CLAN_SKILLS = 47;
	/**
	 * Client: UTF account, UTF password (LangLa_AccountDialog, the system menu's 904). Server: bool linked, UTF text:
	 * the answer shows, and a linked account closes the dialog.
	 */
	public static final byte ACCOUNT = -106;

	/**
	 * No instance is made; the class holds only constants.
	 */
	private Cmd() {
	}
}
