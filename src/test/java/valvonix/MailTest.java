package valvonix;

import com.badlogic.gdx.Input.Keys;
import com.tgame.model.Caption;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The mailbox of the game menu against the stand-in's mailboxes, with Jiraiya on a bare socket as the
 * other player; the fee and the silver check of sending, and the refusal to delete a mail that still carries something.
 */
class MailTest {
	/** The stand-in's starting silver and the bag slot of its five potions; a new mailbox holds a gift and a read note. */
	static final long SILVER = 2000000;
	static final int POTIONS = 2;
	private GameSrc game;

	@BeforeEach
	void inTheGame() throws Exception {
		Game.server("ninja 123456 Naruto/0/15", "sannin 123456 Jiraiya/1/70");
		game = Game.enter("ninja", "123456", 0);
		// Bag slots are read by index, so wait until the bag has all its slots.
		Game.await("the bag", () -> Char.gI().arrItemBag.length == Game.BAG);
	}

	/** The game menu's mailbox entry, the 11th: the menu is scrolled down by a drag to show it. */
	private static LangLa_MailScreen mailbox() throws InterruptedException {
		// Index 10 is the 11th entry, counting from zero.
		Game.gameMenu(10);
		return Game.opened(LangLa_MailScreen.class);
	}

	private static Thu mail(int row) {
		return (Thu) GameSrc.gI().vThu.get(row);
	}

	/** Taps the mail of this row (beside its tick box) and waits for it to open. */
	private static LangLa_MailPopup open(LangLa_MailScreen box, int row) throws InterruptedException {
		LangLa_TouchArea list = Game.area(1005);
		// Rows are 30 pixels apart, and the +10 lands inside the row. For example, row 1 is
		// pressed at list.y + 40. x + 60 keeps the press off the tick box.
		Canvas c = new Canvas(null, null);
		Game.run(() -> {
			c.press(list.x + 60, list.y + row * 30 + 10);
			c.release(list.x + 60, list.y + row * 30 + 10);
		});
		Game.await("the mail", () -> box.infoPopup instanceof LangLa_MailPopup);
		return (LangLa_MailPopup) box.infoPopup;
	}

	/** Presses the OK of the confirm on top. */
	private static void confirm(int id) throws InterruptedException {
		Game.await("the confirm", () -> Game.screen().activeDialog instanceof LangLa_MessageDialog);
		Game.tap(id, 5);
	}

	/** Taps the box and types the text into it. */
	private static void type(mTextBox box, String text) throws InterruptedException {
		// The box is found by its listener rather than its position, because the set of boxes on
		// show changes between tabs.
		Game.tap(Game.areas(-1001).stream().filter(a -> a.listener == box).findFirst().get(), 5);
		Game.type(text);
		// Typing only counts as done once the box holds the whole text.
		Game.await("typed", () -> box.getText().equals(text));
	}

	/** On the writing tab: the recipient, a title and the silver. */
	private static void write(LangLa_MailScreen box, String to, String title, int silver) throws InterruptedException {
		Game.await("the writing tab", () -> box.getSelectedIndex() == box.getTabCount() - 1);
		type(box.recipientBox, to);
		type(box.titleBox, title);
		type(box.amountSelector, String.valueOf(silver));
	}

	/** The next frame of this command the bare socket gets. */
	private static Message next(DataInputStream in, byte cmd) throws IOException {
		// Frames of other commands are skipped. After 100 of them the test fails instead of
		// reading on.
		for (int i = 0; i < 100; i++) {
			byte c = in.readByte();
			byte[] body = new byte[in.readInt()];
			in.readFully(body);
			if (c == cmd) {
				return new Message(c, body);
			}
		}
		throw new AssertionError("no frame " + cmd);
	}

	/** The other player's mailbox, as the stand-in sends it for the game menu's entry. */
	private static Vector<Thu> boxOf(DataInputStream in, DataOutputStream out) throws IOException {
		Message m = new Message(Cmd.OPEN);
		m.writeShort(Cmd.MAILBOX);
		m.writeShort(-1);
		Game.send(out, m);
		Message box = next(in, Cmd.MAIL);
		// A leading byte comes before the mail count and is skipped.
		box.readByte();
		Vector<Thu> v = new Vector<>();
		for (int n = box.readShort(); n > 0; n--) {
			v.add(Thu.read(box));
		}
		return v;
	}

	/** 87 from the other player: a mail to Naruto with silver and the bag item of slot (-1 none). */
	private static void mailToNaruto(DataOutputStream out, String title, int silver, int slot) throws IOException {
		// Field order: recipient, title, body, silver as int, bag slot as short.
		Message m = new Message(87);
		m.writeUTF("Naruto");
		m.writeUTF(title);
		m.writeUTF("Gửi Naruto.");
		m.writeInt(silver);
		m.writeShort(slot);
		Game.send(out, m);
	}

	/** Writing a mail, then its Cancel, closes the mailbox. */
	private static void close(LangLa_MailScreen box) throws InterruptedException {
		Game.tap(1003, 5);
		Game.tap(0, 5);
		Game.await("the mailbox closed", () -> !Game.screen().dialogs.contains(box));
	}

