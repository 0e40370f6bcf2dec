package valvonix;

/** Who the private chat writes to. */
public class LangLa_ChatBox {
	/**
	 * Empty until a partner is chosen.
	 */
	public static String targetName = "";
}
