/*
 * A two-tab form for taking gems out of an item. Tab 0 holds the item in inputSlot3[0], with a
 * combo box that picks either all gems or one gem type. Unless a confirm is pending, update
 * rebuilds the preview: a copy in inputSlot3[1] without the chosen gems, the removed gems in
 * gemSlots, and totalCost. refreshGemOptions fills the combo and optionIds in the same order, and
 * update and confirm look up the chosen gem id by the combo index. Confirming sends message -47
 * with the item's type, index and gem id.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_GemRemoveScreen extends LangLa_TabForm {
	
	public Item[] inputSlot3 = new Item[2];
	public Item[] gemSlots = new Item[16];

	private LangLa_GridScroller[] gridButtons = new LangLa_GridScroller[3];
	
	private LangLa_Button confirmButton;
	public int mode;
	public boolean pendingConfirm;
	public LangLa_Effect effectPlayer;
	private int totalCost;
	public LangLa_ComboBox optionPopup;
	/**
	 * Runs parallel to the combo labels, with index 0 holding -1 for all gems and each later index
	 * holding a gem template id.
	 */
	private Vector optionIds = new Vector();
	private String emptyText = "";
	
	public LangLa_GemRemoveScreen (MainScreen s) {
		super(s, new String[]{ Caption.upgradeTabs[6], Caption.itemText });
		gridButtons[0] = new LangLa_GridScroller((byte)1, 162, contentTop() + 20, 30, 30, 30, 1, 1);
		gridButtons[1] = new LangLa_GridScroller((byte)1, 242, contentTop() + 20, 30, 30, 30, 1, 1);
		gridButtons[2] = new LangLa_GridScroller((byte)1, 14, contentTop() + 20, 128, 128, 32, 4, 4);
		confirmButton = createButton(width - 70, height - 33, Caption.okText, this, 0, -8);
		addToTab(confirmButton, 0);
		// A placeholder list with one empty entry. The combo stays hidden until refreshGemOptions
		// fills it.
		LangLa_ListModel comboModel = new LangLa_ListModel(1004, new String[]{ "" });
		optionPopup = createComboBox(149, contentTop() + 125, 100, comboModel.labels.length, comboModel, this, 1);
		optionPopup.setHidden(true);
		optionPopup.setSelected(0);
		addToTab(optionPopup, 0);
	}
	
	@Override
	public void refreshBagItems() {
		bagItems = new Item[Char.gI().arrItemBag.length];
		int count = 0;
		for (int i = 0; i < Char.gI().arrItemBag.length; i ++) {
			if (Char.gI().arrItemBag[i] == null)
				continue;
			// Only items that pass canRemoveGem are listed.
			if (Char.gI().arrItemBag[i].canRemoveGem()) {
				bagItems[count] = Char.gI().arrItemBag[i];
				count ++;
			}
		}
	}

	@Override
	public void onFocusChange(int oldLevel) {
		super.onFocusChange(oldLevel);
		if (pendingConfirm) {
			pendingConfirm = false;
			gemSlots[1] = null;
		}
	}
	
	@Override
	public void update() {
		super.update();
		if (currentTab() == 0) {
			if (!pendingConfirm) {
				for (int i = 0; i < gemSlots.length; i ++)
					gemSlots[i] = null;
				totalCost = 0;
				if (inputSlot3[0] == null) {
					inputSlot3[1] = null;
				} else {
					// The preview's options are rewritten on this copy, and inputSlot3[0] is left
					// as it is.
					inputSlot3[1] = inputSlot3[0].copy();
					ItemOption[] options;
					if ( (options = inputSlot3[1].getOptions()) != null) {
						Vector validOptions = new Vector();
						Vector gemItems = new Vector();
						int socketCount = 0;
						ItemOption optHoleCount = null;
						int itemIndex;
						for (int i = 0; i < options.length; i++) {
							// The option whose first value is 298 is kept so it can be updated
							// after the loop.
							if (options[i].values[0] == 298)
								optHoleCount = options[i];
							int gemTemplateId = -1;
							// A gem option is removed when its gem id is 0 or more and either all
							// gems is selected or its id matches the chosen one. Every other
							// option stays on the preview.
							if ( (gemTemplateId = options[i].getGemId()) >= 0 && (optionPopup.model.selectedIndex == 0 || ((Integer)this.optionIds.get(optionPopup.model.selectedIndex)).intValue() == gemTemplateId) ) {
								// The cost sums ngocKhamUpgrade from index 0 up to the gem's
								// upgrade level inclusive, so level 2 adds three entries.
								int upgradeLevel = options[i].values[3];
								int cost = 0;
								for (int i2 = 0; i2 <= upgradeLevel; i2 ++)
									cost += DataCenter.gI().ngocKhamUpgrade[i2];
								gemItems.add(new Item(gemTemplateId, true, cost));
							} else {
								// A kept option of template type 8 counts as a gem that stays set
								// in the item.
								if (options[i].getItemOptionTemplate().type == 8)
									socketCount ++;
								validOptions.add(options[i]);
							}
						}
						// option 298 gets the number of gems that stay in the item
						if (optHoleCount != null)
							optHoleCount.setValue(socketCount);
						// The preview's option string is rebuilt from the kept options only.
						inputSlot3[1].strOptions = Item.joinOptions(validOptions);
						// The amount is added before the bound check, so the total includes every
						// removed gem, while only the first 16 get a slot.
						for (itemIndex = 0; itemIndex < gemItems.size(); itemIndex++) {
							totalCost += ((Item)gemItems.get(itemIndex)).getAmount();
							if (itemIndex >= gemSlots.length)
								break;
							gemSlots[itemIndex] = (Item)gemItems.elementAt(itemIndex);
						}
					}
					// removing one chosen gem costs 30% more, the cost is capped at 600
					if (optionPopup.model.selectedIndex != 0)
						totalCost *= 1.3D;
					// The compound multiply truncates back to int, so 101 becomes 131 and 500
					// becomes 650, which the cap then cuts to 600.
					if (totalCost > 600)
						totalCost = 600;
				}
			}
			
			// The grids animate only on tab 0, but the effect below runs on either tab.
			for (int i = 0; i < gridButtons.length; i ++)
				gridButtons[i].animate();
		}
		if (effectPlayer != null) {
			effectPlayer.tick();
			if (effectPlayer.isFinished())
				effectPlayer = null;
		}
	}

	@Override
	public void paint(Graphics g) {
		// xg khung tab
		if (lastTab() <= 0)
			drawFrame(g, cx, cy, width, height, Caption.frameTitle, (byte)2, closable);
		else
			super.paint(g);

		if (currentTab() == 0) {
			mFont.drawBorder(mFont.normal, g, Caption.gemRemoveHint, 14, contentTop() + 9, 0, -10831436, -16777216);

			// xg 2 slot và nút mũi tên
			drawItemSlot(g, gridButtons[0].cx, this.gridButtons[0].cy, this.inputSlot3[0], this.gridButtons[0].pressedIndex >= 0, Caption.itemText);
			drawItemSlot(g, this.gridButtons[1].cx, this.gridButtons[1].cy, this.inputSlot3[1], this.gridButtons[1].pressedIndex >= 0, Caption.resultText);
			LangLa_ImageCache.drawImage(g, 95, 0, 210 - DataCenter.gI().tick / 3 % 3, contentTop() + 25, 20);

			// The cost line appears only while an item is in the input slot.
			if (this.inputSlot3[0] != null)
				mFont.drawBorder(mFont.normal, g, Caption.costPrefix + this.totalCost + Caption.costSuffix, 149, contentTop() + 108, 0, -30976, -16777216);
			// xg 16 gemslots
			drawContent(g, this.gridButtons[2]);
			for (int i = 0; i < this.gridButtons[2].itemCount; i ++) {
				for (int j = 0; j < this.gridButtons[2].columns; j ++) 
					drawItemCell(g, j * this.gridButtons[2].itemSize, i * this.gridButtons[2].itemSize, this.gemSlots[i * this.gridButtons[2].columns + j], i * this.gridButtons[2].itemCount + j == this.gridButtons[2].pressedIndex, "");
			}

			drawWidget(g);
			if (this.effectPlayer != null)
				this.effectPlayer.drawAt(g, this.gridButtons[1].cx + this.gridButtons[1].itemSize / 2, this.gridButtons[1].cy + this.gridButtons[1].itemSize / 2);
		} else {
			// On the bag tab, paint rebuilds the filtered bag list every frame.
			refreshBagItems();
		}
	}

	@Override
	public Vector getWidgets() {
		Vector v = super.getWidgets();
		if (currentTab() == 0)
			for (int i = 0; i < this.gridButtons.length; i ++)
				v.addElement(this.gridButtons[i].createEvent(1001 + i, this));
		return v;
	}
	@Override
	public void handleEvent(LangLa_TouchArea jz, int x, int y) {
		// A touch with id 0 on the last tab returns the input item before the base class handles
		// the event.
		if (currentTab() == lastTab() && jz.id == 0)
			clearInput();
		super.handleEvent(jz, x, y);
		if (currentTab() == 0) {
			switch (jz.id) {
			case 0:
				confirm(true);
				break;
			case 1001:
				this.mode = 1;
				selectSlot(jz.scrollView, jz.scrollView.pressedIndex);
				infoPopup = showItemInfo(jz, this, this.inputSlot3[0]);
				// An empty input slot calls onFocusChange(2) and shows the selection hint.
				if (this.inputSlot3[0] == null) {
					onFocusChange(2);
					DataCenter.gI().currentScreen.showMessage(Caption.gemRemoveSelectHint, -1);
				}
				break;
			case 1002:
				this.mode = 0;
				selectSlot(jz.scrollView, jz.scrollView.pressedIndex);
				infoPopup = showItemInfo(jz, this, this.inputSlot3[1]);
				break;
			case 1003:
				this.mode = 0;
				selectSlot(jz.scrollView, jz.scrollView.pressedIndex);
				// The pressed index of the gem grid picks the gem to show.
				infoPopup = showItemInfo(jz, this, this.gemSlots[jz.scrollView.pressedIndex]);
				break;
			case 2001:
				confirm(false);
				break;
			}
		}
	}

	private void selectSlot(LangLa_Scroller scroller, int index) {
		for (int j = 0; j < this.gridButtons.length; j ++)
			this.gridButtons[j].pressedIndex = -1;
		scroller.pressedIndex = index;
	}


	@Override
	public void clearInput() {
		super.clearInput();
		if (this.inputSlot3[0] != null) {
			// The item goes back into its own inventory array at its original index.
			Char.gI().getItemsByType(this.inputSlot3[0].TYPE_TEMP)[this.inputSlot3[0].index] = this.inputSlot3[0];
			this.inputSlot3[0] = null;
		}
	}

	/**
	 * With no input item the combo is only hidden. Otherwise optionIds and the names are rebuilt
	 * in step, starting with all gems and then one entry per type-8 option, and the selection goes
	 * back to all.
	 */
	public void refreshGemOptions() {
		if (this.inputSlot3[0] == null) {
			this.optionPopup.setHidden(true);
		} else {
			this.optionIds.clear();
			this.optionIds.add(Integer.valueOf(-1));
			ItemOption[] options = this.inputSlot3[0].getOptions();
			Vector list = new Vector();
			for (int i = 0; i < options.length; i ++) {
				if (options[i].getItemOptionTemplate().type == 8) {
					this.optionIds.add(Integer.valueOf(options[i].getGemId()));
					list.add(DataCenter.gI().ItemTemplate[options[i].getGemId()].name);
				}
			}
			String[] names = new String[list.size() + 1];
			names[0] = Caption.allText;
			for (int i = 0; i < list.size(); i ++)
				names[i + 1] = (String)list.get(i);
			int count = names.length;
			// At most 5 rows are visible, so 7 names show 5 rows.
			if (count > 5)
				count = 5;
			LangLa_ListModel model = new LangLa_ListModel(1004, names);
			this.optionPopup.setModel(model, count);
			this.optionPopup.setSelected(0);
			this.optionPopup.setHidden(false);
		}
	}

	private void confirm(boolean first) {
		try {
			if (this.pendingConfirm) {
				DataCenter.gI().currentScreen.showMessage(Caption.processingText, -1);
			} else if (this.inputSlot3[0] == null) {
				DataCenter.gI().currentScreen.showMessage(Caption.noItemText, -65536);
			} else if (first) {
				// The confirmation text has the current totalCost substituted in.
				DataCenter.gI().currentScreen.showConfirm(Utlis.replaceAll(Caption.gemRemoveConfirm, new StringBuilder().append(this.totalCost).toString()), 2001, this);
			} else {
				Message msg = new Message((byte) -47);
				msg.writeByte(this.inputSlot3[0].TYPE_TEMP);
				msg.writeShort(this.inputSlot3[0].index);
				// Sends the chosen gem id, or -1 when all gems is selected.
				msg.writeShort(((Integer)this.optionIds.get(this.optionPopup.model.selectedIndex)).intValue());
				msg.send();
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
	}
}
