/*
 * Drives a two-tab inlay panel where one item goes in the item slot and up to 16 gem items fill a
 * material grid. On tab 0, each update rebuilds a preview copy of the item with the gem option
 * added. It then asks that copy for an upgrade result, which paint renders as level and cost
 * lines. The auto-add button takes materials out of Char.gI().arrItemBag, and returnMaterials and
 * close write held items back at their index. The upgrade button sends message -46 naming the item
 * and the gem indices, and socket expansion goes through a confirm dialog that sends message -69.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_GemInlay extends LangLa_TabForm {

	/**
	 * previewItems[0] is the item chosen for inlay. previewItems[1] is a preview copy that update
	 * rebuilds every frame; it is null when the inlay is not allowed or would change nothing.
	 */
	public Item[] previewItems = new Item[2];
	/**
	 * Gem slots for the material grid, indexed row * columns + column. While an item sits here its
	 * bag slot is null, and returnMaterials restores it.
	 */
	public Item[] materials = new Item[16];
	private LangLa_GridScroller[] buttons;
	private LangLa_Button upgradeButton;
	private LangLa_Button fillButton;
	private LangLa_Button expandButton;
	/**
	 * Records which slot was tapped last: 1 is the item slot, 2 the result slot and 3 the material
	 * grid.
	 */
	public int pendingAction;
	/**
	 * Frame countdown set to 100 when an upgrade is refused. update decrements it, and paint uses
	 * it to blink messages.
	 */
	public int resultTimer = 0;
	public LangLa_Effect effect;
	public LangLa_ComboBox templateChooser;
	private Vector templates;
	/**
	 * Result of previewUpgrade. paint reads [0] as an item template index, [1] as the current
	 * level, [2] as the level after the inlay and [3] as the gem count needed.
	 */
	private int[] upgradeResult;
	private int totalGemCount = 0;
	/**
	 * Extra sockets added on top of the item's socketCount. The expand action stops at 3 and uses
	 * this value to index its price table.
	 */
	public int upgradeLevel;

	public LangLa_GemInlay(MainScreen screen, int level) {
		super(screen, new String[] { Caption.titles[5], Caption.itemLabel  });
		upgradeLevel = level;
		
		// Index 0 is the item slot, 1 the result slot and 2 the material grid; getWidgets maps
		// them to event ids 1001, 1002 and 1003.
		buttons = new LangLa_GridScroller[3];
		buttons[0] = new LangLa_GridScroller((byte) 1, 162, contentTop() + 20, 30, 30, 30, 1, 1);
		buttons[1] = new LangLa_GridScroller((byte) 1, 242, contentTop() + 20, 30, 30, 30, 1, 1);
		buttons[2] = new LangLa_GridScroller((byte) 1, 14, contentTop() + 20, 128, 128, 32, 4, 4);
		// The event ids given here (1000 expand, 0 upgrade, 2002 auto-add) are the cases
		// handleEvent switches on.
		expandButton = createButton(width - 136, height - 33, Caption.expandLabel, this, 1000, -8); addWidget(expandButton, 0);
		upgradeButton = createButton(width - 70, height - 33, Caption.upgradeLabel, this, 0, -8); addWidget(upgradeButton, 0);
		fillButton = createButton(89, height - 33, Caption.autoAddLabel, this, 2002, -8);
		fillButton.setSize(fillButton.width + 1, fillButton.height);
		addWidget(fillButton, 0);
		
		// Gem templates (item type 32) offered in the chooser
		templates = new Vector();
		// Chooser entries are built in the same order as templates, so in case 2002 a selected
		// index maps straight back to its template.
		for (int i = 0; i < DataCenter.gI().ItemTemplate.length; i++)
			if (DataCenter.gI().ItemTemplate[i].type == 32) templates.add(DataCenter.gI().ItemTemplate[i]);
		String[] names = new String[templates.size()];
		for (int i = 0; i < templates.size(); i++)
			names[i] = ((ItemTemplate) templates.get(i)).name;
		LangLa_ListModel model = new LangLa_ListModel(2000, names);
		templateChooser = createComboBox(14, height - 32, 70, model.labels.length, model, this, 1);
		templateChooser.setSelectedIndex(0);
		addWidget(templateChooser, 0);
	}

	/**
	 * Copies only inlayable bag items into the front of bagItems, keeping their bag order. The
	 * array keeps the full bag length, so its tail stays null.
	 */
	@Override
	public void loadBagItems() {
		bagItems = new Item[Char.gI().arrItemBag.length];
		int index = 0;
		for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
			if(Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].canInlay())
			{
				bagItems[index++] = Char.gI().arrItemBag[i];
			}
		}
	}
	
	/**
	 * Writes each held material back into the bag at its own index and empties the slot, which
	 * relies on Item.index matching the bag position.
	 */
	public void returnMaterials() {
		for (int i = 0; i < materials.length; i++) {
			if (materials[i] != null) {
				int index = materials[i].index;
				Char.gI().arrItemBag[index] = materials[i];
				materials[i] = null;
			}
		}
	}

	@Override
	public void update() {
		super.update();
		// Preview state is wiped and recomputed every frame, so nothing stale survives when the
		// slots change.
		if (currentTab() == 0) {
			previewItems[1] = null;
			upgradeResult = null;
			totalGemCount = 0;
			if (previewItems[0] != null) {
				int j;
				int itemIdForSlot = -1;
				boolean validMaterials = true;
				// All gems must share one id, and totalGemCount sums their amounts. Example: two
				// stacks of id 7 with 3 and 5 give 8, while a stack of another id marks the set
				// invalid and stops the sum. With no gems, itemIdForSlot stays -1.
				for (j = 0; j < materials.length; j++) {
					if (materials[j] == null)
						continue;
					if (itemIdForSlot == -1) {
						itemIdForSlot = materials[j].id;
						totalGemCount += materials[j].getAmount();
					} else {
						if (itemIdForSlot != materials[j].id) {
							validMaterials = false;
							break;
						}
						totalGemCount += materials[j].getAmount();
					}
				}
				previewItems[1] = previewItems[0].copy();
				Vector options = new Vector();
				ItemOption option;
				// If the item already has this gem's option, the set becomes invalid once that
				// option is full; otherwise the new option needs a free socket.
				if ((option = previewItems[1].findOption(options, itemIdForSlot)) != null) {// option da ton tai
					if (option.isFull(previewItems[1]))
						validMaterials = false;
				} else {// khong co
					// Free-socket check: the size of the options vector passed to findOption is
					// compared with socketCount() + upgradeLevel. With 2 sockets and upgradeLevel
					// 1, a size of 2 still allows the new option and a size of 3 refuses it.
					int total1 = previewItems[1].socketCount() + upgradeLevel;
					if (options.size() >= total1) {
						validMaterials = false;
					} else {
						options = new Vector();
						ItemOption[] optionList = previewItems[1].getOptions();
						for (j = 0; optionList != null && j < optionList.length; j++)
							options.add(optionList[j]);
						// A trailing option must stay last, so the gem option goes just before it:
						// [A, B, T] becomes [A, B, gem, T].
						if (previewItems[1].hasTrailingOption()) {
							options.insertElementAt(ItemOption.fromGem(
									itemIdForSlot), options.size() - 1);
						} else {
							options.add(ItemOption.fromGem(
									itemIdForSlot));
						}
						previewItems[1].strOptions = Item.joinOptions(options);
					}
				}
				if (totalGemCount > 0) {
					upgradeResult = previewItems[1].previewUpgrade(totalGemCount, itemIdForSlot);
				} else
					upgradeResult = null;
				// Hides the result slot when gems are mixed, the option cannot be added, no gems
				// are given, or the level would not change ([1] equals [2]).
				if (!validMaterials || upgradeResult == null
						|| upgradeResult[1] == upgradeResult[2])
					previewItems[1] = null;
			}
			for (int i = 0; i < buttons.length; i++)
				buttons[i].animate();
		} else {
			// On the other tab, the bag view is refilled every frame.
			loadBagItems();
		}

		if (effect != null) {
			effect.update();
			if (effect.isDone())
				effect = null;
		}
		if(resultTimer > 0)
			resultTimer--;
	}

	@Override
	public void paint(Graphics g) {
		// When lastTab() is 0 or below, the panel is drawn as a single plain frame instead of
		// through the tabbed base paint.
		if(lastTab() <= 0)
			drawFrame(g, cx, cy, width, height, Caption.frameTitle, (byte)2, closable);
		else
			super.paint(g);
		
		if (currentTab() == 0) {
			mFont fnt = mFont.normalFont;
			mFont
					.drawBorderedString(fnt, g, Caption.headerText, 14, contentTop() + 9, 0, -10831436, -16777216);
			drawItemSlot(g, buttons[0].cx, buttons[0].cy, previewItems[0], buttons[0].pressedIndex >= 0, Caption.itemLabel);
			drawItemSlot(g, buttons[1].cx, buttons[2].cy, previewItems[1], buttons[1].pressedIndex >= 0, Caption.resultLabel);
			// The arrow cycles through three images and advances every 3 ticks: 210, 209, then
			// 208.
			LangLa_ImageCache.drawImage(g, 95, 0, 210 - (DataCenter.gI().tick / 3) % 3, contentTop() + 25, 20);
			if (upgradeLevel > 0) {
				fnt.drawBorderedString(fnt, g, "- " + Utlis.replaceAll(Caption.bonusSlotsText, "" + upgradeLevel), 150, contentTop() + 60, 0, -2560,
						-16777216);
			}
			if (previewItems[0] != null) {
				fnt.drawBorderedString(fnt, g,
						"- " + Utlis.replaceAll(Caption.maxSlotsText, "" + (previewItems[0].socketCount() + upgradeLevel)), 150,
						contentTop() + 74, 0, -1, -16777216);
			}
			if (upgradeResult != null) {
				// Blink rule: while resultTimer runs, the text shows only when resultTimer % 12 is
				// above 2, so it is hidden for 3 of every 12 frames. When the timer is 0 the text
				// always shows.
				if (resultTimer == 0 || (resultTimer % 12) > 2) {
					int maxLevel = previewItems[0].maxGemLevel();
					// At or above the item's maxGemLevel, only the max-level line is drawn.
					if (upgradeResult[1] >= maxLevel) {
						fnt.drawBorderedString(fnt, g, "- " + Caption.upgradeLabel + " " + DataCenter.gI().ItemTemplate[upgradeResult[0]].name
								+ " " + Caption.maxLevelText,
								150, contentTop() + 102, 0, -2560, -16777216);
					} else {
						// Equal current and new levels mean the gems do not reach the next level.
						// The red lines then show level [1] + 1 and its cost from ngocKhamUpgrade.
						if (upgradeResult[1] == upgradeResult[2]) {
							fnt.drawBorderedString(fnt, g, "- " + Caption.upgradeLabel + " " + DataCenter.gI().ItemTemplate[upgradeResult[0]].name + " "
									+ Caption.levelWord + " " + (upgradeResult[1] + 1), 150, contentTop() + 102, 0, -65536,
									-16777216);
							fnt.drawBorderedString(fnt, g, "- " + Caption.needWord + " " + DataCenter.gI().ngocKhamUpgrade[upgradeResult[1] + 1] + " "
									+ Caption.unitWord, 150, contentTop() + 116, 0, -65536, -16777216);
						} else {
							fnt.drawBorderedString(fnt, g, "- " + Caption.upgradeLabel + " " + DataCenter.gI().ItemTemplate[upgradeResult[0]].name
									+ " "
									+ Caption.levelWord
									+ " " + upgradeResult[2], 150, contentTop() + 88, 0, -1,
									-16777216);
							fnt.drawBorderedString(fnt, g, "- " + Caption.currentText + upgradeResult[1], 150, contentTop() + 102, 0, -1,
									-16777216);
							fnt.drawBorderedString(fnt, g, "- " + Caption.needWord + " " + upgradeResult[3] + " " + Caption.unitWord, 150,
									contentTop() + 116, 0, -1, -16777216);
							// Warns when more gems are placed than the [3] entry needs.
							if (totalGemCount > upgradeResult[3])
								fnt.drawBorderedString(fnt, g, "- " + Caption.excessText, 150, contentTop() + 130,
										0, -2560, -16777216);
						}
						// Adds a further line when the new level reaches 18 or more.
						if (upgradeResult[2] >= 18)
							fnt.drawBorderedString(fnt, g, "- " + Caption.highLevelText, 150, contentTop() + 144, 0, -2560, -16777216);
					}
				}
			}else if(resultTimer > 0 && (resultTimer % 14) > 2)
				fnt.drawBorderedString(fnt, g, Caption.cannotUpgradeText, 150, contentTop() + 130, 0, -2560, -16777216);
			drawContent(g, buttons[2]);
			// k walks the cells in the same row-major order as pressedIndex, so the tapped cell is
			// highlighted, and even and odd columns get different labels. materials has 16
			// entries, so rows times columns must stay within 16.
			int k = 0;
			for (int i = 0; i < buttons[2].itemCount; i++) {
				for (int i2 = 0; i2 < buttons[2].columns; i2++) {
					if(i2 % 2 == 0)
						drawGridSlot(g, buttons[2].cellSize * i2, buttons[2].cellSize * i,
							materials[i * buttons[2].columns + i2], k == buttons[2].pressedIndex, Caption.slotLabels[2]);
					else
						drawGridSlot(g, buttons[2].cellSize * i2, buttons[2].cellSize * i,
							materials[i * buttons[2].columns + i2], k == buttons[2].pressedIndex, Caption.slotLabels[3]);
					k++;
				}
			}
			drawWidget(g);
			if (effect != null)
				effect.drawAt(g, buttons[0].cx + (buttons[0].cellSize / 2), buttons[0].cy
						+ (buttons[0].cellSize / 2));
		}
	}

	@Override
	public Vector getWidgets() {
		Vector controls = super.getWidgets();
		// Only tab 0 exposes the three slot widgets, each with event id 1001 plus its index.
		if (currentTab() == 0) {
			for (int i = 0; i < buttons.length; i++)
				controls.addElement(buttons[i].createEvent(1001 + i, this));
		}
		return controls;
	}

	@Override
	public void handleEvent(LangLa_TouchArea event, int x, int y) {
		// Pressing id 0 while on the last tab closes the panel before base handling runs.
		if (currentTab() == lastTab() && event.id == 0)
			close();
		super.handleEvent(event, x, y);
		if (currentTab() == 0) {
			switch (event.id) {
			case 0: // Nang cap
				try {
					int i, count;
					count = 0;
					for (i = 0; i < materials.length; i++) {
						if (materials[i] != null)
							count++;
					}

					// Needs both an item and at least one gem; otherwise a warning is shown.
					if (previewItems[0] == null || count == 0) {
						DataCenter.gI().currentScreen.showMessage(Caption.missingMaterialText,
								-65536);
						return;
					}
					i = previewItems[0].maxGemLevel();
					// Sends only when there is no preview result, or when the level would rise and
					// is still below the cap. Otherwise resultTimer = 100 starts the blinking
					// refusal text.
					if (upgradeResult == null
							|| (upgradeResult[1] < i && upgradeResult[1] != upgradeResult[2])) {
						// Payload: the item's TYPE_TEMP byte, its index as a short, the gem count
						// byte, then each gem's bag index as a short in slot order.
						Message message = new Message((byte) -46);
						message.writeByte(previewItems[0].TYPE_TEMP);
						message.writeShort(previewItems[0].index);
						count = 0;
						for (i = 0; i < materials.length; i++) {
							if (materials[i] != null)
								count++;
						}
						message.writeByte(count);
						for (i = 0; i < materials.length; i++) {
							if (materials[i] != null)
								message.writeShort(materials[i].index);
						}
						message.send();
					} else
						resultTimer = 100;
				} catch (Exception e) {
					Utlis.println(e);
					return;
				}
				break;
			case 1000: // Mo rong
				// Expansion stops at upgradeLevel 3 and requires character level 40.
				if(upgradeLevel >= 3) 
				{
					DataCenter.gI().currentScreen.showMessage(Caption.maxExpandText, -65536);
					return;
				}
				if(Char.gI().level() < 40) 
				{
					DataCenter.gI().currentScreen.showMessage(Caption.levelRequiredText, -1);
					return;
				}
				// The price is picked by the current upgradeLevel: 0 gives 500, 1 gives 1000 and 2
				// gives 1500. The confirm dialog raises event 2001 back to this panel.
				int[] price = { 500, 1000, 1500 };
				DataCenter.gI().currentScreen.showConfirm(Utlis.replaceAll(
						Caption.expandConfirmText, Utlis.numberFormat(price[upgradeLevel])),
						2001, this);
				break;
			case 1001:// Slot vat pham
				pendingAction = 1;
				selectSlot(event.scrollView, event.scrollView.pressedIndex);
				// Shows the item slot's info; if the slot is empty, it calls setMode(2) and shows
				// the empty-slot message.
				infoPopup = showItemInfo(event, this, previewItems[0]);
				if(previewItems[0] == null) 
				{
					// Khong co vat pham trong slot
					setMode(2);
					DataCenter.gI().currentScreen.showMessage(Caption.emptySlotText, -1);
					return;
				}		
				break;
			case 1002:// Slot ket qua
				pendingAction = 2;
				selectSlot(event.scrollView, event.scrollView.pressedIndex);
				infoPopup = showItemInfo(event, this, previewItems[1]);
				break;
			case 1003:// Slot nguyen lieu
				pendingAction = 3;
				selectSlot(event.scrollView, event.scrollView.pressedIndex);
				infoPopup = showItemInfo(event, this, materials[event.scrollView.pressedIndex]);
				break;
			case 2001: // Xac nhan mo rong
				try {
					// Confirmed expansion sends message -69 with no body; upgradeLevel is not
					// changed here.
					Message message = Message.create((byte) -69);
					message.send();
				} catch (Exception e) {
					return;
				}
				break;
			case 2002: // Tu dong them
				// Auto-add first returns any held gems, then moves each bag item of the chosen
				// template into the first free material slot. Once all 16 slots are full, the
				// remaining items stay in the bag.
				returnMaterials();
				short id = ((ItemTemplate) templates.get(templateChooser.model.selectedIndex)).id;
				for(int j = 0; j < Char.gI().arrItemBag.length; j++)
				{
					int k2;
					if(Char.gI().arrItemBag[j] != null && Char.gI().arrItemBag[j].id == id)
					{
						Item temp = Char.gI().arrItemBag[j];
						try {
							for (k2 = 0; k2 < materials.length; k2++) {
								if (materials[k2] == null) {
									materials[k2] = temp;
									// Frees the bag slot at temp.index, the same index that
									// returnMaterials writes back to.
									Char.gI().arrItemBag[temp.index] = null;
									break;
								}
							}
						} catch (Exception e) {
							Utlis.println(e);
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Clears the pressed state on all three widgets so that only the tapped one stays highlighted.
	 */
	private void selectSlot(LangLa_Scroller widget, int index) {
		for (int k = 0; k < this.buttons.length; k++)
			this.buttons[k].pressedIndex = -1;
		widget.pressedIndex = index;
	}

	@Override
	public void close() {
		super.close();
		// Puts the chosen item back into the array for its TYPE_TEMP at its index, then returns
		// the gems, so held items go back on close.
		if (previewItems[0] != null) {
			Char.gI().getItemsByType(previewItems[0].TYPE_TEMP)[previewItems[0].index] = previewItems[0];
			previewItems[0] = null;
		}
		returnMaterials();
	}
}
