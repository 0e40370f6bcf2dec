/*
 * Tests of player-to-player trading in LangLa_TradePanel, against a scripted server with two
 * accounts. One test plays the second player through a raw socket, reading the frames the client
 * causes and writing that player's answers. Another logs both accounts into separate tabs of the
 * client. A third uses Game.Spy to feed trade commands and check the client's requests. Every
 * trade follows the same order: offer, lock with button 1001, receive the other side's lock, wait
 * out the countdown, then confirm.
 */
package valvonix;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A trade of an item and silver with another player; the lock and countdown of LangLa_TradePanel. */
class TradeTest {
	/**
	 * Bag slot of the weapon that is offered.
	 */
	static final int WEAPON = 3;
	private GameSrc game;

	@BeforeEach
	void inTheGame() throws Exception {
		// The second account exists so a second connection can join the same map as Naruto.
		Game.server("sannin 123456 Jiraiya/1/70", "ninja 123456 Naruto/0/15");
		game = Game.enter("sannin", "123456", 0);
		Game.await("the bag", () -> Char.gI().arrItemBag.length == Game.BAG);
	}

	/** Puts the bag item of slot into the offer through the bag tab. */
	private static void offer(LangLa_TradePanel t, int slot) throws InterruptedException {
		Item item = Char.gI().arrItemBag[slot];
		// The last tab is the bag. Tapping the item's cell opens its menu, and PUT moves it into
		// the offer.
		Game.run(() -> t.setSelectedIndex(t.lastIndex()));
		// The index is looked up again on each attempt, because the bag tab may still be filling.
		Game.tapBag(t, () -> java.util.Arrays.asList(t.bagItems).indexOf(item));
		Game.itemMenu(t);
		Game.tap(LangLa_ItemMenu.PUT, 5);
		// The offer is complete when the panel returns to tab 0 with this exact item as the first
		// left item.
		Game.await("back on the trade", () -> t.getSelectedIndex() == 0 && t.leftItems[0] == item);
	}

	private static LangLa_TradePanel panel() throws InterruptedException {
		Game.await("the trade", () -> Game.screen().activeDialog instanceof LangLa_TradePanel);
		return (LangLa_TradePanel) Game.screen().activeDialog;
	}

	/** After both locked, the confirm counts down about six seconds before it accepts. */
	private static void afterTheCountdown() throws InterruptedException {
		// While the countdown runs, the confirm button 1001 is hidden. After about six seconds it
		// returns and is tapped.
		assertFalse(Game.shows(1001), "counting down");
		Thread.sleep(5500);
		Game.await("the confirm back", () -> Game.shows(1001));
		Game.tap(1001, 5);
	}

	@Test
	void tradesTheWeaponForSilver() throws Exception {
		try (Socket other = Game.otherPlayer("ninja", "123456")) {
			// Frames the client's actions cause for Naruto arrive on this socket's input. Naruto's
			// answers are written to its output.
			DataInputStream in = new DataInputStream(other.getInputStream());
			DataOutputStream out = new DataOutputStream(other.getOutputStream());
			Game.await("the other player", () -> !game.vChar.isEmpty());
			Game.touch((Char) game.vChar.firstElement());
			Game.choose(2);
			assertTrue(VillageTest.received(in, Cmd.DIALOG, "Jiraiya muốn giao dịch"));
			// Naruto's answer to the request, after which the trade panel opens on Jiraiya's side.
			Game.send(out, new Message(32));
			LangLa_TradePanel t = panel();
			assertEquals("Naruto", t.title);
			offer(t, WEAPON);
			Game.run(() -> t.onTabSwitch(t.lastIndex()));
			Game.tap(1002, 5);
			Game.await("the silver box", () -> game.activeDialog instanceof LangLa_TradeDialog);
			// The silver box's text field is its first mTextBox widget.
			mTextBox box = (mTextBox) game.activeDialog.widgets.stream().filter(w -> w instanceof mTextBox).findFirst().get();
			Game.run(() -> box.setValue(3000));
			Game.tap(1003, 5);
			// The offered silver leaves the balance at once: 2,000,000 - 3000 = 1,997,000.
			Game.await("3000 silver offered", () -> t.leftGold == 3000 && Char.gI().bac == 1997000);
			Game.run(() -> t.onTabSwitch(0));
			Game.tap(1001, 5);
			// Naruto's lock frame carries 5000 silver and a byte 0. The client shows it as
			// rightGold 5000 with rightReady 1.
			Message lock = new Message(82);
			lock.writeInt(5000);
			lock.writeByte(0);
			Game.send(out, lock);
			Game.await("Naruto's offer", () -> t.rightGold == 5000 && t.rightReady == 1);
			afterTheCountdown();
			Game.send(out, new Message(81));
			// After frame 81 the panel is closed and the balance is 1,997,000 + 5000 = 2,002,000.
			// The weapon slot is empty.
			Game.await("traded", () -> !game.dialogs.contains(t) && Char.gI().bac == 2002000);
			assertEquals(null, Char.gI().arrItemBag[WEAPON]);
		}
	}

