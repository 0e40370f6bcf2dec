package valvonix;

/**
 * The icons that text can hold: the 35 the chat offers to pick, each with its image and the code it
 * puts into the text, then the menu's own row icons (":-chat" talk, ":-!" and ":-?" quest).
 */
public class LangLa_IconTable {
	/** The image of the first icon; the others follow it. */
	static final int FIRST_IMAGE = 900;
	/** How wide an icon stands in a line of text. */
	static final int SIZE = 14;
	/**
	 * The 35 icons the chat offers, then the three row icons.
	 */
	public static final LangLa_IconTable[] entries = new LangLa_IconTable[38];
	public int imageId;
	public String value;

	static {
		String[] rows = {":-chat", ":-!", ":-?"};
		for (int i = 0; i < entries.length; i++) {
			entries[i] = new LangLa_IconTable();
			entries[i].imageId = FIRST_IMAGE + i;
			// Icons 0..34 get ":-0" to ":-34"; 35..37 take the row codes in order.
			entries[i].value = i < 35 ? ":-" + i : rows[i - 35];
		}
	}

	/** The icon whose code the text starts with, or null; ":-12" wins over ":-1". */
	public static LangLa_IconTable getIcon(String text) {
		// Scanning down from 37 tries every two-digit code before its one-digit prefix.
		for (int i = entries.length - 1; i >= 0; i--) {
			if (text.startsWith(entries[i].value)) {
				return entries[i];
			}
		}
		// Text that starts with no known code, the empty text included.
		return null;
	}
}
