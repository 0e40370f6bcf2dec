package valvonix;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import standin.StandIn;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Test helper: the client's loop on a headless application, and a stand-in server on free ports. */
final class Game {
	/** The slots of the stand-in's starting bag. */
	static final int BAG = 13;
	private static HeadlessApplication app;
	static StandIn server;
	static int gamePort;

	private Game() {
	}

	/** The client's game loop, without drawing, on the application's thread. */
	static synchronized void app() {
		// The application is built once for all tests. The method is synchronized so that
		// concurrent callers cannot build two.
		if (app == null) {
			HeadlessApplicationConfiguration c = new HeadlessApplicationConfiguration();
			// At 200 updates a second, each 20 ms poll in await spans about four frames.
			c.updatesPerSecond = 200;
			app = new HeadlessApplication(new ApplicationAdapter() {
				private final Graphics g = new Graphics(null, null);

				@Override
				public void render() {
					Canvas.step();
					MainScreen s = DataCenter.gI().currentScreen;
					if (s != null) {
						g.reset();
						s.paint(g);
						s.paintDialogs(g);
					}
				}
			}, c);
			new AppListener().canvas = new Canvas(null, null);
			AppListener.background = new mImage(800, 480);
			DataCenter.gI().widthScreen = 400;
			DataCenter.gI().heightScreen = 240;
		}
	}

	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** A fresh stand-in with the accounts of the lines; the client's addresses point at it. */
	static void server(String... accounts) throws IOException {
		app();
		stopServer();
		Path dir = Files.createTempDirectory("standin");
		Path acc = Files.write(dir.resolve("accounts.txt"), String.join("\n", accounts).getBytes(StandardCharsets.UTF_8));
		gamePort = freePort();
		int http = freePort();
		// Backslashes become slashes because a properties file reads a backslash as an escape,
		// which would break a Windows path.
		Path settings = Files.write(dir.resolve("standin.properties"), ("host=127.0.0.1\ngamePort=" + gamePort + "\nhttpPort=" + http
				+ "\naccounts=" + acc.toString().replace('\\', '/') + "\n").getBytes(StandardCharsets.UTF_8));
		server = new StandIn(settings.toString());
		server.start();
		DataCenter dc = DataCenter.gI();
		dc.baseUrl = "http://127.0.0.1:" + http + "/";
		// Both the game port and the check port point at the new server.
		dc.arrayServers[0].servers[0].port = gamePort;
		dc.arrayServers[0].servers[0].portCheck = gamePort;
		dc.currentServer = dc.arrayServers[0].servers[0];
	}

	static void stopServer() throws IOException {
		if (server != null) {
			DataCenter.gI().manualDisconnect = Session.gI().isConnected();
			for (AccountContext c : AccountContext.open()) {
				c.session.close(); // the accounts behind their tabs too
			}
			Session.gI().close();
			server.stop();
			server = null;
		}
	}

	/** A second player on a bare socket, logged in and on the map with the account's first character. */
	static java.net.Socket otherPlayer(String account, String password) throws IOException {
		// The read timeout makes a silent server fail the test after 5 s instead of hanging it.
		java.net.Socket s = new java.net.Socket("127.0.0.1", gamePort);
		s.setSoTimeout(5000);
		java.io.DataOutputStream out = new java.io.DataOutputStream(s.getOutputStream());
		Message login = new Message(Cmd.LOGIN);
		login.writeUTF(account);
		login.writeUTF(password);
		login.writeUTF("1");
		login.writeShort(0);
		send(out, login);
		Message select = new Message(-127);
		select.writeByte(0);
		send(out, select);
		return s;
	}

	/** The commands the client sends once its session is moved from the stand-in to this bare server. */
	static final class Spy implements AutoCloseable {
		private final ServerSocket server = new ServerSocket(0);
		private final java.net.Socket client;
		private final java.io.DataInputStream in;
		/** The payload of the command sends() found last. */
		byte[] payload;

		Spy() throws IOException {
			DataCenter.gI().manualDisconnect = true;
			Session.gI().close();
			Session.gI().connect("127.0.0.1", server.getLocalPort(), null);
			// connect already returned because the bound socket queues the connection; accept then
			// takes it.
			client = server.accept();
			// This timeout is the "second with nothing sent" that sends() waits for.
			client.setSoTimeout(1000);
			in = new java.io.DataInputStream(client.getInputStream());
		}

		/** Whether the client sends this command before a second passes with nothing sent. */
		boolean sends(byte command) throws IOException {
			try {
				while (true) {
					// Frames whose command does not match are read and dropped, so a later call
					// never sees them.
					byte cmd = in.readByte();
					byte[] body = new byte[in.readInt()];
					in.readFully(body);
					if (cmd == command) {
						payload = body;
						return true;
					}
				}
			} catch (java.net.SocketTimeoutException e) {
				return false;
			}
		}

