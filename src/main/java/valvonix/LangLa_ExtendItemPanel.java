/*
 * Dialog that shows the character's arrItemExtend items in a three-row grid of 32-pixel cells.
 * getWidgets returns a grid touch area with id 1001 and an area covering the whole dialog.
 * handleEvent opens an item info popup for the pressed cell, and id 1002 closes the dialog. update
 * only animates the grid's scrolling.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ExtendItemPanel extends LangLa_Dialog
{

  private LangLa_GridScroller itemGrid;

  /** The extra storage (Char.arrItemExtend) in rows of cells; touching one opens its menu. */
  public LangLa_ExtendItemPanel(MainScreen screen)
  {
    this.screen = screen;
    setDialogSize(220, 160);
    int rows = 3;
    // Math.max keeps the count passed to ceilDiv at 1 or more, even when the storage is empty.
    itemGrid = new LangLa_GridScroller((byte) 0, 10, 35, width - 20, rows * 32, 32, Utlis.ceilDiv(Math.max(1, Char.gI().arrItemExtend.length), rows), rows);
  }

  @Override
  public void onAction(int evt, Object arg, LangLa_Component list)
  {
  }

  @Override
  public void onAction(int evt, Object arg)
  {
  }

  @Override
  public void paint(Graphics g)
  {
    drawPanel(g, 0, 0, width, height, 80, 55, 56);
    mFont.drawBorderedString(mFont.normalFont, g, Caption.extendItemsTitle, 10, 25, 0, -1, -16777216);
    drawContent(g, itemGrid);
    for (int i = 0; i < itemGrid.columns; i++)
    {
      for (int j = 0; j < itemGrid.itemCount; j++)
      {
        // Skips cells that are scrolled out of view and cells whose linear index runs past the
        // storage length.
        if (!itemGrid.isIndexVisible(j) || i * itemGrid.itemCount + j >= Char.gI().arrItemExtend.length)
        {
          continue;
        }
        int itemX = j * itemGrid.itemSize;
        int itemY = i * itemGrid.itemSize;
        int itemIndex = i * itemGrid.itemCount;
        drawItemSlot(g, itemX, itemY, Char.gI().arrItemExtend[itemIndex + j], i * itemGrid.itemCount + j == itemGrid.pressedIndex,
                54);
      }
    }
        drawWidget(g);
  }

  @Override
  public void update()
  {
    itemGrid.animate();
  }

  @Override
  public Vector getWidgets()
  {
    Vector controls = super.getWidgets();
    controls = new Vector();
    controls.addElement(itemGrid.createEvent(1001, this));
    controls.addElement(new LangLa_TouchArea(0, 0, 0, width, height, touchArea, this));
    return controls;
  }

  @Override
  public void handleEvent(LangLa_TouchArea control, int x, int y)
  {
    switch (control.id)
    {
      case 1001:
        // The touched scroller's pressedIndex indexes straight into arrItemExtend.
        infoPopup = showItemInfo(control, this, Char.gI().arrItemExtend[control.scrollView.pressedIndex]);
        break;
      case 1002:
        close();
        break;
      default:
        break;
    }
  }
}
