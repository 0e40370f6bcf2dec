/*
 * Shows 35 icons from LangLa_IconTable in a 100x80 popup, five per row, inside a scrolling grid. A
 * tap on a valid cell starts a 4-update countdown. When it reaches zero, the chosen entry's value
 * goes to the parent through onAction with actionId, and the popup removes itself.
 */
package valvonix;

import java.util.Vector;

public class LangLa_IconPicker extends LangLa_Popup {

	private int actionId;
	private int cellSize;
	private LangLa_GridScroller grid;
	private int countdown;
	private int itemCount;

	public LangLa_IconPicker(int x, int y, int actionId, LangLa_Container parent) {
		this.cellSize = 20;
		this.itemCount = 35;
		this.actionId = actionId;
		this.parent = parent;
		this.setXY(x, y);
		this.setSize(100, 80);
		// ceilDiv(35, 5) gives 7 rows of 5 columns, with 20px cells filling the 100px width.
		this.grid = new LangLa_GridScroller((byte) 1, 0, 0, this.width, this.height, this.cellSize, Utlis.ceilDiv(this.itemCount, 5), 5);
	}

	@Override
	public void paint(Graphics g) {
		drawPanel(g, -6, -6, this.width + 12, this.height + 12, -11, 84, 5, 1, 1);
		drawContent(g, this.grid);
		int x = 0;
		int y = 0;
		// x advances 20px per icon and wraps once it passes width - cellSize (80). After x=80 it
		// becomes 100, so each row holds 5 icons. The pressed icon is drawn 1px lower and to the
		// right.
		for (int i = 0; i < this.itemCount; ++i) {
			if (this.grid.isPositionVisible(y)) {
				if (i == this.grid.pressedIndex) {
					LangLa_ImageCache.drawImage(g, LangLa_IconTable.entries[i].imageId, 0, x + 2 + 1, y + 2 + 1, 0);
				} else {
					LangLa_ImageCache.drawImage(g, LangLa_IconTable.entries[i].imageId, 0, x + 2, y + 2, 0);
				}
			}
			x += this.cellSize;
			if (x > this.width - this.cellSize) {
				x = 0;
				y += this.cellSize;
			}
		}
		drawWidget(g);
	}

	@Override
	public void update() {
		this.grid.animate();
		// short delay before the picked icon is reported and the panel closes
		if (this.countdown > 0) {
			--this.countdown;
			if (this.countdown == 0) {
				// The index used is pressedIndex at the moment the countdown hits zero.
				this.parent.onAction(this.actionId, LangLa_IconTable.entries[this.grid.pressedIndex].value, this);
				this.parent.removePopup(this);
			}
		}
	}

	@Override
	public Vector getWidgets() {
		Vector events = new Vector();
		// One touch area with id -1002 covers the whole grid.
		events.addElement(new LangLa_TouchArea(-1002, this.grid.cx, this.grid.cy, this.grid.cx + this.grid.width, this.grid.cy + this.grid.height, this.grid, this));
		return events;
	}

	@Override
	public void handleEvent(LangLa_TouchArea event, int x, int y) {
		// Taps are ignored while a countdown is running or when pressedIndex is outside 0 to 34.
		if (this.countdown <= 0 && this.grid.pressedIndex >= 0 && this.grid.pressedIndex < this.itemCount) {
			this.countdown = 4;
		}
	}

}
