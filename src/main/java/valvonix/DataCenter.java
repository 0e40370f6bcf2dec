package valvonix;

import java.io.InputStream;
import java.util.Properties;

/** The client's global state: the current screen, the logical screen size, the clocks and the data. */
public class DataCenter {
	private static DataCenter instance;

	public MainScreen currentScreen;
	public int widthScreen;
	public int heightScreen;
	public int zoomLevel = 1;
	public int tick;
	public String baseUrl;
	public String resourceDir = "res/";
	public Server currentServer;
	/** Set before the player closes the connection, so that no reconnect dialog follows. */
	public boolean manualDisconnect;
	public static int pendingCommand;
	public SkillClan[] SkillClan = new SkillClan[0];

	public static DataCenter gI() {
		if (instance == null) {
			instance = new DataCenter();
			instance.loadSettings();
		}
		return instance;
	}

	/** The addresses come from the settings file that ships with the client. */
	private void loadSettings() {
		Properties p = new Properties();
		try (InputStream in = DataCenter.class.getResourceAsStream("/valvonix.properties")) {
			p.load(in);
		} catch (Exception e) {
			Utlis.println(e);
		}
		baseUrl = p.getProperty("download", "");
	}

	/** Connects to the download host again: the reconnect dialog's Retry on the version-check screen. */
	public void createSession() {
		((CheckVersionScreen) currentScreen).start();
	}

	public void setScreen(MainScreen screen) {
		currentScreen = screen;
		screen.onResume();
	}
}
