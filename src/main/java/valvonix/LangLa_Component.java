package valvonix;

import java.util.Vector;

/** The base of every widget, form and screen: a box with no-op defaults. */
public class LangLa_Component {
	public short cx;
	public short cy;
	public short width;
	public short height;

	public void setXY(int x, int y) {
		this.cx = (short) x;
		this.cy = (short) y;
	}

	public void setSize(int w, int h) {
		this.width = (short) w;
		this.height = (short) h;
	}

	/** Sets the translation of g to the absolute (x, y). */
	public void translateTo(Graphics g, int x, int y) {
		g.translate(x - g.translateX, y - g.translateY);
	}

	public void paint(Graphics g) {
	}

	public void update() {
	}

	/** This component's own touch areas. */
	public Vector getWidgets() {
		return new Vector();
	}

	public void handleEvent(LangLa_TouchArea e, int x, int y) {
	}
}
