package valvonix;

import com.badlogic.gdx.Input.Keys;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The black market of Đệ Tam against the stand-in, and the checks its window makes before it sends. */
class MarketTest {
	/** The stand-in's starting gold. */
	static final int GOLD = 1000;
	private GameSrc game;
	private MarketWindow window;

	@BeforeEach
	void atDeTam() throws Exception {
		Game.server("sannin 123456 Jiraiya/1/70/116");
		game = Game.enter("sannin", "123456", 0);
		Game.await("the bag", () -> Char.gI().arrItemBag.length == Game.BAG);
		Game.touch(game.findNpc(MerchantVisual.NPC));
		Game.await("the black market", () -> game.activeDialog instanceof MarketWindow);
		window = (MarketWindow) game.activeDialog;
		// Row 200 showing means the first listing has arrived.
		Game.await("its listings", () -> Game.shows(200));
	}

	/** The notice line, or the prompt the action button asks to confirm. */
	private String notice() {
		try {
			java.lang.reflect.Field f = MarketWindow.class.getDeclaredField("notice");
			f.setAccessible(true);
			// The empty run comes first, so the field is read after the work already handed to
			// Game.run.
			Game.run(() -> { });
			return (String) f.get(window);
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The action button, then "Xác nhận" on the prompt it shows. */
	private static void confirm() throws InterruptedException {
		// The first tap shows the prompt, and the second confirms it.
		Game.tap(303, 5);
		Game.tap(303, 5);
	}

	/** Types into the i-th text box on show (quantity, gold, search). */
	private static void type(int box, String text) throws InterruptedException {
		Game.tap(Game.areas(-1001).get(box), 5);
		Game.type(text);
	}

	/** How many of the item the bag holds. */
	private static int amount(int template) {
		int n = 0;
		for (Item it : Char.gI().arrItemBag) {
			n += it != null && it.id == template ? it.amount : 0;
		}
		return n;
	}

	/** "Tìm hàng", "Tạo đơn", the one item found by its name, "Gửi đơn" for 1 of it at the default 1000 gold. */
	private void order(String name) throws Exception {
		long gold = Char.gI().vang;
		Game.tap(102, 5);
		Game.tap(302, 5);
		type(2, name);
		Game.await("the item found", () -> Game.shows(200) && !Game.shows(201));
		Game.tap(200, 5);
		confirm();
		// The order is only posted once the notice is cleared and the 200 deposit is taken from
		// the 1000 price.
		Game.await("the order and its deposit of 200", () -> notice().isEmpty() && Char.gI().vang == gold - 200);
	}

	@Test
	void aSellListingIsBoughtByTheLot() throws Exception {
		Game.tap(200, 5);
		confirm();
		Game.await("10 potions for 30 gold", () -> amount(40) == 15 && Char.gI().vang == GOLD - 30);
	}

	@Test
	void itemsAreSoldIntoABuyListing() throws Exception {
		Game.tap(101, 5);
		Game.tap(200, 5);
		confirm();
		Game.await("2 stones for 15 gold", () -> amount(0) == 4 && Char.gI().vang == GOLD + 15);
	}

	@Test
	void anOrderIsPostedForItsDeposit() throws Exception {
		order("vat pham 700");
		Game.tap(200, 5);
		Game.tap(303, 5);
		assertEquals("Hủy đơn; phí 50 vàng. Hoàn chờ nhận 150 vàng. Vật phẩm 700?", notice());
	}

	@Test
	void anOrderIsCancelledItsRefundClaimedAndAQuoteBought() throws Exception {
		order("vat pham 700");
		Game.tap(200, 5);
		confirm();
		Game.await("the refund to claim", () -> notice().isEmpty());
		Game.tap(200, 5);
		confirm();
		// Cancelling keeps a 50 fee out of the 200 deposit. Claiming returns the 150.
		Game.await("the deposit back but the fee", () -> Char.gI().vang == GOLD - 50);
		order("vat pham 658");
		Game.tap(201, 5);
		Game.tap(303, 5);
		assertEquals("Trả thêm 100 vàng; cọc 200 đã thu. Mua 1 Vật phẩm 658?", notice());
		Game.tap(303, 5);
		// 200 deposit plus the extra 100 makes 300 for the quote.
		Game.await("the stone for 300 gold in all", () -> amount(658) == 4 && Char.gI().vang == GOLD - 50 - 300);
	}

	@Test
	void reloadAsksAgainCloseShutsAndWithoutTheServerItSaysSo() throws Exception {
		Game.tap(303, 5);
		assertEquals("Hãy chọn một mục.", notice());
		try (Game.Spy spy = new Game.Spy()) {
			Game.tap(305, 5);
			assertTrue(spy.sends(MarketClient.MESSAGE));
			assertEquals("Đang tải...", notice());
		}
		Game.tap(305, 5);
		assertEquals("Chưa kết nối được.", notice());
		Game.tap(200, 5);
		confirm();
		assertEquals("Chưa gửi được giao dịch.", notice());
		Game.tap(306, 5);
		Game.await("closed", () -> !game.dialogs.contains(window));
	}

	/** Each listing (direction, lot, price, remaining) picked, with digits typed after its lot: what the window says. */
	@Test
	void theWindowRefusesWhatDoesNotComeToWholeGoldOrStock() throws Exception {
		// Digits are typed after the lot, so lot 3 with "1" reads 31, and lot 1 with "0" reads 10.
		// 10 at Integer.MAX_VALUE each passes the gold limit. 10 against 5 remaining is more stock
		// than there is to sell, and more than the buy listing's quota. The last case types
		// nothing and keeps 3 at 10.
		Object[][] cases = {
				{"sell", 0L, 10L, 5L, "", "Số lượng không hợp lệ."},
				{"sell", 3L, 10L, 50L, "1", "Số lượng phải đổi ra vàng nguyên."},
				{"sell", 1L, (long) Integer.MAX_VALUE, 50L, "0", "Giá vượt giới hạn vàng."},
				{"sell", 1L, 1L, 5L, "0", "Không đủ hàng."},
				{"buy", 1L, 1L, 5L, "0", "Vượt chỉ tiêu thu mua."},
				{"sell", 3L, 10L, 50L, "", "Giá: 10 vàng. Mua 3 Thử?"}};
		for (Object[] c : cases) {
			MarketClient.Listing l = new MarketClient.Listing();
			l.direction = (String) c[0];
			l.name = "Thử";
			l.lot = (Long) c[1];
			l.price = (Long) c[2];
			l.remaining = (Long) c[3];
			Game.tap(c[0].equals("sell") ? 100 : 101, 5);
			Game.run(() -> window.setData(new MarketClient.Listing[] {l}, new MarketClient.Request[0]));
			Game.tap(200, 5);
			type(0, (String) c[4]);
			Game.tap(303, 5);
			assertEquals(c[5], notice(), java.util.Arrays.toString(c));
		}
	}

	/** Orders with nothing to do (bought, a quote past its time) and a catalog pick without a quantity are refused. */
	@Test
	void theWindowRefusesOrdersWithoutAnActionAndCatalogPicksWithoutAQuantity() throws Exception {
		MarketClient.Request bought = new MarketClient.Request(), late = new MarketClient.Request();
		bought.status = "completed";
		late.status = "offered";
		// The quote expired one unit before now.
		late.expires = MarketClient.now() - 1;
		Game.tap(102, 5);
		Game.run(() -> window.setData(new MarketClient.Listing[0], new MarketClient.Request[] {bought, late}));
		for (int row = 0; row < 2; row++) {
			Game.tap(200 + row, 5);
			Game.tap(303, 5);
			assertEquals("Đơn này không có thao tác.", notice());
		}
		Game.tap(302, 5);
		Game.tap(200, 5);
		Game.tap(Game.areas(-1001).get(0), 5);
		// Backspace empties the quantity box, leaving no valid quantity.
		Game.key(Keys.BACKSPACE);
		Game.tap(303, 5);
		assertEquals("Nhập số lượng và giá hợp lệ.", notice());
	}
}
