package valvonix;

import com.badlogic.gdx.Gdx;
import com.tgame.model.Caption;

import java.nio.charset.StandardCharsets;

/**
 * The first screen: connects to the server, fetches the version list, downloads the packs that are
 * newer than the installed ones, loads the game data, then shows the login.
 */
public class CheckVersionScreen extends MainScreen {
	public static int state;
	public static final int loginState = 1;
	/** Set when the game goes back to the login screen after exitDelay frames. */
	public static boolean returning;
	public static boolean selectingChar;

	String status = Caption.waitingText;
	/**
	 * volatile because the check thread replaces the array while the GL thread reads it.
	 */
	volatile LangLa_ResourceEntry[] entries = new LangLa_ResourceEntry[0];
	private boolean dataLoading;

	public CheckVersionScreen() {
		DataCenter.gI().createSession();
	}

	/** Runs the version check on its own thread. */
	void start() {
		status = Caption.waitingText;
		Thread t = new Thread(new LangLa_VersionCheckTask(this));
		// A daemon thread does not keep the program alive on exit.
		t.setDaemon(true);
		t.start();
	}

	/** The version list: a line "priority size crc path checksum" for each pack. */
	static void checkVersion(CheckVersionScreen screen) {
		DataCenter dc = DataCenter.gI();
		String url = dc.baseUrl + "version";
		String list;
		try {
			list = new String(Binary.downloadStartupResource(url), StandardCharsets.UTF_8);
		} catch (RuntimeException error) {
			String text = "Không nạp được\n" + url;
			screen.status = text;
			Utlis.println("Không nạp được " + url + ": " + error);
			// The check runs on its own thread, so the dialog is built and opened on the GL
			// thread.
			Gdx.app.postRunnable(() -> {
				LangLa_ReconnectDialog d = new LangLa_ReconnectDialog();
				d.show(text, screen);
				screen.openDialog(d);
			});
			return;
		}
		String[] lines = list.trim().split("\n");
		LangLa_ResourceEntry[] found = new LangLa_ResourceEntry[lines.length];
		for (int i = 0; i < lines.length; i++) {
			// A line needs five space-separated fields. Fewer, or a field that is not a number,
			// throws here.
			String[] f = lines[i].trim().split(" ");
			LangLa_ResourceEntry e = found[i] = new LangLa_ResourceEntry();
			e.priority = Short.parseShort(f[0]);
			e.fileSize = Integer.parseInt(f[1]);
			e.crc = Integer.parseInt(f[2]);
			e.path = f[3];
			e.checksum = f[4];
			// The native library, launcher and jars count as present. A pack counts as present
			// when the size stored under arr_check_ plus its priority equals the listed size, so
			// priorities must be unique.
			e.loaded = e.isNativeLib() || e.isLauncher() || e.isCoreJar() || e.isGdxJar()
					|| Binary.readInt("arr_check_" + e.priority) == e.fileSize;
		}
		screen.entries = found;
		screen.status = Caption.downloadingText;
		for (int i = 0; i < found.length; i++) {
			if (!found[i].loaded) {
				new Thread(new LangLa_ResourceDownloadTask(screen, found[i])).start();
			}
		}
		// Called even when nothing needs downloading, so an up-to-date install goes straight to
		// loading.
		onResourceLoaded(screen);
	}

	/** When every pack is there, the game data is loaded. */
	static synchronized void onResourceLoaded(CheckVersionScreen screen) {
		for (int i = 0; i < screen.entries.length; i++) {
			if (!screen.entries[i].loaded) {
				return;
			}
		}
		// Synchronized together with this flag, so the data load starts only once even when
		// several packs finish together.
		if (!screen.dataLoading) {
			screen.dataLoading = true;
			LangLa_ImageCache.setLoading(true);
			screen.status = Caption.loadingText;
			new Thread(new LangLa_DataLoadTask(DataCenter.gI(), false)).start();
		}
	}

	@Override
	public void update() {
		// Leaves for the login only after data loading began and the image cache reports it is
		// done.
		if (dataLoading && !LangLa_ImageCache.isLoading()) {
			state = loginState;
			DataCenter.gI().setScreen(LoginPCScreen.getScreenLogin());
		}
	}

	int progress() {
		int done = 0;
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].loaded) {
				done++;
			}
		}
		// An empty list shows 0%. 3 of 4 packs gives 75.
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
		// The filled part of the bar is progress percent of barW.
		g.fillRect((w - barW) / 2, h / 2, barW * progress() / 100, 6);
		mFont.drawString(mFont.defaultFont, g, status, w / 2, h / 2 - 20, 2, -1, -16777216);
		mFont.drawString(mFont.defaultFont, g, progress() + "%", w / 2, h / 2 + 12, 2, -1, -16777216);
	}
}
