/*
 * Tests of the village map against a scripted server with two accounts: NPC menus and sub-menus, a
 * quest's steps, the player menu seen from a second connection, picking up ground items, a timed
 * action, logout and the rank gates of the game menu. Most tests act through Game helpers on the
 * GameSrc entered in setup. A few call Canvas or a dialog's update directly inside Game.run, so
 * their ticks run in a known order. received reads raw frames from a second socket and is shared
 * with TradeTest.
 */
package valvonix;

import com.badlogic.gdx.Input.Keys;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.DataInputStream;
import java.net.Socket;
import java.util.Vector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** NPC menus, quests, other players, the game menu, timed actions, ground items. */
class VillageTest {
	/**
	 * Key and touch events are fed straight to this Canvas.
	 */
	private final Canvas canvas = new Canvas(null, null);
	private GameSrc game;

	@BeforeEach
	void inTheVillage() throws Exception {
		Game.server("ninja 123456 Naruto/0/15", "kakashi hatake Kakashi/2/45");
		game = Game.enter("ninja", "123456", 0);
	}

	private void talkTo(int npc, int row) throws InterruptedException {
		// The NPC's menu row opens the talk. Game.talkThrough advances it to its end.
		Game.touch(game.findNpc(npc));
		Game.choose(row);
		Game.await("the talk", () -> game.activeDialog instanceof LangLa_DialogScreen);
		Game.talkThrough();
	}

	@Test
	void anNpcSpeaksAndItsSubMenuChoiceIsAnswered() throws Exception {
		Npc npc = game.findNpc(2);
		Game.touch(npc);
		LangLa_MenuDialog m = Game.menu();
		Game.await("its greeting", () -> npc.bubble != null);
		Game.choose(2);
		LangLa_MenuDialog sub = Game.menu();
		// The sub-menu carries item and command 2, and the parent menu is closed.
		assertEquals(2, sub.itemId);
		assertEquals(2, sub.commandId);
		assertFalse(game.dialogs.contains(m));
		Game.choose(1);
		// The exchange leaves gold at 999 and silver at 2,000,100.
		Game.await("the exchange", () -> Char.gI().vang == 999 && Char.gI().bac == 2000100);
	}

	@Test
	void aQuestIsDeclinedThenAcceptedTalkedThroughAndReported() throws Exception {
		talkTo(2, 0);
		// Button 200 declines and leaves idStep at -1. 201 accepts and sets step 0 at NPC 3.
		// Talking to NPC 3 sets step 1. 202 reports, and the 1000-silver reward follows.
		Game.tap(200, 5);
		Game.await("the talk closed", () -> game.activeDialog == null);
		assertEquals(-1, game.idStep);
		talkTo(2, 0);
		Game.tap(201, 5);
		Game.await("the quest taken", () -> game.idStep == 0);
		assertEquals(3, game.getCurrentStep().idNpc);
		talkTo(3, 0);
		Game.await("the talk step done", () -> game.idStep == 1);
		talkTo(2, 0);
		Game.tap(202, 5);
		Game.await("the quest done", () -> game.Task == -1 && game.getCurrentTask() == null);
		Game.await("the reward", () -> Char.gI().bac == 2001000);
	}

	@Test
	void thePlayerMenuAsksTheOtherPlayer() throws Exception {
		try (Socket other = Game.otherPlayer("kakashi", "hatake")) {
			DataInputStream in = new DataInputStream(other.getInputStream());
			Game.await("the other player", () -> !game.vChar.isEmpty());
			Char kakashi = (Char) game.vChar.firstElement();
			Game.touch(kakashi);
			Game.choose(0);
			// Row 0 invites to a party and row 2 asks for a trade. Each must reach the other
			// player as a DIALOG frame with its text.
			assertTrue(received(in, Cmd.DIALOG, "Naruto mời bạn vào tổ đội"));
			Game.touch(kakashi);
			Game.choose(2);
			assertTrue(received(in, Cmd.DIALOG, "Naruto muốn giao dịch"));
		}
	}

