/*
 * Tabbed form with a 16-slot submit grid on page 0 and the character's bag on the other pages.
 * loadBagItems keeps only selectable bag items, packed to the front. Touching a grid cell (5001)
 * shows that item's info, and the confirm button (5002) sends a message with id -48. On the page
 * equal to lastIndex(), event id 0 first calls releaseItems, which writes each slotted item back
 * into the character's array for its type and empties the slot.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_SubmitItemPanel extends LangLa_TabForm
{

  private LangLa_GridScroller itemGrid;
  private LangLa_Button confirmButton;
  /**
   * Each slotted item keeps its TYPE_TEMP and index, which releaseItems uses to put it back.
   */
  public Item[] items = new Item[16];

  public LangLa_SubmitItemPanel(MainScreen mainScreen)
  {
    super(mainScreen, Caption.submitItemTitle);
    confirmButton = createButton(width / 2 - 35, height - 33, Caption.confirmLabel, this, 5002, -8);
    addButton(confirmButton, 0);
    // 16 slots in 4 columns give 4 rows of 32-pixel cells inside a 128 by 128 area.
    itemGrid = new LangLa_GridScroller((byte) 1, 7, getHeaderHeight() + 3, 128, 128, 32, Utlis.ceilDiv(items.length, 4), 4);
  }

  @Override
  public void loadBagItems()
  {
    // The array is sized to the whole bag, so any entries past count stay null.
    bagItems = new Item[Char.gI().arrItemBag.length];
    int count = 0;
    for (int i = 0; i < Char.gI().arrItemBag.length; i++)
    {
      if (Char.gI().arrItemBag[i] == null || !Char.gI().arrItemBag[i].isSelectable())
      {
        continue;
      }
      bagItems[count++] = Char.gI().arrItemBag[i];
    }
  }

  @Override
  public void handleEvent(LangLa_TouchArea event, int x, int y)
  {
    // Runs before the superclass sees the event, so the slots are already emptied when the tab
    // logic handles event 0.
    if (getPage() == lastIndex() && event.id == 0)
    {
      releaseItems();
    }
    super.handleEvent(event, x, y);
    if (getPage() == 0)
    {
      switch(event.id) {
        case 5001:
          infoPopup = showItemInfo(event, this, items[event.scrollView.pressedIndex]);
          break;
        case 5002:
          // only the first filled slot is sent
          try
          {
            // Writes the type byte and then the index short, in that order.
            Message msg = Message.create((byte) -48);
            for (int i = 0; i < items.length; i++)
            {
              if (items[i] != null)
              {
                msg.writeByte(items[i].TYPE_TEMP);
                msg.writeShort(items[i].index);
                msg.send();
                return;
              }
            }
          }
          catch (Exception e)
          {
            Utlis.println(e);
            return;
          }
        default:
            break;
      }
    }
  }

  @Override
  public void onAction(int evt, Object arg)
  {
  }

  @Override
  public void paint(Graphics g)
  {
    super.paint(g);
    // On the other pages, the bag list is rebuilt on every paint, so it follows changes to the
    // character's bag.
    if (getPage() != 0)
    {
      loadBagItems();
    }
    else
    {
      drawContent(g, itemGrid);
      for (int i = 0; i < itemGrid.itemCount; i++)
      {
        for (int j = 0; j < itemGrid.columns; j++)
        {
          if (itemGrid.isIndexVisible(i))
          {
            // The slot index is row times columns plus column. For example, row 2 and column 1
            // give 2*4 + 1 = 9.
            drawItem(g, j * itemGrid.itemSize, i * itemGrid.itemSize, items[i * itemGrid.columns + j], i * itemGrid.columns + j == itemGrid.pressedIndex);
          }
        }
      }
      drawWidget(g);
      // The text beside the grid is placed relative to the form origin, below the header.
      setTranslate(g, cx + 4, cy + getHeaderHeight());
      mFont.drawBorderedString(mFont.normalFont, g, Caption.submitItemInfo, itemGrid.width + 10, 25, 0, -1, -16777216);
      // The price line inserts the formatted number 1000000 into Caption.priceFormat.
      mFont.drawBorderedString(mFont.normalFont, g, Utlis.replaceAll(Caption.priceFormat, Utlis.numberFormat(1000000)), itemGrid.width + 10, 40, 0, -1,
              -16777216);
      mFont.drawBorderedString(mFont.normalFont, g, Caption.submitItemNote, itemGrid.width + 10, 55, 0, -2560, -16777216);
    }
  }

  @Override
  public void update()
  {
    super.update();
    if (getPage() == 0)
    {
      itemGrid.animate();
    }
  }

  @Override
  public Vector getWidgets()
  {
    Vector controls = super.getWidgets();
    if (getPage() == 0)
    {
      controls.addElement(itemGrid.createEvent(5001, this));
    }
    return controls;
  }

  // puts every slotted item back into the character's inventory
  @Override
  public void releaseItems()
  {
    super.releaseItems();
    for (int i = 0; i < items.length; i++)
    {
      if (items[i] != null)
      {
        // TYPE_TEMP picks the character's array, and index restores the item to its original
        // position in it.
        Char.gI().getItemsByType(items[i].TYPE_TEMP)[items[i].index] = items[i];
        items[i] = null;
      }
    }
  }
}
