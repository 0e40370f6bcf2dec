/*
 * Turns raw key codes into 21 logical key slots. keyPressed sets both a one-update pressed flag
 * and a held flag for the slot, and keyReleased clears only held. update clears pressed each cycle
 * and re-applies the last pressed key once it has been down 500 ms, which gives auto-repeat. A
 * separate character queue is filled by queueChar and read through pollChar.
 */
package valvonix;

import java.util.Vector;

public class LangLa_KeyState {
	public boolean pressed[];
	public boolean held[];
	public long pressTime;
	public int lastKey;
	private int pendingKey;
	private int readKey;
	public boolean repeating = false;
	private Vector charQueue;

	public LangLa_KeyState() {
		// applyKey uses slots 1 to 20 only; index 0 is never set.
		pressed = new boolean[21];
		held = new boolean[21];
		charQueue = new Vector();
		// reset puts every key field at its Integer.MIN_VALUE sentinel, so a new instance starts
		// with no key and no character read.
		reset();
	}

	public void keyPressed(int keyCode) {
		// The press time lets update measure how long the key has been down.
		pressTime = Utlis.time();
		applyKey(keyCode);
	}

	public void queueChar(char c) {
		// Characters are stored boxed as Integer in arrival order; pollChar removes them from the
		// front.
		charQueue.add(Integer.valueOf(c));
	}

	private void applyKey(int keyCode) {
		lastKey = keyCode;
		// pendingKey survives clearPressed, which resets lastKey, so update can still re-apply the
		// key later.
		pendingKey = keyCode;
		// Several raw codes share one slot; for example -39, -12, 56 and -2 all set slot 8. Codes
		// not listed only update lastKey and pendingKey.
		switch (keyCode) {
		case -39:
		case -12:
		case 56:
		case -2:
			held[8] = true;
			pressed[8] = true;
			break;

		case -38:
		case -11:
		case 50:
		case -1:
			held[2] = true;
			pressed[2] = true;
			break;

		case -22:
		case -7:
			held[13] = true;
			pressed[13] = true;
			break;

		case -21:
		case -6:
			held[12] = true;
			pressed[12] = true;
			break;

		case 53:
		case 10:
		case -16:
		case -5:
		case 0:
			held[5] = true;
			pressed[5] = true;
			break;

		case -15:
			held[14] = true;
			pressed[14] = true;
			break;

		case 52:
		case -13:
		case -3:
			held[4] = true;
			pressed[4] = true;
			break;

		case 54:
		case -14:
		case -4:
			held[6] = true;
			pressed[6] = true;
			break;

		case 55:
			held[7] = true;
			pressed[7] = true;
			break;

		case 57:
			held[9] = true;
			pressed[9] = true;
			break;

		case 42:
			held[10] = true;
			pressed[10] = true;
			break;

		case 35:
			held[11] = true;
			pressed[11] = true;
			break;

		case 49:
			held[1] = true;
			pressed[1] = true;
			break;

		case 51:
			held[3] = true;
			pressed[3] = true;
			break;

		case 15:
			held[15] = true;
			pressed[15] = true;
			break;

		case 16:
			held[16] = true;
			pressed[16] = true;
			break;

		case 17:
			held[17] = true;
			pressed[17] = true;
			break;

		case 18:
			held[18] = true;
			pressed[18] = true;
			break;

		case 19:
			held[19] = true;
			pressed[19] = true;
			break;

		case 20:
			held[20] = true;
			pressed[20] = true;
			break;
		}
	}

	public void keyReleased(int keyCode) {
		pressTime = 0L;
		// Any release stops auto-repeat, even when a different key is still down.
		repeating = false;
		// Codes 15 to 20 index held directly; all others, including negative codes, go through the
		// switch. For example, releasing 17 clears held[17], and releasing 53 clears held[5].
		if (keyCode < 15 || keyCode >= held.length) {
			switch (keyCode) {
			case -39:
			case -12:
			case 56:
			case -2:
				held[8] = false;
				break;

			case -38:
			case -11:
			case 50:
			case -1:
				held[2] = false;
				break;

			case -22:
			case -7:
				held[13] = false;
				break;

			case -21:
			case -6:
				held[12] = false;
				break;

			case 53:
			case 10:
			case -16:
			case -5:
			case 0:
				held[5] = false;
				break;

			case -15:
				held[14] = false;
				break;

			case 52:
			case -13:
			case -3:
				held[4] = false;
				break;

			case 54:
			case -14:
			case -4:
				held[6] = false;
				break;

			case 55:
				held[7] = false;
				break;

			case 57:
				held[9] = false;
				break;

			case 42:
				held[10] = false;
				break;

			case 35:
				held[11] = false;
				break;

			case 49:
				held[1] = false;
				break;

			case 51:
				held[3] = false;
				break;

			case 15:
				held[15] = false;
				break;

			case 16:
				held[16] = false;
				break;

			case 17:
				held[17] = false;
				break;

			case 18:
				held[18] = false;
				break;

			case 19:
				held[19] = false;
				break;
			}
		} else {
			held[keyCode] = false;
		}
	}

	public void update() {
		try {
			// pressed is cleared first, so a press applied below stays visible until the next
			// update.
			clearPressed();
			// a key held for half a second is pressed again
			if (pressTime != 0L && (Utlis.time() - pressTime) >= 500) {
				// pressTime is not reset here, so once the 500 ms mark passes, every later update
				// re-applies the key. With a press at t=1000, an update at 1499 does nothing,
				// while updates at 1500 and 1516 both repeat it.
				applyKey(pendingKey);
			}
		} catch (Exception ex) {
			// The exception is printed and swallowed so the update loop keeps running.
			Utlis.println(ex);
		}
	}

	public void reset() {
		clearPressed();
		clearHeld();
		readKey = Integer.MIN_VALUE;
		pendingKey = Integer.MIN_VALUE;
		lastKey = Integer.MIN_VALUE;
		pressTime = 0L;
	}

	private void clearPressed() {
		for (int i = 0; i < pressed.length; i++) {
			pressed[i] = false;
		}

		// Because lastKey is cleared on every update, it reports only a key applied since the last
		// clear.
		lastKey = Integer.MIN_VALUE;
	}

	private void clearHeld() {
		for (int i = 0; i < held.length; i++) {
			held[i] = false;
		}

	}

	// Integer.MIN_VALUE marks that no character has been taken from the queue yet
	public int pollChar() {
		// Once readKey holds a value, later calls return that same value and leave the queue alone
		// until reset restores the sentinel. An empty queue yields Integer.MIN_VALUE.
		if (readKey == Integer.MIN_VALUE && charQueue.size() > 0) {
			readKey = ((Integer) charQueue.remove(0)).intValue();
			return readKey;
		} else {
			return readKey;
		}
	}
}
