package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ExtendItemPanel extends LangLa_Panel
{

  private LangLa_ScrollGrid itemGrid;

  @Override
  public void onEvent(int evt, Object arg, LangLa_SmallList list)
  {
  }

  @Override
  public void onData(int evt, Object arg)
  {
  }

  @Override
  public void paint(Graphics g)
  {
    drawPanel(g, 0, 0, width, height, 80, 55, 56);
    mFont.drawString(mFont.defaultFont, g, Caption.extendItemsTitle, 10, 25, 0, -1, -16777216);
    drawGrid(g, itemGrid);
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
        drawOverlay(g);
  }

  @Override
  public void update()
  {
    itemGrid.animate();
  }

  @Override
  public Vector getControls()
  {
    Vector controls = super.getControls();
    controls = new Vector();
    controls.addElement(itemGrid.createEvent(1001, this));
    controls.addElement(new LangLa_EventRegion(0, 0, 0, width, height, backdrop, this));
    return controls;
  }

  @Override
  public void onAction(LangLa_EventRegion control, int key, int index)
  {
    switch (control.eventId)
    {
      case 1001:
        pendingEvent = createItemEvent(control, this, Char.gI().arrItemExtend[control.control.pressedIndex]);
        break;
      case 1002:
        closePanel();
        break;
      default:
        break;
    }
  }
}
