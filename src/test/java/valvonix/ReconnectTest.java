/*
 * Drives the client through lost connections and checks what the reconnect dialog offers. The
 * first test stops the server, points the current server at a free local port and starts the
 * version check, then taps button 1001 and expects a new reconnect dialog to replace the first
 * rather than stack on it. The second stops the server while the character screen is up and
 * expects Retry to lead back to the login screen. The third closes the session as a manual
 * disconnect, then picks a character and expects the program to stay on the character screen.
 */
package valvonix;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

/** A lost or failed connection offers Retry and Exit; Retry tries again. */
class ReconnectTest {

	@Test
	void retryChecksAgainWhenTheServerIsDown() throws Exception {
		Game.app();
		Game.stopServer();
		DataCenter.gI().currentServer = new Server();
		DataCenter.gI().currentServer.ip = "127.0.0.1";
		// A port found free, so nothing answers the connection and the check has to fail.
		DataCenter.gI().currentServer.port = Game.freePort();
		Game.run(() -> DataCenter.gI().setScreen(new CheckVersionScreen()));
		Game.await("the reconnect dialog", () -> Game.screen().activeDialog instanceof LangLa_ReconnectDialog);
		LangLa_Dialog first = Game.screen().activeDialog;
		Game.tap(1001, 3);
		Game.await("a second try", () -> Game.screen().activeDialog instanceof LangLa_ReconnectDialog && Game.screen().activeDialog != first);
		assertNotSame(first, Game.screen().activeDialog);
		// Retry replaces the dialog: exactly one stays open after the second try.
		assertEquals(1, Game.screen().dialogs.size());
	}

	@Test
	void aServerThatStopsWhileLoggedInBringsTheDialogAndRetryTheLogin() throws Exception {
		Game.server("ninja 123456 Naruto/0/15");
		LoginPCScreen login = Game.start();
		Game.run(() -> login.login("ninja", "123456"));
		Game.await("the character screen", () -> Game.screen() instanceof SelectCharScreen);
		// Stopping the server while logged in is what cuts the connection here; clearing the field
		// leaves no server behind.
		Game.server.stop();
		Game.server = null;
		Game.await("the reconnect dialog", () -> Game.screen().activeDialog instanceof LangLa_ReconnectDialog);
		Game.tap(1001, 3);
		Game.await("the login screen", () -> Game.screen() instanceof LoginPCScreen);
	}

	@Test
	void aCharacterPickedWithTheConnectionGoneLeavesTheGameRunning() throws Exception {
		Game.server("ninja 123456 Naruto/0/15");
		LoginPCScreen login = Game.start();
		Game.run(() -> login.login("ninja", "123456"));
		Game.await("the character screen", () -> Game.screen() instanceof SelectCharScreen);
		Game.await("the characters on show", () -> Game.shows(3001));
		// The flag is set before the session is closed, so this close counts as a manual
		// disconnect.
		DataCenter.gI().manualDisconnect = true;
		Session.gI().close();
		Game.tap(3001, 10);
		// An empty run on the game's thread, so the assertion below comes after the tap has been
		// handled.
		Game.run(() -> { });
		assertEquals(SelectCharScreen.class, Game.screen().getClass());
	}
}
