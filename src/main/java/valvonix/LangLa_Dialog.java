package valvonix;

import java.util.Vector;

/** A top-level form on a screen: a frame with a title, a body and a row of buttons. */
public class LangLa_Dialog extends LangLa_Container {
	static final int CONTENT_TOP = 33;
	/** The screen this form is shown on. */
	public MainScreen screen;
	/** The form or screen this one sits on, if any; its position is relative to it. */
	public LangLa_Container parent;
	/** 1 a full-screen form, 2 a small dialog, 4 a message box. */
	public int dialogType;
	/** Draws the "X" and lets -7 (the close button, Escape) close the form. */
	public boolean closable = true;
	public LangLa_Scroller touchArea;
	public Vector buttons = new Vector();
	private LangLa_Button closeButton;

	@Override
	public int getScreenX() {
		// Nested forms add up their offsets through parent.
		return parent == null ? cx : parent.getScreenX() + cx;
	}

	@Override
	public int getScreenY() {
		return parent == null ? cy : parent.getScreenY() + cy;
	}

	/** Sets the size and centres the form on the screen. */
	public void setDialogSize(int w, int h) {
		setSize(w, h);
		// Centred: a 400x300 form on an 800x480 screen sits at (200, 90).
		setXY((DataCenter.gI().widthScreen - w) / 2, (DataCenter.gI().heightScreen - h) / 2);
		// One touch area over the whole form.
		touchArea = new LangLa_Scroller((byte) 1, 0, 0, w, h, h, 1);
	}

	public int getContentTop() {
		return CONTENT_TOP;
	}

	/** The other names the forms call getContentTop by. */
	public int contentTop() {
		return getContentTop();
	}

	public int getContentY() {
		return getContentTop();
	}

	public int getTopMargin() {
		return getContentTop();
	}

	public int getHeaderHeight() {
		return getContentTop();
	}

	public int headerHeight() {
		return getContentTop();
	}

	public int getContentHeight() {
		// The body runs from CONTENT_TOP to 15 px above the bottom.
		return height - CONTENT_TOP - 15;
	}

	/** A button in the bottom row; the row is spread again for each new one. */
	public LangLa_Button addButton(String text, int id) {
		LangLa_Button b = new LangLa_Button(0, 0, 60, 20, text, this, id, 7);
		buttons.addElement(b);
		widgets.addElement(b);
		// Buttons are spread evenly: width 300 with two buttons gives gap 100 and centres at 100
		// and 200.
		int gap = width / (buttons.size() + 1);
		for (int i = 0; i < buttons.size(); i++) {
			LangLa_Button bi = (LangLa_Button) buttons.elementAt(i);
			bi.setXY(gap * (i + 1) - bi.width / 2, height - 28);
		}
		return b;
	}

	/** The frame with the closable flag of this form. */
	public void drawFrame(Graphics g, int x, int y, int w, int h, String title, byte style) {
		drawFrame(g, x, y, w, h, title, style, closable);
	}

	/** A button at (x, y) of the form (createButton). */
	public LangLa_Button addButton(int x, int y, String text, LangLa_Container l, int id, int imageId) {
		return createButton(x, y, text, l, id, imageId);
	}

	public LangLa_Button addLeftButton(String text, int id) {
		LangLa_Button b = addButton(text, id);
		// Placed left of the centre after addButton spreads the row; a later addButton spreads the
		// row again and moves this button.
		b.setXY(width / 2 - 65, height - 28);
		return b;
	}

	public LangLa_Button addRightButton(String text, int id) {
		LangLa_Button b = addButton(text, id);
		b.setXY(width / 2 + 5, height - 28);
		return b;
	}

	public void addCloseButton() {
		// Id -7 reaches handleEvent through the button's own touch, so it closes the form just
		// like the plain close area.
		closeButton = new LangLa_Button(width - 17, 3, 0, 0, "", this, -7, 52);
		widgets.addElement(closeButton);
	}

	public LangLa_Button getCloseButton() {
		return closeButton;
	}

	/** Places the widgets again after the size changed; the base has none to place. */
	public void layout() {
	}

	/** The back key: it closes the form. */
	public void onBackKey() {
		close();
	}

	/** Takes the form off its screen. */
	public void close() {
		(screen != null ? screen : DataCenter.gI().currentScreen).removeDialog(this);
		// Runs after the form is already off its screen.
		onClose();
	}

	public void dismiss() {
		close();
	}

	public void onClose() {
	}

	@Override
	public Vector getWidgets() {
		Vector v = new Vector();
		// The plain close area is made only when there is no close button, so -7 is never offered
		// twice.
		if (closable && closeButton == null) {
			v.addElement(new LangLa_TouchArea(-7, width - 20, 0, width, 20, null, this));
		}
		addBaseWidgets(v);
		return v;
	}

	@Override
	public void handleEvent(LangLa_TouchArea e, int x, int y) {
		if (e.id == -7) {
			close();
		}
	}
}
