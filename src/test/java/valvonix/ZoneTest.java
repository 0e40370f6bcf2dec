/*
 * These tests cover map travel through gates, the ecology farm and a mount used from the bag.
 * Before each test a fresh server starts with two accounts, and Game.enter logs one in and enters
 * the map of the chosen character slot. A test moves between maps by setting the character inside
 * the gate with setXY, then waiting for the new mapID and a few more ticks. The mount tests check
 * the client's state, EcologyVisual, and the frames that another player's socket receives.
 */
package valvonix;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.DataInputStream;
import java.net.Socket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The inheritance maps, the ecology zone and its farm, the mount panel. */
class ZoneTest {

	@BeforeEach
	void server() throws Exception {
		// The later logins use "traveler" with "123456" and "other" with "1".
		Game.server("traveler 123456 Shisui/3/40/102 Itachi/1/40/56", "other 1 Obito/2/40/56");
	}

	/** The gate of the map to map next, or null. */
	private static WayPoint gate(GameSrc game, int next) {
		// Returns the first gate whose mapNext matches, so a map is expected to have at most one
		// gate to each map.
		for (Object o : game.vWayPoint.toArray()) {
			if (((WayPoint) o).mapNext == next) {
				return (WayPoint) o;
			}
		}
		return null;
	}

	/** Steps into the gate to next and waits for that map. */
	private static void through(GameSrc game, int next) throws InterruptedException {
		WayPoint w = gate(game, next);
		assertNotNull(w, "a gate from " + game.mapID + " to " + next);
		// Places the character at the gate's horizontal middle and its bottom edge; a gate from x
		// 100 to 140 gives x 120.
		Game.run(() -> Char.gI().setXY((w.minX + w.maxX) / 2, w.maxY));
		Game.await("map " + next, () -> game.mapID == next);
		int tick = DataCenter.gI().tick;
		// Waits until the tick is at least three past the arrival, under the label "the camera
		// there".
		Game.await("the camera there", () -> DataCenter.gI().tick > tick + 2);
	}

	@Test
	void map102LeadsIntoTheInheritanceMapsOnTo119AndBackWhereHacBaoTalks() throws Exception {
		GameSrc game = Game.enter("traveler", "123456", 0);
		assertEquals(102, game.mapID);
		through(game, 116);
		assertNotNull(gate(game, 102), "back to 102");
		Npc keeper = game.findNpc(InheritanceVisual.NPC);
		assertNotNull(keeper);
		assertNotNull(game.findNpc(MerchantVisual.NPC));
		// Touching the keeper must open a menu, and the dialog is closed before the next gate.
		Game.touch(keeper);
		Game.menu();
		Game.run(() -> game.activeDialog.close());
		through(game, 117);
		through(game, 118);
		through(game, 119);
		assertNull(gate(game, 120), "119 is the last");
		// Every mob on map 119 must have an id of at least FIRST_MOB.
		assertTrue(game.vMob.stream().allMatch(m -> ((Mob) m).id >= InheritanceVisual.FIRST_MOB));
		through(game, 118);
	}

	@Test
	void theRightEdgeOf56LeadsTo120AndOnToTheFarm() throws Exception {
		GameSrc game = Game.enter("traveler", "123456", 1);
		assertEquals(56, game.mapID);
		// The entrance gate can appear after the map loads, so the test waits for it.
		Game.await("the zone open", () -> gate(game, EcologyVisual.ENTRANCE) != null);
		// The gate's left edge must lie within 80 pixels of the map's right end.
		assertTrue(gate(game, EcologyVisual.ENTRANCE).minX > game.maxX - 80, "at the right edge");
		through(game, EcologyVisual.ENTRANCE);
		assertNotNull(gate(game, 56));
		through(game, EcologyVisual.FARM);
		Game.await("the farm", () -> EcologyVisual.state().crops.length == 4);
		// Slot 1 is Itachi, so the farm's owner title must carry that name.
		assertEquals("Nông trại của Itachi", EcologyVisual.state().owner);
		through(game, EcologyVisual.ENTRANCE);
	}

