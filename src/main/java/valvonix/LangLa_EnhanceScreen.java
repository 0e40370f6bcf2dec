/*
 * Runs an enhance panel with two tabs. Tab 0 shows three item slots (main item, a second item, a
 * stone) and an option combo box. The other tab lists the bag items whose canEnhance() is true.
 * Tapping a slot highlights it and opens an info popup. Button 100 asks for confirmation, and the
 * confirm reply (id 2001) sends message -38 with the main item, the stone and the chosen option.
 * refreshOptions sends message -39 and rebuilds the combo box from the main item's options. While
 * running is true, new requests are refused; buttons 101 and 102 and closing the panel clear it.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_EnhanceScreen extends LangLa_TabForm {

	public Item primaryItem;
	/**
	 * Index 0 is the main item, index 1 is the slot the effect is drawn over, and index 2 is the
	 * stone slot. Items placed here keep their TYPE_TEMP and index so returnItemsToBag can write
	 * them back.
	 */
	public Item[] slotItems;
	private LangLa_GridScroller[] slotButtons;
	private LangLa_Button enhanceButton, toggleButton, insertStoneButton;
	/**
	 * This is 1-based (1 to 3), unlike the slotItems indices.
	 */
	public int selectedSlot;
	private int cooldown;
	/**
	 * While true, the toggle button is visible, paint blinks the running caption, and doEnhance
	 * only shows a message.
	 */
	public boolean running;
	public LangLa_Effect effect;
	public LangLa_ComboBox optionList;

	public LangLa_EnhanceScreen(MainScreen screen) {
		super(screen, new String[]{Caption.enhance, Caption.item});
		this.slotItems = new Item[3];
		this.slotButtons = new LangLa_GridScroller[3];
		// Each slot is a 30px grid with one cell. Slots 0 and 1 sit left and right of centre, and
		// the stone slot sits lower between them.
		this.slotButtons[0] = new LangLa_GridScroller((byte) 1, this.width / 2 - 79, this.getContentY() + 20, 30, 30, 30, 1, 1);
		this.slotButtons[1] = new LangLa_GridScroller((byte) 1, this.width / 2 + 60, this.getContentY() + 20, 30, 30, 30, 1, 1);
		this.slotButtons[2] = new LangLa_GridScroller((byte) 1, this.width / 2 - 15, this.getContentY() + 86, 30, 30, 30, 1, 1);
		// The values 100, 101 and 102 are the event ids that handleEvent switches on.
		this.enhanceButton = createButton(this.width - 70, this.height - 33, Caption.enhanceButton, this, 100, -8);
		addButton(this.enhanceButton, 0);
		this.toggleButton = createButton(this.width - 135, this.height - 33, Caption.enhanceAccept, this, 101, -8);
		addButton(this.toggleButton, 0);
		this.insertStoneButton = createButton(this.slotButtons[2].cx + 35, this.slotButtons[2].cy + 4, Caption.insertStone, this, 102, -8);
		addButton(this.insertStoneButton, 0);
		// The combo box starts with fixed captions and stays disabled until slot 0 holds an item.
		// refreshOptions later replaces these entries.
		LangLa_ListModel optionData = new LangLa_ListModel(2000, Caption.enhanceOptions);
		this.optionList = createComboBox(this.width / 2 - 79, this.getContentY() + 60, 168, optionData.labels.length, optionData, this, 0);
		this.optionList.setSelectedIndex(0);
		this.optionList.setDisabled(true);
		addItem(this.optionList, 0);
	}

	@Override
	public void loadBagItems() {
		// The array is sized to the whole bag, so matches are packed at the front and the rest
		// stay null. For example, if only bag entries 1 and 3 can be enhanced, they land in
		// bagItems[0] and [1].
		this.bagItems = new Item[Char.gI().arrItemBag.length];
		int count = 0;
		for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
			if (Char.gI().arrItemBag[i] == null || !Char.gI().arrItemBag[i].canEnhance()) continue;
			this.bagItems[count] = Char.gI().arrItemBag[i];
			++count;
		}
	}

	@Override
	public void update() {
		try {
			super.update();
			this.toggleButton.setHidden(!this.running);
			if (this.getCurrentTab() == 0) {
				for (int i = 0; i < this.slotButtons.length; ++i) {
					this.slotButtons[i].animate();
				}
				// This is checked every frame, so the combo box follows whatever slot 0 currently
				// holds.
				this.optionList.setDisabled(this.slotItems[0] == null);
			} else {
				// The bag tab rebuilds its list every frame, so items moved into or out of the
				// slots show up at once.
				this.loadBagItems();
			}
			// The effect advances once per update and is dropped when done. paint centres it on
			// slot 1.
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
			// When getLastTab() is 0 or less, the panel draws its own titled frame instead of
			// calling super.paint.
			if (this.getLastTab() <= 0) {
				drawFrame(g, this.cx, this.cy, this.width, this.height, Caption.panelTitle, (byte) 2, this.closable);
			} else {
				super.paint(g);
			}
			if (this.getCurrentTab() == 0) {
				mFont.drawStringBorder(mFont.normalFont, g, Caption.enhanceHeader, 4 + (this.width - 8) / 2, this.getContentY() + 9, 2, -10831436, -16777216);
				this.drawItemSlot(g, this.slotButtons[0].cx, this.slotButtons[0].cy, this.slotItems[0], this.slotButtons[0].pressedIndex >= 0, Caption.item);
				this.drawItemSlot(g, this.slotButtons[1].cx, this.slotButtons[1].cy, this.slotItems[1], this.slotButtons[1].pressedIndex >= 0, Caption.item);
				this.drawItemSlot(g, this.slotButtons[2].cx, this.slotButtons[2].cy, this.slotItems[2], this.slotButtons[2].pressedIndex >= 0, Caption.enhanceStone);
				// tick/3%3 cycles 0, 1, 2, so the arrow's x steps through 142, 141 and 140,
				// changing every 3 ticks.
				LangLa_ImageCache.drawImage(g, 95, 0, 142 - DataCenter.gI().tick / 3 % 3, this.getContentY() + 25, 20);
				if (this.running) {
					// The running caption blinks: it is shown while tick/8 is even, which means 8
					// ticks on and 8 ticks off.
					if (DataCenter.gI().tick / 8 % 2 == 0) {
						mFont.drawStringShadow(mFont.normalFont, g, Caption.enhanceRunning, 24, this.getContentY() + 140, 0, -2560, -16777216);
					}
				} else {
					mFont.drawStringShadow(mFont.normalFont, g, Caption.enhanceGuideLine1, 24, this.getContentY() + 127, 0, -1, -16777216);
					mFont.drawStringShadow(mFont.normalFont, g, Caption.enhanceGuideLine2, 24, this.getContentY() + 142, 0, -1, -16777216);
					mFont.drawStringShadow(mFont.normalFont, g, Caption.enhanceGuideLine3, 24, this.getContentY() + 157, 0, -1, -16777216);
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
				// The touch ids 1001 to 1003 match the slot cases in handleEvent, and they are
				// added only on tab 0.
				controls.addElement(this.slotButtons[i].createEvent(1001 + i, this));
			}
		}
		return controls;
	}

	@Override
	public void handleEvent(LangLa_TouchArea event, int x, int y) {
		// An id-0 event while the current tab equals getLastTab() puts the slot items back into
		// the bag before the superclass handles it.
		if (this.getCurrentTab() == this.getLastTab() && event.id == 0) {
			this.returnItemsToBag();
		}
		super.handleEvent(event, x, y);
		if (this.getCurrentTab() == 0) {
			switch (event.id) {
			case 1001: {
				// Slot button 1001 maps to selectedSlot 1 and slotItems[0]. The same offset
				// applies to 1002 and 1003.
				this.selectedSlot = 1;
				this.selectSlot(event.scrollView, event.scrollView.pressedIndex);
				this.infoPopup = this.showItemInfo(event, this, this.slotItems[0]);
				break;
			}
			case 1002: {
				this.selectedSlot = 2;
				this.selectSlot(event.scrollView, event.scrollView.pressedIndex);
				this.infoPopup = this.showItemInfo(event, this, this.slotItems[1]);
				break;
			}
			case 1003: {
				this.selectedSlot = 3;
				this.selectSlot(event.scrollView, event.scrollView.pressedIndex);
				this.infoPopup = this.showItemInfo(event, this, this.slotItems[2]);
				break;
			}
			// The first press only opens a confirm dialog; the dialog answers with id 2001, which
			// sends the request.
			case 100: {
				this.doEnhance(true);
				break;
			}
			case 2001: {
				this.doEnhance(false);
				break;
			}
			// Only while running: the item in slot 1 moves to slot 0, and the options are
			// requested and rebuilt for it.
			case 101: {
				if (this.running) {
					this.running = false;
					this.slotItems[0] = this.slotItems[1];
					this.slotItems[1] = null;
					this.refreshOptions();
				}
				break;
			}
			case 102: {
				if (this.running) {
					this.running = false;
					this.slotItems[0] = this.slotItems[1];
					this.slotItems[1] = null;
					this.refreshOptions();
				}
				// fill the empty stone slot with the first matching stone from the bag
				if (this.slotItems[2] == null) {
					for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
						if (Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].id == 658) {
							this.slotItems[2] = Char.gI().arrItemBag[i];
							// The stone is taken out of the bag array, so until returnItemsToBag
							// runs, only slot 2 holds it.
							Char.gI().arrItemBag[i] = null;
							// The return leaves handleEvent right after the first match.
							return;
						}
					}
				}
				break;
			}
			}
		}
	}

	private void selectSlot(LangLa_Scroller button, int index) {
		// All three highlights are cleared first, so at most one slot shows as pressed.
		for (int i = 0; i < this.slotButtons.length; ++i) {
			this.slotButtons[i].pressedIndex = -1;
		}
		button.pressedIndex = index;
	}

	@Override
	public void onClose(int slot) {
		super.onClose(slot);
		// Slots are cleared only when running is true; otherwise they keep their items.
		if (this.running) {
			this.running = false;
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
				// Each item goes back into the bag array picked by its TYPE_TEMP, at its own
				// index, and the slot is then nulled. A second call therefore does nothing.
				Char.gI().getItemsByType(this.slotItems[i].TYPE_TEMP)[this.slotItems[i].index] = this.slotItems[i];
				this.slotItems[i] = null;
			}
		}
	}

	private void doEnhance(boolean confirmed) {
		try {
			// The checks run in this order: running first, then slots 0 and 2. Slot 1 is not
			// checked.
			if (this.running) {
				DataCenter.gI().currentScreen.showMessage(Caption.enhanceRunning, -2560);
				return;
			}
			if (this.slotItems[0] != null && this.slotItems[2] != null) {
				if (confirmed) {
					DataCenter.gI().currentScreen.showConfirm(Caption.enhanceConfirm, 2001, this);
				} else {
					Message msg;
					(msg = Message.create((byte) -38)).writeByte(this.slotItems[0].TYPE_TEMP);
					msg.writeShort(this.slotItems[0].index);
					msg.writeShort(this.slotItems[2].index);
					msg.writeByte(this.optionList.model.selectedIndex);
					msg.send();
				}
			} else {
				// If either the main item or the stone is missing, the header caption is shown in
				// red.
				DataCenter.gI().currentScreen.showMessage(Caption.enhanceHeader, -65536);
			}
		} catch (Exception ex) {
			Utlis.println(ex);
		}
	}
	
	public void refreshOptions() {
		this.optionList.setDisabled(this.slotItems[0] == null);
		if(this.slotItems[0]!=null) {
			// Any exception while sending -39 is ignored, and the local list is still rebuilt.
			try {
				Message msg;
				(msg = Message.create((byte) -39)).writeByte(this.slotItems[0].TYPE_TEMP);
				msg.writeShort(this.slotItems[0].index);
				msg.send();
			} catch (Exception e) {
			}
			ItemOption[] d = this.slotItems[0].getOptions();
			Vector tab = new Vector();
			for (int i = 0; i < d.length; i++) {
				// Null options are skipped, and only options whose template type is 2 or lower are
				// kept.
				if(d[i]!=null&&d[i].getItemOptionTemplate().type<=2) {
					tab.add(d[i]);
				}
			}
			String[] opt = new String[tab.size()];
			for (int i = 0; i < tab.size(); i++) {
				opt[i] = ((ItemOption) tab.get(i)).getText();
				
			}
			LangLa_ListModel commandList = new LangLa_ListModel(2000, opt);
			// At most 5 rows are passed: 8 options give 5, and 3 options give 3.
			this.optionList.setItems(commandList,tab.size()>5?5:tab.size());
		}
	}

}
