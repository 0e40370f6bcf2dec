package valvonix;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;

import java.util.Vector;

/**
 * Runs the game at 40 ticks a second and paints the current screen; turns keys, typed characters
 * and the mouse into the key codes of LangLa_KeyState and the touches of LangLa_TouchTracker.
 */
public class Canvas extends InputAdapter {
	public static LangLa_KeyState keys = new LangLa_KeyState();
	final GameTickClock clock = new GameTickClock();
	final LangLa_TouchTracker tracker = new LangLa_TouchTracker();
	final Graphics g;
	final MyViewport viewport;
	boolean running = true;

	Canvas(Graphics g, MyViewport viewport) {
		this.g = g;
		this.viewport = viewport;
	}

	static boolean isRunning(Canvas c) {
		return c.running;
	}

	/** Runs the game ticks that are due, then paints once when asked. */
	static void runFrame(Canvas c, boolean paint) {
		// Returns the number of ticks due since the last frame. It may be 0 or several, and each
		// one runs in full.
		int steps = c.clock.advance(System.nanoTime());
		for (int i = 0; i < steps; i++) {
			step();
		}
		MainScreen screen = DataCenter.gI().currentScreen;
		if (paint && screen != null) {
			c.g.spriteBatch.begin();
			c.g.reset();
			screen.paint(c.g);
			screen.paintDialogs(c.g);
			c.g.spriteBatch.end();
		}
	}

	/** One game tick: the current screen and its forms take the keys and update. */
	static void step() {
		DataCenter dc = DataCenter.gI();
		dc.tick++;
		dc.guideArrow.visible = false;
		MainScreen screen = dc.currentScreen;
		if (screen != null) {
			// While a dialog is open, the screen's own key handling is skipped.
			if (screen.activeDialog == null) {
				screen.updateKey();
			}
			screen.update();
			screen.updateDialogs();
		}
		// The key state is advanced only after the screen has read this tick's keys.
		keys.update();
	}

	public int getWidth() {
		return DataCenter.gI().widthScreen;
	}

	public int getHeight() {
		return DataCenter.gI().heightScreen;
	}

	/** The J2ME code of a libGDX key, or Integer.MIN_VALUE for a key the game does not use. */
	static int keyCode(int key) {
		switch (key) {
		case Keys.UP:
			return -1;
		case Keys.DOWN:
			return -2;
		case Keys.LEFT:
			return -3;
		case Keys.RIGHT:
			return -4;
		case Keys.ENTER:
			return 10;
		case Keys.BACKSPACE:
			return 8;
		case Keys.FORWARD_DEL:
			return 127;
		case Keys.HOME:
			return 3;
		case Keys.END:
			return 132;
		case Keys.ESCAPE:
			return -7;
		case Keys.F1:
			return -6;
		case Keys.NUM_1:
		case Keys.NUM_2:
		case Keys.NUM_3:
		case Keys.NUM_4:
		case Keys.NUM_5:
		case Keys.NUM_6:
			// Keys.NUM_1..NUM_6 are consecutive, so they map to codes 15..20.
			return 15 + key - Keys.NUM_1;
		default:
			// MIN_VALUE marks an unused key because negative numbers such as -1..-7 are real
			// codes.
			return Integer.MIN_VALUE;
		}
	}

	@Override
	public boolean keyDown(int key) {
		int code = keyCode(key);
		if (code != Integer.MIN_VALUE) {
			keys.keyPressed(code);
		}
		// Every key is reported as handled, used or not.
		return true;
	}

	@Override
	public boolean keyUp(int key) {
		int code = keyCode(key);
		if (code != Integer.MIN_VALUE) {
			keys.keyReleased(code);
		}
		return true;
	}

	@Override
	public boolean keyTyped(char c) {
		MainScreen screen = DataCenter.gI().currentScreen;
		// Control characters and DEL (127) arrive through keyDown, so they are not queued as text.
		if (c >= ' ' && c != 127 && screen != null && screen.top().focusedWidget != null) { // a key no box takes is not kept
			keys.queueChar(c);
		}
		return true;
	}

	/** Window pixels to logical units. */
	private Vector2 logical(int x, int y) {
		Vector2 v = viewport.unproject(new Vector2(x, y));
		int z = DataCenter.gI().zoomLevel;
		// Truncates to whole units. At zoom 2, an unprojected x of 101.7 becomes 101 and then 50.
		return v.set((int) v.x / z, (int) v.y / z);
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		Vector2 p = logical(x, y);
		press((int) p.x, (int) p.y);
		return true;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		Vector2 p = logical(x, y);
		drag((int) p.x, (int) p.y);
		return true;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		Vector2 p = logical(x, y);
		release((int) p.x, (int) p.y);
		return true;
	}

	/** A touch at logical (x, y) starts on the current screen's areas. */
	void press(int x, int y) {
		MainScreen screen = DataCenter.gI().currentScreen;
		Vector areas = screen == null ? new Vector() : screen.touchAreas();
		// The areas are copied at press time, so changes the screen makes later do not affect this
		// touch.
		tracker.slots = new LangLa_TouchArea[areas.size()];
		areas.copyInto(tracker.slots);
		int hit = tracker.hitTest(x, y);
		LangLa_Container top = screen == null ? null : screen.top();
		// A hit below 0 means no area was touched.
		if (top != null && top.infoPopup != null && (hit < 0 || !top.infoPopup.areas.contains(tracker.slots[hit]))) {
			// a touch beside the popup closes it
			top.removePopup(top.infoPopup);
		}
	}

	/** The touch moves: past a few units it scrolls the list it started on. */
	void drag(int x, int y) {
		tracker.dragAt(x, y);
	}

	/** The touch ends at logical (x, y): the area it started on gets it if it is still inside; -7 then closes the top form. */
	void release(int x, int y) {
		LangLa_TouchArea area = tracker.releaseAt(x, y);
		MainScreen screen = DataCenter.gI().currentScreen;
		LangLa_Dialog form = screen == null ? null : screen.activeDialog;
		try {
			if (area != null && area.listener != null) {
				LangLa_Scroller list = area.scrollView;
				// maxPos 0 means the list fits and cannot scroll.
				boolean still = list != null && list.maxPos == 0;
				int scrolled = still ? list.index : 0;
				if (still) {
					list.index = list.pressedIndex; // a list that does not scroll reads as its index the row tapped
				}
				LangLa_Widget popup = screen.top().infoPopup;
				// a popup's area that names its owner (the popup menu's rows) reaches the popup
				(popup != null && popup.areas.contains(area) ? popup : area.listener).handleEvent(area, x, y);
				if (still) {
					// After the handler runs, the list's own index is put back.
					list.index = scrolled;
				}
				// form was taken before the handler ran, so it is closed only if the handler left
				// it open.
				if (area.id == -7 && form != null && screen.dialogs.contains(form)) {
					form.close();
				}
			}
		} catch (RuntimeException e) {
			Utlis.println(e);
		}
	}
}
