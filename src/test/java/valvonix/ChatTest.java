package valvonix;

import com.badlogic.gdx.Input.Keys;
import com.tgame.model.Caption;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Chat on channels and in private, its popups and name menu, voice messages, notices, clan skills; their rules. */
class ChatTest {
	private GameSrc game;

	@BeforeEach
	void inTheGame() throws Exception {
		// The test logs in as sannin (Jiraiya), and ninja (Naruto) is the other socket.
		Game.server("sannin 123456 Jiraiya/1/70", "ninja 123456 Naruto/0/15");
		game = Game.enter("sannin", "123456", 0);
	}

	/** Whether a frame of this command whose payload holds the text comes before the socket's timeout. */
	static boolean heard(DataInputStream in, byte cmd, String text) throws Exception {
		// A frame is a command byte, an int length, then the body. At most 80 frames are read.
		for (int i = 0; i < 80; i++) {
			byte c = in.readByte();
			byte[] body = new byte[in.readInt()];
			in.readFully(body);
			Reader r = new Reader(body);
			if (c == cmd) {
				// The payload starts with the channel byte and the writer's name, and the third
				// field is the line.
				r.dis.readByte();
				r.readUTF();
				if (r.readUTF().contains(text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A line Naruto writes on a channel (to Jiraiya on the private one). */
	private static void naruto(DataOutputStream out, int channel, String text) throws Exception {
		// Fields go channel, text, receiver name, then -1.
		Message m = new Message(Cmd.CHAT);
		m.writeByte(channel);
		m.writeUTF(text);
		m.writeUTF("Jiraiya");
		m.writeInt(-1);
		Game.send(out, m);
	}

	private LangLa_ChatScreen chat() throws InterruptedException {
		Game.tap(GameSrc.CHAT, 5);
		Game.await("the chat", () -> game.chatScreen != null && game.activeDialog == game.chatScreen);
		return game.chatScreen;
	}

	/** Taps the area of this id that a kind of widget listens to (the colour button and the tabs share 5006). */
	private static void tapOn(int id, Class kind) throws InterruptedException {
		// The first area of this id whose listener is of this kind.
		Game.tap(Game.areas(id).stream().filter(a -> kind.isInstance(a.listener)).findFirst().get(), 5);
	}

	/** Taps the chat window's second tab, the private one. */
	private static void tapPrivateTab() throws InterruptedException {
		LangLa_TouchArea tabs = Game.area(5005);
		// A fresh Canvas presses and releases at a point. 60 units in lands on the second tab.
		Canvas canvas = new Canvas(null, null);
		Game.run(() -> {
			// Press and release run in one step on the game thread.
			canvas.press(tabs.x + 60, tabs.y + 5);
			canvas.release(tabs.x + 60, tabs.y + 5);
		});
	}

	private static void say(LangLa_ChatScreen c, String text) throws InterruptedException {
		Game.run(() -> c.chatInput.setText(text));
		Game.tap(5002, 5);
	}

	@Test
	void returnSendsTheTypedLineOnTheChosenChannel() throws Exception {
		try (Socket other = Game.otherPlayer("ninja", "123456")) {
			LangLa_ChatScreen c = chat();
			Game.tap(5005, 5);
			Game.await("the world tab", () -> c.itemList.model.selectedIndex == 0);
			Game.tap(-1000, 5);
			Game.await("the channels", () -> Game.shows(-1002));
			LangLa_TouchArea channels = Game.area(-1002);
			// One row height plus 5 lands in the second row, channel 1.
			Game.tap(channels, channels.scrollView.itemSize + 5);
			Game.await("channel 1 chosen", () -> game.chatChannel == 1);
			Game.tap(Game.areas(-1001).stream().filter(a -> a.listener == c.chatInput).findFirst().get(), 5);
			Game.type("Xin chao lang la");
			Game.key(Keys.ENTER);
			DataInputStream in = new DataInputStream(other.getInputStream());
			int channel = -1;
			// Reads frames until a chat from Jiraiya carries this exact line.
			for (int i = 0; i < 80 && channel < 0; i++) {
				byte cmd = in.readByte();
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				Reader r = new Reader(body);
				int on = cmd == Cmd.CHAT ? r.dis.readByte() : -1;
				if (on >= 0 && r.readUTF().equals("Jiraiya") && r.readUTF().equals("Xin chao lang la")) {
					channel = on;
				}
			}
			assertEquals(1, channel, "Naruto hears the line on channel 1");
			// Sending clears the input.
			assertEquals("", c.chatInput.getText());
		}
	}

	@Test
	void saysALineOnTheWorldChannel() throws Exception {
		try (Socket other = Game.otherPlayer("ninja", "123456")) {
			LangLa_ChatScreen c = chat();
			say(c, "Xin chào làng lá");
			assertTrue(heard(new DataInputStream(other.getInputStream()), Cmd.CHAT, "Xin chào làng lá"));
			java.util.Vector lines = game.findTab(Caption.tabTitle).entries;
			Game.await("my own line", () -> !lines.isEmpty() && ((LangLa_ChatTab.Line) lines.lastElement()).text.equals("Xin chào làng lá"));
			assertEquals("", c.chatInput.getText());
		}
	}

	@Test
	void readsTheTabsWithTheirUnreadCounts() throws Exception {
		try (Socket other = Game.otherPlayer("ninja", "123456")) {
			DataOutputStream out = new DataOutputStream(other.getOutputStream());
			LangLa_ChatTab world = game.findTab(Caption.tabTitle), secret = game.findTab(Caption.chatTabNames[1]);
			int unread = world.countUnread(), unreadSecret = secret.countUnread();
			naruto(out, 0, "chào cả làng");
			// Channel 6 reaches the private tab.
			naruto(out, 6, "riêng cho ông");
			Game.await("an unread line on each tab", () -> secret.countUnread() == unreadSecret + 1 && world.countUnread() == unread + 1);

			Game.await("Naruto's bubble", () -> game.findChar("Naruto") != null && game.findChar("Naruto").bubble != null);
			LangLa_ChatScreen c = chat();
			tapPrivateTab();
			Game.await("the private tab", () -> c.itemList.model.selectedIndex == 1);
			// Showing a tab clears its unread count.
			assertEquals(0, secret.countUnread());
			assertEquals("riêng cho ông", ((LangLa_ChatTab.Line) c.tabs[1].lines().lastElement()).text);
			say(c, "ừ");
			assertTrue(heard(new DataInputStream(other.getInputStream()), Cmd.CHAT, "ừ"));
		}
	}

	/** A full tab shows its newest line at the bottom without a drag; a drag brings back the first. */
	@Test
	void theNewestLineShowsAtTheBottomAndTheFirstByDragging() throws Exception {
		try (Socket other = Game.otherPlayer("ninja", "123456")) {
			Game.run(() -> game.findTab(Caption.tabTitle).entries.clear());
			LangLa_ChatScreen c = chat();
			if (c.itemList.model.selectedIndex != 0) {
				Game.tap(5005, 5); // the world tab: the chat opens on the tab it was left on
				Game.await("the world tab", () -> c.itemList.model.selectedIndex == 0);
			}
			if (!c.soundToggle.checked) {
				Game.tap(6002, 5); // auto-scroll, as a first start has it
			}
			DataOutputStream out = new DataOutputStream(other.getOutputStream());
			for (int i = 1; i <= 12; i++) {
				naruto(out, 0, "dòng " + i);
			}
			LangLa_TouchArea log = Game.areas(5006).stream().filter(a -> a.listener == c.tabs[0]).findFirst().get();
			LangLa_Scroller list = log.scrollView;
			// Scrolled to the end means rows of 16 units less the visible height. For example, 12
			// rows in a 120-high list gives 72.
			Game.await("the 12th line at the bottom", () -> c.tabs[0].lines().size() == 12 && list.pos == c.tabs[0].rows().size() * 16 - list.height);
			Canvas canvas = new Canvas(null, null);
			Game.run(() -> {
				canvas.press(log.x + 3, log.y + 5);
				// Dragging down 115 units brings the top back.
				canvas.drag(log.x + 3, log.y + 120);
				canvas.release(log.x + 3, log.y + 120);
			});
			Game.await("the first line", () -> list.index == 0 && list.pos == 0);
		}
	}

	/** A tab counts the lines of others that come while it is not shown, at once; one's own add nothing; showing it clears it. */
	@Test
	void countsTheLinesOfOthersOnTheTabsNotShown() throws Exception {
		try (Socket other = Game.otherPlayer("ninja", "123456")) {
			LangLa_ChatScreen c = chat();
			tapPrivateTab();
			Game.await("the private tab", () -> c.itemList.model.selectedIndex == 1);
			DataOutputStream out = new DataOutputStream(other.getOutputStream());
			for (int i = 0; i < 3; i++) {
				naruto(out, 0, "chào " + i);
			}
			// Lines that come while the world tab is hidden are counted.
			Game.await("(3) on the world tab", () -> c.itemList.model.counts[0] == 3);
			Game.run(() -> c.modeSelector.select(0));
			say(c, "của tôi");
			java.util.Vector lines = game.findTab(Caption.tabTitle).entries;
			Game.await("my own line", () -> ((LangLa_ChatTab.Line) lines.lastElement()).text.equals("của tôi"));
			// One's own line adds nothing, so the count stays 3.
			assertEquals(3, c.itemList.model.counts[0]);
			naruto(out, 6, "riêng");
			Game.await("the private line", () -> c.tabs[1].lines().size() > 0);
			assertEquals(0, c.itemList.model.counts[1], "the tab on screen counts nothing");
			Game.tap(5005, 5);
			Game.await("the world tab, read", () -> c.itemList.model.selectedIndex == 0 && c.itemList.model.counts[0] == 0);
		}
	}

	@Test
	void addsAnEmojiUsesAColourAndTogglesAutoScroll() throws Exception {
		LangLa_ChatScreen c = chat();
		Game.tap(5003, 5);
		Game.await("the icons", () -> c.infoPopup instanceof LangLa_IconPicker);
		Game.tap(-1002, 5);
		Game.await("the icon typed", () -> c.chatInput.getText().equals(LangLa_IconTable.entries[0].value));
		Game.tap(5003, 5);
		Game.await("the icons again", () -> c.infoPopup instanceof LangLa_IconPicker);
		LangLa_TouchArea icons = Game.area(-1002);
		Canvas finger = new Canvas(null, null);
		Game.run(() -> {
			// Dragging 40 units up scrolls 40, two rows of 20.
			finger.press(icons.x + 3, icons.y + 65);
			finger.drag(icons.x + 3, icons.y + 25);
		});
		Game.await("scrolled two rows", () -> icons.scrollView.pos == 40);
		// The finger is released only after the scroll is checked, so the drag is not read as a
		// tap.
		Game.run(() -> finger.release(icons.x + 3, icons.y + 25));
		int tick = DataCenter.gI().tick;
		// Twenty frames give any late pick time to show.
		Game.await("some frames", () -> DataCenter.gI().tick - tick > 20);
		assertEquals(LangLa_IconTable.entries[0].value, c.chatInput.getText(), "a drag over the icons picks none");
		Game.run(() -> c.removePopup(c.infoPopup));
		tapOn(5006, LangLa_Button.class);
		Game.await("the colours", () -> c.infoPopup instanceof LangLa_ColorPopup);
		Game.run(() -> c.removePopup(c.infoPopup));
		boolean autoScroll = game.chatAutoScroll;
		Game.tap(6002, 5);
		Game.await("auto-scroll toggled", () -> game.chatAutoScroll != autoScroll);
	}

	@Test
	void theLineMenuOpensAPrivateChatWithItsWriter() throws Exception {
		try (Socket other = Game.otherPlayer("ninja", "123456")) {
			Game.run(() -> game.findTab(Caption.tabTitle).entries.clear());
			naruto(new DataOutputStream(other.getOutputStream()), 0, "ai giao dịch không");
			LangLa_ChatScreen c = chat();
			Game.await("the line", () -> c.tabs[0].lines().size() == 1);
			tapOn(5006, LangLa_ChatTab.class);
			Game.await("the line menu", () -> c.infoPopup instanceof LangLa_MenuPopup);
			// The middle of the third row, with rows 18 high.
			Game.tap(GameSrc.CHAT_LINE, 2 * 18 + 9);
			Game.await("the private tab", () -> c.infoPopup == null && c.itemList.model.selectedIndex == 1);
			assertEquals("Naruto", LangLa_ChatTab.selectedName);
		}
	}

	@Test
	void sendsAVoiceMessageThatOthersSee() throws Exception {
		try (Socket other = Game.otherPlayer("ninja", "123456")) {
			Game.tap(GameSrc.VOICE, 5);
			// The voice button is held for about 1.3 s, then tapped again to send.
			Thread.sleep(1300);
			Game.tap(GameSrc.VOICE, 5);
			assertTrue(heard(new DataInputStream(other.getInputStream()), Cmd.CHAT, "Tin nhắn thoại"));
		}
		// The test server keeps each clip it received.
		byte[] clip = Game.server.voices.values().iterator().next();
		// 8000 bytes are 4000 samples of two bytes each.
		assertEquals(0, clip.length % 8000, "whole chunks of 4000 samples");
		for (int i = 0; i < clip.length / 2; i++) {
			// Sample i is i % 100, low byte first. The high byte is 0 because every value is below
			// 100.
			assertEquals(i % 100, clip[2 * i] | clip[2 * i + 1] << 8, "sample " + i + " in order, little-endian");
		}
	}

	@Test
	void showsTheNoticeAndClosingItTellsTheServer() throws Exception {
		Game.tap(GameSrc.SYSTEM, 5);
		Game.choose(3);
		Game.await("the notice", () -> game.activeDialog instanceof LangLa_NoticeDialog);
		assertFalse(game.noticeText.isEmpty());
		try (Game.Spy spy = new Game.Spy()) {
			Game.tap(100, 5);
			// The spy records what the game sends while it is open.
			assertTrue(spy.sends(Cmd.NOTICE_READ));
			assertEquals("", game.noticeText);
		}
	}

	@Test
	void learnsAClanSkillAndATooDearOneIsRefused() throws Exception {
		Game.key(Keys.F1);
		Game.choose(2);
		Game.choose(0);
		Game.await("the clan skills", () -> game.activeDialog instanceof LangLa_ClanSkillPanel);
		LangLa_ClanSkillPanel p = (LangLa_ClanSkillPanel) game.activeDialog;
		// The clan has 30000. The row tapped next costs 40000, so it is refused, and the first
		// costs 10000, leaving 20000.
		Game.await("the clan", () -> p.clanMoney == 30000);
		Game.tap(LangLa_ClanSkillPanel.LIST, 3 * 18 + 5);
		Game.await("its text", () -> p.infoPopup instanceof LangLa_TextPopup);
		Game.tap(3001, 5);
		assertEquals(Caption.clanMoneyShort, game.message, "40.000 of 30.000");
		Game.tap(LangLa_ClanSkillPanel.LIST, 5);
		Game.await("its text", () -> p.infoPopup instanceof LangLa_TextPopup);
		Game.tap(3001, 5);
		Game.tap(LangLa_ClanSkillPanel.LEARN, 5);
		Game.await("learned", () -> p.learned[0] && p.clanMoney == 20000);
	}

	/** The public tab keeps one of its channels; the others send on their own. */
	@Test
	void eachTabSendsOnItsChannel() throws Exception {
		LangLa_ChatScreen c = chat();
		try (Game.Spy spy = new Game.Spy()) {
			int kept = game.chatChannel;
			Game.run(() -> {
				c.itemList.selectIndex(0);
				c.reloadSelection();
				// Mode 3 is the system channel, which the public tab does not keep.
				c.modeSelector.select(3);
				c.onAction(6001, null, c);
			});
			assertEquals(kept, game.chatChannel, "the system channel is not a public one");
			Game.run(() -> {
				c.modeSelector.select(2);
				c.onAction(6001, null, c);
				c.itemList.selectIndex(2);
				c.reloadSelection();
			});
			assertEquals(2, game.chatChannel);
			say(c, "tổ đội");
			assertTrue(spy.sends(Cmd.CHAT));
			// The party tab sends on channel 4 while the kept public channel stays 2.
			assertEquals(4, spy.payload[0], "the party tab's channel");
			Game.run(() -> {
				c.itemList.selectIndex(0);
				c.reloadSelection();
			});
			assertEquals(2, c.modeSelector.model.selectedIndex, "back on the kept public channel");
		}
	}

	/** A chat bubble keeps at most four colour tags of a line. */
	@Test
	void aBubbleKeepsFourColourTags() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			// Six colour tags go in, and the bubble keeps four.
			text.append(LangLa_ItemColor.colors[i].tag).append("a");
		}
		// lines is private, so it is read by reflection and renaming it breaks this test.
		java.lang.reflect.Field f = LangLa_ChatBubble.class.getDeclaredField("lines");
		f.setAccessible(true);
		String[] lines = (String[]) f.get(new LangLa_ChatBubble(text.toString()));
		int tags = 0;
		for (LangLa_ItemColor c : LangLa_ItemColor.colors) {
			// With limit -1, the number of parts less one is the number of times the tag appears.
			tags += String.join("", lines).split(java.util.regex.Pattern.quote(c.tag), -1).length - 1;
		}
		assertEquals(4, tags);
	}
}
