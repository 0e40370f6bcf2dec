/*
 * Drives the running game against an account set up by Game.server to check the bag and equipment
 * flows. These include opening the equipment screen from the game menu, item menus, equipping and
 * unequipping, and using one or several of a stack. They also cover the extra storage, reading a
 * book, handing in or consigning items through an NPC form, and what comes back when that form
 * closes. Each test starts from a fresh login whose bag and worn items have arrived; state changes
 * go through Game.run and results are awaited with Game.await. The last test checks the set
 * milestone rule directly on item arrays.
 */
package valvonix;

import com.badlogic.gdx.Input.Keys;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The equipment screen, the bag's item menus, using items, the extra storage, texts, the preview and the submits. */
class BagTest {
	/** The stand-in's starting bag: two mounts, 5 potions, a +4 weapon, a box and book 220. */
	static final int POTIONS = 2, WEAPON = 3, BOOK = 5;
	private GameSrc game;

	@BeforeEach
	void inTheGame() throws Exception {
		Game.server("ninja 123456 Naruto/0/15");
		game = Game.enter("ninja", "123456", 0);
		// The tests read bag slots by index and the worn item in body slot 1, so they only start
		// once the bag has Game.BAG slots and that slot is filled.
		Game.await("the bag", () -> Char.gI().arrItemBag.length == Game.BAG && Char.gI().arrItemBody[1] != null);
	}

	/** The game menu's equipment entry (8), on the tab given. */
	private LangLa_EquipScreen equipment(int tab) throws InterruptedException {
		// F1 opens the game menu, where entry 8 is the equipment screen.
		Game.key(Keys.F1);
		Game.choose(8);
		Game.await("the equipment screen", () -> game.activeDialog instanceof LangLa_EquipScreen);
		LangLa_EquipScreen s = (LangLa_EquipScreen) game.activeDialog;
		// The tab is set through Game.run instead of directly from the test thread.
		Game.run(() -> s.setSelectedIndex(tab));
		return s;
	}

	@Test
	void set1ShowsTheWornItemsAndOneComesOff() throws Exception {
		LangLa_EquipScreen s = equipment(1);
		Item helmet = Char.gI().arrItemBody[1];
		// The worn item in body slot 1 starts at level 4.
		assertEquals(4, helmet.level);
		LangLa_TouchArea right = Game.areas(1011).get(0);
		Game.tap(right, 5);
		LangLa_ItemMenu menu = Game.itemMenu(s);
		assertEquals(helmet, menu.item);
		Game.tap(LangLa_ItemMenu.UNEQUIP, 5);
		// Taking it off empties the slot and leaves the bag one slot longer.
		Game.await("taken off", () -> Char.gI().arrItemBody[1] == null && Char.gI().arrItemBag.length == Game.BAG + 1);
	}

	@Test
	void aBagWeaponIsPutOnAndItsMilestonePreviewGivesTheOfferedItem() throws Exception {
		LangLa_EquipScreen s = equipment(2);
		Game.tapBag(s, WEAPON);
		Game.itemMenu(s);
		Game.tap(LangLa_ItemMenu.EQUIP, 5);
		// Equipping moves the bag weapon, id 100, into body slot 0.
		Game.await("worn", () -> Char.gI().arrItemBody[0] != null && Char.gI().arrItemBody[0].id == 100);
		Game.await("the preview", () -> game.activeDialog instanceof LangLa_ItemPreviewDialog);
		// Counts occupied bag slots instead of the array length, so the offered item shows up as
		// one more held item.
		java.util.function.LongSupplier held = () -> java.util.Arrays.stream(Char.gI().arrItemBag).filter(java.util.Objects::nonNull).count();
		long bag = held.getAsLong();
		Game.tap(1000, 5);
		Game.await("the offered item", () -> held.getAsLong() == bag + 1);
	}

	@Test
	void aSecondTapWithinASecondUsesAtOnce() throws Exception {
		LangLa_EquipScreen s = equipment(2);
		Game.tapBag(s, POTIONS);
		// The first tap opens the quick menu, and a second tap on the same slot uses one potion
		// with no further choice.
		Game.await("the quick menu", () -> s.infoPopup instanceof LangLa_QuickItemMenu);
		Game.tapBag(s, POTIONS);
		Game.await("one drunk", () -> Char.gI().arrItemBag[POTIONS].amount == 4);
	}

	@Test
	void severalOfAStackAreUsedButNotMoreThanOwned() throws Exception {
		LangLa_EquipScreen s = equipment(2);
		Game.tapBag(s, POTIONS);
		Game.itemMenu(s);
		Game.tap(LangLa_ItemMenu.USE_MANY, 5);
		Game.await("the amount", () -> game.activeDialog instanceof LangLa_UseItemDialog);
		LangLa_UseItemDialog d = (LangLa_UseItemDialog) game.activeDialog;
		// The amount box is the first text box among the dialog's widgets.
		mTextBox box = (mTextBox) d.widgets.stream().filter(w -> w instanceof mTextBox).findFirst().get();
		Game.run(() -> box.setValue(6));
		Game.tap(1003, 5);
		// Asking for 6 when only 5 are owned leaves the dialog open, and nothing is used, as the
		// later count of 2 confirms.
		assertTrue(game.dialogs.contains(d), "6 of 5 is refused");
		Game.run(() -> box.setValue(3));
		Game.tap(1003, 5);
		// Three of the five potions are used, leaving 2.
		Game.await("three drunk", () -> Char.gI().arrItemBag[POTIONS].amount == 2);
	}

