package valvonix;

import com.badlogic.gdx.Input.Keys;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.DataInputStream;
import java.net.Socket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Jobs 9-13: choosing and creating characters, entering the map and walking it. */
class WorldTest {
	private final Canvas canvas = new Canvas(null, null);

	@BeforeEach
	void loggedIn() throws Exception {
		Game.server("ninja 123456 Naruto/0/15 Sakura/4/12", "kakashi hatake Kakashi/2/45");
		LoginPCScreen login = Game.start();
		Game.run(() -> login.login("ninja", "123456"));
		Game.await("the character screen", () -> Game.screen() instanceof SelectCharScreen);
	}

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
		assertTrue(game.tileMap.isSolid(Char.gI().cx, Char.gI().cy));
	}

	@Test
	void creatingAsksForANameThenChecksItAndTheSlots() throws Exception {
		SelectCharScreen s = (SelectCharScreen) Game.screen();
		Game.run(() -> s.onAction(2007, null, null));
		Game.await("the create mode", () -> Game.screen().widgets.stream().anyMatch(w -> w instanceof mTextBox));
		mTextBox name = (mTextBox) Game.screen().widgets.stream().filter(w -> w instanceof mTextBox).findFirst().get();
		Game.run(() -> s.onAction(2007, null, null));
		assertTrue(name.focused, "an empty name opens the typing");
		Game.type("Kakashi");
		Game.run(() -> s.onAction(2007, null, null));
		Game.await("the refusal", () -> Game.screen().activeDialog instanceof LangLa_MessageDialog);
		Game.run(() -> Game.screen().activeDialog.close());
		Game.run(() -> name.setText("Hashirama"));
		Game.await("the class icons", () -> {
			try {
				return !Game.areas(1009).isEmpty();
			} catch (InterruptedException e) {
				return false;
			}
		});
		LangLa_TouchArea wood = Game.area(1009);
		Game.tap(wood, wood.height - wood.y - 5);
		Game.run(() -> s.onAction(2007, null, null));
		Game.await("the new list", () -> Game.screen() != s);
		Game.await("three characters", () -> {
			try {
				return Game.areas(3001).size() == 3;
			} catch (InterruptedException e) {
				return false;
			}
		});
		LangLa_CharSlot made = (LangLa_CharSlot) Game.areas(3001).stream().filter(a -> ((LangLa_CharSlot) a.data).character.name.equals("Hashirama")).findFirst().get().data;
		assertEquals(9, made.character.idChar);
		assertEquals(6, made.character.idhe);
		SelectCharScreen full = (SelectCharScreen) Game.screen();
		Game.run(() -> full.onAction(2007, null, null));
		assertTrue(full.widgets.stream().noneMatch(w -> w instanceof mTextBox), "three slots are full");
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
		Game.run(() -> me.setXY(30 * BlockMap.TILE - 40, me.cy));
		hold(Keys.RIGHT, 30);
		assertTrue(me.cx + me.width / 2 <= 30 * BlockMap.TILE, "the wall stops the walk");
		hold(Keys.UP, 20);
		hold(Keys.RIGHT, 30);
		assertTrue(me.cx + me.width / 2 <= 30 * BlockMap.TILE, "too high to jump over");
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
		int cx = (stick.x + stick.width) / 2;
		int cy = (stick.y + stick.height) / 2;
		Game.run(() -> {
			canvas.press(cx, cy);
			canvas.drag(cx + 34, cy);
		});
		int start = DataCenter.gI().tick;
		Game.await("some ticks", () -> DataCenter.gI().tick - start > 15);
		LangLa_JoystickButton b = (LangLa_JoystickButton) stick.listener;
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
			for (int i = 0; i < 50 && !seen; i++) {
				byte cmd = in.readByte();
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				seen = cmd == Cmd.MOVE && new Reader(body).dis.readInt() == id;
			}
			assertTrue(seen);
			assertFalse(GameSrc.gI().vChar.isEmpty());
		}
	}
}
