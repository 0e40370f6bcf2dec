/*
 * Shows a popup list of menu entries, with up to seven visible rows before scrolling; an entry
 * written as "label,sub1,sub2" opens a second level of choices. A tap on an entry with no
 * sub-entries, or on any sub-entry, passes the menu's command to the parent's onAction. After that
 * the popup removes itself a few updates later through the countdown. A tap on an entry that has
 * sub-entries records it in menuData.selectedGroup and rebuilds the list from its sub-labels.
 */
package valvonix;

import java.util.Vector;

public class LangLa_MenuPopup extends LangLa_Popup {
  public boolean expanded;
  
  private LangLa_ListModel menuData;
  
  private LangLa_Scroller itemList;
  
  private String[] labels;
  
  private String[][] subLabels;
  
  /**
   * Updates left before the popup removes itself; 0 means no removal is pending.
   */
  private int countdown;
  
  public LangLa_MenuPopup(int x, int y, LangLa_Container screen, LangLa_ListModel data) {
    this.parent = screen;
    this.menuData = data;
    setXY(x, y);
    this.labels = new String[data.labels.length];
    this.subLabels = new String[data.labels.length][];
    // Each label is split on commas, so "A,B,C" yields label A with sub-labels B and C; a label
    // with no commas leaves its sub-label entry null.
    for (int i = 0; i < data.labels.length; i++) {
      String[] s = Utlis.split(data.labels[i], ",");
      this.labels[i] = s[0];
      if (s.length > 1) {
        this.subLabels[i] = new String[s.length - 1];
        for (int j = 1; j < s.length; j++) {
          this.subLabels[i][j - 1] = s[j];
        }
      }
    }
    layoutList();
  }
  
  /**
   * Lays out with a 70-pixel starting width and the current height, widened to fit the longest
   * label. The list is 60 pixels wide with at most 7 visible rows counted from the current labels,
   * and the popup is marked expanded.
   */
  public void resizeList(int count) {
    count = this.labels.length;
    if (count > 7)
      count = 7; 
    setSize(70, this.height);
    for (int i = 0; i < this.labels.length; i++) {
      int w = mFont.getWidth(mFont.defaultFont, this.labels[i]) + 20;
      if (w > this.width)
        this.width = (short)w; 
    } 
    this.itemList = new LangLa_Scroller((byte)1, 5, 5, 60, count * 18, 18, this.labels.length);
    this.expanded = true;
  }
  
  /**
   * Height is 10 plus 18 per visible row, capped at 7 rows, so nine labels give 136 pixels and the
   * rest scroll. Width starts at 110 and widens to the longest label plus 20.
   */
  private void layoutList() {
    int count = this.labels.length;
    if (count > 7)
      count = 7; 
    setSize(110, 10 + count * 18);
    for (int i = 0; i < this.labels.length; i++) {
      int w = mFont.getWidth(mFont.defaultFont, this.labels[i]) + 20;
      if (w > this.width)
        this.width = (short)w; 
    } 
    this.itemList = new LangLa_Scroller((byte)1, 5, 5, this.width - 10, count * 18, 18, this.labels.length);
  }
  
  @Override
  public void paint(Graphics g) {
    int osX = g.translateX;
    int osY = g.translateY;
    drawPanel(g, 0, 0, this.width, this.height, -14, 84, 5, 1, 1);
    drawContent(g, this.itemList);
    for (int i = 0; i < this.itemList.itemCount; i++) {
      // The pressed row gets a filled highlight, while the candidate row is drawn one pixel right
      // and down instead.
      if (this.itemList.pressedIndex == i) {
        g.setColor(8798745);
        g.fillRect(0, -1 + i * this.itemList.itemSize, this.itemList.width, this.itemList.itemSize);
        if (this.expanded) {
          mFont.drawText(mFont.defaultFont, g, this.labels[i], 5, 7 + i * this.itemList.itemSize, 0, -1, -16777216);
          continue;
        } 
        mFont.drawText(mFont.defaultFont, g, this.labels[i], 5, 7 + i * this.itemList.itemSize, 0, -1, -16777216);
      } else {
        if (this.itemList.candidateIndex == i) {
          mFont.drawText(mFont.defaultFont, g, this.labels[i], 6, 8 + i * this.itemList.itemSize, 0, -1, -16777216);
          continue;
        } 
        mFont.drawText(mFont.defaultFont, g, this.labels[i], 5, 7 + i * this.itemList.itemSize, 0, -1, -16777216);
      } 
    } 
    drawWidget(g);
    translateTo(g, osX, osY);
  }
  
  @Override
  public void update() {
    this.itemList.animate();
    // Starting at 4, the count drops to 1 over three updates, and the fourth update removes the
    // popup.
    if (this.countdown > 0) {
      if (this.countdown == 1) {
        this.parent.removePopup(this);
        return;
      } 
      this.countdown--;
    } 
  }
  
  @Override
  public Vector getWidgets() {
    Vector vt = new Vector();
    vt.addElement(this.itemList.createEvent(this.menuData.id, this.parent));
    return vt;
  }
  
  @Override
  public void handleEvent(LangLa_TouchArea e, int x, int y) {
    if (e.scrollView.pressedIndex >= 0) {
      // A command runs when a group is already open or the tapped entry has no sub-entries.
      if (this.menuData.selectedGroup != -1 || this.subLabels[e.scrollView.pressedIndex] == null || this.subLabels[e.scrollView.pressedIndex].length <= 0) {
        int command;
        if (this.menuData.selectedGroup == -1) {
          command = this.menuData.commands[e.scrollView.pressedIndex];
        } else {
          // Inside a group the command is the group's, and selectedGroup is overwritten with the
          // tapped sub-entry's index before onAction runs. With group 2 open, tapping sub-entry 1
          // sends commands[2] with selectedGroup set to 1.
          command = this.menuData.commands[this.menuData.selectedGroup];
          this.menuData.selectedGroup = e.scrollView.pressedIndex;
        } 
        e.id = command;
        this.parent.onAction(e.id, this.menuData, this.parent);
        this.countdown = 4;
        return;
      } 
      // Opening a group clears the press, so no row of the new list starts highlighted, and
      // layoutList then resizes the popup for the sub-labels.
      this.menuData.selectedGroup = e.scrollView.pressedIndex;
      this.labels = this.subLabels[e.scrollView.pressedIndex];
      e.scrollView.pressedIndex = -1;
      layoutList();
    } 
  }
}
