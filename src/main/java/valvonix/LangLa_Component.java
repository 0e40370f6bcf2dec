package valvonix;

import java.util.Vector;

/** The base of every widget, form and screen: a box with no-op defaults and the shared drawing helpers. */
public class LangLa_Component {
	/**
	 * Position and size are shorts; setXY and setSize cut larger ints.
	 */
	public short cx;
	public short cy;
	public short width;
	public short height;
	private int originX;
	private int originY;
	private int clipX;
	private int clipY;
	private int clipW;
	private int clipH;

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
		// Graphics.translate is relative, so the current offset is subtracted first. From (10, 5),
		// going to (30, 20) translates by (20, 15).
		g.translate(x - g.translateX, y - g.translateY);
	}

	public void setTranslate(Graphics g, int x, int y) {
		translateTo(g, x, y);
	}

	public int getScreenX() {
		return cx;
	}

	public int getScreenY() {
		return cy;
	}

	/** Begins the clipped, scrolled area of s; drawWidget ends it. */
	public void drawContent(Graphics g, LangLa_Scroller s) {
		// Only one translation and clip are saved. Each drawContent must be closed by drawWidget
		// before the next one, or the first saved state is lost.
		originX = g.translateX;
		originY = g.translateY;
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipW = g.clipWidth;
		clipH = g.clipHeight;
		s.drawClipped(g, getScreenX(), getScreenY(), s.width, s.height);
	}

	/** After its grids (drawContent with no drawWidget): the form draws from (x, y) of the screen on, unclipped. */
	public void drawPanelBackground(Graphics g, int x, int y) {
		translateTo(g, x, y);
		// In coordinates whose origin is (x, y), this clip covers the whole screen.
		g.setClip(-x, -y, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
	}

	public void drawWidget(Graphics g) {
		translateTo(g, originX, originY);
		g.setClip(clipX, clipY, clipW, clipH);
	}

	public void paint(Graphics g) {
	}

	public void update() {
	}

	/** This component's own touch areas, in its owner's coordinates. */
	public Vector getWidgets() {
		return new Vector();
	}

	public void handleEvent(LangLa_TouchArea e, int x, int y) {
	}

	public void processKeys() {
	}

	/** A widget, dialog or screen reports an action to its owner. */
	public void onAction(int id, Object data, LangLa_Component sender) {
	}

	public void onAction(int id, Object data) {
	}

	/** A titled window frame at the absolute (x, y); leaves g translated there. */
	public void drawFrame(Graphics g, int x, int y, int w, int h, String title, byte style, boolean closable) {
		translateTo(g, x, y);
		LangLa_ImageCache.drawImageRect(g, -6, 0, 0, 0, w, h);
		if (title != null && title.length() > 0) {
			mFont.drawString(mFont.titleFont, g, title, w / 2, 8, 2, -2560, -16777216);
		}
		if (closable) {
			LangLa_ImageCache.drawImage(g, 52, 0, w - 17, 3, 20);
		}
	}

	/** A box drawn from three image ids (frame, edge, fill). */
	public void drawPanel(Graphics g, int x, int y, int w, int h, int frame, int edge, int fill) {
		LangLa_ImageCache.drawImageRect(g, frame, 0, x, y, w, h);
	}

	/** A box drawn from an image id with its border and inner sizes. */
	public void drawPanel(Graphics g, int x, int y, int w, int h, int frame, int edge, int border, int insetX, int insetY) {
		LangLa_ImageCache.drawImageRect(g, frame, 0, x, y, w, h);
	}

	/** One hit box for each button, for the press highlight. */
	public LangLa_Scroller[] createButtonAreas(LangLa_Button[] b) {
		LangLa_Scroller[] areas = new LangLa_Scroller[b.length];
		for (int i = 0; i < b.length; i++) {
			if (b[i] != null) {
				// One scroller per button, with the button's height as its row and a single item,
				// used only to track the press.
				areas[i] = new LangLa_Scroller((byte) 1, b[i].cx, b[i].cy, b[i].width, b[i].height, b[i].height, 1);
			}
		}
		return areas;
	}

	public void updateButtons(LangLa_Button[] b, LangLa_Scroller[] areas) {
		for (int i = 0; i < b.length; i++) {
			if (b[i] != null) {
				areas[i].animate();
				b[i].update();
				// The button shows as focused while its area has a pressed candidate.
				b[i].focused = areas[i].candidateIndex != -1;
			}
		}
	}

	public void drawButtons(Graphics g, LangLa_Button[] b, int ox, int oy) {
		for (int i = 0; i < b.length; i++) {
			if (b[i] != null && !b[i].hidden) {
				translateTo(g, ox + b[i].cx, oy + b[i].cy);
				b[i].paint(g);
			}
		}
		// Leaves g translated at (ox, oy), not where it was before.
		translateTo(g, ox, oy);
	}

	/** An item's cell at (x, y): its frame, icon, +level and amount; a selected cell is lit. */
	public void drawItem(Graphics g, int x, int y, Item it, boolean selected) {
		// The cell frame is drawn even with no item, so empty cells still show.
		LangLa_ImageCache.drawImageRect(g, selected ? -13 : -12, 0, x + 1, y + 1, 28, 28);
		if (it == null) {
			return;
		}
		LangLa_ImageCache.drawImageRect(g, it.getItemTemplate().idIcon, 0, x + 3, y + 3, 24, 24);
		if (it.level > 0) {
			mFont.drawString(mFont.smallFont, g, "+" + it.level, x + 3, y + 2, 0, -256, -16777216);
		}
		// An amount of 1 is not written.
		if (it.getAmount() > 1) {
			mFont.drawString(mFont.smallFont, g, String.valueOf(it.getAmount()), x + 27, y + 18, 1, -1, -16777216);
		}
	}

	public void drawItemSlot(Graphics g, int x, int y, Item it, boolean selected) {
		drawItem(g, x, y, it, selected);
	}

	/** The coin of a currency (Item.getCurrencyIcon's kinds) after text drawn at (x, y). */
	public void drawCurrency(Graphics g, int x, int y, String text, byte type) {
		// The coin image id is CURRENCY_ICON plus the currency type, placed 2 px after the text.
		LangLa_ImageCache.drawImage(g, Item.CURRENCY_ICON + type, 0, x + mFont.getWidth(mFont.defaultFont, text) + 2, y, 0);
	}

	public void drawCurrencyIcon(Graphics g, int x, int y, String text, byte type) {
		drawCurrency(g, x, y, text, type);
	}

	public void paintCoin(Graphics g, int x, int y, String text, byte type) {
		drawCurrency(g, x, y, text, type);
	}

	public void paintItemSlot(Graphics g, int x, int y, Item it, boolean selected) {
		drawItem(g, x, y, it, selected);
	}

	public void drawItemSlot(Graphics g, int x, int y, Item it, boolean selected, int frame) {
		drawItem(g, x, y, it, selected);
	}

	public void drawItemCell(Graphics g, int x, int y, Item it, boolean selected) {
		drawItem(g, x, y, it, selected);
	}

	public void drawItemCell(Graphics g, int x, int y, Item it, boolean selected, String label) {
		drawSlot(g, x, y, it, selected, label);
	}

	public void drawItemSlot(Graphics g, int x, int y, Item it, boolean selected, String label) {
		drawSlot(g, x, y, it, selected, label);
	}

	public void drawGridSlot(Graphics g, int x, int y, Item it, boolean selected, String label) {
		drawSlot(g, x, y, it, selected, label);
	}

	public void paintItemSlot(Graphics g, int x, int y, Item it, boolean selected, String label) {
		drawSlot(g, x, y, it, selected, label);
	}

	public void paintSmallItemSlot(Graphics g, int x, int y, Item it, boolean selected, String label) {
		drawSlot(g, x, y, it, selected, label);
	}

	public void drawLabeledItemCell(Graphics g, int x, int y, Item it, boolean selected, String label) {
		drawSlot(g, x, y, it, selected, label);
	}

	/** A cell with the name of what goes in it while it is empty. */
	public void drawSlot(Graphics g, int x, int y, Item it, boolean selected, String label) {
		drawItem(g, x, y, it, selected);
		// The label shows only while the cell is empty.
		if (it == null && label != null) {
			mFont.drawString(mFont.smallFont, g, label, x + 15, y + 10, 2, -7829368, 0);
		}
	}

	public void drawLabeledItem(Graphics g, int x, int y, Item it, boolean selected, String label) {
		drawSlot(g, x, y, it, selected, label);
	}
}
