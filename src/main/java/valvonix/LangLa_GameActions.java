package valvonix;

/** Actions a server prompt can ask of the whole game. */
public class LangLa_GameActions {

	/** Quits the game. */
	public static void quit() {
		// Ends the app through its listener; nothing is saved or sent here first.
		AppListener.gI().exit();
	}
}
