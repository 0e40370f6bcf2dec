/*
 * Runs a combine screen that previews merging the combinable items in a 5x5 bag grid into the
 * first one and sends the item list to the server. While the first tab shows, each frame
 * auto-picks or clears the source item, and the setter rebuilds a locked preview copy with merged
 * options and a level. Painting and touch areas share the slot grids, where the selected cell is
 * their pressedIndex. The confirm button opens a confirmation dialog whose callback id 2001 makes
 * the submit step send message -50.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_CombinePanel extends LangLa_TabForm {
  public Item[] sourceSlot = new Item[1];
  public Item[] bagItems = new Item[25];

  /**
   * Grids 0 and 1 are single 30-pixel slots at x 202 and 242; grid 2 is the 5x5 bag grid of
   * 32-pixel cells at x 14.
   */
  private LangLa_GridScroller[] slotGrids = new LangLa_GridScroller[3];
  private LangLa_Button confirmButton;

  public int pickMode;
  public LangLa_Effect dragItem;
  public Item previewItem;
  public boolean completed;

  public LangLa_CombinePanel(MainScreen screen) {
    super(screen, new String[]{
      Caption.featureNames[7],
      Caption.bagTitle
    });
    slotGrids[0] = new LangLa_GridScroller((byte) 1, 202, getContentTop() + 20, 30, 30, 30, 1, 1);
    slotGrids[1] = new LangLa_GridScroller((byte) 1, 242, getContentTop() + 20, 30, 30, 30, 1, 1);

    slotGrids[2] = new LangLa_GridScroller((byte) 0, 14, getContentTop() + 20, 4 * 32, 5 * 32, 32, 5, 5);

    this.confirmButton = this.createButton(width - 70, height - 33,
      Caption.combineLabel, this, 0, -8);

    addButton(confirmButton, 0);
  }

  @Override
  public void refreshBag() {
    // Sized to the full bag and packed from index 0, so the combinable items come first and the
    // tail stays null.
    super.bagItems = new Item[Char.gI().arrItemBag.length];
    int index = 0;
    for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
      if (Char.gI().arrItemBag[i] != null
        && Char.gI().arrItemBag[i].isCombinable()) {
        super.bagItems[index++] = Char.gI().arrItemBag[i];
      }
    }
  }

  @Override
  public void onTabSwitch(int tab) {
    super.onTabSwitch(tab);

    completed = false;
  }

  @Override
  public void update() {
    super.update();

    // The first tab is the combine view; any other tab rebuilds the bag list on every frame.
    if (getCurrentTab() == 0) {
      if (!completed) {
        // With no source chosen, the first non-null bag cell becomes the source, which also
        // rebuilds the preview.
        if (sourceSlot[0] == null) {
          for (int i = 0; i < bagItems.length; i++) {
            if (bagItems[i] != null) {
              setSourceItem(bagItems[i]);
              break;
            }
          }
        } else {
          boolean exist = false;
          for (int i = 0; i < bagItems.length; i++) {
            if (bagItems[i] != null && bagItems[i].equals(sourceSlot[0])) {
              exist = true;
              break;
            }
          }
          // A source no longer among the bag items is dropped, which clears the preview too.
          if (!exist) {
            setSourceItem(null);
          } else {
            exist = false;
            for (int i = 0; i < bagItems.length; i++) {
              if (bagItems[i] != null) {
                exist = true;
              }
            }

            if (!exist) {
              setSourceItem(null);
            }
          }
        }
      }

      for (int i = 0; i < slotGrids.length; i++) {
        slotGrids[i].animate();
      }
    } else {
      refreshBag();
    }

    // The drag effect is dropped once finished, so the paint code only draws one that is still
    // running.
    if (dragItem != null) {
      dragItem.tick();

      if (dragItem.isFinished()) {
        dragItem = null;
      }
    }
  }

  @Override
  public void paint(Graphics g) {
    if (getTabCount() <= 0) {
      drawFrame(g, cx, cy, width, height,
        Caption.combineTitle, (byte) 2, closable);
    } else {
      super.paint(g);
    }

    if (getCurrentTab() == 0) {
      mFont.drawString(mFont.defaultFont, g, Caption.combineHint,
        14, getContentTop() + 9, 0, -10831436, -16777216);

      if (completed) {
        // blinking text
        if (DataCenter.gI().tick % 20 > 12) {
          mFont.drawString(mFont.defaultFont, g, Caption.combineDone,
            149, getContentTop() + 24 * 4 + 12, 0, -2560, -16777216);
        }
      } else if (previewItem != null) {
        // The level text shows six times the preview level, so a preview of level 3 reads 18.
        mFont.drawString(mFont.defaultFont, g, Utlis.replaceAll(Caption.combineLevelText, "" + (previewItem.level * 6)),
          149, getContentTop() + 24 * 4 + 12, 0, -30976, -16777216);

        mFont.drawString(mFont.defaultFont, g, Caption.combineInfoTop,
          149, getContentTop() + 24 * 4 + 28, 0, -10831436, -16777216);
        mFont.drawString(mFont.defaultFont, g, Caption.combineInfoBottom, 149, getContentTop() + 24 * 4 + 44, 0, -10831436, -16777216);
      }


      drawItemSlot(g,
        slotGrids[0].cx,
        slotGrids[0].cy,
        previewItem,
        slotGrids[0].pressedIndex >= 0,
        Caption.slotLabel);

      drawContent(g, slotGrids[2]);
      for (int i = 0; i < slotGrids[2].itemCount; i++) {
        for (int j = 0; j < slotGrids[2].columns; j++) {
          // Cell (row i, column j) maps to bag index i * columns + j; with 5 columns, row 2 column
          // 3 is index 13.
          drawLabeledItemCell(g,
            j * slotGrids[2].itemSize,
            i * slotGrids[2].itemSize,
            bagItems[i * slotGrids[2].columns + j],
            i * slotGrids[2].columns + j == slotGrids[2].pressedIndex,
            "");
        }
      }

      drawWidget(g);

      if (dragItem != null) {
        dragItem.drawAt(g, slotGrids[0].cx + slotGrids[0].itemSize / 2, slotGrids[0].cy + slotGrids[0].itemSize / 2);
      }
    }


  }

  @Override
  public Vector getWidgets() {
    Vector v = super.getWidgets();

    if (getCurrentTab() == 0) {
      for (int i = 0; i < slotGrids.length; i++) {
        if (i != 1) {
          // Event ids are 1000 + (1 + i), so grid 0 gives 1001 and grid 2 gives 1003; grid 1 gets
          // no touch area.
          v.addElement(slotGrids[i].createEvent(1000 + (1 + i), this));
        }
      }
    }

    return v;
  }

  @Override
  public void handleEvent(LangLa_TouchArea e, int x, int y) {
    // On the last tab, touch id 0 closes the panel before the base class handles the event.
    if (getCurrentTab() == getTabCount()) {
      if (e.id == 0) {
        onClose();
      }
    }

    super.handleEvent(e, x, y);

    if (getCurrentTab() == 0) {
      switch (e.id) {
        // Id 0 only opens the confirmation dialog, and its reply comes back as id 2001, which does
        // the send.
        case 0:
          submitOption(true);
          break;
        case 1001:
          // Without a source item the panel switches to tab 2 and shows a message in place of the
          // item info.
          if (sourceSlot[0] == null) {
            onTabSwitch(2);
            DataCenter.gI().currentScreen.showMessage(Caption.combineNoItem, -1);
          } else {
            pickMode = 1;

            selectSlot(e.scrollView, e.scrollView.pressedIndex);
            infoPopup = showItemInfo(e, this, previewItem);
          }
          break;
        case 1002:
          pickMode = 0;

          selectSlot(e.scrollView, e.scrollView.pressedIndex);

          infoPopup = showItemInfo(e, this, sourceSlot[1]);
          break;
        case 1003:
          pickMode = 0;

          selectSlot(e.scrollView, e.scrollView.pressedIndex);
          infoPopup = showItemInfo(e, this, bagItems[e.scrollView.pressedIndex]);
          break;
        case 2001:
          submitOption(false);
          break;
      }
    }
  }

  /**
   * Clears the highlight on all three grids first, so only one cell across the panel is ever
   * selected.
   */
  private void selectSlot(LangLa_Scroller grid, int index) {
    for (int i = 0; i < slotGrids.length; i++) {
      slotGrids[i].pressedIndex = -1;
    }
    grid.pressedIndex = index;
  }

  @Override
  public void onClose() {
    super.onClose();

    // Each bag item is written back into the character's array for its type at its own index, and
    // its cell is emptied.
    for (int i = 0; i < bagItems.length; i++) {
      if (bagItems[i] != null) {
        Char.gI().getItemsByType(bagItems[i].TYPE_TEMP)[bagItems[i].index] = bagItems[i];
        bagItems[i] = null;
      }
    }
  }

  private void submitOption(boolean confirm) {
    try {
      // A preview level of 0 means no other item matched an option template, so the hint is shown
      // and nothing is sent.
      if (previewItem == null || previewItem.level <= 0) {
        DataCenter.gI().currentScreen.showMessage(Caption.combineHint, -65536);
      } else {
        if (confirm) {
          DataCenter.gI().currentScreen.showConfirm(Caption.combineConfirm, 2001, this);
        } else {
          // The payload is a count byte, then a type byte and a short bag index for each item.
          Message m = new Message((byte) -50);
          Vector items = new Vector();
          // the source item is sent first
          for (int i = 0; i < bagItems.length; i++) {
            if (bagItems[i] != null) {
              if (bagItems[i].id == previewItem.id) {
                // Items whose id equals the preview's id are moved to the front of the list.
                items.insertElementAt(bagItems[i], 0);
              } else {
                items.add(bagItems[i]);
              }
            }
          }
          m.writeByte(items.size());
          for (int i = 0; i < items.size(); i++) {
            m.writeByte(((Item) items.get(i)).TYPE_TEMP);
            m.writeShort(((Item) items.get(i)).index);
          }
          m.send();
        }
      }
    } catch (Exception e) {
      Utlis.println(e);
    }
  }

  public void setSourceItem(Item i) {
    sourceSlot[0] = i;
    if (sourceSlot[0] == null) {
      previewItem = null;
    } else {
      previewItem = sourceSlot[0].copy();
      // Starts at -1 so the count leaves out the source; this interim level is later replaced by
      // the number of matching items.
      previewItem.level = -1;
      for (int j = 0; j < bagItems.length; j++) {
        if (bagItems[j] != null) {
          previewItem.level++;
        }
      }

      if (previewItem.level < 0) {
        previewItem.level = 0;
      }

      // sum option values of equal option ids; other items add an option matching their template name
      Vector options = new Vector();
      Vector sets = new Vector();
      for (int j = 0; j < bagItems.length; j++) {
        if (bagItems[j] != null) {
          ItemOption[] iOptions = bagItems[j].getOptions();
          if (iOptions != null) {
            // Only items other than the source add an option, and only when their template name
            // matches an option template name, compared trimmed and ignoring case.
            if (!bagItems[j].equals(sourceSlot[0])) {
              for (int h = 0; h < DataCenter.gI().ItemOptionTemplate.length; h++) {
                if (DataCenter.gI().ItemOptionTemplate[h].name.trim().toLowerCase()
                  .equals(bagItems[j].getItemTemplate().name.trim().toLowerCase())) {
                  sets.add(new ItemOption(DataCenter.gI().ItemOptionTemplate[h].id + ",0,0"));
                  break;
                }
              }
            }
            for (int p = 0; p < iOptions.length; p++) {
              boolean yes = true;
              for (int h = 0; h < options.size(); h++) {
                // Options with the same id in values[0] are summed in values[1]; a source with id
                // 5 value 10 and another item with id 5 value 4 give id 5 value 14.
                if (((ItemOption) options.get(h)).values[0] == iOptions[p].values[0]) {
                  ((ItemOption) options.get(h)).setValue(((ItemOption) options.get(h)).values[1] + iOptions[p].values[1]);
                  yes = false;
                  break;
                }
              }
              if (yes) {
                options.add(iOptions[p]);
              }
            }
          }
        }
      }
      options.addAll(sets);
      previewItem.strOptions = Item.joinOptions(options);
      // The final level is the number of added options, one per matching non-source item.
      previewItem.level = (byte) sets.size();
      previewItem.isLock = true;
    }
  }
}
