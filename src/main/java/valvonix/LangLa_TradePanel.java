/*
 * Runs a two-sided trade screen: the player's 12-slot offer and gold sit on the left, the other
 * side's on the right, and each side moves through states 0, 1 and 2. The confirm button first
 * sends the offer (message 82), then, once both sides have sent and the countdown has run down,
 * accepts the trade (message 81). The frame update drives the countdown label and disables the
 * button, and painting reads the same states to draw lock overlays and ready markers. Closing puts
 * the offered items back in the bag and sends message 83.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_TradePanel extends LangLa_TabForm {
  private LangLa_GridScroller leftGrid;
  private LangLa_GridScroller rightGrid;
  private LangLa_Button confirmButton;
  private LangLa_Button backButton;
  private LangLa_Button claimButton;

  private int cellSize = 32;

  // 0 = editing the offer, 1 = offer sent, 2 = trade accepted
  public int leftReady = 0;
  public int rightReady = 0;
  public int leftGold = 0;
  public int rightGold = 0;
  public Item[] leftItems = new Item[12];
  public Item[] rightItems = new Item[12];
  public String title = "";
  /**
   * The deadline is reset when both offers are sent, and confirming is allowed only once it is
   * under about a second away.
   */
  public long deadline = Utlis.time() + 6000L;

  public int selectedSide;

  public LangLa_TradePanel(MainScreen screen, String title) {
    super(screen, new String[]{Caption.tradeTitle, Caption.bagTitle});
    this.title = title;
    this.confirmButton = this.createButton(width / 2 - 29, this.height - 31, Caption.tradeConfirm,
      this, 1001, -8);
    this.backButton = this.createButton(this.width - 70, this.height - 33,
      Caption.tradeBack, this, 1002, -8);

    // Twelve items in 4 columns give ceilDiv(12, 4) = 3 rows; the right grid sits five cells over,
    // at x = 7 + 5 * 32 = 167.
    leftGrid = new LangLa_GridScroller((byte) 1,
      7 + 0 * cellSize, getContentTop() + cellSize / 2,
      cellSize * 4, cellSize * 4,
      cellSize, Utlis.ceilDiv(leftItems.length, 4),
      4);
    rightGrid = new LangLa_GridScroller((byte) 1,
      7 + 5 * cellSize, getContentTop() + cellSize / 2,
      cellSize * 4, cellSize * 4,
      cellSize, Utlis.ceilDiv(rightItems.length, 4),
      4);

    this.claimButton = createButton(
      112, 145,
      "",
      this, 1002, 144 + 144);

    addButton(claimButton, 0);
    addButton(confirmButton, 0);
    // The back button belongs to the last tab, where its id 1002 opens the trade dialog, not the
    // gold return it triggers on tab 0.
    addButton(backButton, getTabCount());
    onTabSwitch(0);
  }

  @Override
  public void handleEvent(LangLa_TouchArea cmd, int x, int y) {
    super.handleEvent(cmd, x, y);

    int tab = getCurrentTab();

    if (tab == 0) {
      Char _char;
      switch (cmd.id) {
        case 1001:
          try {
            // The first press sends the offer: gold as an int, a count byte, then a short bag
            // index for each offered item.
            if (leftReady == 0) {
              leftReady = 1;

              Vector items = new Vector();

              for (int i = 0; i < leftItems.length; i++) {
                if (leftItems[i] != null) {
                  items.add(leftItems[i]);
                }
              }

              Message m = new Message((byte) 82);
              m.writeInt(leftGold);
              m.writeByte(items.size());
              for (int i = 0; i < items.size(); i++) {
                m.writeShort(((Item) items.elementAt(i)).index);
              }
              m.send();

              // Both sides now being in state 1 restarts the countdown at just under six seconds.
              if (leftReady == rightReady) {
                deadline = Utlis.time() + 5999L;
              }
            } else if (leftReady == 1 && rightReady > 0 && deadline < Utlis.time() + 999L) {
              leftReady = 2;

              Message m = new Message((byte) 81);
              m.send();
            }
          } catch (Exception e) {
            Utlis.println(e);
          }
          break;
        case 1002:
          // Before the offer is sent, the offered gold is added back to the character's silver and
          // the offer is zeroed.
          if (leftReady == 0 && leftGold > 0) {
            _char = Char.gI();
            _char.bac += (long) leftGold;
            leftGold = 0;
          }
          break;
        case 5001:
          selectedSide = 1;
          // selectedSide records which grid's cell is shown: 1 for left, 2 for right.
          infoPopup = showItemInfo(cmd, this, leftItems[cmd.scrollView.pressedIndex]);
          break;
        case 5002:
          selectedSide = 2;
          infoPopup = showItemInfo(cmd, this, rightItems[cmd.scrollView.pressedIndex]);
          break;
      }
    } else if (tab == getTabCount()) {
      switch (cmd.id) {
        case 1002:
          screen.openDialog(new LangLa_TradeDialog(screen, this));
          break;
      }
    }
  }

  @Override
  public void onTabSwitch(int tab) {
    super.onTabSwitch(tab);
    hideButton(this.backButton);
    // The back button shows only on the last tab and only while the offer is still being edited.
    if (tab == getTabCount()) {
      if (leftReady == 0) {
        showButton(this.backButton);
      }
    }
  }

  @Override
  public void onClose() {
    super.onClose();

    // give the offered items back to the bag
    for (int i = 0; i < leftItems.length; i++) {
      if (leftItems[i] != null) {
        // Each item goes back to the bag slot named by its own index field.
        int index = leftItems[i].index;
        Char.gI().arrItemBag[index] = leftItems[i];
        leftItems[i] = null;
      }
    }

    try {
      Message m = new Message((byte) 83);
      m.send();
    } catch (Exception e) {
      Utlis.println(e);
    }
  }

  @Override
  public void onAction(int id, Object data) {
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);

    switch (getCurrentTab()) {
      case 0:
        drawContent(g, leftGrid);
        for (int i = 0; i < leftGrid.itemCount; i++) {
          for (int j = 0; j < leftGrid.columns; j++) {
            drawItemCell(g,
              j * leftGrid.itemSize,
              i * leftGrid.itemSize,
              leftItems[i * leftGrid.columns + j],
              i * leftGrid.columns + j == leftGrid.pressedIndex);
            // Once a side has sent its offer, each of its cells gets a lock overlay image.
            if (leftReady > 0) {
              LangLa_ImageCache.drawImageRect(g, -13, 0, j * leftGrid.itemSize + 2, i * leftGrid.itemSize + 2, 25, 25);
            }
          }
        }

        drawContent(g, rightGrid);
        for (int i = 0; i < rightGrid.itemCount; i++) {
          for (int j = 0; j < rightGrid.columns; j++) {
            drawItemCell(g,
              j * rightGrid.itemSize,
              i * rightGrid.itemSize,
              rightItems[i * rightGrid.columns + j],
              i * rightGrid.columns + j == rightGrid.pressedIndex);
            if (rightReady > 0) {
              LangLa_ImageCache.drawImageRect(g, -13, 0, j * rightGrid.itemSize + 2, i * rightGrid.itemSize + 2, 25, 25);
            }
          }
        }

        drawPanelBackground(g, cx + 4, cy + getContentTop());

        // ready markers for both sides
        for (int i = 0; i < 3; i++) {
          LangLa_ImageCache.drawImage(g, 10, 0, 27 + 30 * i, getContentTop() + getContentHeight() - 64, 6);
          LangLa_ImageCache.drawImage(g, 10, 0, 188 + 30 * i, getContentTop() + getContentHeight() - 64, 6);

          // Three markers per side, and marker i is filled when the state is at least i, so state
          // 0 fills one and state 2 fills all three.
          if (leftReady >= i) {
            LangLa_ImageCache.drawImage(g, 11, 0, 31 + 30 * i, getContentTop() + getContentHeight() - 64, 6);
          }
          if (rightReady >= i) {
            LangLa_ImageCache.drawImage(g, 11, 0, 192 + 30 * i, getContentTop() + getContentHeight() - 64, 6);
          }
        }

        LangLa_ImageCache.drawBox(g, 26, 27, 3, 112, 125, 21);
        drawCurrency(g, 4 - 1, 112 + 10, "", (byte) 0);
        mFont.drawString(mFont.defaultFont, g, Utlis.numberFormat(leftGold), 30, 112 + 10, 20, -3089954, -16777216);
        LangLa_ImageCache.drawBox(g, 26, 27, 163, 111 + 1, 125, 21);
        drawCurrency(g, 163, 122, "", (byte) 0);
        mFont.drawString(mFont.defaultFont, g, Utlis.numberFormat(rightGold), 163 + 24 + 3, 112 + 10, 20, -3089954, -16777216);

        mFont.drawString(mFont.defaultFont, g, Char.gI().name, (width - 8) / 4 - 5, 7, 2, -1, -16777216);
        mFont.drawString(mFont.defaultFont, g, title, 3 * (width - 8) / 4 - 10 + cellSize / 2, 7, 2, -1, -16777216);
        break;
    }
  }

  @Override
  public void update() {
    super.update();

    int tab = getCurrentTab();

    if (tab == 0) {
      if (leftReady > 0) {
        hideButton(claimButton);
        hideButton(backButton);
      }

      leftGrid.animate();
      rightGrid.animate();
    }

    // both offers sent: count down before the trade can be accepted
    if (leftReady > 0 && rightReady > 0) {
      long lt = Utlis.time();
      if (deadline > lt + 1000L) {
        // The label shows whole seconds left; with 5999 ms left it shows 5, and it switches to the
        // done label at one second or less.
        confirmButton.text = Utlis.replaceAll(Caption.tradeCountdown, "" + ((deadline - lt) / 1000L));
        confirmButton.setDisabled(true);
      } else {
        confirmButton.text = Caption.tradeDoneLabel;
        confirmButton.setDisabled(false);
      }

    } else if (leftReady > 0) {
      confirmButton.setDisabled(true);
    }

    // After accepting, the button stays disabled whatever the countdown branch set.
    if (leftReady >= 2) {
      confirmButton.disabled = true;
    }
  }

  @Override
  public Vector getWidgets() {
    Vector v = super.getWidgets();

    if (getCurrentTab() == 0) {
      // Cell touches on the left grid report id 5001 and on the right grid 5002.
      v.addElement(leftGrid.createEvent(5001, this));
      v.addElement(rightGrid.createEvent(5002, this));
    }

    return v;
  }
}
