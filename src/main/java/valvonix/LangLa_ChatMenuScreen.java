package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/** The conversations of the private tab to choose from; the game screen shows the one picked (GameSrc.onAction). */
public class LangLa_ChatMenuScreen extends LangLa_ListDialog {

	public LangLa_ChatMenuScreen(int id, MainScreen screen) {
		// The names are taken once, here. A conversation started later is not listed until the
		// menu is made again.
		super(new LangLa_ListModel(id, names()), screen, (byte) 0, true);
	}

	static String[] names() {
		// Tab 1 is the private tab. Names keep the order of its conversations, so a picked index
		// matches the thread.
		Vector threads = GameSrc.gI().findTab(Caption.chatTabNames[1]).conversations;
		String[] names = new String[threads.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((LangLa_ChatThread) threads.elementAt(i)).name;
		}
		return names;
	}
}
