/*
 * A drop-down selector: a 20-pixel header shows the model's selected label, and tapping it expands
 * the widget into a scrolling list of all labels that opens below or above the header depending on
 * direction. setItems sizes the widget from the labels and rebuilds the list if one already
 * exists. getWidgets hands out touch areas whose ids route taps back into handleEvent. A tap on a
 * list row starts closeTimer, and update copies the pressed row into model.selectedIndex when the
 * timer runs out. The selection lives in the shared model, while the scroller keeps its own
 * pressedIndex, which is synced each time the list opens.
 */
package valvonix;

import java.util.Vector;

public class LangLa_ComboBox
    extends LangLa_Widget {

  public int visibleRows;
  public LangLa_ListModel model;
  public String[] labels;
  /**
   * True while the list is open; paint, update and getWidgets all branch on it.
   */
  public boolean expanded;
  private short iconId = 12;
  /**
   * 0 opens the list below the header, with the scroller at y 21; 1 opens it above, at y 21 minus
   * the expanded height.
   */
  public int direction;
  /**
   * Frames left before a tapped row is committed; while it is above zero, handleEvent ignores
   * every tap.
   */
  public int closeTimer;
  /**
   * When true, committing a row also calls parent.onAction with the model id.
   */
  private boolean autoSelect;
  /**
   * Width of the expanded widget: the widest label plus 30, never below maxWidth. setItems only
   * ever raises it, so it does not shrink when a model with shorter labels is set.
   */
  public int contentWidth;
  public int contentHeight;
  public int rowHeight = 20;
  /**
   * Created lazily on first expansion; setItems rebuilds it only when it already exists.
   */
  public LangLa_Scroller list;
  public int pendingIndex = -1;
  private int maxWidth;

  public LangLa_ComboBox(int x, int y, int maxW, int visibleRows,
                   LangLa_ListModel model, LangLa_Container parent,
                   int direction, boolean autoSelect) {
    setXY(x, y);
    this.parent = parent;
    this.maxWidth = maxW;
    this.autoSelect = autoSelect;
    this.direction = direction;
    setItems(model, visibleRows);
  }

  public void setItems(LangLa_ListModel model, int visibleRows) {
    LangLa_ListModel old = this.model;
    this.visibleRows = visibleRows;
    // Header row plus the visible rows plus one pixel: 5 rows of 20 give 5*20+20+1 = 121.
    this.contentHeight = visibleRows * this.rowHeight + this.rowHeight + 1;
    this.model = model;
    int w;
    this.labels = new String[model.labels.length];
    for (int i = 0; i < model.labels.length; i++) {
      w = mFont.getWidth(mFont.regular, model.labels[i]);
      if (w + 30 > contentWidth) {
        contentWidth = w + 30;
      }
      // labels wider than the box are cut to their first line plus an ellipsis
      if (w > maxWidth - 30) {
        // Only the first piece of the split text is kept; the open list still draws the full model
        // label.
        labels[i] = mFont.splitText(mFont.regular, model.labels[i],
                                  maxWidth -
                                  30).firstElement().
            toString() + "...";
      }
      else {
        labels[i] = model.labels[i];
      }
    }

    if (contentWidth < maxWidth) {
      contentWidth = maxWidth;
    }
    // Collapses first, so a model change made while the list is open does not leave it showing.
    resetState();
    if (list != null) {
      // The old pressedIndex is read before the list is replaced. The widget is then resized to
      // the expanded height, so the new scroller is visibleRows rows high: with 5 rows of 20 that
      // is 121-20-1 = 100.
      int pi = list.pressedIndex;
      setSize(contentWidth, contentHeight);
      if (direction == 0) {
        list = new LangLa_Scroller( (byte) 1,
                                             0, 21,
                                             width, height - this.rowHeight - 1,
                                             this.rowHeight, model.labels.length);
      }
      else if (direction == 1) {
        list = new LangLa_Scroller( (byte) 1, 0,
                                             21 - height, width,
                                             height - this.rowHeight - 1,
                                             this.rowHeight, model.labels.length);
      }
      // With the same model, the row last pressed in the old list becomes the selection; a new
      // model keeps its own selectedIndex.
      if (model == old) {
        model.selectedIndex = pi;
      }
      list.scrollTo(model.selectedIndex);
      list.pressedIndex = model.selectedIndex;

    }
  }

  public void select(int index) {
    setSelectedIndex(index);
  }

  public void setSelected(int index) {
    setSelectedIndex(index);
  }

  public void setModel(LangLa_ListModel model, int visibleRows) {
    setItems(model, visibleRows);
  }

  public void setSelectedIndex(int selectedIndex) {
    // Writes the model only; the scroller's pressedIndex and scroll position catch up the next
    // time the list opens.
    this.model.selectedIndex = selectedIndex;
  }

  @Override
  public void paint(Graphics g) {
    if (!hidden) {
      // The header box is 18 pixels narrower than the header touch area, leaving room for the icon
      // drawn at the display width.
      LangLa_ImageCache.drawBox(g, 14, 67, 0, 0,
                                      getDisplayWidth() - 18, 20);
      // A pressed header dims the icon with alpha 30; resetAlpha restores full opacity before the
      // text is drawn.
      if (isPressed(0)) {
        g.setAlpha(30);
      }

      if (direction == 0) {
        LangLa_ImageCache.drawImage(g, iconId, 0,
                                      getDisplayWidth(), 2, 24);
      }
      else if (direction == 1) {
        LangLa_ImageCache.drawImage(g, iconId, 180,
                                      getDisplayWidth(), 2, 24);
      }

      g.resetAlpha();
      // A selectedIndex of -1, or any other out-of-range value, leaves the header label blank.
      if (model.selectedIndex >= 0 &&
          model.selectedIndex < model.labels.length) {
        if (disabled) {
          mFont.drawString(mFont.regular, g, labels[model.selectedIndex], 5, 9, 0,
                                  -3089954, 0);
        }
        else {
          mFont.drawString(mFont.regular, g, labels[model.selectedIndex], 5, 9, 0,
                                  -1, -16777216);
        }
      }

      if (expanded) {
        LangLa_ImageCache.drawImageRect(g, -16, 0, list.cx, list.cy,
                               list.width, list.height);
        drawContent(g, list);
        for (int i = 0; i < model.labels.length; i++) {
          // Row i is drawn at y = i*itemSize + itemSize/2, so row 3 with 20-pixel rows sits at y
          // 70; the candidate row is nudged one pixel right and down.
          if (list.isIndexVisible(i)) {
            if (i == list.pressedIndex) {
              LangLa_ImageCache.drawImageRect(g, -7, 0, 0,
                                     i * list.itemSize,
                                     list.width, list.itemSize);
            }
            if (i == list.candidateIndex) {
              mFont.drawString(mFont.regular, g, model.labels[i],
                                      6, i * list.itemSize +
                                      list.itemSize / 2 + 1, 0,
                                      -1, -11184811);
            }
            else {
              mFont.drawString(mFont.regular, g, model.labels[i], 5,
                                      i * list.itemSize +
                                      list.itemSize / 2, 0,
                                      -1, -11184811);
            }
          }
        }
        // drawWithOffset is called only for the downward list.
        if (direction == 0) {
          list.drawWithOffset(g,
              -15, list.pos - 30);
        }
        drawWidget(g);
      }
    }
  }

  @Override
  public void update() {
    if (!disabled) {
      if (expanded) {
        list.animate();
      }
      // the picked row is applied a few frames after the touch
      if (closeTimer > 0) {
        closeTimer--;
        if (closeTimer == 0) {
          // If no row is pressed when the timer expires, the selection is not changed and the list
          // is not closed.
          if (list.pressedIndex >= 0) {
            model.selectedIndex = list.pressedIndex;
            resetState();
            if (autoSelect) {
              parent.onAction(this.model.id,
                                    model, this);
            }
          }
        }
      }
    }
  }

  public void resetState() {
    expanded = false;
    setSize(getDisplayWidth(),
            20);

  }

  public int getDisplayWidth() {
    // setItems leaves contentWidth at least maxWidth, so after construction this returns maxWidth;
    // the header keeps that width while the open list uses contentWidth.
    return contentWidth > maxWidth ? maxWidth :
        contentWidth;
  }

  @Override
  public void handleEvent(LangLa_TouchArea evt, int id,
                          int subId) {
    if (!disabled && !hidden && closeTimer <= 0) {
      try {
        switch (evt.id) {
          // -1000 comes from the collapsed header area.
          case -1000:
            expanded = true;
            setSize(contentWidth, contentHeight);
            if (list == null) {
              if (direction == 0) {
                list = new LangLa_Scroller( (byte) 1,
                    0, 21, width,
                    height - this.rowHeight - 1, this.rowHeight,
                    model.labels.length);
              }
              else if (direction == 1) {
                list = new LangLa_Scroller( (byte) 1,
                    0, 21 - height,
                    width, height - this.rowHeight - 1, this.rowHeight,
                    model.labels.length);
              }
            }
            // Scrolls only when list.index falls outside a window of visibleRows/2+1 rows on
            // either side of the selection. With 5 visible rows and selection 10, an index of 8 is
            // kept, while 14 triggers scrollTo(10).
            if (list.index >= 0 &&
                list.index < model.labels.length &&
                list.index <= model.selectedIndex + visibleRows / 2 + 1 &&
                list.index >= model.selectedIndex - (visibleRows / 2 + 1)) {
            }
            else {
              list.scrollTo(model.selectedIndex);
            }
            list.pressedIndex = model.selectedIndex;
            LangLa_Sound.getInstance().playClick();

            break;
          // -1002 is a tap inside the open list; a pressed row arms a 4-frame delay before update
          // commits it.
          case -1002:
            if (evt.scrollView.pressedIndex >= 0) {
              closeTimer = 4;
            }
            LangLa_Sound.getInstance().playClick();
            break;
          // -1001 is a header tap while the list is open; it closes the list without changing the
          // selection.
          case -1001:
            resetState();
        }
      }
      catch (Exception ex) {
      }
    }
  }

  @Override
  public Vector getWidgets() {
    // Returns null, not an empty vector, when the widget is disabled or hidden.
    if (!disabled && !hidden) {
      Vector vt = new Vector();
      // Collapsed, only the header is exposed. Open, the header becomes a close area and the list
      // area is added with the scroller as its scrollView.
      if (!expanded) {
        vt.addElement(new LangLa_TouchArea( -1000, 0, 0, getDisplayWidth(), 20, null, this));
      }
      else {
        vt.addElement(new LangLa_TouchArea( -1001, 0, 0, getDisplayWidth(), 20, null, this));

        vt.addElement(new LangLa_TouchArea(
            -1002, list.cx, list.cy,
            list.cx + list.width,
            list.cy + list.height, list, this));
      }
      return vt;
    }
      return null;
  }

}
