/*
 * Tests of the upgrade screens: enhance, merge, gem inlay and removal, stone fusion, combine,
 * dismantle and decompose. Each screen is a LangLa_TabForm, opened through the game menu's upgrade
 * entry, an NPC row, or a FORM command sent through Game.Spy. Items go in through put, which uses
 * the form's bag tab and item menu. Buttons are reached through press, which skips the radio
 * buttons that share id 0. Spy tests build their own bag and check only whether the screen sends
 * its request or refuses with its message.
 */
package valvonix;

import com.badlogic.gdx.Input.Keys;
import com.tgame.model.Caption;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The upgrade screens, each from its menu to the stand-in's answer; their refusals and the rules of their previews. */
class UpgradeTest {
	/** The stand-in's starting bag: the +4 weapon 100, stones 0, 658, 157 and 1, weapon 110 with gems 400 and 401, gems 400, material 62. */
	static final int WEAPON = 3, STONE_0 = 6, REFINE_STONE = 7, MERGE_STONE = 8, GEMMED = 9, GEMS = 10, STONE_1 = 11, MATERIAL = 12;
	private GameSrc game;

	@BeforeEach
	void inTheGame() throws Exception {
		Game.server("sannin 123456 Jiraiya/1/70");
		game = Game.enter("sannin", "123456", 0);
		Game.await("the bag", () -> Char.gI().arrItemBag.length == Game.BAG);
	}

	/** The game menu's upgrade entry (4), then its row. */
	private <T extends LangLa_TabForm> T upgrade(int row, Class<T> kind) throws InterruptedException {
		// The game menu's row 4, then the row of the screen wanted. The form's class is awaited
		// and returned.
		Game.key(Keys.F1);
		Game.choose(4);
		Game.choose(row);
		return Game.opened(kind);
	}

	/** The NPC's row: 6 combine, 7 dismantle, 8 decompose. */
	private <T extends LangLa_TabForm> T npc(int row, Class<T> kind) throws InterruptedException {
		Game.touch(game.findNpc(2));
		Game.choose(row);
		return Game.opened(kind);
	}

	/** Puts the bag item of this slot into the form through its bag tab. */
	private static void put(LangLa_TabForm form, int slot) throws InterruptedException {
		Item item = Char.gI().arrItemBag[slot];
		Game.run(() -> form.setSelectedIndex(form.lastIndex()));
		// The bag tab fills after the switch, so the cell is awaited before it is tapped.
		Game.await("the item on the bag tab", () -> cell(form, item) >= 0);
		Game.tapBag(form, () -> cell(form, item));
		Game.itemMenu(form);
		Game.tap(LangLa_ItemMenu.PUT, 5);
		Game.await("back on the form's tab", () -> form.getSelectedIndex() == 0);
	}

