/*
 * Tests data download, server choice, login and saved accounts against a fresh local server. Setup
 * deletes the saved account, server, check and game data files so each client starts as if on
 * first run. Most tests go through Game.start and the login screen. Two use raw sockets as a
 * second client, and the last checks Session's framing with no network at all.
 */
package valvonix;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Vector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The data download, the server list, logging in and the saved accounts. */
class LoginTest {

	@BeforeEach
	void fresh() throws Exception {
		Game.server("ninja 123456 Naruto/0/15 Sakura/4/12", "kakashi hatake Kakashi/2/45");
		// Each stored file is the key plus ".valvonix".
		for (String key : new String[] {"arr_acc", "arr_server", "arr_check_1", "arr_data_game"}) {
			Binary.delete(key + ".valvonix");
		}
	}

	/**
	 * Each box is tapped 3 units below its top to focus it before typing; the login button is
	 * tapped last.
	 */
	private static void loginByTyping(LoginPCScreen login, String user, String pass) throws InterruptedException {
		Vector<LangLa_TouchArea> boxes = Game.areas(-1001);
		Game.tap(boxes.get(0), 3);
		Game.type(user);
		Game.tap(boxes.get(1), 3);
		Game.type(pass);
		Game.tap(LoginPCScreen.LOGIN, 3);
	}

	@Test
	void theFirstStartDownloadsTheDataAndTheSecondSkipsIt() throws Exception {
		Game.start();
		// packsServed counts data downloads. The second start finds the saved data and leaves the
		// count at 1.
		assertEquals(1, Game.server.packsServed);
		assertEquals(122, DataCenter.gI().MapTemplate.length);
		assertEquals(701, DataCenter.gI().Skill.length);
		Game.start();
		assertEquals(1, Game.server.packsServed);
	}

	@Test
	void aWrongPasswordShowsTheServersMessageAndARightOneTheCharacters() throws Exception {
		LoginPCScreen login = Game.start();
		loginByTyping(login, "ninja", "nope");
		Game.await("the refusal", () -> login.activeDialog instanceof LangLa_MessageDialog);
		assertEquals("Sai tài khoản hoặc mật khẩu.", ((LangLa_MessageDialog) login.activeDialog).text);
		// The refusal dialog is closed first so that the login screen can take the next login.
		Game.run(() -> login.activeDialog.close());
		Game.run(() -> login.login("ninja", "123456"));
		Game.await("the character screen", () -> Game.screen() instanceof SelectCharScreen);
		assertEquals("ninja", AccountContext.current().accountName);
	}

	@Test
	void aLoginWithNoServerChosenAsksForOne() throws Exception {
		LoginPCScreen login = Game.start();
		Server chosen = DataCenter.gI().currentServer;
		Game.run(() -> DataCenter.gI().currentServer = null);
		loginByTyping(login, "ninja", "123456");
		// The server is put back on the game thread, since the login attempt has already run with
		// none chosen.
		Game.run(() -> DataCenter.gI().currentServer = chosen);
		assertEquals(com.tgame.model.Caption.serverListTitle, login.message);
	}

	@Test
	void aSavedAccountLogsInAndCanBeForgotten() throws Exception {
		LoginPCScreen first = Game.start();
		Game.run(() -> first.login("ninja", "123456"));
		Game.await("the character screen", () -> Game.screen() instanceof SelectCharScreen);
		Game.run(() -> DataCenter.gI().setScreen(LoginPCScreen.getScreenLogin()));
		Game.run(() -> ((LoginPCScreen) Game.screen()).login("kakashi", "hatake"));
		Game.await("the character screen", () -> Game.screen() instanceof SelectCharScreen);
		Game.run(() -> DataCenter.gI().setScreen(LoginPCScreen.getScreenLogin()));
		Game.tap(LoginPCScreen.SAVED, 3);
		Game.await("the saved list", () -> Game.screen().activeDialog instanceof LangLa_AccountList);
		Game.tap(1002, 3);
		Game.await("the character screen", () -> Game.screen() instanceof SelectCharScreen);
		Game.run(() -> DataCenter.gI().setScreen(LoginPCScreen.getScreenLogin()));
		Game.tap(LoginPCScreen.SAVED, 3);
		Game.await("the saved list", () -> Game.screen().activeDialog instanceof LangLa_AccountList);
		// Area 3000 removes a saved row. After the first tap one account remains, and the row's
		// 3001 button must not stay behind.
		Game.tap(3000, 3);
		assertEquals(1, LoginPCScreen.savedAccounts().size());
		assertFalse(Game.shows(3001), "no delete button stays for the row that went");
		Game.tap(3000, 3);
		assertEquals(0, LoginPCScreen.savedAccounts().size());
	}