	@Test
	void aMountFromTheBagRidesForAllToSeeIsRecalledAndStored() throws Exception {
		GameSrc game = Game.enter("traveler", "123456", 1);
		try (Socket other = Game.otherPlayer("other", "1")) {
			DataInputStream in = new DataInputStream(other.getInputStream());
			Game.await("the bag", () -> Char.gI().arrItemBag.length == Game.BAG);
			// Using bag slot 0 must open the pet panel and take the item out of that slot.
			Game.run(() -> GameSrc.useItem(Char.gI().arrItemBag[0]));
			Game.await("the panel", () -> game.activeDialog instanceof LangLa_PetPanel);
			Game.await("the mount", () -> EcologyVisual.state().pet != null);
			assertNull(Char.gI().arrItemBag[0]);
			// The same button 1591 mounts and then recalls; while riding, its label reads "Thu
			// hồi".
			Game.tap(1591, 5);
			Game.await("riding", () -> EcologyVisual.state().pet.mounted);
			assertEquals("Thu hồi", EcologyVisual.rideLabel());
			assertTrue(riderSeen(in, Char.gI().idEntity), "the other player sees the rider");
			Game.tap(1591, 5);
			Game.await("recalled", () -> !EcologyVisual.state().pet.mounted);
			// 1592 stores the mount, which must put the item back into bag slot 0.
			Game.tap(1592, 5);
			Game.await("stored", () -> EcologyVisual.state().pet == null && Char.gI().arrItemBag[0] != null);
			assertFalse(Game.shows(1591), "no mount, no ride button");
		}
	}

	/** Whether a -118 ride frame (sub 2) for this character with a riding form comes. */
	private static boolean riderSeen(DataInputStream in, int id) throws Exception {
		// Reads up to 60 frames. Each check stops at the first field that does not match, and the
		// rest of that body is dropped.
		for (int i = 0; i < 60; i++) {
			byte cmd = in.readByte();
			byte[] body = new byte[in.readInt()];
			in.readFully(body);
			Reader r = new Reader(body);
			if (cmd == EcologyVisual.COMMAND && r.dis.readByte() == 2 && r.dis.readInt() == id && r.dis.readByte() >= 0) {
				return true;
			}
		}
		return false;
	}

	@Test
	void aMountWithNoLifeLeftDoesNotRide() throws Exception {
		GameSrc game = Game.enter("traveler", "123456", 1);
		Game.await("the bag", () -> Char.gI().arrItemBag.length == Game.BAG);
		Item spent = Char.gI().arrItemBag[1];
		assertTrue(MountItem.detail(spent).endsWith("Linh thú đã kiệt sinh mệnh."));
		Game.run(() -> GameSrc.useItem(spent));
		Game.await("the mount", () -> EcologyVisual.state().pet != null && EcologyVisual.state().pet.life == 0);
		Game.tap(1591, 5);
		// Nothing changes when the ride is refused, so the test waits a fixed half second before
		// checking.
		Thread.sleep(500);
		assertFalse(EcologyVisual.state().pet.mounted);
	}

	/** A mount item's text: its numbers, or a request to reopen the bag when its data do not fit the item. */
	@Test
	void mountItemTextsReadTheItemsData() {
		Item ok = new Item(MountItem.FIRST);
		ok.strOptions = "0,1,12,300,800,0";
		// In "0,1,12,300,800,0" the level 12, EXP 300 and life 800 appear in the text as 12/100,
		// 300/1000 and 800/1000.
		assertTrue(MountItem.detail(ok).startsWith("Cấp 12/100 · EXP 300/1000\nSinh mệnh 800/1000"));
		// Each string breaks the valid one: last field 1, first field 1, level 0, life 1001 over
		// 1000, only three fields, or no number at all.
		String[] broken = {"0,1,12,300,800,1", "1,1,12,300,800,0", "0,1,0,300,800,0", "0,1,12,300,1001,0", "0,1,12", "x"};
		for (String options : broken) {
			Item bad = new Item(MountItem.FIRST);
			bad.strOptions = options;
			// The options string is the failure message, so a failure names the string that broke
			// it.
			assertEquals("Linh thú cần được đồng bộ lại. Hãy mở lại hành trang.", MountItem.detail(bad), options);
		}
	}
}
