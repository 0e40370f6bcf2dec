/*
 * Tests of the shop, buy and lucky-wheel screens, run against a scripted game server that each
 * test starts and enters with one account before waiting for the full bag. Most tests drive the
 * client as a player would: F1 opens the game menu, choose picks a row, tap hits a touch area by
 * its id, and await polls until a condition holds. The later tests wrap a Game.Spy, which sends
 * built server messages to the client and reports whether the client sent a given command. With
 * the Spy, a purchase or a spin is checked by whether the request goes out, not by its result.
 */
package valvonix;

import com.badlogic.gdx.Input.Keys;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The shops of the game menu, buying, buying more of a bag item, the lucky wheel; their rules. */
class ShopTest {
	private GameSrc game;

	@BeforeEach
	void inTheGame() throws Exception {
		// One account and its character; the login below uses the same name and password.
		Game.server("sannin 123456 Jiraiya/1/70");
		game = Game.enter("sannin", "123456", 0);
		// The bag must reach Game.BAG slots before any test reads a bag index or expects a
		// purchase to add a slot beyond it.
		Game.await("the bag", () -> Char.gI().arrItemBag.length == Game.BAG);
	}

	/** The game menu's shops (3), "Cửa hàng vật phẩm": its page 3 of five. */
	private LangLa_ShopPanel shop() throws InterruptedException {
		Game.key(Keys.F1);
		Game.choose(3);
		Game.choose(1);
		Game.await("the shop", () -> game.activeDialog instanceof LangLa_ShopPanel);
		return (LangLa_ShopPanel) game.activeDialog;
	}

	@Test
	void browsesTheShopAndLoadsAnotherPage() throws Exception {
		LangLa_ShopPanel s = shop();
		// Index 2 is the third page, the one the menu path opens, and it lists six items.
		assertEquals(6, s.items[2].length);
		LangLa_TouchArea tabs = Game.area(1001);
		Canvas c = new Canvas(null, null);
		Game.run(() -> {
			// pages 1, 3, 1 again before its answer (asked twice), and 2: one panel loads them
			for (int tab : new int[] {0, 2, 0, 1}) {
				// Each tab is 57 pixels wide from a 3-pixel inset, so tab 2 is pressed at tabs.x +
				// 117. Tab 0 is pressed twice before its answer arrives, yet only one panel may
				// result.
				c.press(tabs.x + 3 + tab * 57, tabs.y + 10);
				c.release(tabs.x + 3 + tab * 57, tabs.y + 10);
			}
		});
		// A gold price above zero on page 1's first item shows that page's answer was read, not
		// just an empty array.
		Game.await("pages 1 and 2 loaded", () -> s.items[0] != null && s.items[0][0].vangBuy > 0 && s.items[1] != null);
		assertEquals(1, game.dialogs.stream().filter(d -> d instanceof LangLa_ShopPanel).count());
		Game.tap(3000, 5);
		Game.await("an item's menu", () -> s.infoPopup != null);
	}

	@Test
	void buysAnItemForItsPrice() throws Exception {
		LangLa_ShopPanel s = shop();
		Item item = s.items[2][1];
		Game.tap(2001, 5);
		Game.opened(LangLa_BuyDialog.class);
		Game.tap(1003, 5);
		// The starting balance is 2,000,000 silver, so exactly one item's bacBuy must leave it.
		// The new item must sit at an index of Game.BAG or above, in a slot the purchase appended.
		Game.await("paid", () -> Char.gI().bac == 2000000 - item.bacBuy);
		Game.await("in the bag", () -> java.util.Arrays.stream(Char.gI().arrItemBag).anyMatch(it -> it != null && it.id == item.id && it.index >= Game.BAG));
	}

	@Test
	void buysMoreOfABagItemByItsSlot() throws Exception {
		Game.touch(game.findNpc(2));
		Game.choose(9);
		Game.opened(LangLa_BuyItemDialog.class);
		// 1002 raises the amount to two and 1003 buys. The potion stack in slot 2 therefore
		// reaches 7.
		Game.tap(1002, 5);
		Game.tap(1003, 5);
		Game.await("two more potions", () -> Char.gI().arrItemBag[2].amount == 7);
		assertTrue(Char.gI().bac < 2000000);
	}

	@Test
	void spinsTheWheelAndTakesTheReward() throws Exception {
		Game.key(Keys.F1);
		Game.choose(1);
		Game.choose(1);
		LangLa_LuckyWheel w = Game.opened(LangLa_LuckyWheel.class);
		// The spin button is only pressed once the wheel's state has arrived with three spins.
		Game.await("its state", () -> w.spinsLeft == 3);
		Game.tap(1001, 5);
		Game.await("stopped on its slice", () -> w.curr_state == 1);
		// The same button 1001 spins while the state is 0 and takes the reward once it is 1.
		// Taking it returns the state to 0 with one spin fewer and one more bag slot.
		Game.tap(1001, 5);
		Game.await("the reward", () -> w.spinsLeft == 2 && w.curr_state == 0);
		assertEquals(Game.BAG + 1, Char.gI().arrItemBag.length);
	}

	@Test
	void cancelClosesTheBuyDialogWithNothingBought() throws Exception {
		LangLa_ShopPanel s = shop();
		Game.tap(2001, 5);
		Game.opened(LangLa_BuyDialog.class);
		// Area -7 is the buy dialog's cancel.
		Game.tap(-7, 5);
		Game.await("the shop again", () -> game.activeDialog == s);
		// This gives a buy request time to be processed before the balance is checked as
		// unchanged.
		Thread.sleep(200);
		assertEquals(2000000, Char.gI().bac);
	}

