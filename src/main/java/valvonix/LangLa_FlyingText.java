package valvonix;

import java.util.Vector;

/** A number or word that floats up from a point of the map and fades. */
public class LangLa_FlyingText {
	static final Vector texts = new Vector();
	String text;
	int x;
	int y;
	int color;
	/**
	 * Ticks left to live. It rises one unit a tick, so 25 in all.
	 */
	int life = 25;

	/** Shows text at the map point; style 1 draws it yellow, else red. */
	public static void show(String text, XYEntity at, int style, int dy) {
		LangLa_FlyingText t = new LangLa_FlyingText();
		t.text = text;
		t.x = at.cx;
		t.y = at.cy + dy;
		t.color = style == 1 ? -2560 : -65536;
		texts.addElement(t);
	}

	static void updateAll() {
		// Goes backwards so that removing an element does not skip the next one.
		for (int i = texts.size() - 1; i >= 0; i--) {
			LangLa_FlyingText t = (LangLa_FlyingText) texts.elementAt(i);
			t.y--;
			if (--t.life <= 0) {
				texts.removeElementAt(i);
			}
		}
	}

	static void paintAll(Graphics g) {
		for (int i = 0; i < texts.size(); i++) {
			LangLa_FlyingText t = (LangLa_FlyingText) texts.elementAt(i);
			mFont.drawString(mFont.defaultFont, g, t.text, t.x, t.y, 2, t.color, -16777216);
		}
	}
}
