/*
 * These tests drive the client through the Game helper. Before each test the first account logs in
 * and the character screen shows. Input runs on the game thread through Game.run, and every wait
 * polls a condition with Game.await. Key and touch input goes to a Canvas, and DataCenter's tick
 * count measures how long a key is held. Two tests also read raw frames from a second player's
 * socket: a byte command, an int length, then that many body bytes.
 */
package valvonix;

import com.badlogic.gdx.Input.Keys;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.DataInputStream;
import java.net.Socket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Choosing and creating characters, entering the map and walking it. */
class WorldTest {
	/**
	 * One Canvas with null arguments feeds keys and touches; hold and the joystick test both use
	 * it.
	 */
	private final Canvas canvas = new Canvas(null, null);

	/**
	 * Runs before every test, so each starts logged in on SelectCharScreen with the account whose
	 * name and password are the ones passed to login here.
	 */
	@BeforeEach
	void loggedIn() throws Exception {
		Game.server("ninja 123456 Naruto/0/15 Sakura/4/12", "kakashi hatake Kakashi/2/45");
		LoginPCScreen login = Game.start();
		Game.run(() -> login.login("ninja", "123456"));
		Game.await("the character screen", () -> Game.screen() instanceof SelectCharScreen);
	}

	/**
	 * Holds the key for a number of game ticks, not milliseconds: it presses, notes the tick,
	 * waits until the tick has advanced by at least ticks, then releases.
	 */
	private void hold(int key, int ticks) throws InterruptedException {
		Game.run(() -> canvas.keyDown(key));
		int start = DataCenter.gI().tick;
		Game.await("the ticks", () -> DataCenter.gI().tick - start >= ticks);
		Game.run(() -> canvas.keyUp(key));
	}

	@Test
	void aChosenCharacterStandsOnItsMapWithNpcsAndMobs() throws Exception {
		Game.enter(0);
		GameSrc game = GameSrc.gI();
		assertEquals("Naruto", Char.gI().name);
		assertEquals(0, game.mapID);
		assertEquals(3, game.vNpc.size());
		assertEquals(3, game.vMob.size());
		// The character's own point must be a solid tile of the map it was placed on.
		assertTrue(game.tileMap.isSolid(Char.gI().cx, Char.gI().cy));
	}

	/** Taps the middle of the area with this id, which must lie inside the screen. */
	private static void tapInside(int id) throws InterruptedException {
		LangLa_TouchArea a = Game.area(id);
		// Each of the four edges is checked against the screen size, and the id goes into the
		// failure message.
		assertTrue(a.x >= 0 && a.y >= 0 && a.right <= DataCenter.gI().widthScreen && a.bottom <= DataCenter.gI().heightScreen, id + " lies inside the screen");
		// The second argument is the area's height less 5; an area from y 100 to 140 gives 35.
		Game.tap(a, a.bottom - a.y - 5);
	}

