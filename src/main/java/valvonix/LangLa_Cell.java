package valvonix;

/** What the character screen keeps between logins: whether to show the notice line. */
public class LangLa_Cell {
	/** Shows Caption.msgNotice on the character screen. */
	public static boolean showNotice;

	/** Clears what was kept for the last character. */
	public static void resetAll() {
		// Called when the kept state must not carry over to the next character.
		showNotice = false;
	}
}
