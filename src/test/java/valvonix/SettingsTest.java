/*
 * Tests the settings dialog, the on/off option, the per-account tabs and their contexts, the
 * mConfig store and the viewport. restart clears the config and sound singletons, so the next gI
 * or getInstance builds them again from the local store. desktop swaps Gdx.app and Gdx.graphics
 * for proxies that report a desktop and record each setWindowedMode size, and fonts installs a GL
 * that does nothing. Both hand back closers that put the old state back. Tests that change the
 * window size call testWindowAgain in finally, so later tests get the 400x240 window at zoom 1
 * again.
 */
package valvonix;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import org.junit.jupiter.api.Test;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The settings dialog, the on/off option and the per-account context; their rules. */
class SettingsTest {
	/**
	 * The sizes in the order of the resolution tab's radios: radio i of area 1005 stands for
	 * RESOLUTIONS[i], and index 1 is 800x480.
	 */
	static final short[][] RESOLUTIONS = {{400, 240}, {800, 480}, {960, 640}, {1024, 600}, {1200, 720}};

	/** The settings and the sound are read again from the local store, as when the program starts again. */
	static void restart() {
		mConfig.instance = null;
		LangLa_Sound.instance = null;
	}

	/** The game menu's system entry, row 0: the settings. */
	static LangLa_SettingScreen settings(GameSrc game) throws InterruptedException {
		Game.tap(GameSrc.SYSTEM, 5);
		Game.choose(0);
		return (LangLa_SettingScreen) game.activeDialog;
	}

	/** Taps the tab of this index in the tab bar (tabs are 60 wide). */
	static void tab(int index) throws InterruptedException {
		// Area 2000 is the settings tab bar. The press lands 10 px into the tab and 8 px down, so
		// index 1 is hit at bar.x + 70.
		LangLa_TouchArea bar = Game.area(2000);
		// Only used to send the press and release; the nulls are never read here.
		Canvas c = new Canvas(null, null);
		Game.run(() -> {
			c.press(bar.x + index * 60 + 10, bar.y + 8);
			c.release(bar.x + index * 60 + 10, bar.y + 8);
		});
	}