		/** A frame to the client, as the server would send it. */
		void send(Message m) throws IOException {
			Game.send(new java.io.DataOutputStream(client.getOutputStream()), m);
		}

		@Override
		public void close() throws IOException {
			DataCenter.gI().manualDisconnect = true;
			Session.gI().close();
			client.close();
			server.close();
		}
	}

	/**
	 * Each frame is one command byte, a 4-byte big-endian length, then the payload.
	 */
	static void send(java.io.DataOutputStream out, Message m) throws IOException {
		out.writeByte(m.command);
		out.writeInt(m.getData().length);
		out.write(m.getData());
	}

	/** Runs r on the game's thread and waits for it. */
	static void run(Runnable r) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				r.run();
			} finally {
				done.countDown();
			}
		});
		assertTrue(done.await(10, java.util.concurrent.TimeUnit.SECONDS), "the game's thread is alive");
	}

	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// The condition is polled at most 500 times, 20 ms apart, for about 10 s, on the test's
		// thread. It is checked once more so the assertion reports the final state.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean(), what);
	}

	static MainScreen screen() {
		return DataCenter.gI().currentScreen;
	}

	/** The touch areas with this id on the current screen or its top form. */
	static Vector<LangLa_TouchArea> areas(int id) throws InterruptedException {
		Vector<LangLa_TouchArea> found = new Vector<>();
		run(() -> {
			// Touch areas are read on the game's thread so that no frame changes them mid-read.
			Vector v = screen().touchAreas();
			for (int i = 0; i < v.size(); i++) {
				if (((LangLa_TouchArea) v.get(i)).id == id) {
					found.add((LangLa_TouchArea) v.get(i));
				}
			}
		});
		return found;
	}

	/** Whether an area with this id can be touched now. */
	static boolean shows(int id) {
		try {
			return !areas(id).isEmpty();
		} catch (InterruptedException e) {
			return false;
		}
	}

	static LangLa_TouchArea area(int id) throws InterruptedException {
		// Vector.get throws ArrayIndexOutOfBoundsException when no area carries this id.
		return areas(id).get(0);
	}

	/** A tap dy units below the top of the first area with this id. */
	static void tap(int id, int dy) throws InterruptedException {
		tap(areas(id).get(0), dy);
	}

	static void tap(LangLa_TouchArea a, int dy) throws InterruptedException {
		Canvas canvas = new Canvas(null, null);
		run(() -> {
			// Press and release happen in one run, at the same point 3 units in from the left, so
			// the game sees a tap and no drag.
			canvas.press(a.x + 3, a.y + dy);
			canvas.release(a.x + 3, a.y + dy);
		});
	}

	/** Taps the bag tab's cell of a bag slot. */
	static void tapBag(LangLa_TabForm form, int slot) throws InterruptedException {
		tapBag(form, () -> slot);
	}

	/** Taps the bag tab's cell that cell gives on the game's thread, as the form fills its bag tab each frame. */
	static void tapBag(LangLa_TabForm form, java.util.function.IntSupplier cell) throws InterruptedException {
		Game.await("the bag tab", () -> Game.shows(LangLa_TabForm.BAG));
		LangLa_TouchArea grid = Game.area(LangLa_TabForm.BAG);
		Game.run(() -> {
			Canvas c = new Canvas(null, null);
			// Cells are 32 units square, tapped 10 units in. For example, slot 14 with 5 columns
			// lands at grid.x + 138 and grid.y + 74.
			int slot = cell.getAsInt(), columns = form.bagGrid().columns, x = grid.x + slot % columns * 32 + 10, y = grid.y + slot / columns * 32 + 10;
			c.press(x, y);
			c.release(x, y);
		});
	}

	static LangLa_ItemMenu itemMenu(LangLa_Container form) throws InterruptedException {
		Game.await("the item menu", () -> form.infoPopup != null);
		// A quick menu stands in front of an item menu, so its owner is returned instead.
		return form.infoPopup instanceof LangLa_QuickItemMenu ? ((LangLa_QuickItemMenu) form.infoPopup).owner : (LangLa_ItemMenu) form.infoPopup;
	}

	/** Taps a quest talk line by line until it closes or shows its buttons; it takes no taps while it slides. */
	static void talkThrough() throws InterruptedException {
		for (int i = 0; i < 60 && screen().activeDialog instanceof LangLa_DialogScreen; i++) {
			// The pause gives a sliding talk time to stop, because taps are ignored while it
			// slides.
			Thread.sleep(60);
			Vector<LangLa_TouchArea> a = areas(1000);
			// Areas 200 to 202 are the talk's buttons; the loop stops there so that none of them
			// is tapped.
			if (!areas(200).isEmpty() || !areas(201).isEmpty() || !areas(202).isEmpty()) {
				return;
			}
			if (!a.isEmpty()) {
				tap(a.get(0), 10);
			}
		}
	}

	/** Logs in and, on the character screen, enters with the character of this slot. */
	static GameSrc enter(String account, String password, int slot) throws InterruptedException {
		LoginPCScreen login = start();
		run(() -> login.login(account, password));
		await("the character screen", () -> screen() instanceof SelectCharScreen);
		enter(slot);
		return GameSrc.gI();
	}

	/** On the character screen: picks the character of the slot, taps through its intro and waits for the map. */
	static void enter(int slot) throws InterruptedException {
		// areas throws a checked exception that a BooleanSupplier cannot pass on, so an interrupt
		// counts as not yet shown.
		await("the characters on show", () -> {
			try {
				return areas(3001).size() > slot;
			} catch (InterruptedException e) {
				return false;
			}
		});
		tap(areas(3001).get(slot), 10);
		// the intro screen shows a moment before its talk opens over it
		await("the intro", () -> screen() instanceof LangLa_IntroScreen && screen().activeDialog instanceof LangLa_DialogScreen);
		talkThrough();
		await("the map", () -> screen() instanceof GameSrc);
	}

	/** A touch on the entity where the game screen shows it. */
	static void touch(Entity e) throws InterruptedException {
		Canvas canvas = new Canvas(null, null);
		run(() -> {
			// The screen point is the world point minus the camera, 8 units above the entity's
			// position.
			int x = e.cx - DataCenter.gI().cameraX;
			int y = e.cy - 8 - GameSrc.gI().cameraY;
			canvas.press(x, y);
			canvas.release(x, y);
		});
	}

	static LangLa_MenuDialog menu() throws InterruptedException {
		await("a menu", () -> screen().activeDialog instanceof LangLa_MenuDialog);
		return (LangLa_MenuDialog) screen().activeDialog;
	}

	/** Taps row of the menu on top, and waits for it to act. */
	static void choose(int row) throws InterruptedException {
		LangLa_MenuDialog m = menu();
		// Menu rows are 17 units tall and the tap lands mid-row; for example, row 2 is tapped 42
		// units down.
		tap(area(1001), row * 17 + 8);
		await("the choice", () -> screen().activeDialog != m);
	}

	/** Presses and lets go a key. */
	static void key(int key) throws InterruptedException {
		Canvas canvas = new Canvas(null, null);
		// Key down and key up go in separate runs. The second is posted only after the first has
		// run, so a frame can see the key held.
		run(() -> canvas.keyDown(key));
		run(() -> canvas.keyUp(key));
	}

	static void type(String text) throws InterruptedException {
		Canvas canvas = new Canvas(null, null);
		for (char c : text.toCharArray()) {
			run(() -> canvas.keyTyped(c));
			Thread.sleep(15);
		}
	}

	/** Starts the client as the program does and waits for the login screen. */
	static LoginPCScreen start() throws InterruptedException {
		run(() -> DataCenter.gI().setScreen(new CheckVersionScreen()));
		await("the login screen", () -> screen() instanceof LoginPCScreen);
		return (LoginPCScreen) screen();
	}

	/** Taps a row of the game menu, scrolled down by a drag to show its last rows. */
	static void gameMenu(int row) throws InterruptedException {
		Game.key(com.badlogic.gdx.Input.Keys.F1);
		Game.menu();
		LangLa_TouchArea rows = Game.area(1001);
		LangLa_Scroller list = rows.scrollView;
		Canvas c = new Canvas(null, null);
		Game.run(() -> {
			// A 150-unit upward drag scrolls the menu down to its last rows.
			c.press(rows.x + 3, rows.y + 160);
			c.drag(rows.x + 3, rows.y + 10);
			c.release(rows.x + 3, rows.y + 10);
		});
		// The scroll has ended once pos has reached targetPos.
		Game.await("scrolled", () -> list.pos > 0 && list.pos == list.targetPos);
		// Row 15 sits 263 units into the list, and subtracting pos gives its place on screen.
		Game.tap(rows, row * 17 + 8 - list.pos);
	}

	static <T> T opened(Class<T> kind) throws InterruptedException {
		Game.await("the dialog", () -> kind.isInstance(Game.screen().activeDialog));
		return kind.cast(Game.screen().activeDialog);
	}
}
