/*
 * A two-tab form for breaking an upgraded item down. Tab 0 holds the input item in inputSlot[0].
 * Unless a confirm is pending, every update rebuilds the preview: a level-0 copy in inputSlot[1],
 * refund stones in resultSlots, and pointsTotal. The OK button first opens a confirmation whose
 * reply comes back as event 2001. That reply sends message 105 with the item's type and index. The
 * other tab lists only the bag items that can be decomposed.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_DecomposeScreen extends LangLa_TabForm {
	public Item[] inputSlot = new Item[2];
	public Item[] resultSlots = new Item[16];
	private LangLa_GridScroller[] gridButtons = new LangLa_GridScroller[3];
	private LangLa_Button confirmButton;
	private long pointsTotal;
	public int mode;
	public boolean pendingConfirm;
	public LangLa_Effect effectPlayer;

	public LangLa_DecomposeScreen (MainScreen s) {
		super(s, new String[]{Caption.upgradeTabs[3], Caption.itemText });
		gridButtons[0] = new LangLa_GridScroller((byte) 1, 162, contentTop() + 20, 30, 30, 30, 1, 1);
		gridButtons[1] = new LangLa_GridScroller((byte) 1, 242, contentTop() + 20, 30, 30, 30, 1, 1);
		gridButtons[2] = new LangLa_GridScroller((byte) 1, 14, contentTop() + 20, 128, 128, 32, 4, 4);
		confirmButton = createButton(width - 70, height - 33, Caption.okText, this, 0, -8);
		addToTab(confirmButton, 0);
	}
	
	@Override
	public void refreshBagItems() {
		// bagItems is as long as the whole bag. The decomposable items are packed at the front and
		// the rest stay null.
		bagItems = new Item[Char.gI().arrItemBag.length];
		int count = 0;
		for (int i = 0; i < Char.gI().arrItemBag.length; i ++) {
			if (Char.gI().arrItemBag[i] == null)
				continue;
			if (Char.gI().arrItemBag[i].canDecompose()) {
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
			// Leaving pending mode lets the next update rebuild the whole preview.
			resultSlots[1] = null;
		}
	}
	
	@Override
	public void update() {
		super.update();
		if (currentTab() == 0) {
			// While a confirm is pending, the preview stays frozen as it was.
			if (!pendingConfirm) {
				for (int i = 0; i < resultSlots.length; i ++)
					resultSlots[i] = null;
				if (inputSlot[0] != null) {
					// The result slot shows the same item reset to level 0.
					inputSlot[1] = inputSlot[0].copy();
					inputSlot[1].setLevel(0);
					long cost = 0L;
					long bacKhoa = 0L;
					if (inputSlot[0].isWeapon()) {
						// Sums the tables for every level from the item's level down to 1, so a
						// level-0 item adds nothing. cost reads the bacKhoaUpgrade tables and
						// bacKhoa reads the pointUpgrade tables. Each table needs at least level +
						// 1 entries.
						for (int i = inputSlot[0].level; i > 0; i--) {
							cost += DataCenter.gI().bacKhoaUpgradeVuKhi[i];
							bacKhoa += DataCenter.gI().pointUpgradeVuKhi[i];
						}
					} else if (inputSlot[0].isArmor()) {
						for (int i = inputSlot[0].level; i > 0; i--) {
							cost += DataCenter.gI().bacKhoaUpgradeTrangBi[i];
							bacKhoa += DataCenter.gI().pointUpgradeTrangBi[i];
						}
					} else if (inputSlot[0].isAccessory()) {
						for (int i = inputSlot[0].level; i > 0; i--) {
							cost += DataCenter.gI().bacKhoaUpgradePhuKien[i];
							bacKhoa += DataCenter.gI().pointUpgradePhuKien[i];
						}
					}
					// Integer division, so a sum of 10 points gives 3.
					bacKhoa /= 3L;
					// the returned points are paid out as stones, always taking the largest that fits
					Vector tempItems = new Vector();
					int i;
					// For example, with a table {1, 5, 20} and 27 points, it takes index 2 (20),
					// then index 1 (5), then index 0 twice. Points below the smallest entry are
					// dropped, and no more than 16 stones are made.
					for (i = DataCenter.gI().pointGhepDa.length - 1; i >= 0 && bacKhoa > 0L; i--) {
						if (bacKhoa >= DataCenter.gI().pointGhepDa[i]) {
							bacKhoa -= DataCenter.gI().pointGhepDa[i];
							Item tempItem;
							(tempItem = new Item()).id = i;
							tempItem.expiry = -1L;
							tempItem.isLock = true;
							tempItems.add(tempItem);
							// Setting i to the length makes the loop's i-- restart the scan at the
							// top entry.
							i = DataCenter.gI().pointGhepDa.length;
							if (tempItems.size() >= 16)
								break;
						}
					}
					for (i = 0; i < tempItems.size() && i < resultSlots.length; i ++)
						resultSlots[i] = (Item)tempItems.elementAt(i);
					// The refund shown is a third of the summed cost, with the remainder dropped.
					pointsTotal = cost / 3L;
				} else {
					inputSlot[1] = null;
				}
			}
			for (int i = 0; i < gridButtons.length; i ++)
				gridButtons[i].animate();
		} else {
			// On the bag tab, the filtered list is rebuilt on every update.
			refreshBagItems();
		}
		// The effect runs on either tab and is dropped once it finishes.
		if (effectPlayer != null) {
			effectPlayer.tick();
			if (effectPlayer.isFinished())
				effectPlayer = null;
		}
	}

	@Override
	public void paint(Graphics g) {
		// xg khung tab
		if (lastTab() <= 0) {
			drawFrame(g, cx, cy, width, height, Caption.frameTitle, (byte)2, closable);
		} else {
			super.paint(g);
		}
		if (currentTab() == 0) {
			mFont.drawBorder(mFont.normal, g, Caption.decomposeHint, 14, contentTop() + 9, 0, -10831436, -16777216);
			// xg 2 slot và nút mũi tên
			drawItemSlot(g, gridButtons[0].cx, gridButtons[0].cy, inputSlot[0], gridButtons[0].pressedIndex >= 0, Caption.itemText);
			drawItemSlot(g, gridButtons[1].cx, gridButtons[1].cy, inputSlot[1], gridButtons[1].pressedIndex >= 0, Caption.resultText);
			// The arrow's x steps through 210, 209 and 208 as the tick advances, which makes it
			// wiggle.
			LangLa_ImageCache.drawImage(g, 95, 0, 210 - DataCenter.gI().tick / 3 % 3, contentTop() + 25, 20);
			if (inputSlot[0] != null) {
				mFont.drawBorder(mFont.normal, g, Caption.refundText + " " + Utlis.numberFormat(pointsTotal), 149, contentTop() + 108, 0, -30976, -16777216);
				mFont.drawBorder(mFont.normal, g, Caption.decomposeNotes[0], 149, contentTop() + 124, 0, -10831436, -16777216);
				mFont.drawBorder(mFont.normal, g, Caption.decomposeNotes[1], 149, contentTop() + 140, 0, -10831436, -16777216);
			}
			// xg 16 resultSlots
			drawContent(g, gridButtons[2]);
			// Each cell shows resultSlots[row * columns + column] of the 4 by 4 grid.
			for (int i = 0; i < gridButtons[2].itemCount; i ++) {
				for (int j = 0; j < gridButtons[2].columns; j ++) 
					drawItemCell(g, j * gridButtons[2].itemSize, i * gridButtons[2].itemSize, resultSlots[i * gridButtons[2].columns + j], i * gridButtons[2].itemCount + j == gridButtons[2].pressedIndex, "");
			}
			drawWidget(g);
			if (effectPlayer != null)
				effectPlayer.drawAt(g, gridButtons[1].cx + gridButtons[1].itemSize / 2, gridButtons[1].cy + gridButtons[1].itemSize / 2);
		}
	}

	@Override
	public Vector getWidgets() {
		Vector v = super.getWidgets();
		// The three grids report as ids 1001 (input), 1002 (result) and 1003 (stones).
		if (currentTab() == 0)
			for (int i = 0; i < gridButtons.length; i ++)
				v.addElement(gridButtons[i].createEvent(1001 + i, this));
		return v;
	}
	@Override
	public void handleEvent(LangLa_TouchArea jz, int x, int y) {
		// A touch with id 0 on the last tab returns the input item to the bag before the base
		// class handles the event.
		if (currentTab() == lastTab() && jz.id == 0)
			clearInput();
		super.handleEvent(jz, x, y);
		if (currentTab() == 0) {
			switch (jz.id) {
			case 0:
				confirm(true);
				break;
			case 1001:
				mode = 1;
				selectSlot(jz.scrollView, jz.scrollView.pressedIndex);
				infoPopup = showItemInfo(jz, this, inputSlot[0]);
				// Touching an empty input slot calls onFocusChange(2) and shows a hint on how to
				// pick an item.
				if (inputSlot[0] == null) {
					onFocusChange(2);
					DataCenter.gI().currentScreen.showMessage(Caption.decomposeSelectHint, -1);
				}
				break;
			case 1002:
				mode = 0;
				selectSlot(jz.scrollView, jz.scrollView.pressedIndex);
				infoPopup = showItemInfo(jz, this, inputSlot[1]);
				break;
			case 1003:
				mode = 0;
				selectSlot(jz.scrollView, jz.scrollView.pressedIndex);
				infoPopup = showItemInfo(jz, this, resultSlots[jz.scrollView.pressedIndex]);
				break;
			case 2001:
				confirm(false);
				break;
			}
		}
	}

	/**
	 * Only one of the three grids shows a pressed cell at a time.
	 */
	private void selectSlot(LangLa_Scroller g, int i) {
		for (int j = 0; j < gridButtons.length; j ++)
			gridButtons[j].pressedIndex = -1;
		g.pressedIndex = i;
	}

	@Override
	public void clearInput() {
		super.clearInput();
		if (inputSlot[0] != null) {
			// The item is written back into its own inventory array at the index it came from.
			Char.gI().getItemsByType(inputSlot[0].TYPE_TEMP)[inputSlot[0].index] = inputSlot[0];
			inputSlot[0] = null;
		}
	}

	/**
	 * The checks run in order: a pending confirm shows a processing note, no item shows a red
	 * notice, the first press asks for confirmation, and the confirmed call sends the request.
	 * Exceptions are only logged.
	 */
	private void confirm(boolean first) {
		try {
			if (pendingConfirm) {
				DataCenter.gI().currentScreen.showMessage(Caption.processingText, -1);
			} else if (inputSlot[0] == null) {
				DataCenter.gI().currentScreen.showMessage(Caption.noItemText, -65536);
			} else if (first) {
				DataCenter.gI().currentScreen.showConfirm(Caption.decomposeConfirm, 2001, this);
			} else {
				Message msg = new Message((byte) 105);
				msg.writeByte(inputSlot[0].TYPE_TEMP);
				msg.writeShort(inputSlot[0].index);
				msg.send();
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
	}
}