	@Test
	void readsAMailAndTheStandInKeepsItRead() throws Exception {
		LangLa_MailScreen box = mailbox();
		assertEquals("Quà tân thủ", mail(0).title);
		assertFalse(mail(0).read);
		open(box, 0);
		assertTrue(mail(0).read);
		Game.tap(1001, 5);
		Game.await("the mail closed", () -> box.infoPopup == null);
		close(box);
		Thu before = mail(0);
		mailbox();
		// Reopening builds new Thu objects, so the read flag has to come back from the server, not
		// from the old object.
		assertTrue(mail(0) != before && mail(0).read, "read at the stand-in");
	}

	@Test
	void takesTheSilverAndItemOfJiraiyasMail() throws Exception {
		try (Socket other = Game.otherPlayer("sannin", "123456")) {
			DataInputStream in = new DataInputStream(other.getInputStream());
			DataOutputStream out = new DataOutputStream(other.getOutputStream());
			mailToNaruto(out, "Quà", 100, 3);
			// 100 silver sent, plus a fee of 10 + 1% of 100 = 11: 111 in all.
			assertEquals(SILVER - 111, next(in, Cmd.MONEY).readLong(), "100 silver and the fee");
			LangLa_MailScreen box = mailbox();
			assertEquals("Jiraiya", mail(0).sender);
			open(box, 0);
			Game.tap(1003, 5);
			// Taking the attachment adds one bag slot. Index BAG is that new last slot.
			Game.await("the silver and the weapon", () -> Char.gI().bac == SILVER + 100 && Char.gI().arrItemBag.length == Game.BAG + 1);
			assertEquals(100, Char.gI().arrItemBag[Game.BAG].id);
			Game.await("the mail without them", () -> !mail(0).hasAttachment());
		}
	}

	@Test
	void deletesTheTickedMail() throws Exception {
		mailbox();
		Game.tap(8001, 5);
		// With the note ticked, only the note is deleted. The gift stays as the only mail.
		Game.tap(1001, 5);
		confirm(2001);
		Game.await("the note gone", () -> GameSrc.gI().vThu.size() == 1 && mail(0).title.equals("Quà tân thủ"));
	}

	@Test
	void sendsSilverAndAnItemToJiraiya() throws Exception {
		try (Socket other = Game.otherPlayer("sannin", "123456")) {
			DataInputStream in = new DataInputStream(other.getInputStream());
			DataOutputStream out = new DataOutputStream(other.getOutputStream());
			LangLa_MailScreen box = mailbox();
			Game.tap(1003, 5);
			write(box, "Jiraiya", "Tặng thầy", 100);
			type(box.bodyBox, "Gui ban 2 mon qua");
			Game.key(Keys.FORWARD_DEL); // at the end of the text: nothing to delete, nothing typed
			Item potions = Char.gI().arrItemBag[POTIONS];
			// The bag is the last tab. Putting an item brings the window back to the writing tab,
			// index 1.
			Game.run(() -> box.setSelectedIndex(box.lastIndex()));
			Game.tapBag(box, () -> java.util.Arrays.asList(box.bagItems).indexOf(potions));
			Game.itemMenu(box);
			Game.tap(LangLa_ItemMenu.PUT, 5);
			Game.await("attached, back on the writing tab", () -> box.attachedItem == potions && box.getSelectedIndex() == 1);
			Game.tap(1, 5);
			// Same arithmetic as receiving: 100 plus a fee of 11.
			Game.await("paid 100 and the fee of 11", () -> Char.gI().bac == SILVER - 111 && box.attachedItem == null);
			assertEquals(null, Char.gI().arrItemBag[POTIONS]);
			assertTrue(VillageTest.received(in, Cmd.MESSAGE, "Có thư mới từ Naruto"));
			Thu sent = boxOf(in, out).get(0);
			assertEquals("Naruto", sent.sender);
			assertEquals("Tặng thầy", sent.title);
			assertEquals("Gui ban 2 mon qua", sent.content);
			assertEquals(100, sent.coin);
			// The whole stack of five potions goes with the mail, not just one.
			assertEquals(5, sent.attachedItem.amount);
		}
	}

	@Test
	void repliesToJiraiyasMail() throws Exception {
		try (Socket other = Game.otherPlayer("sannin", "123456")) {
			DataInputStream in = new DataInputStream(other.getInputStream());
			DataOutputStream out = new DataOutputStream(other.getOutputStream());
			mailToNaruto(out, "Luyện tập", 0, -1);
			next(in, Cmd.MONEY);
			LangLa_MailScreen box = mailbox();
			open(box, 0);
			Game.tap(1000, 5);
			Game.await("the writing tab", () -> box.getSelectedIndex() == 1);
			assertEquals("Jiraiya", box.recipientBox.getText());
			assertEquals("Re: Luyện tập", box.titleBox.getText());
			Game.tap(1, 5);
			assertTrue(VillageTest.received(in, Cmd.MESSAGE, "Có thư mới từ Naruto"));
			assertEquals("Re: Luyện tập", boxOf(in, out).get(0).title);
			mailToNaruto(out, "Re: Bài tập", 0, -1);
			next(in, Cmd.MONEY);
			Game.tap(-9997, 5);
			Game.tap(1004, 5);
			confirm(2003);
			Game.await("the new mail", () -> mail(0).title.equals("Re: Bài tập"));
			open(box, 0);
			Game.tap(1000, 5);
			Game.await("the writing tab", () -> box.getSelectedIndex() == 1);
			// The reply title comes from the mail just opened, and a title that already starts
			// with "Re: " gets no second one.
			assertEquals("Re: Bài tập", box.titleBox.getText(), "not the title last written, nor a second Re: ");
		}
	}

