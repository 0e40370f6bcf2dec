package valvonix;

/** A vertical list of tabs at the left of a form; a touch on a row selects its tab. */
public class LangLa_TabList extends LangLa_Component {
	public LangLa_ListModel tabs;
	private final LangLa_Scroller rows;
	private final LangLa_Container owner;

	public LangLa_TabList(LangLa_ListModel model, int ownerWidth, int x, int y, int w, int h, int cellH, LangLa_Container owner) {
		this.tabs = model;
		this.owner = owner;
		setXY(x, y);
		setSize(w, h);
		// One scroller row per label, cellH tall; the count is taken once here.
		rows = new LangLa_Scroller((byte) 1, x, y, w, h, cellH, tabs.labels.length);
	}

	public void select(int i) {
		tabs.selectedIndex = i;
	}

	/** One area over the list; the owner gets the model's id and reads the row from its scroller. */
	public LangLa_TouchArea getControl() {
		return rows.createEvent(tabs.id, owner);
	}

	@Override
	public void update() {
		rows.animate();
	}

	public int getRight() {
		return cx + width;
	}

	public void paintFrame(Graphics g, int style) {
		LangLa_ImageCache.drawImageRect(g, style, 0, cx, cy, width, height);
	}

	/** Paints the rows; (ownerX, ownerY) is the owner's place on the screen. */
	public void paint(Graphics g, int ownerX, int ownerY) {
		// Translation and clip are saved because drawClipped changes them; both are restored at
		// the end.
		int x = g.translateX;
		int y0 = g.translateY;
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.clipWidth;
		int clipH = g.clipHeight;
		rows.drawClipped(g, ownerX, ownerY, width, height);
		for (int i = 0; i < tabs.labels.length; i++) {
			// y is relative to the clipped list, not the screen.
			int y = i * rows.itemSize;
			if (i == tabs.selectedIndex) {
				LangLa_ImageCache.drawImageRect(g, -7, 0, 0, y, width, rows.itemSize - 2);
			}
			// The pressed row's label shifts 1 px right and down.
			int d = i == rows.candidateIndex ? 1 : 0;
			mFont.drawString(mFont.defaultFont, g, tabs.labels[i], width / 2 + d, y + rows.itemSize / 2 - 6 + d, 2,
					i == tabs.selectedIndex ? -2560 : -1, -16777216);
		}
		translateTo(g, x, y0);
		g.setClip(clipX, clipY, clipW, clipH);
	}
}
