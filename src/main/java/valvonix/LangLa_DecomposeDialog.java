/*
 * A two-tab decomposition form: the first tab shows the chosen item in equipSlots[0] beside a
 * 20-cell grid previewing what it yields, and the other tab reloads the decomposable bag items
 * each frame. While no confirmation is pending, update rebuilds the preview. It uses lockedItems
 * when they are set. Otherwise it shows a copy of the item plus one item per option of template
 * type 14, matched by name. Pressing the button with id 0 calls requestDismantle(true), which
 * opens a confirm prompt with id 2001. Answering it comes back through handleEvent as 2001, and
 * requestDismantle(false) then sends the item's type and index.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_DecomposeDialog extends LangLa_TabForm {
	/**
	 * Slot 0 holds the item chosen for decomposition, and the update, paint and request methods
	 * all read it there.
	 */
	public Item[] equipSlots = new Item[1];
	/**
	 * These are the cells drawn in slotButtons[2]'s grid. All of them are cleared and refilled on
	 * every update while tab 0 is shown.
	 */
	public Item[] bagSlots = new Item[20];
	/**
	 * When non-null, update copies these entries into bagSlots in place of the derived preview.
	 * The array must not be longer than bagSlots.
	 */
	public Item[] lockedItems;
	private LangLa_GridScroller[] slotButtons = new LangLa_GridScroller[3];
	private LangLa_Button dismantleButton;
	public int selectedSlot;
	public LangLa_Effect effect;
	/**
	 * While true, update leaves the preview untouched and paint blinks the waiting text. A tab
	 * switch clears this flag and empties slot 0.
	 */
	public boolean awaitingConfirm;

	public LangLa_DecomposeDialog(MainScreen p) {
		super(p, new String[] { Caption.featureNames[8], Caption.bagTabName });
		// slotButtons[0] is the chosen-item slot, [1] sits 40 pixels to its right, and [2] is the
		// preview grid. getWidgets registers touch areas only for [0] and [2].
		slotButtons[0] = new LangLa_GridScroller((byte) 1, 202, getTopMargin() + 20, 30, 30, 30, 1, 1);
		slotButtons[1] = new LangLa_GridScroller((byte) 1, 202 + 40, getTopMargin() + 20, 30, 30, 30, 1, 1);
		slotButtons[2] = new LangLa_GridScroller((byte) 0, 14, getTopMargin() + 20, 128, 160, 32, 5, 4);
		dismantleButton = createButton(width - 70, (height - 33), Caption.actionButtonLabel, this, 0, -8);
		addButton(dismantleButton, 0);
	}

	@Override
	public void loadBagItems() {
		// The array is sized to the whole bag, and matching items are packed to the front. For
		// example, a bag of [A, null, B (not decomposable), C] gives [A, C, null, null].
		bagItems = new Item[Char.gI().arrItemBag.length];
		int index = 0;
		for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
			if (Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].canDecompose()) {
				bagItems[index] = Char.gI().arrItemBag[i];
				index++;
			}
		}
	}

	@Override
	public void switchTab(int index) {
		super.switchTab(index);
		// Leaving the tab while a dismantle is awaited empties slot 0 before the flag is reset.
		if (awaitingConfirm) {
			equipSlots[0] = null;
		}
		awaitingConfirm = false;
	}

	@Override
	public void update() {
		super.update();
		if (getCurrentTab() == 0) {
			int i;
			// The grid is wiped first so that no cell from the previous frame survives a change of
			// item or of lockedItems.
			for (i = 0; i < bagSlots.length; i++) {
				bagSlots[i] = null;
			}
			if (!awaitingConfirm) {
				// An empty slot resets lockedItems, so the next item placed derives a fresh
				// preview.
				if (equipSlots[0] == null) {
					lockedItems = null;
				} else if (lockedItems != null) {
					for (i = 0; i < lockedItems.length; i++) {
						bagSlots[i] = lockedItems[i];
						// This sets isLock on the lockedItems objects themselves, not on copies.
						bagSlots[i].isLock = true;
					}
				} else {
					// Cell 0 always shows a new Item built from the chosen item's id, followed by
					// the option-derived items.
					bagSlots[0] = new Item(equipSlots[0].id);
					ItemOption[] options;
					if ((options = equipSlots[0].getOptions()) != null) {
						for (int optionIndex = 0; optionIndex < options.length; optionIndex++) {
							// Each option of type 14 takes the first empty cell. The search picks
							// the first template whose trimmed, lower-cased name equals the
							// option's name. If no template matches, the break below still ends
							// the slot loop, the cell stays empty, and the next such option reuses
							// it.
							if (options[optionIndex].getItemOptionTemplate().type == 14) {
								for (int slot = 0; slot < bagSlots.length; slot++) {
									if (bagSlots[slot] == null) {
										// find the item template whose name matches the option name
										for (int templateIndex = 0; templateIndex < DataCenter.gI().ItemTemplate.length; templateIndex++) {
											if (DataCenter.gI().ItemTemplate[templateIndex].name
													.trim()
													.toLowerCase()
													.equals(
															(options[optionIndex]
																	.getItemOptionTemplate().name)
																	.trim().toLowerCase())) {
												bagSlots[slot] = new Item(
														DataCenter.gI().ItemTemplate[templateIndex].id);
												bagSlots[slot].isLock = true;
												break;
											}
										}
										break;
									}
								}
							}
						}
					}
				}
			}
			for (i = 0; i < slotButtons.length; i++) {
				// All three scrollers animate each frame on tab 0, including [1], which has no
				// touch area.
				slotButtons[i].animate();
			}
		} else {
			// On the other tab the filtered bag list is rebuilt every frame, so it follows
			// inventory changes without any event.
			loadBagItems();
		}
		if (effect != null) {
			effect.update();
			// The effect is dropped once finished, so paint stops drawing it.
			if (effect.isDone()) {
				effect = null;
			}
		}
	}

	@Override
	public void paint(Graphics g) {
		// When getLastTab() is 0 or less, a plain titled frame replaces the tab form's own
		// painting.
		if (getLastTab() <= 0) {
			drawFrame(g, cx, cy, width, height, Caption.dialogTitle, (byte) 2, closable);
		} else {
			super.paint(g);
		}
		if (getCurrentTab() != 0) {
			return;
		}
		mFont.drawStringBorder(mFont.mediumFont, g, Caption.decomposeHint, 14, getTopMargin() + 9, 0, -10831436, -16777216);
		// The image shifts left by tick / 3 % 3 pixels. It steps through 0, 1 and 2, changing
		// every 3 ticks. For example, tick 7 gives 7 / 3 = 2, and 2 % 3 = 2, so the image moves 2
		// pixels left.
		LangLa_ImageCache.drawImage(g, 95, -360, slotButtons[0].cx - 40
				- DataCenter.gI().tick / 3 % 3, getTopMargin() + 25, 20);
		if (awaitingConfirm) {
			// The waiting text shows only when tick % 20 is 13 through 19, which is 7 ticks out of
			// every 20.
			if (DataCenter.gI().tick % 20 > 12) {
				mFont.drawStringBorder(mFont.mediumFont, g, Caption.waitingText, 149, getTopMargin()
						+ 108, 0, -2560, -16777216);
			}
		} else {
			mFont.drawStringBorder(mFont.mediumFont, g, Caption.instructionText, 149, getTopMargin()
					+ 68, 0, -30976, -16777216);
		}
		paintItemSlot(g, slotButtons[0].cx, slotButtons[0].cy,
				equipSlots[0], slotButtons[0].pressedIndex >= 0, Caption.slotLabels[0]);
		drawContent(g, slotButtons[2]);
		for (int r = 0; r < slotButtons[2].itemCount; r++) {
			for (int c = 0; c < slotButtons[2].columns; c++) {
				// bagSlots is read in row-major order at r * columns + c.
				paintSmallItemSlot(g, c * slotButtons[2].cellSize, r * slotButtons[2].cellSize, bagSlots[r
						* slotButtons[2].columns + c],
						(r * slotButtons[2].itemCount) + c == slotButtons[2].pressedIndex, "");
			}
		}
		drawWidget(g);
		if (effect != null) {
			effect.drawAt(g, slotButtons[0].cx
					+ slotButtons[0].cellSize / 2, slotButtons[0].cy
					+ slotButtons[0].cellSize / 2);
		}
	}

	@Override
	public Vector getWidgets() {
		Vector events = super.getWidgets();
		if (getCurrentTab() == 0) {
			for (int i = 0; i < slotButtons.length; i++) {
				// Event ids are 1001 plus the scroller index, so scroller 0 maps to 1001 and
				// scroller 2 to 1003.
				if (i != 1) {
					events.addElement(slotButtons[i].createEvent(1001 + i, this));
				}
			}
		}
		return events;
	}

	@Override
	public void handleEvent(LangLa_TouchArea e, int px, int py) {
		// On the last tab, an event with id 0 first puts the held item back into the inventory
		// through returnItems, and then the base class handles it.
		if ((getCurrentTab() == getLastTab()) && (e.id == 0)) {
			returnItems();
		}
		super.handleEvent(e, px, py);
		if (getCurrentTab() != 0) {
			return;
		}
		switch (e.id) {
			case 0: {
				requestDismantle(true);
				break;
			}
			case 1001: {
				if (equipSlots[0] == null) {
					// switchTab also clears awaitingConfirm, so tapping an empty slot resets the
					// pending state before the message appears.
					switchTab(2);
					DataCenter.gI().currentScreen.showMessage(
							Caption.emptySlotMessage, -1);
					break;
				}
				selectedSlot = 1;
				// selectSlot clears every scroller's highlight first, so only the tapped one stays
				// pressed.
				selectSlot(e.scrollView, e.scrollView.pressedIndex);
				infoPopup = showItemInfo(e, this, equipSlots[0]);
				break;
			}
			case 1002: {
				selectedSlot = 0;
				selectSlot(e.scrollView, e.scrollView.pressedIndex);
				infoPopup = showItemInfo(e, this, equipSlots[1]);
				break;
			}
			case 1003: {
				selectedSlot = 0;
				selectSlot(e.scrollView, e.scrollView.pressedIndex);
				// The pressed index is split into a row and a column by 5. For example, index 7
				// gives row 1 and column 2.
				int r = e.scrollView.pressedIndex / 5;
				int c = e.scrollView.pressedIndex % 5;
				infoPopup = showItemInfo(e, this, bagSlots[r
						* 4 + c]);
				break;
			}
			case 2001:
				// 2001 is the confirm id that requestDismantle(true) passes to showConfirm, so
				// this runs after the player accepts the prompt.
				requestDismantle(false);
				break;

		}
	}

	/**
	 * Setting all three pressedIndex values to -1 before marking the one panel keeps a single
	 * highlighted cell across the chosen-item slot and the grid.
	 */
	private void selectSlot(LangLa_Scroller panel, int index) {
		for (int i = 0; i < slotButtons.length; i++) {
			slotButtons[i].pressedIndex = -1;
		}
		panel.pressedIndex = index;
	}

	@Override
	public void returnItems() {
		super.returnItems();
		for (int i = 0; i < equipSlots.length; i++) {
			// An item with index >= 0 is written back into the character's list for its TYPE_TEMP
			// at that index, and then the slot is emptied. An item with a negative index stays in
			// the slot.
			if (equipSlots[i] != null && equipSlots[i].index >= 0) {
				Char.gI().getItemsByType(equipSlots[i].TYPE_TEMP)[equipSlots[i].index] = equipSlots[i];
				equipSlots[i] = null;
			}
		}
	}

	private void requestDismantle(boolean confirm) {
		try {
			// Only an item with level above 0 can be dismantled. An empty slot or a level-0 item
			// shows the hint message instead.
			if (equipSlots[0] != null && equipSlots[0].level > 0) {
				if (confirm) {
					DataCenter.gI().currentScreen.showConfirm(
							Caption.confirmMessage, 2001, this);
				} else {
					Message message = new Message((byte) -51);
					message.writeByte(equipSlots[0].TYPE_TEMP);
					message.writeShort(equipSlots[0].index);
					message.send();
				}
			} else {
				DataCenter.gI().currentScreen.showMessage(
						Caption.decomposeHint, -65536);
			}
		} catch (Exception ex) {
			Utlis.println(ex);
		}
	}

	/**
	 * This sends message -52 with the same type and index fields. With slot 0 empty, the field
	 * access throws inside the try, the empty catch swallows it, and nothing is sent.
	 */
	public void sendSelectedItem() {
		try {
			Message message = new Message((byte) -52);
			message.writeByte(equipSlots[0].TYPE_TEMP);
			message.writeShort(equipSlots[0].index);
			message.send();
		} catch (Exception e) {
		}
	}

}
