/*
 * Runs a merge panel: slots 0 and 1 hold the two items and slot 2 holds the stone, while the other
 * tab lists bag items whose canMerge() is true. Tapping an empty slot shows a hint, and tapping a
 * filled one shows item info. Button 0 validates the slots and asks for confirmation. The reply id
 * 2001 validates again, sends message 104, and sets mergePending, which blocks further merges
 * until onClose clears it.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_MergeScreen extends LangLa_TabForm {

	/**
	 * These keep TYPE_TEMP and index so returnItemsToBag can put the items back into the bag.
	 */
	public Item[] slotItems;
	private LangLa_GridScroller[] slotButtons;
	private LangLa_Button mergeButton;
	public int selectedSlot;
	private int cooldown;
	/**
	 * Set true only after message 104 is sent; onClose clears it along with the slots.
	 */
	public boolean mergePending;
	public LangLa_Effect effect;

	public LangLa_MergeScreen(MainScreen screen) {
		super(screen, new String[]{Caption.merge, Caption.item});
		this.slotItems = new Item[3];
		this.slotButtons = new LangLa_GridScroller[3];
		// Slot positions here are fixed x values, not based on the panel width.
		this.slotButtons[0] = new LangLa_GridScroller((byte) 1, 94, this.getContentY() + 20, 30, 30, 30, 1, 1);
		this.slotButtons[1] = new LangLa_GridScroller((byte) 1, 174, this.getContentY() + 20, 30, 30, 30, 1, 1);
		this.slotButtons[2] = new LangLa_GridScroller((byte) 1, 134, this.getContentY() + 65, 30, 30, 30, 1, 1);
		this.mergeButton = createButton(this.width - 70, this.height - 33, Caption.merge, this, 0, -8);
		addButton(this.mergeButton, 0);
	}

	@Override
	public void loadBagItems() {
		// Matches are packed at the front of a bag-sized array; the trailing entries stay null.
		this.bagItems = new Item[Char.gI().arrItemBag.length];
		int count = 0;
		for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
			if (Char.gI().arrItemBag[i] == null || !Char.gI().arrItemBag[i].canMerge()) continue;
			this.bagItems[count] = Char.gI().arrItemBag[i];
			++count;
		}
	}

	@Override
	public void update() {
		try {
			super.update();
			if (this.getCurrentTab() == 0) {
				for (int i = 0; i < this.slotButtons.length; ++i) {
					this.slotButtons[i].animate();
				}
			} else {
				// The bag tab rebuilds its list every frame.
				this.loadBagItems();
			}
			if (this.effect != null) {
				this.effect.advance();
				if (this.effect.isDone()) {
					this.effect = null;
				}
			}
			if (this.cooldown > 0) {
				--this.cooldown;
			}
		} catch (Exception ex) {
			Utlis.println(ex);
		}
	}

	@Override
	public void paint(Graphics g) {
		try {
			if (this.getLastTab() <= 0) {
				drawFrame(g, this.cx, this.cy, this.width, this.height, Caption.panelTitle, (byte) 2, this.closable);
			} else {
				super.paint(g);
			}
			if (this.getCurrentTab() == 0) {
				mFont.drawStringBorder(mFont.normalFont, g, Caption.mergeHeader, 4 + (this.width - 8) / 2, this.getContentY() + 9, 2, -10831436, -16777216);
				this.drawItemSlot(g, this.slotButtons[0].cx, this.slotButtons[0].cy, this.slotItems[0], this.slotButtons[0].pressedIndex >= 0, Caption.item);
				this.drawItemSlot(g, this.slotButtons[1].cx, this.slotButtons[1].cy, this.slotItems[1], this.slotButtons[1].pressedIndex >= 0, Caption.item);
				this.drawItemSlot(g, this.slotButtons[2].cx, this.slotButtons[2].cy, this.slotItems[2], this.slotButtons[2].pressedIndex >= 0, Caption.mergeStone);
				// tick/3%3 moves the arrow across x = 142, 141 and 140.
				LangLa_ImageCache.drawImage(g, 95, 0, 142 - DataCenter.gI().tick / 3 % 3, this.getContentY() + 25, 20);
				if (this.slotItems[0] != null) {
					// The level labels sit 7px right of slots 0 and 1, at x 101 and 181.
					mFont.drawStringBorder(mFont.normalFont, g, "(+" + this.slotItems[0].level + ")", 101, this.getContentY() + 60, 33, -1, -16777216);
				}
				if (this.slotItems[1] != null) {
					mFont.drawStringBorder(mFont.normalFont, g, "(+" + this.slotItems[1].level + ")", 181, this.getContentY() + 60, 33, -1, -16777216);
				}
				if (this.mergePending) {
					mFont.drawStringShadow(mFont.normalFont, g, Caption.mergePendingLine1, 24, this.getContentY() + 108, 0, -2560, -16777216);
					mFont.drawStringShadow(mFont.normalFont, g, Caption.mergePendingLine2, 24, this.getContentY() + 124, 0, -2560, -16777216);
				} else {
					mFont.drawStringShadow(mFont.normalFont, g, Caption.mergeGuideLine1, 24, this.getContentY() + 108, 0, -1, -16777216);
					mFont.drawStringShadow(mFont.normalFont, g, Caption.mergeGuideLine2, 24, this.getContentY() + 124, 0, -1, -16777216);
				}
					if (this.effect != null) {
						this.effect.drawAt(g, this.slotButtons[1].cx + this.slotButtons[1].itemSize / 2, this.slotButtons[1].cy + this.slotButtons[1].itemSize / 2);
					}
			}
		} catch (Exception ex) {
			Utlis.println(ex);
		}
	}

	@Override
	public Vector getWidgets() {
		Vector controls = super.getWidgets();
		if (this.getCurrentTab() == 0) {
			for (int i = 0; i < this.slotButtons.length; ++i) {
				controls.addElement(this.slotButtons[i].createEvent(1001 + i, this));
			}
		}
		return controls;
	}

	@Override
	public void handleEvent(LangLa_TouchArea event, int x, int y) {
		// Id 0 is also the merge button's id.
		if (this.getCurrentTab() == this.getLastTab() && event.id == 0) {
			this.returnItemsToBag();
		}
		super.handleEvent(event, x, y);
		if (this.getCurrentTab() == 0) {
			switch (event.id) {
			case 1001: {
				this.selectedSlot = 1;
				this.selectSlot(event.scrollView, event.scrollView.pressedIndex);
				if (this.slotItems[0] == null) {
					// An empty slot shows a hint popup 32px to its right instead of item info.
					this.infoPopup = showHint(Caption.mergeSlot1Hint, this, event.scrollView.cx + 32, event.scrollView.cy, 100);
					break;
				}
				this.infoPopup = this.showItemInfo(event, this, this.slotItems[0]);
				break;
			}
			case 1002: {
				this.selectedSlot = 2;
				this.selectSlot(event.scrollView, event.scrollView.pressedIndex);
				if (this.slotItems[1] == null) {
					this.infoPopup = showHint(Caption.mergeSlot2Hint, this, event.scrollView.cx + 32, event.scrollView.cy, 100);
					break;
				}
				this.infoPopup = this.showItemInfo(event, this, this.slotItems[1]);
				break;
			}
			case 1003: {
				this.selectedSlot = 3;
				this.selectSlot(event.scrollView, event.scrollView.pressedIndex);
				if (this.slotItems[2] == null) {
					this.infoPopup = showHint(Caption.mergeSlot3Hint, this, event.scrollView.cx + 32, event.scrollView.cy, 100);
					break;
				}
				this.infoPopup = this.showItemInfo(event, this, this.slotItems[2]);
				break;
			}
			case 2001: {
				this.doMerge(false);
				break;
			}
			case 0: {
				this.doMerge(true);
				break;
			}
			}
		}
	}

	private void selectSlot(LangLa_Scroller button, int index) {
		for (int i = 0; i < this.slotButtons.length; ++i) {
			this.slotButtons[i].pressedIndex = -1;
		}
		button.pressedIndex = index;
	}

	@Override
	public void onClose(int slot) {
		super.onClose(slot);
		if (this.mergePending) {
			this.mergePending = false;
			for (int i = 0; i < this.slotItems.length; ++i) {
				this.slotItems[i] = null;
			}
		}
	}

	@Override
	public void returnItemsToBag() {
		super.returnItemsToBag();
		for (int i = 0; i < this.slotItems.length; ++i) {
			if (this.slotItems[i] != null) {
				Char.gI().getItemsByType(this.slotItems[i].TYPE_TEMP)[this.slotItems[i].index] = this.slotItems[i];
				this.slotItems[i] = null;
			}
		}
	}

	private void doMerge(boolean confirmed) {
		try {
			if (this.mergePending) {
				DataCenter.gI().currentScreen.showMessage(Caption.mergeBusy, -2560);
				return;
			}
			// Checks run in order: all slots filled, matching template type, level need, then the
			// stone id. The first failure shows its message and stops.
			if (this.slotItems[0] == null || this.slotItems[1] == null || this.slotItems[2] == null) {
				DataCenter.gI().currentScreen.showMessage(Caption.mergeMissingItems, -65536);
				return;
			}
			if (this.slotItems[0].getItemTemplate().type != this.slotItems[1].getItemTemplate().type) {
				DataCenter.gI().currentScreen.showMessage(Caption.mergeTypeMismatch, -65536);
				return;
			}
			// Slot 0's levelNeed must not exceed slot 1's; equal values pass.
			if (this.slotItems[0].getItemTemplate().levelNeed > this.slotItems[1].getItemTemplate().levelNeed) {
				DataCenter.gI().currentScreen.showMessage(Caption.mergeLevelNeedTooHigh, -65536);
				return;
			}
			// higher levels only accept particular stones in the third slot
			if (this.slotItems[0].level > 14 && this.slotItems[2].id != 158) {
				DataCenter.gI().currentScreen.showMessage(Caption.mergeNeedStoneAbove14, -65536);
				return;
			}
			if (this.slotItems[0].level > 10 && this.slotItems[2].id != 158 && this.slotItems[2].id != 157) {
				DataCenter.gI().currentScreen.showMessage(Caption.mergeNeedStoneAbove10, -65536);
				return;
			}
			if (confirmed) {
				DataCenter.gI().currentScreen.showConfirm(Caption.mergeConfirm, 2001, this);
			} else {
				// The payload is item 0's byte type and short index, then item 1's, then only the
				// stone's short index.
				Message msg = new Message((byte) 104);
				msg.writeByte(this.slotItems[0].TYPE_TEMP);
				msg.writeShort(this.slotItems[0].index);
				msg.writeByte(this.slotItems[1].TYPE_TEMP);
				msg.writeShort(this.slotItems[1].index);
				msg.writeShort(this.slotItems[2].index);
				msg.send();
				// If send throws, this line is skipped and mergePending stays false.
				this.mergePending = true;
			}
		} catch (Exception ex) {
			Utlis.println(ex);
		}
	}

}
