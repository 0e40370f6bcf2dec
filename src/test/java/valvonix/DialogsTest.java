/*
 * Tests the in-game dialogs: account linking, the info panels, gift codes, the server form and
 * picking a conversation. Each test starts a fresh local server with two accounts, logs in as
 * sannin and enters slot 0. The helpers act on the game thread through Game's taps and keys, then
 * poll with Game.await for the state or message that follows. Several tests assert on the shared
 * `game` screen and the Char and DataCenter singletons.
 */
package valvonix;

import com.badlogic.gdx.Input.Keys;
import com.tgame.model.Caption;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Vector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Linking the account, the info panels, a code, the server form, a pick from a list; the code's rule. */
class DialogsTest {
	/**
	 * The map screen that setup returns; tests read its dialogs and its message.
	 */
	private GameSrc game;

	@BeforeEach
	void inTheGame() throws Exception {
		Game.server("sannin 123456 Jiraiya/1/70", "ninja 123456 Naruto/0/15");
		game = Game.enter("sannin", "123456", 0);
		// Later tests count one new item as Game.BAG + 1, so the bag must be filled first.
		Game.await("the bag", () -> Char.gI().arrItemBag.length == Game.BAG);
	}

	/** Taps the text box of this place on the open form and types into it. */
	private static void type(int box, String text) throws InterruptedException {
		// Area -1001 marks the text boxes of the open form; box picks one by its place in the list
		// that areas returns.
		LangLa_TouchArea a = Game.areas(-1001).get(box);
		Game.tap(a, 5);
		Game.type(text);
		// Each keystroke is posted to the game thread one at a time, so this waits until the box
		// holds the whole text.
		Game.await("typed", () -> ((mTextBox) a.listener).getText().equals(text));
	}

	/** Closes the form on top with the Escape key. */
	private static void close() throws InterruptedException {
		LangLa_Dialog top = Game.screen().activeDialog;
		Game.key(Keys.ESCAPE);
		// The form is captured before the key, so the check passes even if another form is left on
		// top.
		Game.await("closed", () -> !Game.screen().dialogs.contains(top));
	}

	/** The lines a text panel shows. */
	private static Vector shown(LangLa_TextDialog d) throws Exception {
		// The field is looked up on LangLa_TextDialog itself, so it also works for the info,
		// reward and area panels built on it.
		java.lang.reflect.Field f = LangLa_TextDialog.class.getDeclaredField("lines");
		f.setAccessible(true);
		return (Vector) f.get(d);
	}

	/** The game menu's code entry: types the code and confirms it. */
	private static void code(String text) throws InterruptedException {
		Game.gameMenu(15);
		Game.opened(LangLa_InputDialog.class);
		type(0, text);
		Game.tap(1001, 5);
	}

	@Test
	void linksTheAccountFromTheSystemMenu() throws Exception {
		Game.tap(GameSrc.SYSTEM, 5);
		// choose taps at row * 17 + 8, so row 4 lands 76 units down the menu.
		Game.choose(4);
		LangLa_AccountDialog d = Game.opened(LangLa_AccountDialog.class);
		type(0, "jiraiya2");
		type(1, "654321");
		Game.tap(100, 5);
		// The account dialog is gone only once linking has finished.
		Game.await("linked", () -> !game.dialogs.contains(d));
		assertEquals("Đã liên kết: tài khoản jiraiya2 vào được các nhân vật của sannin.", game.message);
	}

	@Test
	void opensTheInfoTheRewardAndTheAreaPanels() throws Exception {
		Game.gameMenu(13);
		// The expected first line is Caption.infoText with the character name put in by
		// Utlis.replaceAll.
		assertEquals(Utlis.replaceAll(Caption.infoText, "Jiraiya"), shown(Game.opened(LangLa_InfoPanel.class)).get(0));
		close();
		Game.gameMenu(14);
		assertEquals("Nhiệm vụ ngày 1: 1", shown(Game.opened(LangLa_RewardPanel.class)).get(0));
		close();
		Game.gameMenu(17);
		assertEquals(DataCenter.gI().MapTemplate[game.mapID].name + " - " + game.zoneID, shown(Game.opened(LangLa_MainDialog.class)).get(0));
	}

	@Test
	void typesAGiftCodeAndGetsItsItem() throws Exception {
		code("langla");
		Game.await("the box", () -> Char.gI().arrItemBag.length == Game.BAG + 1);
		Game.await("its message", () -> "Mã LANGLA: nhận được Rương 50.".equals(game.message));
	}

	@Test
	void aCodeIsRefusedWhenUnknownOrUsed() throws Exception {
		code("abc");
		Game.await("refused", () -> "Mã abc không hợp lệ.".equals(game.message));
		close();
		// "langla" gave "Mã LANGLA" in the other test, and "LANGLA" works here, so the code is
		// accepted in either case.
		code("LANGLA");
		Game.await("the box", () -> Char.gI().arrItemBag.length == Game.BAG + 1);
		close();
		code("LANGLA");
		Game.await("refused", () -> "Mã LANGLA đã được dùng.".equals(game.message));
		// The refused second use must not add a second box.
		assertEquals(Game.BAG + 1, Char.gI().arrItemBag.length);
	}

	@Test
	void fillsTheServerForm() throws Exception {
		Game.touch(game.findNpc(2));
		Game.choose(2);
		Game.choose(2);
		Game.opened(LangLa_FormDialog.class);
		type(0, "Jiraiya");
		type(1, "hen gap");
		Game.tap(1002, 5);
		Game.await("sent", () -> "Làng Lá 1: đã gửi \"hen gap\" tới Jiraiya.".equals(game.message));
		Game.tap(-1000, 5);
		LangLa_TouchArea servers = Game.area(-1002);
		// A tap 1.5 item heights down falls in the middle of the second row. With itemSize 30 it
		// lands at 45, inside the 30 to 60 band.
		Game.tap(servers, servers.scrollView.itemSize * 3 / 2);
		// The list has closed once area -1000 can be tapped again.
		Game.await("the list closed", () -> Game.shows(-1000));
		Game.tap(1002, 5);
		Game.await("answered", () -> "Làng Lá 2 không có nhân vật Jiraiya.".equals(game.message));
	}

	@Test
	void picksAConversationFromTheList() throws Exception {
		try (Socket other = Game.otherPlayer("ninja", "123456")) {
			Message m = new Message(Cmd.CHAT);
			// The chat frame's fields are written in the order the server reads them.
			m.writeByte(6);
			m.writeUTF("chào ông");
			m.writeUTF("Jiraiya");
			m.writeInt(-1);
			Game.send(new DataOutputStream(other.getOutputStream()), m);
			Game.await("the conversation", () -> game.findTab(Caption.chatTabNames[1]).conversations.size() == 1);
			Game.tap(GameSrc.CHAT, 5);
			Game.await("the chat", () -> game.chatScreen != null && game.activeDialog == game.chatScreen);
			// Changing the chat list must happen on the game thread. targetName is cleared so that
			// the final check shows the pick set it.
			Game.run(() -> {
				game.chatScreen.itemList.selectIndex(1);
				game.chatScreen.reloadSelection();
				LangLa_ChatBox.targetName = null;
			});
			Game.tap(5004, 5);
			LangLa_ChatMenuScreen list = Game.opened(LangLa_ChatMenuScreen.class);
			Game.tap(-1001, 10);
			Game.await("picked", () -> !game.dialogs.contains(list) && "Naruto".equals(LangLa_ChatBox.targetName));
		}
	}
}
