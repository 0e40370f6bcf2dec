package valvonix;

import com.badlogic.gdx.Gdx;
import com.tgame.model.Caption;

/** The first screen: fetches the version list, downloads what is missing, then loads the game data. */
public class CheckVersionScreen extends MainScreen {
	public static int state;
	public static final int loginState = 1;
	/** Set when the game goes back to the login screen after exitDelay frames. */
	public static boolean returning;

	String status = Caption.waitingText;
	LangLa_ResourceEntry[] entries = new LangLa_ResourceEntry[0];

	public CheckVersionScreen() {
		start();
	}

	/** Runs the version check on its own thread. */
	void start() {
		status = Caption.waitingText;
		Thread t = new Thread(new LangLa_VersionCheckTask(this));
		t.setDaemon(true);
		t.start();
	}

	static void checkVersion(CheckVersionScreen screen) {
		String url = DataCenter.gI().baseUrl + "version";
		try {
			Binary.downloadStartupResource(url);
		} catch (RuntimeException error) {
			String text = "Không nạp được\n" + url;
			screen.status = text;
			Utlis.println("Không nạp được " + url + ": " + error);
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					LangLa_ReconnectDialog d = new LangLa_ReconnectDialog();
					d.show(text, screen);
					screen.openDialog(d);
				}
			});
		}
	}

	int progress() {
		int done = 0;
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].loaded) {
				done++;
			}
		}
		return entries.length == 0 ? 0 : done * 100 / entries.length;
	}

	@Override
	public void paint(Graphics g) {
		int w = DataCenter.gI().widthScreen;
		int h = DataCenter.gI().heightScreen;
		g.setColor(-16777216);
		g.fillRect(0, 0, w, h);
		int barW = w / 2;
		g.setColor(-12566464);
		g.fillRect((w - barW) / 2, h / 2, barW, 6);
		g.setColor(-2560);
		g.fillRect((w - barW) / 2, h / 2, barW * progress() / 100, 6);
		mFont.drawString(mFont.defaultFont, g, status, w / 2, h / 2 - 20, 2, -1, -16777216);
		mFont.drawString(mFont.defaultFont, g, progress() + "%", w / 2, h / 2 + 12, 2, -1, -16777216);
	}
}
