package valvonix;

import com.tgame.model.Caption;

/** The help of the chat window: what the channels and the colours are. */
public class LangLa_ChatInfo {
	/**
	 * One shared instance; show always goes to whichever screen is current.
	 */
	private static final LangLa_ChatInfo instance = new LangLa_ChatInfo();

	public static LangLa_ChatInfo getInstance() {
		return instance;
	}

	public void show() {
		DataCenter.gI().currentScreen.showNotice(Caption.chatInfoText);
	}
}
