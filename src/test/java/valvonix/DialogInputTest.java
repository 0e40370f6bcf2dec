/*
 * Feeds presses, drags, releases and typed keys through a Canvas into a MainScreen whose onAction
 * only records action ids, then steps frames to see what forms and lists do. It checks that a drag
 * on a list scrolls without choosing a row, while a tap chooses one. It also checks that a
 * scroller stops at its last row, and that text boxes keep their length and number limits and
 * their form closes.
 */
package valvonix;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Vector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/** How touches and keys reach the open forms. */
class DialogInputTest {
	private final Canvas canvas = new Canvas(null, null);
	private final Vector<Integer> actions = new Vector<>();
	/**
	 * Recording the ids lets each test see which actions a gesture produced.
	 */
	private final MainScreen screen = new MainScreen() {
		@Override
		public void onAction(int id, Object data, LangLa_Component sender) {
			actions.add(id);
		}
	};

	@BeforeEach
	void screen() {
		// A fixed 400 by 240 screen at zoom 1 makes logical and pixel coordinates the same, and
		// the shared key state is reset between tests.
		DataCenter.gI().widthScreen = 400;
		DataCenter.gI().heightScreen = 240;
		DataCenter.gI().zoomLevel = 1;
		DataCenter.gI().currentScreen = screen;
		Canvas.keys.reset();
	}

	private void frames(int n) {
		for (int i = 0; i < n; i++) {
			// In each frame the dialogs read input before the key state advances.
			screen.updateDialogs();
			Canvas.keys.update();
		}
	}

	@Test
	void aTapPicksAListRowAndADragOnlyScrolls() {
		String[] rows = new String[10];
		java.util.Arrays.fill(rows, "");
		LangLa_ListDialog list = new LangLa_ListDialog(new LangLa_ListModel(77, rows), screen, (byte) 0, true);
		screen.openDialog(list);
		int x = list.cx + 50;
		// This point lies inside the list's rows, and a 60-unit upward drag from it must only
		// scroll.
		int y = list.cy + 29 + 40;
		canvas.press(x, y);
		canvas.drag(x, y - 60);
		canvas.release(x, y - 60);
		frames(5);
		assertEquals(0, actions.size());
		canvas.press(x, y);
		canvas.release(x, y);
		frames(5);
		assertEquals(77, actions.lastElement().intValue());
	}

	@Test
	void aListScrolledPastItsEndStopsAtTheLastRow() {
		LangLa_Scroller list = new LangLa_Scroller((byte) 1, 0, 0, 100, 60, 20, 10);
		MainScreen listScreen = new MainScreen() {
			@Override
			public Vector getWidgets() {
				Vector v = new Vector();
				v.add(list.createEvent(1, this));
				return v;
			}
		};
		DataCenter.gI().currentScreen = listScreen;
		// Five long swipes, each settled by 100 animation steps, push well past the end of the
		// list.
		for (int swipe = 0; swipe < 5; swipe++) {
			canvas.press(50, 58);
			canvas.drag(50, 2);
			canvas.release(50, 2);
			for (int i = 0; i < 100; i++) {
				list.animate();
			}
		}
		// The position stops one item short of maxPos and stays there after a further step.
		assertEquals(list.maxPos - list.itemSize, list.pos);
		list.animate();
		assertEquals(list.maxPos - list.itemSize, list.pos);
	}

	@Test
	void aTextBoxKeepsItsLengthAndItsNumberLimits() {
		LangLa_Dialog form = new LangLa_Dialog();
		form.setDialogSize(200, 100);
		screen.openDialog(form);
		mTextBox name = form.createTextBox(10, 40, 100, "", form, 0);
		name.maxLength = 3;
		Utlis.showTextInput(name, "", "", 3, 0, false);
		for (char c : "abcd".toCharArray()) {
			canvas.keyTyped(c);
			frames(1);
		}
		// The fourth character is refused because maxLength is 3.
		assertEquals("abc", name.getText());
		mTextBox amount = form.createTextBox(10, 70, 100, "", form, 4);
		amount.maxValue = 500;
		Utlis.showTextInput(amount, "", "", 9, 4, false);
		for (char c : "7x00".toCharArray()) {
			canvas.keyTyped(c);
			frames(1);
		}
		// With number type 4 and maxValue 500, 'x' is refused and 700 is capped at 500.
		assertEquals(500, amount.getValue());
		amount.setValue(-3);
		// minValue is left at 0, so -3 becomes 0.
		assertEquals(0, amount.getValue());
		form.close();
		// Closing the only open form leaves no active dialog.
		assertNull(screen.activeDialog);
	}
}
