package valvonix;

/**
 * The command numbers of the protocol that the first commit's code does not fix; they stay clear of
 * the numbers it sends. A reply uses the number of its request.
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

	private Cmd() {
	}
}
