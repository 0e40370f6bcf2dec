/*
 * A shop window: one outer tab holding an inner tab bar, where the tab names and the shop type of
 * each tab are chosen from the constructor's tabType. loadTab builds a tab's items from GameSrc's
 * shopItems into a grid 3 cells wide, each cell with a button and a linked scroller. refreshTab
 * sets tabType from the selected tab. If that tab has no items yet, it marks the tab pending and
 * asks for it through requestShop or openFunc. While a tab is pending, paint, update and
 * getWidgets show only the tab bar. The touch ids are 1001 for the tab bar, 1002 for the grid,
 * 2000+i to open a buy dialog and 3000+i to show item info.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ShopPanel extends LangLa_TabForm {
	private LangLa_TabBar tabBar;
	public byte tabType;
	
	/**
	 * There is one row per inner tab. A null row means the tab has not been built, and refreshTab
	 * treats that as a reason to request it.
	 */
	public Item[][] items;
	private String[] tabNames;
	private byte []tabTypes;
	private boolean [] tabPending;
	private LangLa_GridScroller [] gridPanels;
	private LangLa_Scroller [][]gridCells;
	private LangLa_Button[][] itemButtons;
	/**
	 * The grid is three cells wide and three cells high in view, so it measures 288 by 150 pixels.
	 */
	private int cellWidth = 96;
	private int cellHeight = 50;
	/**
	 * Both are reset to -1 on every refresh and every event. paint highlights the item slot whose
	 * index equals hoverIndex.
	 */
	private int hoverIndex = -1;
	private int clickedIndex = -1;
	
	public LangLa_ShopPanel(MainScreen p, byte tabType, String listName, int listIndex) {
		super(p, new String[] { listName });
		this.tabType = tabType;
		// menuH is passed to the tab bar. It stays 87 for the paired shops and is set to 57 for
		// the five-tab shops.
		byte menuH = 87;
		switch (tabType) {
		case 0:
		case 1: {
			// Types 0 and 1 give the same pair of tabs, so opening either one still offers both
			// types as tabs. The cases for 2/3 and 4/5 work the same way.
			tabNames = Caption.pairTabNames;
			tabTypes = new byte[]{0, 1};
			break;
		}
		case 2:
		case 3: {
			tabNames = Caption.pairTabNames;
			tabTypes = new byte[]{2, 3};
			break;
		}
		case 4:
		case 5: {
			tabNames = Caption.pairTabNames;
			tabTypes = new byte[]{4, 5};
			break;
		}
		case 8:
		case 20: {
			// A negative listIndex picks the special tab names and selects the first tab.
			// Otherwise the given tab is selected.
			if (listIndex < 0) {
				tabNames = Caption.specialShopTabNames;
				listIndex = 0;
			} else {
				tabNames = Caption.shopTabNames;
			}
			menuH = 57;
			// All five tabs share one type. refreshTab tells them apart by passing the tab number
			// (index + 1) to requestShop.
			tabTypes = new byte[]{tabType, tabType, tabType, tabType, tabType};
			break;
		}
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36: {
			tabNames = Caption.shopTabNames;
			menuH = 57;
			tabTypes = new byte[]{tabType, tabType, tabType, tabType, tabType};
			break;
		}
		case 18:
		case 19:
		case 30:
		case 37:
		case 38:
			tabNames = Caption.mixedShopTabNames;
			// The mixed shop maps its five tabs to five different types in this fixed order.
			tabTypes = new byte[]{18, 30, 19, 37, 38};
			menuH = 57;
			break;
		}
		screen = p;
		closable = false;
		// The list model id 1001 is the id that handleEvent matches for tab-bar touches.
		tabBar = new LangLa_TabBar(new LangLa_ListModel(1001, tabNames), 5, getTopMargin(), width - 8 - 2, 23, menuH, this);
		tabPending = new boolean[tabNames.length];
		items = new Item[tabNames.length][];
		itemButtons = new LangLa_Button[tabNames.length][];
		gridCells = new LangLa_Scroller[tabNames.length][];
		gridPanels = new LangLa_GridScroller[tabNames.length];
		// The tab is selected first because loadTab reads the selected index. Loading before
		// refreshTab builds the initial tab from whatever shopItems holds now, so refreshTab finds
		// it non-null and sends no request.
		tabBar.selectIndex(listIndex);
		loadTab(tabBar.model.selectedIndex);
		refreshTab();
	}

	public void loadTab(int index) {
		if (items[tabBar.model.selectedIndex] == null) {
			tabPending[index] = false;
			// There is one entry per shop item and ceilDiv(n, 3) rows. For example, 7 items give 3
			// rows, and the last row has a single cell.
			items[index] = new Item[GameSrc.gI().shopItems.size()];
			gridPanels[index] = new LangLa_GridScroller((byte) 1, 7, getTopMargin() + 3 + 22, cellWidth * 3, cellHeight * 3, cellHeight,
					Utlis.ceilDiv(items[index].length, 3), 3);
			itemButtons[index] = new LangLa_Button[items[index].length];
			gridCells[index] = new LangLa_Scroller[items[index].length];
			int count = 0;
			// The grid is filled in row-major order. count ends both loops once every item is
			// placed, so a partial last row gets no extra cells.
			for (int row = 0; row < gridPanels[index].itemCount; row++) {
				int slotY = row * cellHeight;
				for (int col = 0; col < gridPanels[index].columns; col++) {
					int slotX = col * cellWidth;
					items[index][count] = (Item) GameSrc.gI().shopItems.elementAt(count);
					// Each button sits at (col * 96 + 40, row * 50 + 14) relative to the grid,
					// uses id 1000 and shows the item's currency icon.
					itemButtons[index][count] = new LangLa_Button(slotX + 40, slotY + 14, 0, 0, "", this, 1000, items[index][count].getCurrencyIcon());
					gridCells[index][count] = new LangLa_LinkedScrollView((byte) 1, 0, 0, itemButtons[index][row].width,
							itemButtons[index][row].height, itemButtons[index][row].height, 1, gridPanels[index]);
					count++;
					if (count >= itemButtons[index].length) {
						break;
					}
				}
				if (count >= itemButtons[index].length) {
					break;
				}
			}
			
		}
	}

	@Override
	public void switchTab(int tabIndex) {
		super.switchTab(tabIndex);
		// On returning to outer tab 0, the inner tab is re-selected and refreshed, which sends a
		// request again if it is still unloaded.
		if (tabBar != null && getCurrentTab() == 0) {
			tabBar.selectIndex(tabBar.model.selectedIndex);
			refreshTab();
		}
	}

	private void refreshTab() {
		clickedIndex = -1;
		hoverIndex = -1;
		// tabType follows the selected inner tab, so the buy dialog and the guide check in update
		// use the type of that tab.
		tabType = tabTypes[tabBar.model.selectedIndex];
		if (items[tabBar.model.selectedIndex] == null) {
			tabPending[tabBar.model.selectedIndex] = true;
			// The listed shop types are requested with a 1-based tab number. Every other type goes
			// through openFunc with just the type.
			switch(tabType){
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
				GameSrc.gI().requestShop(tabType, tabBar.model.selectedIndex + 1);
				break;
			default:
				GameSrc.gI().openFunc(tabType);
				break;
			}
		}
	}

	@Override
	public void onAction(int id, Object data) {
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (getCurrentTab() != 0) {
			return;
		}
		tabBar.paint(g);
		// A pending tab draws only its tab bar until its items are built.
		if (tabPending[tabBar.model.selectedIndex]) {
			return;
		}
		drawContent(g, gridPanels[tabBar.model.selectedIndex]);
		
		int iCount = 0;
		int oCX = g.translateX;
		int oCY = g.translateY;
		for (int row = 0; row < gridPanels[tabBar.model.selectedIndex].itemCount; row++) {
			int itemY = row * cellHeight;
			for (int col = 0; col < gridPanels[tabBar.model.selectedIndex].columns; col++) {
				int itemX = col * cellWidth;
				// Rows that are not visible are skipped, but iCount still advances, so indices
				// stay aligned with the items and buttons.
				if (gridPanels[tabBar.model.selectedIndex].isIndexVisible(row)) {
					drawPanel(g, itemX, itemY, cellWidth - 3, 47, -22, 55, 56);
					drawItemSlot(g, itemX + 5, itemY + 5, items[tabBar.model.selectedIndex][iCount], hoverIndex == iCount);
					
					// The current translation is saved so the price and button can be drawn
					// relative to the button's position, and it is then restored with
					// setTranslate.
					int ccx = g.translateX;
					int ccy = g.translateY;
					mFont.drawString(mFont.smallFont, g, Utlis.cutString(items[tabBar.model.selectedIndex][iCount].getItemTemplate().name, 28), itemX + 5, itemY + 39, 0,
							-6488, -10275328);					
					setTranslate(g, ccx + itemButtons[tabBar.model.selectedIndex][iCount].cx,
							ccy + itemButtons[tabBar.model.selectedIndex][iCount].cy);

					mFont.drawString(mFont.smallFont, g, Caption.priceLabel + " " + Utlis.numberFormat(items[tabBar.model.selectedIndex][iCount].getPrice()), 0,
							-6, 0, -1, -0xaaaaab);
					itemButtons[tabBar.model.selectedIndex][iCount].paint(g);
					setTranslate(g, ccx, ccy);
				}
				iCount++;
				if (iCount >= itemButtons[tabBar.model.selectedIndex].length) {
					break;
				}
			}
			if (iCount >= itemButtons[tabBar.model.selectedIndex].length) {
				break;
			}
		}
		drawWidget(g);
	}

	@Override
	public void update() {
		super.update();
		if (getCurrentTab() != 0) {
			return;
		}
		tabBar.refreshView();
		if (tabPending[tabBar.model.selectedIndex]) {
			return;
		}
		gridPanels[tabBar.model.selectedIndex].animate();
		for (int i = 0; i < itemButtons[tabBar.model.selectedIndex].length; i++) {
			itemButtons[tabBar.model.selectedIndex][i].update();
			gridCells[tabBar.model.selectedIndex][i].animate();
			// A button is shown as focused while its linked cell has a candidate index.
			if (gridCells[tabBar.model.selectedIndex][i].candidateIndex != -1) {
				itemButtons[tabBar.model.selectedIndex][i].focused = true;
			} else {
				itemButtons[tabBar.model.selectedIndex][i].focused = false;
			}
		}
		// The guide arrow appears only during Task 3 on tab types 4 or 5. At step 0 it points into
		// the grid at (cx + 80, cy + 80), and at step 1 near the top-right corner.
		if (GameSrc.gI().Task != 3) {
			return;
		}
		if (tabType != 4 && tabType != 5) {
			return;
		}
		if (GameSrc.gI().idStep == 0) {
			DataCenter.gI().guideArrow.moveTo(cx + 80, cy + 80);
		} else if (GameSrc.gI().idStep == 1) {
			DataCenter.gI().guideArrow.moveTo(cx + width - 10, cy + 10);
		}
		DataCenter.gI().guideArrow.visible = true;
	}

	@Override
	public Vector getWidgets() {
		Vector events = super.getWidgets();
		if (getCurrentTab() != 0) {
			return events;
		}
		if (tabPending[tabBar.model.selectedIndex]) {
			events.addElement(tabBar.getTouchEvent());
			return events;
		}
		for (int i = 0; i < itemButtons[tabBar.model.selectedIndex].length; i++) {
			// The item's screen position is the grid origin plus the button offset, with the
			// scroll position subtracted from the y value.
			int itemX = gridPanels[tabBar.model.selectedIndex].cx + itemButtons[tabBar.model.selectedIndex][i].cx;
			int itemY = gridPanels[tabBar.model.selectedIndex].cy + itemButtons[tabBar.model.selectedIndex][i].cy
					- gridPanels[tabBar.model.selectedIndex].pos;
			// An item is touchable only when both its top-left and its bottom-right corners lie
			// inside the grid, so items partly scrolled out cannot be tapped.
			if (Utlis.inRange(gridPanels[tabBar.model.selectedIndex].cx,
					gridPanels[tabBar.model.selectedIndex].cy, gridPanels[tabBar.model.selectedIndex].cx
							+ gridPanels[tabBar.model.selectedIndex].width,
					gridPanels[tabBar.model.selectedIndex].cy + gridPanels[tabBar.model.selectedIndex].height, itemX,
					itemY)
					&& Utlis.inRange(gridPanels[tabBar.model.selectedIndex].cx,
							gridPanels[tabBar.model.selectedIndex].cy,
							gridPanels[tabBar.model.selectedIndex].cx + gridPanels[tabBar.model.selectedIndex].width,
							gridPanels[tabBar.model.selectedIndex].cy + gridPanels[tabBar.model.selectedIndex].height,
							itemX + itemButtons[tabBar.model.selectedIndex][i].width, itemY + itemButtons[tabBar.model.selectedIndex][i].height)) {
				// Each time widgets are collected, the linked cell is moved onto the button,
				// narrowed to short.
				gridCells[tabBar.model.selectedIndex][i].cx = (short) itemX;
				gridCells[tabBar.model.selectedIndex][i].cy = (short) itemY;
				events.addElement(new LangLa_TouchArea(2000 + i, gridCells[tabBar.model.selectedIndex][i].cx, gridCells[tabBar.model.selectedIndex][i].cy,
						gridCells[tabBar.model.selectedIndex][i].cx + gridCells[tabBar.model.selectedIndex][i].width,
						gridCells[tabBar.model.selectedIndex][i].cy + gridCells[tabBar.model.selectedIndex][i].height,
						gridCells[tabBar.model.selectedIndex][i], this));
				// The 3000+i area is a 28-pixel square offset by (-35, -9) from the button. Since
				// 40 - 35 = 5 and 14 - 9 = 5, it covers the item slot drawn at (+5, +5) within the
				// cell.
				events.addElement(new LangLa_TouchArea(3000 + i, itemX
						+ (-35), itemY
						+ (-9), (itemX - 35) + 28,
						(itemY - 9) + 28,
						gridPanels[tabBar.model.selectedIndex], this));
			}
		}
		// The tab bar and whole-grid areas are added after the per-item areas.
		events.addElement(tabBar.getTouchEvent());
		events.addElement(new LangLa_TouchArea(1002, gridPanels[tabBar.model.selectedIndex].cx,
				gridPanels[tabBar.model.selectedIndex].cy,
				gridPanels[tabBar.model.selectedIndex].cx + gridPanels[tabBar.model.selectedIndex].width,
				gridPanels[tabBar.model.selectedIndex].cy + gridPanels[tabBar.model.selectedIndex].height,
				gridPanels[tabBar.model.selectedIndex], this));
		return events;
	}

	@Override
	public void handleEvent(LangLa_TouchArea e, int px, int py) {
		super.handleEvent(e, px, py);
		if (getCurrentTab() != 0) {
			return;
		}		
		clickedIndex = -1;
		hoverIndex = -1;
		if (!tabPending[tabBar.model.selectedIndex]) {
			// The 3000 range is tested first because those ids also pass the check for 2000 and
			// above.
			if (e.id >= 3000) {
				hoverIndex = e.id - 3000;
				// The info popup is anchored 5 pixels left of the button's x position (-35 + 30),
				// level with the top of the item slot.
				int infoX = gridPanels[tabBar.model.selectedIndex].cx + itemButtons[tabBar.model.selectedIndex][hoverIndex].cx - 35 + 30;
				int infoY = gridPanels[tabBar.model.selectedIndex].cy + itemButtons[tabBar.model.selectedIndex][hoverIndex].cy - gridPanels[tabBar.model.selectedIndex].pos - 9;
				infoPopup = showItemInfo(this, infoX, infoY, 28, items[tabBar.model.selectedIndex][hoverIndex]);
				return;
			} else if (e.id >= 2000) {
				clickedIndex = e.id - 2000;
				// The buy dialog receives the clicked item and the current tabType.
				screen.openDialog(new LangLa_BuyDialog(screen, items[tabBar.model.selectedIndex][clickedIndex], tabType));
				return;
			}
		}
		switch (e.id) {
			case 1001: {
				// A negative pressedIndex means the touch landed on no tab, so the selection is
				// left unchanged.
				if (e.scrollView.pressedIndex < 0) {
					return;
				}
				tabBar.selectIndex(e.scrollView.pressedIndex);
				refreshTab();
				return;
			}
		}
	}
}