	/** Whether a frame of this command whose payload holds the text comes within 60 frames. */
	static boolean received(DataInputStream in, byte cmd, String text) throws Exception {
		// Each frame is a command byte, an int length and that many bytes. Reads block until a
		// frame arrives. The search gives up after 60 frames.
		for (int i = 0; i < 60; i++) {
			byte c = in.readByte();
			byte[] body = new byte[in.readInt()];
			in.readFully(body);
			Reader r = new Reader(body);
			if (c == Cmd.DIALOG) {
				// A DIALOG body has a byte and a string before its text, which are skipped.
				r.dis.readByte();
				r.readUTF();
			}
			// The string is read only for frames of the wanted command.
			if (c == cmd && r.readUTF().contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	void itemsArePickedUpByWalkingOntoThemOrTouchingThem() throws Exception {
		Game.await("the items", () -> game.vItemMap.size() == 2);
		Char me = Char.gI();
		Game.await("the bag", () -> me.arrItemBag.length == Game.BAG);
		// Hold RIGHT from x 270 until the first item is picked up by walking onto it, then release
		// the key.
		Game.run(() -> me.setXY(270, me.cy));
		Game.run(() -> canvas.keyDown(Keys.RIGHT));
		Game.await("the first item", () -> me.arrItemBag.length == Game.BAG + 1);
		Game.run(() -> canvas.keyUp(Keys.RIGHT));
		ItemMap far = (ItemMap) game.vItemMap.lastElement();
		// Start 40 pixels left of the far item, then touch it to pick it up.
		Game.run(() -> me.setXY(far.cx - 40, me.cy));
		Game.touch(far);
		Game.await("the second item", () -> me.arrItemBag.length == Game.BAG + 2);
		Game.await("both gone from the ground", () -> game.vItemMap.isEmpty());
		assertEquals(224, me.arrItemBag[Game.BAG + 1].id);
		try (Game.Spy spy = new Game.Spy()) {
			for (int id = 9001; id <= 9002; id++) {
				// Two new ground items at the player's position, ids 9001 and 9002.
				Message add = new Message(Cmd.ITEM_ADD);
				add.writeInt(id);
				add.writeShort(10);
				add.writeShort(me.cx);
				add.writeShort(me.cy);
				spy.send(add);
			}
			int picks = 0;
			// Count PICK requests until one is missing, at most four. Each item must be asked for
			// exactly once.
			for (int i = 0; i < 4 && spy.sends(Cmd.PICK); i++) {
				picks++;
			}
			assertEquals(2, picks, "two items the server leaves on the ground are asked for once each");
		}
	}

	@Test
	void aTimedActionIsStoppedEarlyOrAnsweredWhenDone() throws Exception {
		Game.await("the items", () -> game.vItemMap.size() == 2);
		Game.touch(game.findNpc(2));
		Game.choose(3);
		Game.await("the bar", () -> game.activeDialog instanceof LangLa_ProgressDialog);
		// Area 1000 stops the bar early. After 3.1 seconds the same area answers the finished
		// action.
		Game.tap(1000, 5);
		Game.await("the bar closed", () -> game.activeDialog == null);
		Game.touch(game.findNpc(2));
		Game.choose(3);
		Game.await("the bar", () -> game.activeDialog instanceof LangLa_ProgressDialog);
		Thread.sleep(3100);
		Game.tap(1000, 5);
		Game.await("the herb on the ground", () -> game.vItemMap.size() == 3);
		// The herb drops 40 pixels right of the player.
		assertEquals(Char.gI().cx + 40, ((ItemMap) game.vItemMap.lastElement()).destX);
	}

	@Test
	void loggingOutFromTheSystemMenuAsksFirst() throws Exception {
		Game.tap(GameSrc.SYSTEM, 5);
		Game.choose(2);
		Game.await("the question", () -> game.activeDialog instanceof LangLa_MessageDialog);
		// The logout question is answered through LOGOUT.
		Game.tap(GameSrc.LOGOUT, 5);
		Game.await("the login screen", () -> Game.screen() instanceof LoginPCScreen);
	}

	@Test
	void theMenuKeyOpensTheGameMenuWhoseEntriesFollowTheRank() throws Exception {
		assertEquals(1, Char.gI().rank);
		Game.key(Keys.F1);
		Game.choose(0);
		// Action 0 needs rank 2, so nothing opens at rank 1.
		assertEquals(null, game.activeDialog, "rank 2 is needed");
		Game.key(Keys.F1);
		Game.choose(1);
		assertNotNull(Game.menu(), "rank 1 opens its options");
	}

	/** Which of the rank-gated entries (action, rank needed) open their menu at each side of the rank. */
	@Test
	void rankGatedEntriesOpenFromTheirRankOn() throws Exception {
		// Each pair is an action and the rank it needs, tried one rank below and at that rank. For
		// example, action 10 opens nothing at rank 4 and a menu at rank 5.
		int[][] gates = {{0, 2}, {1, 1}, {2, 3}, {10, 5}};
		for (int[] gate : gates) {
			for (int rank = gate[1] - 1; rank <= gate[1]; rank++) {
				// A final copy of the rank for the lambda.
				int r = rank;
				Game.run(() -> {
					Char.gI().rank = (byte) r;
					game.openDialog(new LangLa_MenuDialog(game, "", new String[] {"x"}, new int[] {gate[0]}));
				});
				Game.choose(0);
				assertEquals(rank >= gate[1], game.activeDialog instanceof LangLa_MenuDialog, "action " + gate[0] + " at rank " + rank);
				Game.run(() -> {
					// Clear every dialog so the next case starts from none.
					game.dialogs.clear();
					game.activeDialog = null;
				});
			}
		}
	}

	@Test
	void theGuideEntryWalksToNpc59() throws Exception {
		Npc guide = game.findNpc(59);
		Game.run(() -> game.openDialog(new LangLa_MenuDialog(game, "", new String[] {"x"}, new int[] {16})));
		Game.choose(0);
		// The walk is done when the player is within 16 pixels of NPC 59 and walkTarget is
		// cleared.
		Game.await("at the guide", () -> Math.abs(Char.gI().cx - guide.cx) <= 16 && game.walkTarget == null);
	}

	/** "label#question#suffix" carries the sub-menu's question, "label,a,b" its rows; a row acts three ticks after the tap. */
	@Test
	void menuRowsSplitIntoSubMenusAndActThreeTicksAfterTheTap() throws Exception {
		LangLa_MenuDialog m = new LangLa_MenuDialog(game, "Hỏi", new String[] {"Dịch vụ#Cần gì?#,Một,Hai,Ba", "Khác"}, 7);
		Game.run(() -> game.openDialog(m));
		LangLa_TouchArea rows = Game.area(1001);
		// Two rows of 17 pixels give a height of 34.
		assertEquals(2 * 17, rows.bottom - rows.y);
		Vector<LangLa_MenuDialog> sub = new Vector<>();
		Game.run(() -> {
			// Tap and ticks run in one Game.run, so no frame runs between them.
			canvas.press(rows.x + 3, rows.y + 5);
			canvas.release(rows.x + 3, rows.y + 5);
			m.update();
			m.update();
			// Two ticks after the tap the menu still shows. The third acts.
			assertTrue(game.dialogs.contains(m), "still open two ticks after the tap");
			m.update();
			assertFalse(game.dialogs.contains(m));
			sub.add((LangLa_MenuDialog) game.activeDialog);
		});
		assertEquals(0, sub.get(0).itemId);
		LangLa_TouchArea subRows = Game.area(1001);
		// The sub-menu's three rows give 3 x 17 = 51 pixels.
		assertEquals(3 * 17, subRows.bottom - subRows.y);
	}

	/** The talk types ten letters a tick, but never stops inside a name it knows. */
	@Test
	void theTalkNeverCutsAKeyword() throws Exception {
		LangLa_Keywords.Entry elder = new LangLa_Keywords.Entry();
		elder.word = "trưởng lão";
		// This replaces the keyword table with the one entry.
		LangLa_Keywords.entries = new LangLa_Keywords.Entry[] {elder};
		Vector lines = new Vector();
		lines.addElement(new LangLa_DialogLine(2, -1, "Hãy gặp trưởng lão ngay hôm nay đi nhé"));
		LangLa_DialogScreen talk = new LangLa_DialogScreen(game, lines, -3);
		// The count of letters shown is private, so it is read by reflection.
		java.lang.reflect.Field shown = LangLa_DialogScreen.class.getDeclaredField("charIndex");
		shown.setAccessible(true);
		int[] seen = new int[1];
		Game.run(() -> {
			game.openDialog(talk);
			// Tick until the first letters show, at most 40 ticks. Ten letters would stop inside
			// "trưởng lão", so the first step runs on to the keyword's end.
			for (int i = 0; i < 40 && seen[0] == 0; i++) {
				talk.update();
				try {
					seen[0] = shown.getInt(talk);
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
			}
			game.dialogs.clear();
			game.activeDialog = null;
		});
		assertEquals("Hãy gặp trưởng lão".length(), seen[0]);
	}
}