	/** As on a desktop, where settings show the resolution tab; the window sizes asked for are kept in sizes. */
	static AutoCloseable desktop(List<String> sizes) {
		// Both originals are kept, so the proxies can forward to them and the closer can restore
		// them.
		Application app = Gdx.app;
		com.badlogic.gdx.Graphics graphics = Gdx.graphics;
		// Only getType is answered by the proxy; every other call goes to the real Application.
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] {Application.class},
				(p, m, a) -> m.getName().equals("getType") ? Application.ApplicationType.Desktop : call(m, app, a));
		Gdx.graphics = (com.badlogic.gdx.Graphics) Proxy.newProxyInstance(Application.class.getClassLoader(),
				new Class[] {com.badlogic.gdx.Graphics.class}, (p, m, a) -> {
					if (m.getName().equals("setWindowedMode")) {
						// The size is recorded as, say, "800x480", and the call is still
						// forwarded, so the game does resize.
						sizes.add(a[0] + "x" + a[1]);
					}
					return call(m, graphics, a);
				});
		return () -> {
			Gdx.app = app;
			Gdx.graphics = graphics;
		};
	}

	static Object call(java.lang.reflect.Method m, Object on, Object[] a) throws Throwable {
		try {
			// Unwrapping InvocationTargetException makes the proxy throw the exception the real
			// method threw, not the reflection wrapper.
			return m.invoke(on, a);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	@Test
	void musicAndSoundSwitchedOffStayOffAfterARestartAnd800x480IsKept() throws Exception {
		// Without a stored config the first start has sound and music on, which the first
		// assertion relies on.
		Binary.delete("arr_config.valvonix");
		restart();
		Game.server("sannin 123456 Jiraiya/1/70");
		GameSrc game = Game.enter("sannin", "123456", 0);
		List<String> sizes = new ArrayList<>();
		try (AutoCloseable d = desktop(sizes)) {
			LangLa_SettingScreen s = settings(game);
			assertFalse(LangLa_Sound.getInstance().muted, "a first start has the sound on");
			// 1001 and 1002 are the music and sound check boxes; both taps switch them off.
			Game.tap(1001, 5);
			Game.tap(1002, 5);
			assertTrue(LangLa_Sound.getInstance().muted);
			tab(1);
			assertEquals(5, Game.areas(1005).size(), "the resolution tab");
			Game.tap(Game.areas(1005).get(1), 5);
			assertEquals(List.of("800x480"), sizes, "the window resizes");
			assertEquals(800, AppListener.gI().width);
			// 800 wide at zoom 2 leaves a game width of 400 (see the zoom table in the resolution
			// test).
			assertEquals(400, DataCenter.gI().widthScreen);
			Game.run(() -> s.close());
			// The values are read back after closing and a restart, so they must already be in the
			// store by then.
			restart();
			assertFalse(mConfig.gI().readBoolean(1), "the music stays off");
			assertTrue(LangLa_Sound.getInstance().muted, "the sound stays off");
			assertArrayEquals(RESOLUTIONS[1], Binary.readScreenSize(), "the next start takes 800x480");
			LangLa_SettingScreen again = settings(game);
			assertSame(again, game.activeDialog);
			assertFalse(((LangLa_CheckBox) Game.area(1001).listener).checked, "the music box shows it off");
			assertFalse(((LangLa_CheckBox) Game.area(1002).listener).checked);
			Game.run(() -> again.close());
		}
	}

	@Test
	void theOnOffOptionIsSavedEachWayAndTheDialogShowsIt() throws Exception {
		Game.server("sannin 123456 Jiraiya/1/70");
		GameSrc game = Game.enter("sannin", "123456", 0);
		Game.tap(GameSrc.SYSTEM, 5);
		Game.choose(6);
		Game.opened(LangLa_ToggleSetting.class);
		Game.tap(Game.areas(1000).get(1), 5);
		restart();
		assertFalse(mConfig.gI().readBoolean(9));
		Game.tap(Game.areas(1000).get(0), 5);
		restart();
		assertTrue(mConfig.gI().readBoolean(9));
		Game.key(com.badlogic.gdx.Input.Keys.ESCAPE);
		Game.await("closed", () -> game.activeDialog == null);
		Game.tap(GameSrc.SYSTEM, 5);
		Game.choose(6);
		Game.opened(LangLa_ToggleSetting.class);
		assertTrue(((LangLa_RadioButton) Game.areas(1000).get(0).listener).checked, "On shows chosen");
	}

	/** Taps the account tab of this index on the game screen (tabs are 50 wide; the last one is "+"). */
	static void tapTab(int index) throws InterruptedException {
		// The account tabs are 50 wide, so index 1 is pressed at tabs.x + 60.
		LangLa_TouchArea tabs = Game.area(GameSrc.TABS);
		Canvas c = new Canvas(null, null);
		Game.run(() -> {
			c.press(tabs.x + index * 50 + 10, tabs.y + 5);
			c.release(tabs.x + index * 50 + 10, tabs.y + 5);
		});
	}

	/** "+" beside the one account open, and a login there: that account's character screen. */
	static void plusAndLogin(String account, String password) throws InterruptedException {
		// With one account open, tab 1 is the "+" tab.
		tapTab(1);
		Game.await("the login screen", () -> Game.screen() instanceof LoginPCScreen);
		Game.run(() -> ((LoginPCScreen) Game.screen()).login(account, password));
		Game.await("the character screen", () -> Game.screen() instanceof SelectCharScreen);
	}

	@Test
	void anotherAccountOpensInATabAndBothPlayOn() throws Exception {
		Game.server("ninja 123456 Naruto/0/15", "kakashi hatake Kakashi/2/45");
		GameSrc naruto = Game.enter("ninja", "123456", 0);
		// Kept so the test can check that this same context comes back when Naruto's tab is shown
		// again.
		AccountContext first = AccountContext.current();
		plusAndLogin("kakashi", "hatake");
		Game.enter(0);
		assertEquals("Kakashi", Char.gI().name);
		Game.await("Naruto's tab sees Kakashi come", () -> naruto.findChar("Kakashi") != null);
		// Sent while Kakashi's context is current; the line is expected to appear on Naruto's chat
		// tab, so the account in the background still receives messages.
		Game.run(() -> {
			try {
				Message m = new Message(Cmd.CHAT);
				m.writeByte(0);
				m.writeUTF("xin chao Naruto");
				m.writeUTF("");
				m.writeInt(-1);
				m.send();
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		});
		java.util.Vector lines = naruto.findTab(com.tgame.model.Caption.tabTitle).entries;
		Game.await("the line on Naruto's tab", () -> !lines.isEmpty() && ((LangLa_ChatTab.Line) lines.lastElement()).text.equals("xin chao Naruto"));
		tapTab(0);
		Game.await("Naruto's screen", () -> Game.screen() == naruto && AccountContext.current() == first);
		assertEquals("Naruto", Char.gI().name);
		// Logging Naruto out hands the screen to Kakashi, and Naruto's session must be closed
		// afterwards.
		Game.tap(GameSrc.SYSTEM, 5);
		Game.choose(2);
		Game.tap(GameSrc.LOGOUT, 5);
		Game.await("Kakashi plays on", () -> Game.screen() instanceof GameSrc && "Kakashi".equals(Char.gI().name));
		assertFalse(first.session.isConnected());
	}

	/** "+" and then the back key: the account that was on screen comes back, still playing. */
	@Test
	void theBackKeyLeavesTheLoginOfPlusForTheAccountOnScreen() throws Exception {
		Game.server("ninja 123456 Naruto/0/15");
		GameSrc naruto = Game.enter("ninja", "123456", 0);
		AccountContext first = AccountContext.current();
		tapTab(1);
		Game.await("the login screen", () -> Game.screen() instanceof LoginPCScreen);
		// Back on the "+" login returns to the account that was shown, with its session still
		// connected.
		Game.key(com.badlogic.gdx.Input.Keys.ESCAPE);
		Game.await("Naruto's screen", () -> Game.screen() == naruto && AccountContext.current() == first);
		assertTrue(first.session.isConnected());
	}

	/** "+", a login, and out of its character select: the back key on the login that comes brings back an account still open. */
	@Test
	void theBackKeyLeavesTheLoginOfAnAccountLeftAfterPlus() throws Exception {
		Game.server("ninja 123456 Naruto/0/15", "kakashi hatake Kakashi/2/45");
		GameSrc naruto = Game.enter("ninja", "123456", 0);
		AccountContext first = AccountContext.current();
		plusAndLogin("kakashi", "hatake");
		// The first back key leaves Kakashi's character select for a login, and the second leaves
		// that login for Naruto.
		Game.key(com.badlogic.gdx.Input.Keys.ESCAPE);
		Game.await("the login again", () -> Game.screen() instanceof LoginPCScreen);
		Game.key(com.badlogic.gdx.Input.Keys.ESCAPE);
		Game.await("Naruto's screen", () -> Game.screen() == naruto && AccountContext.current() == first);
		assertTrue(first.session.isConnected());
	}

	/** A tab row's list, pressed on the row: the "+" tab beyond the bar's width. */
	private static LangLa_Scroller tabRow(int row) {
		// The scroller is passed as the TABS area's listener with pressedIndex set to the row, so
		// a row past the last open account reaches the "+" tab without a tap on the bar.
		LangLa_Scroller s = new LangLa_Scroller((byte) 0, 0, 0, 50, 20, 50, row + 1);
		s.pressedIndex = row;
		return s;
	}

	@Test
	void aSeventhAccountIsRefused() throws Exception {
		// Seven account lines, tab0 to tab6; tab0 logs in directly and tab1 to tab6 go through
		// "+".
		String[] accounts = new String[7];
		for (int i = 0; i < 7; i++) {
			accounts[i] = "tab" + i + " 123456 Ninja" + i + "/0/10";
		}
		Game.server(accounts);
		Game.enter("tab0", "123456", 0);
		for (int i = 1; i < 7; i++) {
			int n = i;
			// open().size() is the row just past the open accounts, the "+" slot.
			Game.run(() -> Game.screen().handleEvent(new LangLa_TouchArea(GameSrc.TABS, 0, 0, 1, 1, tabRow(AccountContext.open().size()), null), 0, 0));
			Game.await("the login screen", () -> Game.screen() instanceof LoginPCScreen);
			Game.run(() -> ((LoginPCScreen) Game.screen()).login("tab" + n, "123456"));
			// Only logins made while fewer than MAX_TABS accounts are open reach a character
			// screen; the last one is expected to stay on the login.
			if (n < AccountContext.MAX_TABS) {
				Game.await("the character screen", () -> Game.screen() instanceof SelectCharScreen);
				Game.enter(0);
			}
		}
		LoginPCScreen login = (LoginPCScreen) Game.screen();
		// The refusal is the tooManyAccounts caption with "6" filled in, shown on the login
		// screen.
		Game.await("refused", () -> Utlis.replaceAll(com.tgame.model.Caption.tooManyAccounts, "6").equals(login.message));
		// A short wait, so a late switch away from the login would show up before the checks.
		Thread.sleep(300);
		assertTrue(Game.screen() instanceof LoginPCScreen);
		assertEquals(AccountContext.MAX_TABS, AccountContext.open().size());
	}

	@Test
	void loggingInAgainWithTheSameAccountFindsItsOpenContext() throws Exception {
		Game.server("sannin 123456 Jiraiya/1/70", "ninja 123456 Naruto/0/15");
		GameSrc game = Game.enter("sannin", "123456", 0);
		AccountContext sannin = AccountContext.current();
		Char jiraiya = Char.gI();
		logOut();
		Game.enter("ninja", "123456", 0);
		assertNotSame(sannin, AccountContext.current(), "another account has its own context");
		assertNotSame(jiraiya, Char.gI());
		logOut();
		LoginPCScreen login = Game.start();
		Game.run(() -> login.login("sannin", "123456"));
		Game.await("the characters", () -> Game.shows(3001));
		Game.tap(3001, 10);
		// The same GameSrc returning shows that the open context is reused rather than a new map
		// being entered.
		Game.await("the map, the intro seen before", () -> Game.screen() == game);
		assertSame(sannin, AccountContext.current());
		assertSame(jiraiya, Char.gI());
		assertSame(game, sannin.currentScreen);
	}

	/**
	 * Row 2 of the system menu, then the LOGOUT button; this waits until the login screen is up.
	 */
	static void logOut() throws InterruptedException {
		Game.tap(GameSrc.SYSTEM, 5);
		Game.choose(2);
		Game.tap(GameSrc.LOGOUT, 5);
		Game.await("the login screen", () -> Game.screen() instanceof LoginPCScreen);
	}

	@Test
	void mConfigKeepsEachIndexThroughASaveAndARestart() {
		Game.app();
		Binary.delete("arr_config.valvonix");
		restart();
		// The defaults on an empty store: indexes 0 and 1 are true and index 11 is false.
		assertTrue(mConfig.gI().readBoolean(0) && mConfig.gI().readBoolean(1), "sound and music start on");
		assertFalse(mConfig.gI().readBoolean(11));
		mConfig.gI().writeBoolean(0, false);
		mConfig.gI().writeBoolean(11, true);
		mConfig.gI().writeByte(9, 2);
		mConfig.gI().save();
		restart();
		assertFalse(mConfig.gI().readBoolean(0));
		assertTrue(mConfig.gI().readBoolean(1));
		assertTrue(mConfig.gI().readBoolean(11));
		assertEquals(2, mConfig.gI().readByte(9));
		// Index 0 was written false, and after the restart the sound is muted, so the sound reads
		// its state from that index.
		assertTrue(LangLa_Sound.getInstance().muted, "the sound follows index 0");
	}

	/** Each resolution radio gives its size, the zoom that fits it and the choice shown at the next opening. */
	@Test
	void theResolutionTableGivesEachSizeItsZoomAndShowsTheSavedOne() throws Exception {
		Game.server("sannin 123456 Jiraiya/1/70");
		GameSrc game = Game.enter("sannin", "123456", 0);
		// The zoom for each radio. The game height is the window height divided by it: 960x640 at
		// zoom 2 gives 320, and 1200x720 at zoom 3 gives 240.
		int[] zoom = {1, 2, 2, 2, 3};
		List<String> sizes = new ArrayList<>();
		try (AutoCloseable d = desktop(sizes)) {
			Binary.write("arr_screen", new byte[] {4, -80, 2, -48});
			for (int i = 0; i < 5; i++) {
				LangLa_SettingScreen s = settings(game);
				tab(1);
				assertEquals(5, Game.areas(1005).size(), "the resolution tab");
				// (i + 4) % 5 is the radio tapped on the previous pass, i - 1. On the first pass
				// it is radio 4, which the bytes stored before the loop must select.
				assertTrue(((LangLa_RadioButton) Game.areas(1005).get((i + 4) % 5).listener).checked, "the saved size is chosen");
				Game.tap(Game.areas(1005).get(i), 5);
				assertArrayEquals(RESOLUTIONS[i], Binary.readScreenSize());
				assertEquals(RESOLUTIONS[i][0] + "x" + RESOLUTIONS[i][1], sizes.get(sizes.size() - 1));
				assertEquals(zoom[i], DataCenter.gI().zoomLevel);
				assertEquals(RESOLUTIONS[i][1] / zoom[i], DataCenter.gI().heightScreen);
				Game.run(() -> s.close());
			}
		} finally {
			testWindowAgain();
		}
	}

	/** No saved window size, and the tests' window of 400x240 at zoom 1 again. */
	static void testWindowAgain() throws InterruptedException {
		// Removes the stored size and sets the game back to the 400x240 window at zoom 1 that the
		// other tests expect.
		Binary.delete("arr_screen.valvonix");
		Game.run(() -> {
			DataCenter.gI().zoomLevel = 1;
			DataCenter.gI().widthScreen = 400;
			DataCenter.gI().heightScreen = 240;
		});
	}

	/** Real fonts on a GL that does nothing, as a window has them; afterwards none again. */
	static AutoCloseable fonts() {
		// Each GL call returns a zero, false, "" or null that fits its return type, so fonts can
		// load without a real GL.
		Gdx.gl = (com.badlogic.gdx.graphics.GL20) Proxy.newProxyInstance(Application.class.getClassLoader(),
				new Class[] {com.badlogic.gdx.graphics.GL20.class}, (p, m, a) -> {
					Class<?> r = m.getReturnType();
					return r == int.class ? 0 : r == boolean.class ? false : r == float.class ? 0f : r == String.class ? "" : null;
				});
		return () -> {
			Gdx.gl = null;
			// Drops the loaded font from the four shared mFont objects, so later tests run without
			// fonts as before.
			for (mFont f : new mFont[] {mFont.defaultFont, mFont.smallFont, mFont.titleFont, mFont.fontBold}) {
				f.font = null;
			}
		};
	}

	/** A new window size lays the HUD out with the fonts of its zoom: each button holds its text at 400x240 and again at 1024x600. */
	@Test
	void theHudIsLaidOutWithTheFontsOfTheNewSize() throws Exception {
		Game.server("sannin 123456 Jiraiya/1/70");
		GameSrc game = Game.enter("sannin", "123456", 0);
		try (AutoCloseable d = desktop(new ArrayList<>()); AutoCloseable f = fonts()) {
			// Radios 0 and 3 are 400x240 and 1024x600.
			for (int size : new int[] {0, 3}) {
				LangLa_SettingScreen s = settings(game);
				tab(1);
				Game.tap(Game.areas(1005).get(size), 5);
				Game.run(() -> s.close());
				// A non-null screenCache is taken as the sign that the HUD has been laid out
				// again.
				Game.await("the HUD laid out again", () -> game.screenCache != null);
				List<String> measured = new ArrayList<>(), laidOut = new ArrayList<>();
				Game.run(() -> {
					for (Object w : game.widgets) {
						if (w instanceof LangLa_Button && ((LangLa_Button) w).text.length() > 0) {
							LangLa_Button b = (LangLa_Button) w;
							// Expected width is the text width in the default font plus 16: a text
							// 40 wide needs a button 56 wide.
							measured.add(b.text + " " + (mFont.getWidth(mFont.defaultFont, b.text) + 16));
							laidOut.add(b.text + " " + b.width);
						}
					}
				});
				// The check needs real fonts and exactly four buttons with text.
				assertTrue(mFont.defaultFont.font != null && laidOut.size() == 4, laidOut.toString());
				assertEquals(measured, laidOut);
			}
		} finally {
			testWindowAgain();
		}
	}

	/** A window resized wider than the game, twice: the picture stays in the middle of its bars. */
	@Test
	void aWiderWindowKeepsThePictureInTheMiddle() throws Exception {
		Game.app();
		try (AutoCloseable f = fonts()) {
			// A 1024x600 picture fitted into a 1224x600 window leaves 200 px spare, so each side
			// bar is 100. The second update must not move the picture off that middle.
			MyViewport view = new MyViewport(com.badlogic.gdx.utils.Scaling.fit, 1024, 600, new com.badlogic.gdx.graphics.OrthographicCamera());
			view.update(1224, 600, true);
			view.update(1224, 600, true);
			assertEquals(100, view.getScreenX());
		}
	}

	/** A new size from one account's tab, then the other's: each game screen is laid out for the window when shown. */
	@Test
	void eachAccountsHudIsLaidOutForTheNewSize() throws Exception {
		Game.server("ninja 123456 Naruto/0/15", "kakashi hatake Kakashi/2/45");
		GameSrc naruto = Game.enter("ninja", "123456", 0);
		plusAndLogin("kakashi", "hatake");
		Game.enter(0);
		// After enter(0), GameSrc.gI() is Kakashi's screen; Naruto's is the one entered first.
		GameSrc[] games = {GameSrc.gI(), naruto};
		try (AutoCloseable d = desktop(new ArrayList<>()); AutoCloseable f = fonts()) {
			for (int turn = 0; turn < 2; turn++) {
				GameSrc game = games[turn], other = games[1 - turn];
				LangLa_SettingScreen s = settings(game);
				tab(1);
				// Turn 0 sets 960x640 from Kakashi's tab and then shows Naruto's (tab 0). Turn 1
				// sets 400x240 from Naruto's and then shows Kakashi's (tab 1).
				Game.tap(Game.areas(1005).get(turn == 0 ? 2 : 0), 5);
				Game.run(() -> s.close());
				Game.await("the HUD laid out again", () -> game.screenCache != null);
				tapTab(turn);
				Game.await("the other account's screen", () -> Game.screen() == other && other.screenCache != null);
				// Both screens must place their buttons the same for the current window size.
				assertEquals(hud(game), hud(other));
			}
		} finally {
			testWindowAgain();
		}
	}

	/** Where the game screen's buttons stand. */
	static List<String> hud(GameSrc game) throws InterruptedException {
		List<String> v = new ArrayList<>();
		Game.run(() -> {
			for (Object w : game.widgets) {
				if (w instanceof LangLa_Button) {
					v.add(((LangLa_Button) w).text + " " + ((LangLa_Button) w).cx + "," + ((LangLa_Button) w).cy);
				}
			}
		});
		return v;
	}

	@Test
	void theRegistryFindsEachAccountsContextByItsTrimmedLowerCaseName() throws InterruptedException {
		AccountContext a = new AccountContext(), b = new AccountContext();
		// registerLogin files the name under whichever context ACTIVE holds, so each context is
		// set before its logins are registered.
		Thread t = new Thread(() -> {
			AccountContext.ACTIVE.set(a);
			// "  RuleOne " is stored as "ruleone". The blank and null names that follow must leave
			// that name as it is.
			AccountContext.registerLogin("  RuleOne ");
			AccountContext.registerLogin(" ");
			AccountContext.registerLogin(null);
			AccountContext.ACTIVE.set(b);
			// b is registered again as ruletwo, so rulezero must no longer find it.
			AccountContext.registerLogin("rulezero");
			AccountContext.registerLogin("ruletwo");
		});
		t.start();
		// join makes sure every registration has finished before the lookups below.
		t.join();
		assertSame(a, AccountContext.findOpen("ruleone"));
		assertSame(a, AccountContext.findOpen("RULEONE "));
		assertEquals("ruleone", a.accountName);
		assertSame(b, AccountContext.findOpen("RuleTwo"));
		assertNull(AccountContext.findOpen("rulezero"), "a context logged in again under another name");
		assertNull(AccountContext.findOpen("rulethree"));
		assertNull(AccountContext.findOpen(null));
		assertNull(AccountContext.findOpen(""));
	}
}
