/*
 * Drives Canvas key callbacks straight from the test thread, without the app loop, and reads the
 * static key state that every Canvas shares.
 */
package valvonix;

import com.badlogic.gdx.Input.Keys;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class KeyInputTest {
	private final Canvas canvas = new Canvas(null, null);
	/**
	 * The key state is static and shared, so each check resets it first.
	 */
	private final LangLa_KeyState keys = Canvas.keys;

	@Test
	void keysReachTheirSlots() {
		// Each pair holds a libGDX key code and the slot it sets in pressed and held.
		int[][] map = {{Keys.UP, 2}, {Keys.DOWN, 8}, {Keys.LEFT, 4}, {Keys.RIGHT, 6}, {Keys.ENTER, 5}, {Keys.F1, 12}, {Keys.ESCAPE, 13}};
		for (int[] m : map) {
			keys.reset();
			canvas.keyDown(m[0]);
			assertTrue(keys.pressed[m[1]] && keys.held[m[1]], "key " + Keys.toString(m[0]));
			canvas.keyUp(m[0]);
			assertFalse(keys.held[m[1]]);
		}
		keys.reset();
		canvas.keyDown(Keys.BACKSPACE);
		assertEquals(8, keys.lastKey);
	}

	@Test
	void aHeldKeyRepeatsAfterHalfASecondOnly() throws InterruptedException {
		keys.reset();
		canvas.keyDown(Keys.DOWN);
		// The first update clears the fresh press. After more than half a second of holding,
		// update reports a press again. Once the key is released, no further press appears.
		keys.update();
		assertFalse(keys.pressed[8]);
		Thread.sleep(520);
		keys.update();
		assertTrue(keys.pressed[8]);
		canvas.keyUp(Keys.DOWN);
		Thread.sleep(520);
		keys.update();
		assertFalse(keys.pressed[8]);
	}
}
