/*
 * Checks combat in the running game against accounts set up by Game.server. It covers skill keys
 * hitting the nearest mob through to its death and return, and the skill book moving a skill to a
 * hotbar slot that is saved locally. It also covers the Lv65 skill, chakra data and the Wood
 * class. Other tests call the rules directly: the limits of Skill.canUse, Ninja65 sending nothing
 * below level 65 or during a cool-down (watched through a Game.Spy), and WoodSkills.counters on
 * pairs of elements.
 */
package valvonix;

import com.badlogic.gdx.Input.Keys;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Skills on mobs, the skill book and bar, the Lv65 skills, chakra, and the Wood class. */
class CombatTest {

	@BeforeEach
	void server() throws Exception {
		// Two accounts: the first has one character and the second has two, picked by the third
		// argument of Game.enter.
		Game.server("ninja 123456 Naruto/0/15", "sannin 123456 Jiraiya/1/70 Hashirama/9/60");
	}

	/** Stands the player beside the first mob. */
	private static Mob besideAMob(GameSrc game) throws InterruptedException {
		Mob mob = (Mob) game.vMob.firstElement();
		// Places the player 30 units left of the mob at the player's own height, on the game
		// thread, so that skill keys reach the mob.
		Game.run(() -> Char.gI().setXY(mob.cx - 30, Char.gI().cy));
		return mob;
	}

	@Test
	void aSkillKeyHitsTheNearestMobUntilItDiesAndItComesBack() throws Exception {
		GameSrc game = Game.enter("ninja", "123456", 0);
		Mob mob = besideAMob(game);
		Game.key(Keys.NUM_1);
		// The first hit leaves the mob at 40 HP and makes it the focused entity.
		Game.await("the hit", () -> mob.hp == 40);
		assertEquals(mob, game.focusedEntity);
		Skill first = game.findSkill(game.hotbar.get(0));
		// The second key press waits for the cool-down to end, because canUse would refuse it
		// before then.
		Game.await("the cool-down", () -> first.canUse(Char.gI()));
		Game.key(Keys.NUM_1);
		Game.await("the death", mob::isDead);
		// A return shows as the mob being alive again at full HP.
		Game.await("the return", () -> !mob.isDead() && mob.hp == mob.hpFull);
	}

	@Test
	void theSkillBookPagesAndPutsASkillOnSlot3WhoseKeyCastsIt() throws Exception {
		GameSrc game = Game.enter("ninja", "123456", 0);
		// Putting skill 1 in slot index 1 first lets the test check later that moving it to the
		// third slot empties that slot.
		Game.run(() -> game.assignHotbarSkill(1, game.findSkill(1)));
		Game.key(Keys.F1);
		Game.choose(7);
		Game.await("the book", () -> game.activeDialog instanceof LangLa_SkillPopup);
		LangLa_SkillPopup book = (LangLa_SkillPopup) game.activeDialog;
		assertEquals(0, book.skills[4].level);
		// Rows are tapped at row index times ROW plus 5 within the list area. Row 4 holds a skill
		// at level 0, which gets no slot button (3002).
		Game.tap(LangLa_SkillPopup.LIST, 4 * LangLa_SkillPopup.ROW + 5);
		Game.await("its page", () -> book.infoPopup instanceof LangLa_ActionTextPopup);
		assertFalse(Game.shows(3002), "no slot for an unlearned skill");
		Game.tap(Game.area(2001), 3);
		Game.tap(LangLa_SkillPopup.LIST, LangLa_SkillPopup.ROW + 5);
		Game.await("its page", () -> book.infoPopup instanceof LangLa_ActionTextPopup);
		// Row 1 holds skill template 1; areas 3000 and 3001 page back and forward.
		assertEquals(1, book.skills[book.selectedIndex].idTemplate);
		assertFalse(Game.shows(3000), "no page before the first");
		Game.tap(3001, 5);
		Game.await("the second page", () -> Game.shows(3000));
		Game.tap(3002, 5);
		Game.await("the slot picker", () -> game.activeDialog instanceof SkillSlotPicker);
		// Area 3202 picks the third slot, index 2.
		Game.tap(3202, 5);
		Game.await("slot 3", () -> game.hotbar.get(2) == 1);
		assertEquals(-1, game.hotbar.get(1), "a skill stands in one slot only");
		// The choice is also saved under HOTBAR plus the character id, and it parses back to the
		// same slot.
		assertEquals(1, SkillHotbar.parse(Binary.readUTF(GameSrc.HOTBAR + Char.gI().idEntity)).get(2));
		Game.run(() -> {
			// The dialogs are cleared so the next key goes to the game instead of the book.
			game.dialogs.clear();
			game.activeDialog = null;
		});
		Mob mob = besideAMob(game);
		Game.key(Keys.NUM_3);
		Game.await("the hit", () -> mob.hp < mob.hpFull);
		// A skill time later than now means the skill is cooling down.
		assertTrue(game.findSkill(1).time > Utlis.time(), "it cools down");
	}

