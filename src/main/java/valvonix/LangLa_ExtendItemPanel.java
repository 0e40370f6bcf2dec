package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ExtendItemPanel extends LangLa_Dialog
{

  private LangLa_GridScroller itemGrid;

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
        if (!itemGrid.isIndexVisible(j))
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
    controls.addElement(new LangLa_TouchArea(0, 0, 0, width, height, backdrop, this));
    return controls;
  }

  @Override
  public void handleEvent(LangLa_TouchArea control, int key, int index)
  {
    switch (control.id)
    {
      case 1001:
        pendingEvent = createItemEvent(control, this, Char.gI().arrItemExtend[control.scrollView.pressedIndex]);
        break;
      case 1002:
        closePanel();
        break;
      default:
        break;
    }
  }
}
