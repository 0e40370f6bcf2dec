/*
 * Tab form that collects up to 16 items in a four-column grid and sends their bag indexes to the
 * server when confirm is pressed. Items placed in slots go back to the player's bag by their
 * stored index when returnItemsToBag runs, which also happens on an event with id 0 while the last
 * tab is shown. The grid, its events and the hint texts are active only on tab 0.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ItemSubmitPanel extends LangLa_TabForm {
	
	private LangLa_GridScroller itemGrid;
	private LangLa_Button confirmButton;
	/**
	 * Slot contents in grid order, so slot i sits at row i / 4 and column i % 4; a null slot is
	 * empty.
	 */
	public Item[] items = new Item[16];
	
	public LangLa_ItemSubmitPanel(MainScreen listener) {
		super(listener, Caption.submitItemsTitle);
		this.confirmButton = this.createButton(this.width / 2 - 35,
				this.height - 33, Caption.confirm, this, 5002, -8);
		this.addButton(this.confirmButton, 0);
		this.itemGrid = new LangLa_GridScroller((byte) 1, 7,
				this.getContentTop() + 3, 128, 128, 32, Utlis.ceilDiv(this.items.length, 4), 4);
	}
	
	@Override
	public void handleEvent(LangLa_TouchArea e, int x, int y) {
		// Slots are emptied before the base handler processes the event.
		if (this.getCurrentTab() == this.getLastTab() && e.id == 0) {
			this.returnItemsToBag();
		}

		super.handleEvent(e, x, y);
		if (this.getCurrentTab() == 0) {
			switch (e.id) {
			case 5001:
				this.infoPopup = this.showItemInfo(e, this, this.items[e.scrollView.pressedIndex]);
				break;
			case 5002:
				LangLa_ItemSubmitPanel panel = this;

				try {
					// Payload is one count byte, then one short per filled slot in slot order. The
					// first pass only counts, so the byte can precede the indexes. Example: slots
					// 0 and 5 filled give byte 2, then those two items' indexes.
					Message ex = Message.create((byte) -86);
					int cnt = 0;

					int j;
					for (j = 0; j < panel.items.length; ++j) {
						if (panel.items[j] != null) {
							++cnt;
						}
					}

					ex.writeByte(cnt);

					for (j = 0; j < panel.items.length; ++j) {
						if (panel.items[j] != null) {
							ex.writeShort(panel.items[j].index);
						}
					}

					ex.send();
					break;
				} catch (Exception error) {
					Utlis.println(error);
					break;
				}
			default:
				break;
			}
		}

	}

	@Override
	public void onAction(int id, Object data) {
		;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (this.getCurrentTab() == 0) {
			this.drawContent(g, this.itemGrid);

			for (int i = 0; i < this.itemGrid.itemCount; ++i) {
				for (int j = 0; j < this.itemGrid.columns; ++j) {
					if (this.itemGrid.isIndexVisible(i)) {
						// Slot index is row * columns + column; the last argument flags the
						// pressed slot.
						drawItemSlot(g, j * this.itemGrid.cellSize, i * this.itemGrid.cellSize,
								this.items[i * this.itemGrid.columns + j],
								i * this.itemGrid.columns + j == this.itemGrid.pressedIndex);
					}
				}
			}

			this.drawWidget(g);
			this.setTranslate(g, this.cx + 4, this.cy + this.getContentTop());
			mFont.paintString(mFont.defaultFont, g, Caption.submitItemsHint, this.itemGrid.width + 10, 25, 0, -1, -16777216);
			// The fee is a fixed 500000, number-formatted into the caption.
			mFont.paintString(mFont.defaultFont, g,
					Utlis.replaceAll(Caption.submitItemsFee, Utlis.numberFormat(500000)),
					this.itemGrid.width + 10, 40, 0, -1, -16777216);
			mFont.paintString(mFont.defaultFont, g, Caption.submitItemsNote, this.itemGrid.width + 10, 55, 0, -2560,
					-16777216);
		}

	}

	@Override
	public void update() {
		super.update();
		if (this.getCurrentTab() == 0) {
			this.itemGrid.animate();
		}

	}

	@Override
	public Vector getWidgets() {
		Vector children = super.getWidgets();
		if (this.getCurrentTab() == 0) {
			children.addElement(this.itemGrid.createEvent(5001, this));
		}

		return children;
	}

	@Override
	public void returnItemsToBag() {
		super.returnItemsToBag();

		// Each item is written back to arrItemBag at the index it carries, then its slot is
		// cleared.
		for (int i = 0; i < this.items.length; ++i) {
			if (this.items[i] != null) {
				int index = this.items[i].index;
				Char.gI().arrItemBag[index] = this.items[i];
				this.items[i] = null;
			}
		}

	}

}