	@Test
	void theServerListShowsWhoIsOnlineAndTheRecentServer() throws Exception {
		LoginPCScreen login = Game.start();
		Game.run(() -> login.login("ninja", "123456"));
		Game.await("the character screen", () -> Game.screen() instanceof SelectCharScreen);
		Game.run(() -> DataCenter.gI().setScreen(LoginPCScreen.getScreenLogin()));
		Game.tap(LoginPCScreen.SERVERS, 3);
		Game.await("the server list", () -> Game.screen().activeDialog instanceof LangLa_ServerScreen);
		LangLa_ServerScreen list = (LangLa_ServerScreen) Game.screen().activeDialog;
		// Group 0 leads with the recent server, which Game.server pointed at gamePort.
		Server recent = LangLa_ServerScreen.getServerGroups(list)[0].servers[0];
		assertEquals(Game.gamePort, recent.port);
		// This taps 38 units down the list. The status strings fill in later, hence the wait for
		// both to be non-empty.
		Game.tap(1001, 33 + 5);
		Server[] group = LangLa_ServerScreen.getServerGroups(list)[1].servers;
		Game.await("the status", () -> group[0].status.length() > 0 && group[1].status.length() > 0);
		assertEquals(com.tgame.model.Caption.serverOffline, group[0].status);
		assertEquals(com.tgame.model.Caption.serverOnline, group[1].status);
		Game.tap(1002, 5);
		Game.await("the pick", () -> DataCenter.gI().currentServer == group[0]);
	}

	/** A second client, logged in as the account, over the raw protocol. */
	private static Socket loginElsewhere(String user, String pass) throws IOException {
		// Sends a login frame of command byte, payload length and payload. It then reads one whole
		// reply frame, so the server has handled the login before the socket is returned.
		Socket s = new Socket("127.0.0.1", Game.gamePort);
		Message m = new Message(Cmd.LOGIN);
		m.writeUTF(user);
		m.writeUTF(pass);
		m.writeUTF("1");
		m.writeShort(0);
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		out.writeByte(m.command);
		out.writeInt(m.getData().length);
		out.write(m.getData());
		DataInputStream in = new DataInputStream(s.getInputStream());
		in.readByte();
		in.readFully(new byte[in.readInt()]);
		return s;
	}

	@Test
	void aPromptLogsTheOtherSessionOutAndGoesOn() throws Exception {
		try (Socket other = loginElsewhere("ninja", "123456")) {
			LoginPCScreen login = Game.start();
			Game.run(() -> login.login("ninja", "123456"));
			Game.await("the prompt", () -> login.activeDialog instanceof LangLa_MessageDialog);
			// Area 10006 confirms the prompt to log the other session out.
			Game.tap(10006, 3);
			Game.await("the character screen", () -> Game.screen() instanceof SelectCharScreen);
			// A read of -1 shows that the server closed the other client's socket.
			assertEquals(-1, other.getInputStream().read());
		}
	}

	@Test
	void aFrameCarriesALongStringAndSurvivesArrivingInTwoParts() throws Exception {
		// Eight characters repeated 40 times makes 320 characters, more than 255.
		String text = "Làng Lá ".repeat(40);
		Session sender = new Session();
		Message out = new Message(Cmd.MESSAGE);
		out.writeUTF(text);
		sender.sendMessage(out);
		// sendMessage leaves the encoded frame in vMessage, and the test takes it from there.
		byte[] frame = (byte[]) sender.vMessage.firstElement();
		int half = frame.length / 2;
		InputStream split = new InputStream() {
			private final ByteArrayInputStream all = new ByteArrayInputStream(frame);
			private int given;

			@Override
			public int read() {
				given++;
				return all.read();
			}

			@Override
			public int read(byte[] b, int off, int len) {
				// Bulk reads are capped so that none crosses the middle. For a 700-byte frame,
				// half is 350: a first read asking for 1000 returns 350, and the next returns the
				// rest.
				int n = all.read(b, off, Math.min(len, given < half ? half - given : len));
				// Math.max keeps the -1 at the end of the stream from lowering the count.
				given += Math.max(n, 0);
				return n;
			}
		};
		Session receiver = new Session();
		Vector<Message> got = new Vector<>();
		// The handler only collects decoded messages, so the frame's content can be checked
		// afterwards.
		receiver.handler = new IMessageHandler() {
			public void onOpen() {
			}

			public void onClose() {
			}

			public void onError() {
			}

			public void onMessage(Message m) {
				got.add(m);
			}
		};
		Session.readMessage(receiver, new Reader(split), false);
		assertEquals(Cmd.MESSAGE, got.get(0).command);
		assertEquals(text, got.get(0).readUTF());
		assertTrue(text.length() > 255);
	}
}