	@Test
	void theBackKeyLeavesTheWheelAndTheHudAnswersAgain() throws Exception {
		Game.key(Keys.F1);
		Game.choose(1);
		Game.choose(1);
		Game.opened(LangLa_LuckyWheel.class);
		Game.key(Keys.ESCAPE);
		Game.await("the wheel closed", () -> game.activeDialog == null);
		Game.tap(GameSrc.MENU, 5);
		// Game.menu waits for a menu dialog, which shows the HUD answers taps again after the
		// wheel is closed.
		Game.menu();
	}

	/** A SHOP of two items: 60 silver, 5 gold. */
	private static Message stock() throws java.io.IOException {
		// Layout: a byte, the shop title, a byte, the item count, then for each item two shorts
		// and five price longs. The first item carries its 60 in the third column and the second
		// its 5 in the first.
		Message m = new Message(Cmd.SHOP);
		m.writeByte(19);
		m.writeUTF("Cửa hàng");
		m.writeByte(2);
		m.writeShort(2);
		long[][] prices = {{0, 0, 60, 0, 0}, {5, 0, 0, 0, 0}};
		for (int i = 0; i < 2; i++) {
			m.writeShort(40 + i);
			m.writeShort(7 + i);
			for (long p : prices[i]) {
				m.writeLong(p);
			}
		}
		return m;
	}

	private static Message money(long silver, long gold) throws java.io.IOException {
		Message m = new Message(Cmd.MONEY);
		// Six balances, with silver first and gold third.
		for (long v : new long[] {silver, 0, gold, 0, 0, 0}) {
			m.writeLong(v);
		}
		return m;
	}

	/** The total is the amount times the price, checked against the balance of the price's own currency. */
	@Test
	void buyingNeedsTheTotalInThePricesCurrency() throws Exception {
		try (Game.Spy spy = new Game.Spy()) {
			// With 100 silver and 4 gold, one 60-silver item is affordable but two are not. The
			// 5-gold item is not affordable either.
			spy.send(money(100, 4));
			spy.send(stock());
			LangLa_ShopPanel s = Game.opened(LangLa_ShopPanel.class);
			// Area 2000 is the first shop cell (60 silver) and 2001 the second (5 gold).
			Game.tap(2000, 5);
			LangLa_BuyDialog d = Game.opened(LangLa_BuyDialog.class);
			Game.tap(1002, 5);
			Game.tap(1003, 5);
			// 1002 raises the amount to two: 2 x 60 = 120 is over 100, so no BUY goes out. 1001
			// lowers it back to one, and 60 passes.
			assertFalse(spy.sends(Cmd.BUY), "2 x 60 silver of 100");
			Game.tap(1001, 5);
			Game.tap(1003, 5);
			assertTrue(spy.sends(Cmd.BUY));
			Game.run(d::close);
			Game.tap(2001, 5);
			Game.opened(LangLa_BuyDialog.class);
			Game.tap(1003, 5);
			// 100 silver does not pay a gold price. Only the gold balance of 4 is compared with 5.
			assertFalse(spy.sends(Cmd.BUY), "5 gold of 4, with silver enough");
			spy.send(money(0, 5));
			// With gold exactly 5, equal to the price, the same buy now goes out.
			Game.await("the gold", () -> Char.gI().vang == 5);
			Game.tap(1003, 5);
			assertTrue(spy.sends(Cmd.BUY));
		}
	}

	/** With no spin left the button does nothing; a spin slows down and stops inside the slice the answer names. */
	@Test
	void theWheelStopsInTheTargetSlice() throws Exception {
		try (Game.Spy spy = new Game.Spy()) {
			Message open = new Message(Cmd.FORM);
			open.writeByte(Cmd.FORM_WHEEL);
			// A FORM command with FORM_WHEEL opens the wheel, which at once asks for its state
			// with WHEEL.
			spy.send(open);
			LangLa_LuckyWheel w = Game.opened(LangLa_LuckyWheel.class);
			assertTrue(spy.sends(Cmd.WHEEL));
			spy.send(wheel(0, -1));
			Game.await("no spins", () -> w.spinsLeft == 0);
			// This lets the frame lay out its buttons before checking that the spin area is
			// absent.
			Thread.sleep(100);
			assertFalse(Game.shows(1001), "the spin button is off");
			spy.send(wheel(1, -1));
			Game.await("a spin", () -> w.spinsLeft == 1);
			Thread.sleep(100);
			Game.tap(1001, 5);
			assertTrue(spy.sends(Cmd.WHEEL_SPIN));
			// This answers the spin with target slice 2.
			spy.send(wheel(1, 2));
			Game.await("stopped", () -> w.curr_state == 1);
			// The stop angle, less its stopOffset, must be 145 or more, and the angle itself at
			// most 216, the bounds this test gives slice 2.
			assertTrue(w.degree - w.stopOffset >= 145 && w.degree <= 216, "in slice 2: " + w.degree);
		}
	}

	/** WHEEL: spins, state (1 after a spin), class 1, tier 3, the target slice. */
	private static Message wheel(int spins, int target) throws java.io.IOException {
		Message m = new Message(Cmd.WHEEL);
		// Five bytes. The state is 0 when there is no target (-1) and 1 otherwise. A target of -1
		// is written as the byte 0xFF.
		for (int v : new int[] {spins, target < 0 ? 0 : 1, 1, 3, target}) {
			m.writeByte(v);
		}
		return m;
	}
}
