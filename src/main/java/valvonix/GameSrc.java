package valvonix;

/** The in-game screen of one account. */
public class GameSrc extends MainScreen {
	public String noticeText = "";
	public byte savedTabIndex;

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
}
