/*
 * A 200 by 200 dialog that shows the model's labels as a scrolling list of 35-pixel rows and
 * reports the chosen row to the screen. A tap in the list records the event and starts a
 * four-frame closeTimer. When the timer runs out, update copies the scroller's pressedIndex into
 * model.selectedIndex. If notifyOnClose is set, it then sends -7 and the model id to
 * screen.onAction. Taps that arrive while the timer runs are ignored.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ListDialog
    extends LangLa_Dialog {

  /**
   * Label layout: 2 centres each label and 0 left-aligns it at x 20; any other value draws no
   * label text, only the highlight and the separators.
   */
  private byte mode;
  private LangLa_Scroller list;
  private LangLa_ListModel model;
  private LangLa_TouchArea pendingEvent;
  private boolean notifyOnClose;
  private int closeTimer;

  public LangLa_ListDialog(LangLa_ListModel model,
                               MainScreen p, byte mode, boolean notifyOnClose) {
    this.screen = p;
    this.model = model;
    this.mode = mode;
    this.notifyOnClose = notifyOnClose;
    // The size must be set before the scroller is built, because the scroller's size comes from
    // the dialog: 194 wide and 138 high at this size.
    setDialogSize(200, 200);
    list = new LangLa_Scroller( (byte) 1,
                                       3,
                                       29,
                                       width - 6,
                                       height - 62,
                                       35, model.labels.length);

  }

  @Override
  public void onAction(int eventId, Object data,
                         LangLa_Component cb) {

  }

  @Override
  public void onAction(int messageCode,
                        Object message) {

  }

  @Override
  public void paint(Graphics g) {

    this.drawFrame(g, this.cx, this.cy, this.width, this.height,
                    Caption.listTitle, this.mode, closable);
    this.drawContent(g, list);

    for (int i = 0; i < model.labels.length; i++) {
      // The pressed row is filled two pixels short of the row height, starting two pixels down.
      if (i == list.pressedIndex) {
        g.setColor(7173754);
        g.fillRect(0, 2 + i * list.itemSize,
                          list.width,
                          list.itemSize - 2);

      }
if (mode == 2) {
      // In both layouts, the candidate row is drawn one pixel right of and one pixel below the
      // other rows.
      if (i ==  list.candidateIndex) {

        mFont.drawPlain(mFont.regular,
                                 g, model.labels[i],
                                 1 + this.width / 2,
                                 1 + i * list.itemSize +
                                 list.itemSize / 2, 2,
                                 -1);
      }
      else {

        mFont.drawPlain(mFont.regular,
                                 g,
                                 model.labels[i],
                                 this.width / 2,
                                 i * list.itemSize +
                                 list.itemSize / 2, 2,
                                 -1);
      }}
      else
if (mode == 0) {
      if (i ==  list.candidateIndex) {

        mFont.drawPlain(mFont.regular,
                                 g, model.labels[i],
                                 21,
                                 1 + i * list.itemSize +
                                 list.itemSize / 2, 0,
                                 -1);
      }
      else {

        mFont.drawPlain(mFont.regular,
                                 g,
                                 model.labels[i],
                                 20,
                                 i * list.itemSize +
                                 list.itemSize / 2, 0,
                                 -1);
      }}

      // two-tone separator under each row
      g.setColor(1585983);
      // The lines sit at y i*itemSize+itemSize and one pixel below, inset 15 pixels on each side;
      // with 35-pixel rows, row 2 puts them at 105 and 106.
      g.fillRect(15,
                        i * list.itemSize +
                        list.itemSize, list.width - 30,
                        1);
      g.setColor(7173754);

      g.fillRect(15,
                        i * list.itemSize +
                        list.itemSize + 1, list.width - 30,
                        1);

    }

    this.drawWidget(g);

  }

  @Override
  public void update() {
    list.animate();
    if (closeTimer > 0) {
      closeTimer--;
      if (closeTimer == 0) {
        // pendingEvent is set together with closeTimer, so it is non-null here; it is cleared once
        // the commit is done.
        model.selectedIndex = pendingEvent.scrollView.
            pressedIndex;
        if (notifyOnClose) {
          screen.onAction( -7, this, this);
          screen.onAction(model.id, model, this);
        }
        pendingEvent = null;
      }
    }
  }

  @Override
  public void handleEvent(LangLa_TouchArea event, int subId,
                          int id) {
    if (closeTimer <= 0) {
      try {
        switch (event.id) {
          case -1000:
            // -1000 notifies the screen at once with the current selection, whatever notifyOnClose
            // is set to.
            screen.onAction( -7, this, this);
            screen.onAction(model.id, model, this);
            break;
          case -1001:
            // Only a tap that left a pressed row arms the timer.
            if (event.scrollView.pressedIndex >= 0) {
              closeTimer = 4;
              pendingEvent = event;
            }
            break;
          default:
            super.handleEvent(event, subId, id);
        }
      }
      catch (Exception ex) {
      }
    }
  }

  @Override
  public Vector getWidgets() {
    Vector vt = super.getWidgets();
    // Appends the list area to the dialog's own areas; the scroller travels as scrollView so the
    // commit can read its pressedIndex.
    vt.addElement(new LangLa_TouchArea(-1001, list.cx, list.cy, list.cx + list.width,
                            list.cy + list.height, list, this));
    return vt;
  }

}
