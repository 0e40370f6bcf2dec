/*
 * Shows the character's equipped items on tab 1 of a tabbed form, with a side tab list that
 * switches between two equipment sets, Char.gI().arrItemBody and arrItemBody2. Each set is laid
 * out as five slot grids: a left column of five, a right column of five, a bottom row of four and
 * two single cells. Drawing and touch handling map these grids onto item indices 0 to 15 in the
 * same way. getWidgets registers the grids of the selected set under ids 1010 to 1014, and
 * handleEvent turns a tap into a highlighted slot and an item popup. paint draws the slots plus a
 * character preview, and getItemsFor hands callers the array matching the current tab and marks
 * the item with TYPE_TEMP.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_EquipScreen extends LangLa_TabForm {
    /**
     * Pixel size of one slot cell, and the whole layout is built from multiples of it: with 32,
     * the right column at x + 160 sits exactly five cells to the right, and the four-cell bottom
     * row spans x + 32 to x + 160.
     */
    private int slotSize = 32;
    /**
     * Indexed as [set][grid], where the set is the selected side tab (0 or 1) and grid 0..4 is
     * left column, right column, bottom row, first single cell and second single cell; each grid's
     * event id is 1010 plus its grid index.
     */
    private LangLa_GridScroller[][] slotGrid;
    private LangLa_TabList tabBar;
    
    public LangLa_EquipScreen(MainScreen screen, String[] tabNames) {
        super(screen, tabNames);
        LangLa_ListModel menu = new LangLa_ListModel(500);
        menu.labels = Caption.equipTabs;
        // The side tab list uses menu id 500, the id handleEvent watches for tab taps, and it
        // extends 3 pixels above and below the content area.
        tabBar = new LangLa_TabList(menu, this.width, 1, getContentTop() - 3, 87, getContentHeight() + 6, 33, this);
        // Slots start 8 pixels right of the tab list and 11 pixels below the content top.
        int x = tabBar.getRight() + 8;
        DataCenter.gI();
        x += 0;
        int y = getContentTop() + 11;
        DataCenter.gI();
        y += 0;
        // Rows are allocated per entry of Caption.equipSets, but only sets 0 and 1 are filled
        // here, which is why selectSlot skips null rows.
        this.slotGrid = new LangLa_GridScroller[Caption.equipSets.length][];
        this.slotGrid[0] = new LangLa_GridScroller[5];
        // Left column: one cell wide and five tall, with 5 rows by 1 column; its rows map to the
        // even item indices 0, 2, 4, 6 and 8.
        this.slotGrid[0][0] = new LangLa_GridScroller((byte)1, x, y, this.slotSize, this.slotSize * 5, this.slotSize, 5, 1);
        // Right column, same shape, mapped to the odd indices 1, 3, 5, 7 and 9.
        this.slotGrid[0][1] = new LangLa_GridScroller((byte)1, x + 160, y, this.slotSize, this.slotSize * 5, this.slotSize, 5, 1);
        
        // Bottom row: four cells wide at y + 128, below the single cells, mapped to indices 10 to
        // 13.
        this.slotGrid[0][2] = new LangLa_GridScroller((byte)1, x + this.slotSize, y + this.slotSize * 4, this.slotSize * 4, this.slotSize, this.slotSize, 1, 4);
        // The two single cells sit on the row above the bottom row, over its first and last cells,
        // and map to indices 14 and 15.
        this.slotGrid[0][3] = new LangLa_GridScroller((byte)1, x + this.slotSize, y + this.slotSize * 3, this.slotSize, this.slotSize, this.slotSize, 1, 1);
        this.slotGrid[0][4] = new LangLa_GridScroller((byte)1, x + this.slotSize * 4, y + this.slotSize * 3, this.slotSize, this.slotSize, this.slotSize, 1, 1);
        // Set 1 repeats set 0's geometry exactly, so switching side tabs keeps every slot in place
        // and only the item array behind it changes.
        this.slotGrid[1] = new LangLa_GridScroller[5];
        this.slotGrid[1][0] = new LangLa_GridScroller((byte)1, x, y, this.slotSize, this.slotSize * 5, this.slotSize, 5, 1);
        this.slotGrid[1][1] = new LangLa_GridScroller((byte)1, x + 160, y, this.slotSize, this.slotSize * 5, this.slotSize, 5, 1);
        this.slotGrid[1][2] = new LangLa_GridScroller((byte)1, x  + this.slotSize, y  + this.slotSize * 4, this.slotSize * 4, this.slotSize, this.slotSize, 1, 4);
        this.slotGrid[1][3] = new LangLa_GridScroller((byte)1, x  + this.slotSize, y  + this.slotSize * 3, this.slotSize, this.slotSize, this.slotSize, 1, 1);
        this.slotGrid[1][4] = new LangLa_GridScroller((byte)1, x  + this.slotSize * 4, y  + this.slotSize * 3, this.slotSize, this.slotSize, this.slotSize, 1, 1);
    }

    /**
     * Paints the base form first. Only while tab 1 is active does it then paint the side tab list
     * and the slots of the selected set. Any exception is logged, so a failed frame is not passed
     * on to the caller.
     */
    @Override
    public void paint(Graphics g) {
        try {
        super.paint(g);
        if (getCurrentTab() != 1) return;
        this.tabBar.paintFrame(g, 61);
        this.tabBar.paint(g, this.cx, this.cy);
        // Side tab 0 shows arrItemBody and side tab 1 shows arrItemBody2; any other index draws no
        // slots.
        switch (this.tabBar.tabs.selectedIndex) {
            case 0:
                drawSlots(g, Char.gI().arrItemBody);
                break;
            case 1:
                drawSlots(g, Char.gI().arrItemBody2);
                break;
        } 
        } catch (Exception ex) {
          Utlis.println(ex);
        } 
    }

    /**
     * Adds the tab list control and one touch area per grid of the selected set. The ids 1010 + i
     * line up with the cases in handleEvent, so the bottom row (grid 2) reports 1012.
     */
    @Override
    public Vector getWidgets(){
        Vector vt = super.getWidgets();
        if (getCurrentTab() == 1) {
          vt.addElement(this.tabBar.getControl());
          switch (this.tabBar.tabs.selectedIndex) {
              case 0:
              case 1:
                  for (int i = 0; i < this.slotGrid[this.tabBar.tabs.selectedIndex].length; i++)
                      vt.addElement(this.slotGrid[this.tabBar.tabs.selectedIndex][i].createEvent(1010 + i, this));  
            }
        } 
        return vt;
    }

    /**
     * Routes taps on the equipment tab. Id 500 switches the side tab. Ids 1010 to 1014 highlight
     * the tapped slot through selectSlot and then open an info popup for the item behind it.
     */
    @Override
    public void handleEvent(LangLa_TouchArea e, int x, int y) {
      try {
      super.handleEvent(e, x, y);
      if (getCurrentTab() != 1) return;
      // The item array is chosen before dispatch, so every slot case reads from the set that is
      // currently shown.
      Item[] items = Char.gI().arrItemBody;
      if (this.tabBar.tabs.selectedIndex == 1)
        items = Char.gI().arrItemBody2; 
      switch(e.id) {
        case 500:
          // A negative pressedIndex means no row was hit, so the tab stays unchanged.
          if (e.scrollView.pressedIndex >= 0) this.tabBar.select(e.scrollView.pressedIndex);
          return;
        case 1010:
          selectSlot(e.scrollView, e.scrollView.pressedIndex);
          // Left column row r shows items[2r], so pressedIndex 3 opens items[6]; any other index
          // only updates the highlight.
          switch (e.scrollView.pressedIndex) { // left column
            case 0:
              infoPopup = createSlotPopup(e, this, items[0]);
              return;
            case 1:
              infoPopup = createSlotPopup(e, this, items[2]);
              return;
            case 2:
              infoPopup = createSlotPopup(e, this, items[4]);
              return;
            case 3:
              infoPopup = createSlotPopup(e, this, items[6]);
              return;
            case 4:
              infoPopup = createSlotPopup(e, this, items[8]);
              return;
          } 
          return;
        case 1011:
          selectSlot(e.scrollView, e.scrollView.pressedIndex);
          // Right column row r shows items[2r + 1], so row 3 opens items[7].
          switch (e.scrollView.pressedIndex) {
            case 0:
              infoPopup = createSlotPopup(e, this, items[1]);
              return;
            case 1:
              infoPopup = createSlotPopup(e, this, items[3]);
              return;
            case 2:
              infoPopup = createSlotPopup(e, this, items[5]);
              return;
            case 3:
              infoPopup = createSlotPopup(e, this, items[7]);
              return;
            case 4:
              infoPopup = createSlotPopup(e, this, items[9]);
              return;
          } 
          return;
        case 1012:
          selectSlot(e.scrollView, e.scrollView.pressedIndex);
          // Bottom cell c shows items[10 + c].
          switch (e.scrollView.pressedIndex) {
            case 0:
              infoPopup = createSlotPopup(e, this, items[10]);
              return;
            case 1:
              infoPopup = createSlotPopup(e, this, items[11]);
              return;
            case 2:
              infoPopup = createSlotPopup(e, this, items[12]);
              return;
            case 3:
              infoPopup = createSlotPopup(e, this, items[13]);
              return;
          } 
          return;
        case 1013:
          selectSlot(e.scrollView, e.scrollView.pressedIndex);
          // Each single cell has one row, so its only item is used without checking pressedIndex.
          infoPopup = createSlotPopup(e, this, items[14]);
          return;
        case 1014:
          selectSlot(e.scrollView, e.scrollView.pressedIndex);
          infoPopup = createSlotPopup(e, this, items[15]);
          return;
      }
      } catch (Exception ex) {
        Utlis.println(ex);
      } 
      } private void drawSlots(Graphics g, Item[] items) {
    // Draws the selected set's slots with the same index mapping handleEvent uses. Each slot gets
    // its caption, and it is highlighted when its row equals its grid's pressedIndex. The
    // character preview is then painted from the same items.
    try {
      int i;
      Item it = null;
      // Rows are stacked downward by itemSize, so row 2 of a grid at cy draws at cy + 64.
      for (i = 0; i < this.slotGrid[this.tabBar.tabs.selectedIndex][0].itemCount; i++) {
        switch (i) {
          case 0:
            it = items[0];
            break;
          case 1:
            it = items[2];
            break;
          case 2:
            it = items[4];
            break;
          case 3:
            it = items[6];
            break;
          case 4:
            it = items[8];
            break;
        } 
        drawSlot(g, this.slotGrid[this.tabBar.tabs.selectedIndex][0].cx, this.slotGrid[this.tabBar.tabs.selectedIndex][0].cy + i * this.slotGrid[this.tabBar.tabs.selectedIndex][0].itemSize, it, (i == this.slotGrid[this.tabBar.tabs.selectedIndex][0].pressedIndex), Caption.leftSlots[i]);
      } 
      for (i = 0; i < this.slotGrid[this.tabBar.tabs.selectedIndex][1].itemCount; i++) {
        switch (i) {
          case 0:
            it = items[1];
            break;
          case 1:
            it = items[3];
            break;
          case 2:
            it = items[5];
            break;
          case 3:
            it = items[7];
            break;
          case 4:
            it = items[9];
            break;
        } 
        drawSlot(g, this.slotGrid[this.tabBar.tabs.selectedIndex][1].cx, this.slotGrid[this.tabBar.tabs.selectedIndex][1].cy + i * this.slotGrid[this.tabBar.tabs.selectedIndex][1].itemSize, it, (i == this.slotGrid[this.tabBar.tabs.selectedIndex][1].pressedIndex), Caption.rightSlots[i]);
      } 
      // The bottom row is iterated by columns and steps right by slotSize, so cell 3 draws at cx +
      // 96.
      for (i = 0; i < this.slotGrid[this.tabBar.tabs.selectedIndex][2].columns; i++) {
        switch (i) {
          case 0:
            it = items[10];
            break;
          case 1:
            it = items[11];
            break;
          case 2:
            it = items[12];
            break;
          case 3:
            it = items[13];
            break;
        } 
        drawSlot(g, this.slotGrid[this.tabBar.tabs.selectedIndex][2].cx + i * this.slotSize, this.slotGrid[this.tabBar.tabs.selectedIndex][2].cy, it, (i == this.slotGrid[this.tabBar.tabs.selectedIndex][2].pressedIndex), Caption.bottomSlots[i]);
      } 
      i = 0;
      // Each single cell has one row, so it is highlighted when its pressedIndex is 0; its caption
      // comes from extraSlots[0] or extraSlots[1].
      drawSlot(g, this.slotGrid[this.tabBar.tabs.selectedIndex][3].cx, this.slotGrid[this.tabBar.tabs.selectedIndex][3].cy, items[14], (this.slotGrid[this.tabBar.tabs.selectedIndex][3].pressedIndex == 0), Caption.extraSlots[i]);
      i = 1;
      drawSlot(g, this.slotGrid[this.tabBar.tabs.selectedIndex][4].cx, this.slotGrid[this.tabBar.tabs.selectedIndex][4].cy, items[15], (this.slotGrid[this.tabBar.tabs.selectedIndex][4].pressedIndex == 0), Caption.extraSlots[i]);
      Char ch = Char.gI();
      DataCenter.gI();
      DataCenter.gI();
      // The preview frame switches every 8 ticks. Tick 17 gives 17 / 8 = 2 and 2 % 2 = 0, while
      // ticks 8 to 15 give frame 1.
      ch.paintPreview(g, 190, 120, Char.gI().getParts(items, false), DataCenter.gI().tick / 8 % 2, Char.gI().dir, false);
      ch = Char.gI();
      DataCenter.gI();
      DataCenter.gI();
      ch.paintOverlay(g, 190, 68, 2);
    } catch (Exception ex) {
      Utlis.println(ex);
    } 
  } private void selectSlot(LangLa_Scroller grp, int selectedIndex) {
    // Clears the highlight in every grid of both sets, then sets it only on the given scroller, so
    // the tapped grid is the only one left with a pressed row.
    for (int i = 0; i < this.slotGrid.length; i++) {
      if (this.slotGrid[i] != null)
        for (int j = 0; j < this.slotGrid[i].length; j++) {
          if (this.slotGrid[i][j] != null)
            this.slotGrid[i][j].pressedIndex = -1; 
        }  
    } 
    grp.pressedIndex = selectedIndex;
  } private int getTabIndex() {
    return this.tabBar.tabs.selectedIndex;
  } public Item[] getItemsFor(Item it) {
    // Returns the array an item operation should work on: the shown equipment set while on tab 1,
    // otherwise the bag. TYPE_TEMP is set to 2 or 3 for sets 0 and 1, and to 0 on the bag tab. On
    // any other tab the bag array is returned and TYPE_TEMP is left as it was.
    Item[] items = Char.gI().arrItemBag;
    if (getCurrentTab() == 1) {
      if (getTabIndex() == 0) {
        items = Char.gI().arrItemBody;
        it.TYPE_TEMP = 2;
      } else {
        items = Char.gI().arrItemBody2;
        it.TYPE_TEMP = 3;
      } 
      // On the equipment tab, each equipped item's index is reset to its template type before the
      // array is returned; empty slots are skipped.
      for (int i = 0; i < items.length; i++) {
        if (items[i] != null)
          items[i].index = items[i].getItemTemplate().type; 
      } 
    } else if (getCurrentTab() == getBagTab()) {
      it.TYPE_TEMP = 0;
    } 
    return items;
  }

  @Override
  public int getMenuType() {
    // Tab 1 reports menu type 0; other tabs defer to the base form.
    return (getCurrentTab() == 1) ? 0 : super.getMenuType();
  }
}