	@Test
	void aTradeOpensOnTheScreenOfEachAccountAlsoBehindItsTab() throws Exception {
		// Jiraiya's context is kept so its tab can be found again after a second account is logged
		// in.
		AccountContext jiraiya = AccountContext.current();
		SettingsTest.plusAndLogin("ninja", "123456");
		Game.enter(0);
		GameSrc naruto = GameSrc.gI();
		Game.await("Jiraiya on Naruto's map", () -> naruto.findChar("Jiraiya") != null);
		Game.touch(naruto.findChar("Jiraiya"));
		Game.choose(2);
		Game.await("Jiraiya asked", () -> game.activeDialog instanceof LangLa_MessageDialog);
		// Switching to Jiraiya's tab makes Game.screen() return Jiraiya's game again.
		SettingsTest.tapTab(AccountContext.open().indexOf(jiraiya));
		Game.await("Jiraiya's screen", () -> Game.screen() == game);
		Game.tap(10002, 3);
		// The trade must open on both screens, even though Naruto's is behind a tab.
		Game.await("the trade on both", () -> game.activeDialog instanceof LangLa_TradePanel && naruto.activeDialog instanceof LangLa_TradePanel);
		assertEquals("Naruto", ((LangLa_TradePanel) game.activeDialog).title);
		assertEquals("Jiraiya", ((LangLa_TradePanel) naruto.activeDialog).title);
	}

	@Test
	void aLockedOfferCannotChangeAndAcceptsAfterTheCountdown() throws Exception {
		try (Game.Spy spy = new Game.Spy()) {
			Message open = new Message(Cmd.TRADE);
			open.writeByte(Cmd.TRADE_OPEN);
			open.writeUTF("Naruto");
			spy.send(open);
			LangLa_TradePanel t = panel();
			offer(t, WEAPON);
			Game.tap(1001, 5);
			// Tapping 1001 locks the offer, sends 82 and hides the button until the other side
			// locks too.
			assertTrue(spy.sends((byte) 82));
			assertFalse(Game.shows(1001), "waiting for Naruto");
			Game.run(() -> t.setSelectedIndex(t.lastIndex()));
			Game.tapBag(t, 0);
			// A locked offer no longer offers PUT in the item menu.
			assertFalse(java.util.Arrays.stream(Game.itemMenu(t).commands).anyMatch(b -> b.id == LangLa_ItemMenu.PUT), "locked");
			Game.run(() -> {
				// The popup is closed and tab 0 is restored before the other side's lock arrives.
				t.removePopup(t.infoPopup);
				t.setSelectedIndex(0);
			});
			Message offer = new Message(Cmd.TRADE);
			offer.writeByte(Cmd.TRADE_OFFER);
			offer.writeInt(0);
			offer.writeByte(1);
			offer.writeByte(0);
			// TRADE_OFFER with an int 0, a byte 1 and a byte 0 is read as the other side locked
			// with no silver.
			spy.send(offer);
			Game.await("Naruto locked", () -> t.rightReady == 1);
			afterTheCountdown();
			// The confirm after the countdown sends 81.
			assertTrue(spy.sends((byte) 81));
		}
	}
}