	/** The character slot of this name on the character screen, once it shows. */
	private static LangLa_TouchArea slot(String name) throws InterruptedException {
		// The list can show before the named slot is in it, so the loop below retries.
		Game.await("the list with " + name, () -> Game.screen() instanceof SelectCharScreen && Game.shows(3001));
		// Up to 100 tries 20 ms apart, about two seconds, then the AssertionError below.
		for (int i = 0; i < 100; i++) {
			for (LangLa_TouchArea a : Game.areas(3001)) {
				// Every area with id 3001 is expected to carry a LangLa_CharSlot in data; any
				// other type throws ClassCastException.
				if (((LangLa_CharSlot) a.data).character.name.equals(name)) {
					return a;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no character " + name);
	}

	/** Types the name into the create form's box, creates, and enters the world with the new character. */
	private static Char createAndEnter(String typed, String sent) throws InterruptedException {
		Game.await("the create form", () -> Game.shows(-1001) && Game.shows(2007) && Game.shows(2008));
		// Taps 2001, then focuses the name box -1001 so that the typed text goes into it.
		tapInside(2001);
		tapInside(-1001);
		Game.type(typed);
		tapInside(2007);
		// The slot is found by the expected name, which can differ from what was typed: "  Ki  ba
		// extra" is expected to come back as "Ki ba e".
		LangLa_TouchArea made = slot(sent);
		// Read before the tap, so the caller gets the slot's character and can check its idChar
		// and idhe.
		Char c = ((LangLa_CharSlot) made.data).character;
		Game.tap(made, 10);
		Game.await("the intro", () -> Game.screen() instanceof LangLa_IntroScreen);
		Game.talkThrough();
		Game.await("the map", () -> Game.screen() instanceof GameSrc);
		assertEquals(sent, Char.gI().name);
		return c;
	}

	@Test
	void theEmptySlotOpensTheFormWhoseNameIsCheckedAndTheNewCharacterEntersTheWorld() throws Exception {
		Game.await("the empty slot", () -> Game.shows(3000));
		Game.tap(3000, 30);
		Game.await("the create form", () -> Game.shows(2007));
		// Tapping create with nothing typed must focus the name box, not create a character.
		tapInside(2007);
		// The first mTextBox among the screen's widgets; get() throws if there is none.
		mTextBox name = (mTextBox) Game.screen().widgets.stream().filter(w -> w instanceof mTextBox).findFirst().get();
		assertTrue(name.focused, "an empty name opens the typing");
		tapInside(2008);
		// 2008 leaves the form: the box -1001 is gone and the list 3001 shows again.
		Game.await("the list again", () -> !Game.shows(-1001) && Game.shows(3001));
		Game.tap(3000, 30);
		Game.await("the class icons", () -> Game.shows(1002));
		tapInside(1002);
		assertEquals(2, createAndEnter("  Ki  ba   extra", "Ki ba e").idChar);
		// Logs out and back in to show that the new character is kept on the server.
		Game.run(() -> DataCenter.gI().returnToLogin());
		Game.run(() -> ((LoginPCScreen) Game.screen()).login("ninja", "123456"));
		slot("Ki ba e");
		// Area 3000, which opened the create form while a slot was empty, is expected here to
		// enter the new character.
		Game.tap(3000, 30);
		Game.await("the third one enters", () -> Game.screen() instanceof GameSrc && "Ki ba e".equals(Char.gI().name));
	}

	@Test
	void theSoftLeftKeyCreatesAWoodCharacter() throws Exception {
		Game.run(() -> DataCenter.gI().returnToLogin());
		Game.run(() -> ((LoginPCScreen) Game.screen()).login("kakashi", "hatake"));
		Game.await("the character screen", () -> Game.screen() instanceof SelectCharScreen);
		// F1 on the character screen is expected to open the create form with its class icons.
		Game.key(Keys.F1);
		Game.await("the class icons", () -> Game.shows(1009));
		tapInside(1009);
		Char made = createAndEnter("Hashirama", "Hashirama");
		assertEquals(9, made.idChar);
		assertEquals(6, made.idhe);
	}

	@Test
	void keysTypedWhereNoBoxTakesThemDoNotReachTheNextBox() throws Exception {
		// Typed on the character screen, where no box has focus; the test checks below that none
		// of it reaches the login box.
		Game.type("13sanni");
		Game.run(() -> Game.screen().onBack());
		Game.await("the login screen", () -> Game.screen() instanceof LoginPCScreen);
		LangLa_TouchArea account = Game.areas(-1001).get(0);
		Game.tap(account, 3);
		Game.type("ninja");
		// The box must hold exactly "ninja", so nothing from "13sanni" may have been kept.
		assertEquals("ninja", ((mTextBox) account.listener).getText());
	}

	@Test
	void theIntroTalkEndsUnderTapsWithNothingPrinted() throws Exception {
		// System.out is swapped for a buffer and put back in the finally, even when a wait fails.
		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		System.setOut(new java.io.PrintStream(printed, true));
		try {
			Game.await("the characters", () -> Game.shows(3001));
			Game.tap(Game.area(3001), 10);
			Game.await("the intro", () -> Game.screen() instanceof LangLa_IntroScreen);
			Canvas c = new Canvas(null, null);
			// Up to 400 press-and-release pairs 10 ms apart, stopping once the map screen shows.
			for (int i = 0; i < 400 && !(Game.screen() instanceof GameSrc); i++) {
				Game.run(() -> {
					c.press(100, 100);
					c.release(100, 100);
				});
				Thread.sleep(10);
			}
		} finally {
			System.setOut(out);
		}
		assertTrue(Game.screen() instanceof GameSrc, "the intro ended");
		// The whole printed text is the failure message, so a failing run shows what was printed.
		assertFalse(printed.toString().contains("Exception"), printed.toString());
	}

	@Test
	void backOnTheCharacterScreenReturnsToTheLogin() throws Exception {
		Game.run(() -> Game.screen().onBack());
		Game.await("the login screen", () -> Game.screen() instanceof LoginPCScreen);
	}

	@Test
	void keysWalkUntilAWallAndAGateLeadsToTheNextMap() throws Exception {
		Game.enter(0);
		Char me = Char.gI();
		int x = me.cx;
		hold(Keys.RIGHT, 20);
		assertTrue(me.cx > x);
		// Puts the character 40 pixels left of x = 30 tiles, where the wall is expected.
		Game.run(() -> me.setXY(30 * BlockMap.TILE - 40, me.cy));
		hold(Keys.RIGHT, 30);
		// The character's right edge, cx plus half its width, must not pass the wall.
		assertTrue(me.cx + me.width / 2 <= 30 * BlockMap.TILE, "the wall stops the walk");
		// Jumping first must still not get the character over the wall.
		hold(Keys.UP, 20);
		hold(Keys.RIGHT, 30);
		assertTrue(me.cx + me.width / 2 <= 30 * BlockMap.TILE, "too high to jump over");
		// Puts the character 40 pixels inside the map's right end, so a short walk reaches the
		// gate to map 1.
		Game.run(() -> me.setXY(GameSrc.gI().maxX - 40, me.cy));
		hold(Keys.RIGHT, 20);
		Game.await("the next map", () -> GameSrc.gI().mapID == 1);
	}

	@Test
	void theJoystickWalksAndKeepsItsKnobWithinReach() throws Exception {
		Game.enter(0);
		Char me = Char.gI();
		int x = me.cx;
		LangLa_TouchArea stick = Game.area(GameSrc.JOYSTICK);
		int cx = (stick.x + stick.right) / 2;
		int cy = (stick.y + stick.bottom) / 2;
		Game.run(() -> {
			canvas.press(cx, cy);
			// Drags 34 pixels right of the stick's centre.
			canvas.drag(cx + 34, cy);
		});
		int start = DataCenter.gI().tick;
		Game.await("some ticks", () -> DataCenter.gI().tick - start > 15);
		LangLa_JoystickButton b = (LangLa_JoystickButton) stick.listener;
		// Measured while the finger is still down: the distance from the base's centre to the
		// knob's centre.
		int reach = Utlis.getRange(b.stick.cx, b.stick.cy, b.moveX + b.width / 2, b.moveY + b.height / 2);
		Game.run(() -> canvas.release(cx + 34, cy));
		assertTrue(me.cx > x);
		assertTrue(reach <= 34, "the knob stays within 33 of the base: " + reach);
	}

	@Test
	void anotherPlayerOnTheMapSeesTheWalk() throws Exception {
		try (Socket other = Game.otherPlayer("kakashi", "hatake")) {
			DataInputStream in = new DataInputStream(other.getInputStream());
			Game.enter(0);
			hold(Keys.RIGHT, 10);
			int id = Char.gI().idEntity;
			boolean seen = false;
			// readByte blocks until a frame arrives; the loop stops at the first MOVE frame whose
			// body starts with this character's idEntity, or after 50 frames.
			for (int i = 0; i < 50 && !seen; i++) {
				byte cmd = in.readByte();
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				seen = cmd == Cmd.MOVE && new Reader(body).dis.readInt() == id;
			}
			assertTrue(seen);
			// This client must also list the other player on the map.
			assertFalse(GameSrc.gI().vChar.isEmpty());
		}
	}
}