	@Test
	void theExtraStorageShowsItsItemsMenus() throws Exception {
		Game.run(() -> Char.gI().arrItemExtend = java.util.Arrays.copyOf(Char.gI().arrItemExtend, 16)); // not a multiple of its three rows
		Game.key(Keys.F1);
		Game.choose(9);
		Game.await("the extra storage", () -> game.activeDialog instanceof LangLa_ExtendItemPanel);
		LangLa_Dialog panel = game.activeDialog;
		Game.tap(1001, 5);
		// Tapping area 1001 opens the menu of the first stored item.
		assertEquals(Char.gI().arrItemExtend[0], Game.itemMenu(panel).item);
	}

	@Test
	void book220ReadsItsText() throws Exception {
		LangLa_EquipScreen s = equipment(2);
		Game.tapBag(s, BOOK);
		Game.itemMenu(s);
		Game.tap(LangLa_ItemMenu.READ, 5);
		Game.await("its text", () -> game.activeDialog instanceof LangLa_PartInfo);
		LangLa_Dialog text = game.activeDialog;
		// The book's lines are joined before the search, so the phrase may run across a line
		// break.
		assertTrue(String.join("", ((LangLa_PartInfo) text).lines).contains("Sách Nhẫn Thuật"));
		Game.tap(2001, 2);
		Game.await("closed by a tap", () -> !game.dialogs.contains(text));
	}

	/** Opens the NPC form of menu row and puts the bag item of slot into it. */
	private LangLa_TabForm formWith(int row, int slot) throws InterruptedException {
		Game.touch(game.findNpc(2));
		Game.choose(row);
		Game.await("the form", () -> game.activeDialog instanceof LangLa_TabForm);
		LangLa_TabForm form = (LangLa_TabForm) game.activeDialog;
		// The form's last tab is selected before a bag slot is tapped, and putting the item in
		// sends the form back to tab 0.
		Game.run(() -> form.setSelectedIndex(form.lastIndex()));
		Game.tapBag(form, slot);
		Game.itemMenu(form);
		Game.tap(LangLa_ItemMenu.PUT, 5);
		Game.await("back on the form's tab", () -> form.getSelectedIndex() == 0);
		return form;
	}

	@Test
	void handingInTakesTheItemsAndTheFee() throws Exception {
		LangLa_TabForm form = formWith(4, WEAPON);
		// Putting the item into the form already takes it out of the bag.
		assertNull(Char.gI().arrItemBag[WEAPON], "the item left the bag for the form");
		Game.tap(5002, 5);
		// Submitting (area 5002) takes the fee; the await waits for the exact balance left
		// afterwards.
		Game.await("handed in", () -> Char.gI().bac == 1500000);
		Game.key(Keys.ESCAPE);
		Game.await("the form closed", () -> !game.dialogs.contains(form));
		// Closing after a hand-in does not return the item, unlike the close in the filtering test
		// below.
		assertNull(Char.gI().arrItemBag[WEAPON], "a handed-in item does not come back");
	}

	@Test
	void consigningTakesTheItemAndThePrice() throws Exception {
		formWith(5, WEAPON);
		Game.tap(5002, 5);
		// Consigning leaves a different balance from handing in, and it also keeps the item out of
		// the bag.
		Game.await("consigned", () -> Char.gI().bac == 1000000);
		assertNull(Char.gI().arrItemBag[WEAPON]);
	}

	/** The bag tab lists what the form takes; what the form holds goes back when it closes. */
	@Test
	void theBagTabFiltersAndTheHeldItemsReturnOnClose() throws Exception {
		Item book = Char.gI().arrItemBag[BOOK];
		// The book is locked before the form opens, to check that the bag tab leaves locked items
		// out.
		Game.run(() -> book.isLock = true);
		LangLa_TabForm form = formWith(5, WEAPON);
		assertFalse(java.util.Arrays.asList(form.bagItems).contains(book), "a locked item is not offered");
		Item held = ((LangLa_SubmitItemPanel) form).items[0];
		assertNotNull(held);
		Game.run(form::close);
		// Closing a form that was never submitted puts the held item back into its original slot.
		assertEquals(held, Char.gI().arrItemBag[WEAPON]);
	}

	/** The weakest of the ten kinds decides the set milestone: 0, 4, 8, 12, 14, and 16 up. */
	@Test
	void setMilestonesFollowTheWeakestKind() {
		// Each pair is the weakest level and the milestone it must give: 13 drops to 12 and 15 to
		// 14, while 16 and above give the level itself (20 gives 20).
		int[][] cases = {{3, 0}, {4, 4}, {7, 4}, {8, 8}, {13, 12}, {14, 14}, {15, 14}, {16, 16}, {20, 20}};
		for (int[] c : cases) {
			Item[] set = new Item[16];
			for (int type = 0; type < 10; type++) {
				set[type] = new Item(100 + type);
				// Only kind 5 takes the tested level; the other nine are at 24, so kind 5 is
				// always the weakest.
				set[type].level = (byte) (type == 5 ? c[0] : 24);
			}
			assertEquals(c[1], EquipmentSetRules.highestMilestone(set), "weakest +" + c[0]);
		}
		// Slots 10 to 15 stay null in every case above and milestones are still found, so only the
		// ten kinds count; here nine of those kinds are missing, which gives 0.
		Item[] missing = new Item[16];
		missing[0] = new Item(100);
		missing[0].level = 16;
		assertEquals(0, EquipmentSetRules.highestMilestone(missing), "an empty kind");
	}
}
