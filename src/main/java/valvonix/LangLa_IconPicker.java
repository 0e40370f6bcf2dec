package valvonix;

import java.util.Vector;

public class LangLa_IconPicker extends LangLa_Component {

	private int slotIndex;
	private int cellSize;
	private LangLa_Grid grid;
	private int countdown;
	private int itemCount;

	public LangLa_IconPicker(int x, int y, int slot, LangLa_Container parent) {
		this.cellSize = 20;
		this.itemCount = 35;
		this.slotIndex = slot;
		this.owner = parent;
		this.setXY(x, y);
		this.setSize(100, 80);
		this.grid = new LangLa_Grid((byte) 1, 0, 0, this.width, this.height, this.cellSize, Utlis.ceilDiv(this.itemCount, 5), 5);
	}

	@Override
	public void paint(Graphics g) {
		drawPanel(g, -6, -6, this.width + 12, this.height + 12, -11, 84, 5, 1, 1);
		beginClip(g, this.grid);
		int x = 0;
		int y = 0;
		for (int i = 0; i < this.itemCount; ++i) {
			if (this.grid.isRowVisible(y)) {
				if (i == this.grid.pressed) {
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
		endClip(g);
	}

	@Override
	public void update() {
		this.grid.animate();
		// short delay before the picked icon is reported and the panel closes
		if (this.countdown > 0) {
			--this.countdown;
			if (this.countdown == 0) {
				this.owner.onPicked(this.slotIndex, LangLa_IconTable.entries[this.grid.selected].value, this);
				this.owner.closePanel(this);
			}
		}
	}

	@Override
	public Vector getControls() {
		Vector events = new Vector();
		events.addElement(new LangLa_TouchEvent(-1002, ((LangLa_Grid) this.grid).cx, ((LangLa_Grid) this.grid).cy, ((LangLa_Grid) this.grid).cx + this.grid.width, ((LangLa_Grid) this.grid).cy + this.grid.height, this.grid, this));
		return events;
	}

	@Override
	public void handleEvent(LangLa_TouchEvent event, int x, int y) {
		if (this.countdown <= 0 && this.grid.selected >= 0 && this.grid.selected < this.itemCount) {
			this.countdown = 4;
		}
	}

}