	@Test
	void picksTheRecipientOfTheLastMail() throws Exception {
		// Deleting this character's saved recipients means the picker button starts hidden.
		Binary.delete("arr_mail_receiver" + Char.gI().idEntity + Binary.SUFFIX);
		LangLa_MailScreen box = mailbox();
		Game.tap(1003, 5);
		assertFalse(Game.shows(1003), "nobody written to yet");
		write(box, "Jiraiya", "Chào", 0);
		Game.tap(1, 5);
		Game.await("the recipient's list", () -> Game.shows(1003));
		Game.tap(0, 5);
		Game.await("the mailbox closed", () -> !game.dialogs.contains(box));
		LangLa_MailScreen again = mailbox();
		Game.tap(1003, 5);
		// The first tap opens the writing tab. The second, now on the recipient's list, opens the
		// name picker.
		Game.tap(1003, 5);
		Game.await("the names", () -> again.infoPopup instanceof LangLa_NamePickerPopup);
		Game.tap(2000, 5);
		Game.await("picked", () -> again.recipientBox.getText().equals("Jiraiya") && again.infoPopup == null);
	}

	@Test
	void theMailRequestBringsTheNewMail() throws Exception {
		try (Socket other = Game.otherPlayer("sannin", "123456")) {
			mailbox();
			mailToNaruto(new DataOutputStream(other.getOutputStream()), "Mới", 0, -1);
			next(new DataInputStream(other.getInputStream()), Cmd.MONEY);
			// An open mailbox is not refreshed by itself. It still holds the gift and the note
			// until the request is made.
			assertEquals(2, GameSrc.gI().vThu.size(), "the open box waits for the request");
			Game.tap(1004, 5);
			confirm(2003);
			Game.await("the new mail", () -> GameSrc.gI().vThu.size() == 3 && mail(0).title.equals("Mới"));
		}
	}

	/** The client asks for the silver sent and ten more; the stand-in takes ten silver and one percent of the silver. */
	@Test
	void theFeeIsTenSilverAndOnePercentOfTheSilverSent() throws Exception {
		LangLa_MailScreen box = mailbox();
		Game.tap(1003, 5);
		write(box, "Jiraiya", "Phí", 0);
		Game.tap(1, 5);
		Game.await("10 silver", () -> Char.gI().bac == SILVER - 10);
		Game.run(() -> box.amountSelector.setText("1000"));
		Game.tap(1, 5);
		// 1000 sent, plus a fee of 10 + 1% of 1000 = 20.
		Game.await("1000 and 20 silver", () -> Char.gI().bac == SILVER - 10 - 1020);
		try (Game.Spy spy = new Game.Spy()) {
			Game.run(() -> {
				Char.gI().bac = 1000;
				box.amountSelector.setText("991");
			});
			Game.tap(1, 5);
			// The client checks silver + 10 against bac: 991 + 10 = 1001 is more than 1000. The
			// message names 990 as the most that can be sent.
			assertFalse(spy.sends((byte) 87), "991 and 10 of 1000");
			assertEquals(Utlis.replaceAll(Caption.notEnoughBac, Utlis.numberFormat(990)), game.message);
			Game.run(() -> box.amountSelector.setText("990"));
			Game.tap(1, 5);
			assertTrue(spy.sends((byte) 87));
			// A recipient of only a space counts as empty.
			Game.run(() -> box.recipientBox.setText(" "));
			Game.tap(1, 5);
			assertFalse(spy.sends((byte) 87), "no recipient");
			assertEquals(Caption.emptyReceiver, game.message);
		}
	}

	/** Neither the mailbox nor the open mail deletes a mail that carries something; nothing ticked deletes nothing. */
	@Test
	void aMailThatCarriesSomethingIsNotDeleted() throws Exception {
		LangLa_MailScreen box = mailbox();
		try (Game.Spy spy = new Game.Spy()) {
			Game.tap(1001, 5);
			assertEquals(Caption.noMailToDelete, game.message);
			Game.tap(8000, 5);
			// Ticking both mails includes the gift, and that blocks the whole delete.
			Game.tap(8001, 5);
			Game.tap(1001, 5);
			assertEquals(Caption.cannotDeleteAttachment, game.message);
			open(box, 0);
			Game.tap(1002, 5);
			assertEquals(Caption.cannotDeleteAttached, game.message);
			assertFalse(spy.sends((byte) 88));
			assertFalse(game.activeDialog instanceof LangLa_MessageDialog, "no confirm");
		}
	}
}