	@Test
	void aLv65SkillHitsHardCoolsDownAndIsUpgraded() throws Exception {
		GameSrc game = Game.enter("sannin", "123456", 0);
		Skill lv65 = game.findSkill(Ninja65.FIRST_TEMPLATE);
		assertNotNull(lv65);
		// Slot index 5 is the slot that key 6 uses.
		Game.run(() -> game.assignHotbarSkill(5, lv65));
		Mob mob = besideAMob(game);
		Game.key(Keys.NUM_6);
		Game.await("the blow", mob::isDead);
		// The cool-down ends more than 60 seconds after the current time.
		Game.await("its cool-down", () -> game.findSkill(Ninja65.FIRST_TEMPLATE).time > Utlis.time() + 60000);
		Game.run(() -> Ninja65.upgrade(game.findSkill(Ninja65.FIRST_TEMPLATE)));
		Game.await("level 2", () -> game.findSkill(Ninja65.FIRST_TEMPLATE).level == 2);
	}

	@Test
	void chakraShowsFromLevel60WithItsMasterySkill() throws Exception {
		GameSrc game = Game.enter("sannin", "123456", 0);
		Game.await("the chakra", () -> Char.gI().chakraStatus != null);
		// The second account's first character has chakra mastery 6 and a maximum of 1000.
		assertEquals(6, Char.gI().chakraStatus.mastery);
		assertEquals(1000, Char.gI().chakraStatus.maximum);
		// appendStats returns true for a skill that carries the mastery, so at least one known
		// skill must return true.
		assertTrue(java.util.Arrays.stream(game.skills).anyMatch(s -> ChakraUi.appendStats(new java.util.Vector(), s)), "the mastery is a skill");
	}

	@Test
	void aWoodCharacterKnowsTheWoodSkillsAndItsArmourShows() throws Exception {
		// Index 1 picks the account's second character.
		GameSrc game = Game.enter("sannin", "123456", 1);
		assertEquals(WoodSkills.ELEMENT, Char.gI().idhe);
		// Every template from FIST to DRAGON, inclusive, must be known.
		for (int t = WoodSkills.FIST; t <= WoodSkills.DRAGON; t++) {
			assertNotNull(game.findSkill(t), "Wood skill " + t);
		}
		Game.run(() -> game.assignHotbarSkill(0, game.findSkill(WoodSkills.ARMOR)));
		Game.key(Keys.NUM_1);
		// Casting the armour skill from slot 0 adds its effect to the character's effects.
		Game.await("the armour", () -> WoodVisual.has(Char.gI().vEffect, WoodSkills.ARMOR_EFFECT));
	}

	/** A skill is ready at its time, from its level on, with the MP it costs. */
	@Test
	void aSkillIsUsableOnlyWhenReadyLearnedAndPaidFor() {
		Char c = new Char();
		c.clevel = 10;
		c.mp = 50;
		Skill s = new Skill();
		s.levelNeed = 10;
		s.mpUse = 50;
		s.time = Utlis.time() + 1000;
		assertFalse(s.canUse(c), "cooling down");
		// A time equal to now already counts as ready, and so do a level and MP exactly equal to
		// what the skill needs, as the checks below show.
		s.time = Utlis.time();
		assertTrue(s.canUse(c));
		c.clevel = 9;
		assertFalse(s.canUse(c), "below its level");
		c.clevel = 10;
		c.mp = 49;
		assertFalse(s.canUse(c), "short of MP");
	}

	/** Ninja65 sends nothing below the skill's level or during its cool-down. */
	@Test
	void aLv65SkillIsRefusedBelowItsLevelAndDuringItsCoolDown() throws Exception {
		GameSrc game = Game.enter("sannin", "123456", 0);
		Skill lv65 = game.findSkill(Ninja65.FIRST_TEMPLATE);
		try (Game.Spy spy = new Game.Spy()) {
			Game.run(() -> {
				Char.gI().clevel = 64;
				// Each request runs on the game thread, and the spy records what would be sent.
				Ninja65.request(lv65, null);
			});
			assertFalse(spy.sends(Ninja65.MESSAGE), "below level 65");
			Game.run(() -> {
				Char.gI().clevel = 70;
				Ninja65.request(lv65, null);
			});
			assertTrue(spy.sends(Ninja65.MESSAGE));
			// A cool-down message is fed back as if it came from the server: -1, the COOLDOWNS
			// kind, then 60000 and three zeros. After it arrives, lv65's time lies in the future.
			Message cooldowns = new Message(Ninja65.MESSAGE);
			cooldowns.writeShort(-1);
			cooldowns.writeByte(Ninja65.COOLDOWNS);
			cooldowns.writeInt(60000);
			cooldowns.writeInt(0);
			cooldowns.writeInt(0);
			cooldowns.writeInt(0);
			spy.send(cooldowns);
			Game.await("the cool-down", () -> lv65.time > Utlis.time());
			Game.run(() -> Ninja65.request(lv65, null));
			assertFalse(spy.sends(Ninja65.MESSAGE), "cooling down");
		}
	}

	/** Elements 1-4 counter the next, 5 counters 1, Wood (6) counters 2 and 3 and falls to 4. */
	@Test
	void woodElementCounters() {
		// Each pair is the attacker, then the defender.
		int[][] wins = {{1, 2}, {4, 5}, {5, 1}, {6, 2}, {6, 3}, {4, 6}};
		for (int[] w : wins) {
			assertTrue(WoodSkills.counters(w[0], w[1]), w[0] + " over " + w[1]);
		}
		// The reversed pairs must fail, Wood neither counters 1 nor falls to 3, and 0 does not
		// counter 1.
		int[][] losses = {{2, 1}, {6, 4}, {6, 1}, {3, 6}, {0, 1}};
		for (int[] l : losses) {
			assertFalse(WoodSkills.counters(l[0], l[1]), l[0] + " not over " + l[1]);
		}
	}
}