	/**
	 * Compares by identity, so an equal but different Item is not found. Returns -1 when the item
	 * is not in the tab.
	 */
	private static int cell(LangLa_TabForm form, Item item) {
		for (int i = 0; i < form.bagItems.length; i++) {
			if (form.bagItems[i] == item) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the form's button of this id (the lock choices share the id 0). */
	private static void press(int id) throws InterruptedException {
		Game.await("the button", () -> Game.shows(id));
		// Several areas can carry one id. Only the first one that is not a radio button is tapped.
		// When all of them are radio buttons, nothing is tapped.
		for (LangLa_TouchArea a : Game.areas(id)) {
			if (!(a.listener instanceof LangLa_RadioButton)) {
				Game.tap(a, 5);
				return;
			}
		}
	}

	/** Presses the button and answers the text of the confirm it asks. */
	private static String asked(int id) throws InterruptedException {
		press(id);
		Game.await("the confirm", () -> Game.screen().activeDialog instanceof LangLa_MessageDialog);
		// The confirm is left open, so the caller answers it.
		return ((LangLa_MessageDialog) Game.screen().activeDialog).text;
	}

	/** Presses the button and then the OK of the confirm it asks. */
	private static void pressAndConfirm(int id) throws InterruptedException {
		press(id);
		// Area 2001 is the confirm's OK.
		press(2001);
	}

	/**
	 * Returns the first bag item of this template, or null when none exists.
	 */
	private static Item inBag(int template) {
		for (Item it : Char.gI().arrItemBag) {
			if (it != null && it.id == template) {
				return it;
			}
		}
		return null;
	}

	/**
	 * An option's level for a gem is values[3]. Returns -1 when no option of this item holds the
	 * gem.
	 */
	private static int gemLevel(Item it, int gem) {
		for (ItemOption o : it.getOptions()) {
			if (o.getGemId() == gem) {
				return o.values[3];
			}
		}
		return -1;
	}

	@Test
	void refinesAnOptionWithStone658AndTheResultIsAccepted() throws Exception {
		LangLa_EnhanceScreen s = upgrade(0, LangLa_EnhanceScreen.class);
		put(s, WEAPON);
		// Button 102 fills the stone slot 2 with stone 658 from the bag.
		press(102);
		assertEquals(658, s.slotItems[2].id);
		pressAndConfirm(100);
		// The result appears in slot 1 while running is set. The stone slot still holds two.
		Game.await("the refined item", () -> s.running && s.slotItems[1] != null);
		assertEquals(2, s.slotItems[2].amount);
		Item refined = s.slotItems[1];
		// 101 accepts: the refined item replaces slot 0 and slot 1 empties.
		press(101);
		assertEquals(refined, s.slotItems[0]);
		assertNull(s.slotItems[1]);
		Game.tap(-1000, 5);
		// -1000 opens the option list. A tap 25 pixels into -1002 picks its second row, index 1.
		Game.tap(-1002, 25);
		Game.await("the second option chosen", () -> s.optionList.model.selectedIndex == 1);
		put(s, GEMMED);
		// A newly put item starts its list at row 0 instead of keeping row 1.
		assertEquals(0, s.optionList.model.selectedIndex, "the list of another item keeps its own choice");
	}

	/** The merge screen moves the weapon's +4 onto item 110, which carries gems. */
	private LangLa_MergeScreen mergeTheWeaponInto110() throws InterruptedException {
		LangLa_MergeScreen s = upgrade(1, LangLa_MergeScreen.class);
		put(s, WEAPON);
		put(s, GEMMED);
		put(s, MERGE_STONE);
		pressAndConfirm(0);
		// The merge is done when the item in the GEMMED slot carries level 4.
		Game.await("the merge", () -> Char.gI().arrItemBag[GEMMED] != null && Char.gI().arrItemBag[GEMMED].level == 4);
		return s;
	}

	@Test
	void mergeMovesTheLevelToTheOtherItem() throws Exception {
		LangLa_MergeScreen s = mergeTheWeaponInto110();
		Game.await("ready for the next one", () -> !s.mergePending && s.slotItems[1] == null);
		Game.run(() -> s.setSelectedIndex(s.lastIndex()));
		Game.await("the bag tab shows the merged items", () -> cell(s, Char.gI().arrItemBag[WEAPON]) >= 0 && cell(s, Char.gI().arrItemBag[GEMMED]) >= 0);
		assertEquals(0, Char.gI().arrItemBag[WEAPON].level);
		// The merge used one stone, leaving one, and the weapon dropped to +0.
		assertEquals(1, Char.gI().arrItemBag[MERGE_STONE].amount);
	}

	@Test
	void inlaysTenGemsAsAGemOfLevel3() throws Exception {
		LangLa_GemInlay s = upgrade(2, LangLa_GemInlay.class);
		put(s, WEAPON);
		put(s, GEMS);
		Game.await("the preview", () -> s.previewItems[1] != null);
		press(0);
		// The gem's level is read on the first preview, and no gem 400 is left in the bag.
		Game.await("the gem inlaid", () -> s.previewItems[0] != null && gemLevel(s.previewItems[0], 400) == 3);
		assertNull(inBag(400));
	}

	@Test
	void expandsTheSocketsForGold() throws Exception {
		LangLa_GemInlay s = upgrade(2, LangLa_GemInlay.class);
		// 1000 is the expand button. Its confirm answered, one socket is added and gold ends at
		// 500.
		pressAndConfirm(1000);
		Game.await("one more socket", () -> s.upgradeLevel == 1);
		Game.await("paid", () -> Char.gI().vang == 500);
	}

	@Test
	void removesTheChosenKindOfGemForItsPrice() throws Exception {
		LangLa_GemRemoveScreen s = upgrade(3, LangLa_GemRemoveScreen.class);
		put(s, GEMMED);
		Game.tap(-1000, 5);
		Game.await("the gem kinds", () -> Game.shows(-1002));
		LangLa_TouchArea kinds = Game.area(-1002);
		// Two rows down plus 3 pixels picks index 2, the second kind.
		Game.tap(kinds, 2 * kinds.scrollView.itemSize + 3);
		Game.await("the second kind chosen", () -> s.optionPopup.model.selectedIndex == 2);
		// The confirm names the price 3.
		assertEquals(Utlis.replaceAll(Caption.gemRemoveConfirm, "3"), asked(0));
		press(2001);
		Game.await("the gems back", () -> s.pendingConfirm && s.inputSlot3[1] != null);
		// Gem 401 is gone and gem 400 stays at level 3. The three removed gems come back locked.
		assertEquals(-1, gemLevel(s.inputSlot3[1], 401));
		assertEquals(3, gemLevel(s.inputSlot3[1], 400));
		assertEquals(3, s.gemSlots[0].amount);
		assertTrue(s.gemSlots[0].isLock);
		assertEquals(997, Char.gI().vang);
	}

	@Test
	void fusesTheUnlockedStonesForTheShownFee() throws Exception {
		LangLa_StoneFusionPanel s = upgrade(4, LangLa_StoneFusionPanel.class);
		// Unlocked stones, type index 1. Button 2002 fills the fusion slots from the bag.
		lockChoice(1);
		Game.run(() -> s.typeSelector.setSelectedIndex(1));
		press(2002);
		Game.await("two stones in", () -> s.fusionItems[1] != null);
		long bac = Char.gI().bac;
		press(0);
		// The fee is bacKhoaGhepDa[2] from the starting balance.
		Game.await("the fee paid", () -> Char.gI().bac == bac - DataCenter.gI().bacKhoaGhepDa[2]);
		// Stones leave the slots and the bag: slot STONE_0 holds 5 and STONE_1 holds 3.
		Game.await("the stones used", () -> s.fusionItems[0] == null && Char.gI().arrItemBag[STONE_0].amount == 5);
		assertEquals(3, Char.gI().arrItemBag[STONE_1].amount);
		assertTrue(s.selectedItem == null || s.selectedItem.id == 2);
	}

	@Test
	void combinesTheMaterialIntoTheWeapon() throws Exception {
		LangLa_CombinePanel s = npc(6, LangLa_CombinePanel.class);
		put(s, WEAPON);
		put(s, MATERIAL);
		// The preview shows level 1 before anything is sent.
		Game.await("the preview", () -> s.previewItem != null && s.previewItem.level == 1);
		pressAndConfirm(0);
		Game.await("combined", () -> s.completed && s.previewItem != null);
		assertEquals(100, s.previewItem.id);
		assertEquals(1, s.previewItem.level);
		assertNull(inBag(62));
	}

	@Test
	void dismantlesTheUpgradedWeaponIntoItsParts() throws Exception {
		LangLa_DecomposeDialog s = npc(7, LangLa_DecomposeDialog.class);
		put(s, WEAPON);
		Game.await("the parts listed", () -> s.lockedItems != null && s.lockedItems.length > 0);
		// The last listed part, which must arrive in the bag locked.
		int part = s.lockedItems[s.lockedItems.length - 1].id;
		pressAndConfirm(0);
		Game.await("dismantled", () -> s.equipSlots[0] == null && inBag(part) != null);
		assertTrue(inBag(part).isLock);
	}

	/** The gems on an item and their count are no parts of it: the item with the level and gems of the merge dismantles into itself alone. */
	@Test
	void dismantlingGivesNoPartForTheGemsOnTheItem() throws Exception {
		mergeTheWeaponInto110();
		// Escape closes the merge screen so the NPC can be touched.
		Game.key(Keys.ESCAPE);
		LangLa_DecomposeDialog s = npc(7, LangLa_DecomposeDialog.class);
		put(s, GEMMED);
		Game.await("the parts listed", () -> s.lockedItems != null && s.lockedItems.length > 0);
		assertEquals(1, s.lockedItems.length, "item 110 itself, with no part for its gems");
	}

	@Test
	void decomposeResetsTheWeaponToPlus0ForTheShownStones() throws Exception {
		LangLa_DecomposeScreen s = npc(8, LangLa_DecomposeScreen.class);
		put(s, WEAPON);
		Game.await("the payout", () -> s.resultSlots[0] != null);
		// The payout of slot 0 is template 5, both before and after the reset. Locked silver also
		// rises.
		assertEquals(5, s.resultSlots[0].id);
		long lockedSilver = Char.gI().bacKhoa;
		pressAndConfirm(0);
		Game.await("reset", () -> s.pendingConfirm && s.inputSlot[1] != null);
		assertEquals(0, s.inputSlot[1].level);
		assertEquals(5, s.resultSlots[0].id);
		assertTrue(inBag(5).isLock);
		assertTrue(Char.gI().bacKhoa > lockedSilver);
	}

	/** The stand-in's FORM command opening this form. */
	private static Message form(byte form) throws java.io.IOException {
		Message m = new Message(Cmd.FORM);
		m.writeByte(form);
		// Only the gem inlay form carries an extra byte, 0.
		if (form == Cmd.FORM_GEM_INLAY) {
			m.writeByte(0);
		}
		return m;
	}

	/** A BAG command of items: template, level, locked, amount, options. */
	private static Message bag(Object... items) throws java.io.IOException {
		Message m = new Message(Cmd.BAG);
		// The count byte is items.length / 5. Each item is a short template, a byte level, a
		// boolean lock, the long -1, an int amount and a UTF options string.
		m.writeByte(items.length / 5);
		for (int i = 0; i < items.length; i += 5) {
			m.writeShort((Integer) items[i]);
			m.writeByte((Integer) items[i + 1]);
			m.writeBoolean((Boolean) items[i + 2]);
			m.writeLong(-1);
			m.writeInt((Integer) items[i + 3]);
			m.writeUTF((String) items[i + 4]);
		}
		return m;
	}

	@Test
	void eachScreenRefusesAnEmptyRequestWithItsMessageAndSendsNothing() throws Exception {
		byte[] forms = {Cmd.FORM_ENHANCE, Cmd.FORM_MERGE, Cmd.FORM_GEM_INLAY, Cmd.FORM_GEM_REMOVE, Cmd.FORM_STONE_FUSION, Cmd.FORM_COMBINE,
				Cmd.FORM_DISMANTLE, Cmd.FORM_DECOMPOSE};
		// Parallel to forms: enhance is refused through button 100, the others through 0. The
		// request bytes must not be sent.
		int[] buttons = {100, 0, 0, 0, 0, 0, 0, 0};
		String[] messages = {Caption.enhanceHeader, Caption.mergeMissingItems, Caption.missingMaterialText, Caption.noItemText, Caption.notEnoughStones,
				Caption.combineHint, Caption.decomposeHint, Caption.noItemText};
		byte[] requests = {-38, 104, -46, -47, 108, -50, -51, 105};
		try (Game.Spy spy = new Game.Spy()) {
			for (int i = 0; i < forms.length; i++) {
				// The previous dialog is kept so the await sees the new form and not the one
				// before it.
				LangLa_Dialog before = Game.screen().activeDialog;
				spy.send(form(forms[i]));
				Game.await("form " + forms[i], () -> Game.screen().activeDialog != before && Game.screen().activeDialog instanceof LangLa_TabForm);
				// The message is cleared so that only a refusal produced by this press satisfies
				// the await.
				Game.run(() -> Game.screen().message = null);
				press(buttons[i]);
				String message = messages[i];
				Game.await("the refusal of form " + forms[i], () -> message.equals(Game.screen().message));
				assertFalse(spy.sends(requests[i]));
			}
		}
	}

	@Test
	void gemInlaySendsOnlyWhenTheGemsTogetherReachALevel() throws Exception {
		try (Game.Spy spy = new Game.Spy()) {
			// One item with no options and two single gems 400.
			spy.send(bag(100, 0, false, 1, "", 400, 0, false, 1, "", 400, 0, false, 1, "")); // an item without options
			Game.await("the bag", () -> Char.gI().arrItemBag.length == 3);
			spy.send(form(Cmd.FORM_GEM_INLAY));
			LangLa_GemInlay s = Game.opened(LangLa_GemInlay.class);
			put(s, 0);
			put(s, 1);
			press(0);
			// Two gems do not reach level 1, so there is no request and no preview.
			assertFalse(spy.sends((byte) -46), "one gem is short of level 1");
			assertNull(s.previewItems[1]);
			put(s, 2);
			Game.await("the preview", () -> s.previewItems[1] != null);
			press(0);
			// A third gem makes the preview, and the request goes out.
			assertTrue(spy.sends((byte) -46));
		}
	}

	@Test
	void gemRemovalCostsThirtyPercentMoreForOneGemAndAtMost600() throws Exception {
		try (Game.Spy spy = new Game.Spy()) {
			// One item carrying three gems, 400, 401 and 402.
			spy.send(bag(100, 0, false, 1, "280,20,400,20;281,20,401,20;282,20,402,20;298,3"));
			Game.await("the bag", () -> Char.gI().arrItemBag.length == 1);
			spy.send(form(Cmd.FORM_GEM_REMOVE));
			LangLa_GemRemoveScreen s = Game.opened(LangLa_GemRemoveScreen.class);
			put(s, 0);
			// All three: 3 x 231 = 693, capped at 600.
			assertEquals(Utlis.replaceAll(Caption.gemRemoveConfirm, "600"), asked(0), "all three: 3 x 231 capped");
			Game.run(() -> {
				Game.screen().activeDialog.close();
				// setSelected(1) picks a single gem, so the second gem slot empties.
				s.optionPopup.setSelected(1);
			});
			Game.await("the one gem", () -> s.gemSlots[1] == null);
			// One gem: 231 plus 30% = 300.3, shown as 300.
			assertEquals(Utlis.replaceAll(Caption.gemRemoveConfirm, "300"), asked(0), "one: 231 and 30%");
		}
	}

	@Test
	void stoneFusionNeedsAHigherTierAndAsksWhenTheLocksDiffer() throws Exception {
		try (Game.Spy spy = new Game.Spy()) {
			// Unlocked stones 0 and 1, then locked stones 11 and 10.
			spy.send(bag(0, 0, false, 1, "", 1, 0, false, 1, "", 11, 0, true, 1, "", 10, 0, true, 1, ""));
			Game.await("the bag", () -> Char.gI().arrItemBag.length == 4);
			spy.send(form(Cmd.FORM_STONE_FUSION));
			LangLa_StoneFusionPanel s = Game.opened(LangLa_StoneFusionPanel.class);
			lockChoice(1);
			// Index 11, the last tier, is the fusion's target.
			Game.run(() -> s.typeSelector.setSelectedIndex(11));
			press(2002);
			Game.await("the unlocked stones in", () -> s.fusionItems[1] != null);
			// The lock choice is switched while unlocked stones are in. The fusion then asks about
			// the lock and sends nothing until OK is tapped.
			lockChoice(2);
			press(0);
			Game.await("the lock question", () -> Game.screen().activeDialog instanceof LangLa_MessageDialog);
			assertFalse(spy.sends((byte) 108));
			press(2001);
			assertTrue(spy.sends((byte) 108));
			press(2002);
			Game.await("the locked stones in", () -> s.fusionItems[3] != null);
			press(0);
			// The locked stones 10 and 11 reach 48 points, past tier 11, so nothing is sent.
			assertFalse(spy.sends((byte) 108), "48 points pass tier 11, the last");
		}
	}

	/** Auto-fill takes from the bag only what finds a free slot: of seventeen gems or stones, one stays in the bag. */
	@Test
	void autoFillLeavesInTheBagWhatFindsNoSlot() throws Exception {
		try (Game.Spy spy = new Game.Spy()) {
			// Seventeen single gems against sixteen material slots.
			spy.send(bag(seventeen(400)));
			Game.await("the gems", () -> Char.gI().arrItemBag.length == 17);
			spy.send(form(Cmd.FORM_GEM_INLAY));
			LangLa_GemInlay inlay = Game.opened(LangLa_GemInlay.class);
			press(2002);
			Game.await("sixteen gems in", () -> inlay.materials[15] != null);
			assertEquals(1, java.util.Arrays.stream(Char.gI().arrItemBag).filter(it -> it != null).count(), "the seventeenth gem");
			Game.run(inlay::close);
			spy.send(bag(seventeen(0)));
			// Slot 16 holding template 0 shows the new bag replaced the gems.
			Game.await("the stones", () -> Char.gI().arrItemBag[16] != null && Char.gI().arrItemBag[16].id == 0);
			spy.send(form(Cmd.FORM_STONE_FUSION));
			LangLa_StoneFusionPanel fusion = Game.opened(LangLa_StoneFusionPanel.class);
			lockChoice(1);
			Game.run(() -> fusion.typeSelector.setSelectedIndex(11));
			press(2002);
			Game.await("sixteen stones in", () -> fusion.fusionItems[15] != null);
			// A second fill with every slot taken still leaves the seventeenth stone.
			press(2002);
			assertEquals(1, java.util.Arrays.stream(Char.gI().arrItemBag).filter(it -> it != null).count(), "the seventeenth stone");
		}
	}

	/** A bag of seventeen single items of this template. */
	private static Object[] seventeen(int template) {
		Object[] items = new Object[17 * 5];
		for (int i = 0; i < items.length; i += 5) {
			items[i] = template;
			items[i + 1] = 0;
			items[i + 2] = false;
			items[i + 3] = 1;
			items[i + 4] = "";
		}
		return items;
	}

	/** Taps the fusion's lock choice: 1 the unlocked stones, 2 the locked ones. */
	private static void lockChoice(int n) throws InterruptedException {
		// Among id-0 areas only the radio buttons count, so n picks the nth of them.
		Game.tap(Game.areas(0).stream().filter(a -> a.listener instanceof LangLa_RadioButton).skip(n - 1).findFirst().get(), 5);
	}

	@Test
	void decomposePaysAThirdOfThePointsInTheLargestStones() throws Exception {
		try (Game.Spy spy = new Game.Spy()) {
			// One weapon at +5. The payout is 8 then 0, with the third slot empty and the first
			// locked.
			spy.send(bag(100, 5, false, 1, ""));
			Game.await("the bag", () -> Char.gI().arrItemBag.length == 1);
			spy.send(form(Cmd.FORM_DECOMPOSE));
			LangLa_DecomposeScreen s = Game.opened(LangLa_DecomposeScreen.class);
			put(s, 0);
			Game.await("the payout", () -> s.resultSlots[0] != null);
			assertEquals(8, s.resultSlots[0].id);
			assertEquals(0, s.resultSlots[1].id);
			assertNull(s.resultSlots[2]);
			assertTrue(s.resultSlots[0].isLock);
		}
	}

	@Test
	void mergeAbovePlus14NeedsStone158() throws Exception {
		try (Game.Spy spy = new Game.Spy()) {
			// Weapon 100 at +15, item 110, stone 157 and weapon 100 at +12.
			spy.send(bag(100, 15, false, 1, "", 110, 0, false, 1, "", 157, 0, false, 1, "", 100, 12, false, 1, ""));
			Game.await("the bag", () -> Char.gI().arrItemBag.length == 4);
			spy.send(form(Cmd.FORM_MERGE));
			LangLa_MergeScreen s = Game.opened(LangLa_MergeScreen.class);
			put(s, 0);
			put(s, 1);
			put(s, 2);
			press(0);
			// +15 with stone 157 is refused with mergeNeedStoneAbove14, and 104 is not sent.
			Game.await("above +14", () -> Caption.mergeNeedStoneAbove14.equals(Game.screen().message));
			assertFalse(spy.sends((byte) 104));
			// The slots are emptied back into the bag before the +12 weapon is tried.
			Game.run(s::returnItemsToBag);
			put(s, 3);
			put(s, 1);
			put(s, 2);
			pressAndConfirm(0);
			assertTrue(spy.sends((byte) 104), "157 serves above +10");
		}
	}
}
