/*
 * Shows a scrollable list of stored entries, each a String[], with a delete button on every row,
 * inside a dialog that cannot be closed directly. Buttons are laid out in list-content
 * coordinates, and getWidgets converts them to screen coordinates each time touch areas are
 * rebuilt. Deleting a row rewrites the saved "arr_acc" record. Tapping a row, or emptying the
 * list, starts closeDelay; update later closes the dialog and reports id 1014 to the screen with
 * the chosen entry or null.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_AccountList extends LangLa_Dialog {

    private LangLa_Scroller listBox;
    public LangLa_Button[] deleteButtons;
    private LangLa_Scroller[] rowBoxes;
    /**
     * Each element is a String[]. Index 0 is drawn as the row label, and indexes 0 and 1 are
     * written back when a row is deleted.
     */
    private Vector entries;
    /**
     * Index into entries that is reported when the dialog closes, or -1 to report null. It is only
     * set together with closeDelay.
     */
    private int selectedRow;
    /**
     * Update ticks left before the dialog closes. 0 means no close is pending; while it is
     * positive, all touch input is ignored.
     */
    private int closeDelay;

    public LangLa_AccountList(Vector entries, MainScreen p, int selected) {
        this.screen = p;
        selectedRow = 1014;
        closable = false;
        setDialogSize(200, 200);
        this.entries = entries;
        // Rows are 26 pixels apart, so row i's button sits at y = i*26 + 4 within the list
        // content.
        listBox = new LangLa_Scroller((byte) 1, 10, getContentTop() + 5, width - 18, 156, 26, entries.size());
        deleteButtons = new LangLa_Button[entries.size()];
        rowBoxes = new LangLa_Scroller[entries.size()];
        for (int i = 0; i < deleteButtons.length; i++) {
            deleteButtons[i] = new LangLa_Button(width - 52, i * listBox.itemSize + 4, 0, 0, Caption.delete, this, 3000 + i, 15);
            deleteButtons[i].setSize(30, 18);
            // One-row scroll view tied to the list. getWidgets moves its cx/cy to the button's
            // screen position, and update uses its candidateIndex to set the button's focus.
            rowBoxes[i] = new LangLa_LinkedScrollView((byte) 1, deleteButtons[i].cx, deleteButtons[i].cy, deleteButtons[i].width,
                    deleteButtons[i].height, deleteButtons[i].height, 1, listBox);
        }
    }

    @Override
    public void layout() {
        super.layout();
    }

    @Override
    public Vector getWidgets() {
        Vector events = super.getWidgets();
        for (int i = 0; i < deleteButtons.length; i++) {
            // The button's screen position is the list origin plus its content offset, minus the
            // scroll offset pos. Example: with list cy 40, row 2 (button cy 4+52=56) and pos 30,
            // buttonY is 66.
            int buttonX = listBox.cx + deleteButtons[i].cx;
            int buttonY = listBox.cy + deleteButtons[i].cy - listBox.pos;
            // Both the top-left and the bottom-right corner must lie inside the list box, so a
            // button that is partly scrolled out gets no touch area.
            if (Utlis.inRange(listBox.cx, listBox.cy, listBox.cx + listBox.width, listBox.cy + listBox.height, buttonX,
                    buttonY) && Utlis.inRange(listBox.cx, listBox.cy, listBox.cx + listBox.width,
                            listBox.cy + listBox.height, buttonX + deleteButtons[i].width,
                            buttonY + deleteButtons[i].height)) {
                rowBoxes[i].cx = (short) buttonX;
                rowBoxes[i].cy = (short) buttonY;
                events.addElement(new LangLa_TouchArea(3000 + i, rowBoxes[i].cx, rowBoxes[i].cy,
                        rowBoxes[i].cx + rowBoxes[i].width, rowBoxes[i].cy + rowBoxes[i].height, rowBoxes[i], this));
            }
        }
        // Added after the button areas; handleEvent treats id 1002 as a tap on a row.
        events.addElement(listBox.createEvent(1002, this));
        return events;
    }

    @Override
    public void paint(Graphics g) {
        drawFrame(g, cx, cy, width, height, Caption.accountList, (byte) 2, closable);
        drawContent(g, listBox);
        int dX = g.translateX;
        int dY = g.translateY;
        for (int i = 0; i < listBox.itemCount; i++) {
            if (listBox.isIndexVisible(i)) {
                String[] currentData;
                try {
                    currentData = (String[]) entries.elementAt(i);

                    drawPanel(g, 0, i * listBox.itemSize + 1, listBox.width, 24, -13, 84, 5, 1, 1);
                    int deltaX = 8;
                    int deltaY = i * listBox.itemSize + 12;
                    int splitWide = listBox.width - 60;

                    // The label of the pressed row is shifted one pixel right and one pixel down.
                    if (i == listBox.candidateIndex) {
                        ++deltaX;
                        ++deltaY;
                    }
                    String[] splits;
                    // If the label needs more than one line at list width minus 60, only its first
                    // line is drawn, with "..." appended.
                    if (!(splits = mFont.splitLines(mFont.regular, currentData[0], splitWide))[0].equals(currentData[0])) {
                        mFont.drawText(mFont.regular, g, splits[0] + "...", deltaX, deltaY, 0, -1);
                    } else {
                        mFont.drawText(mFont.regular, g, splits[0], deltaX, deltaY, 0, -1);
                    }
                    // Buttons paint relative to the current translation, so the translation is
                    // moved to the button's offset and then restored for the next row.
                    translateTo(g, dX + deleteButtons[i].cx, dY + deleteButtons[i].cy);
                    deleteButtons[i].paint(g);
                    translateTo(g, dX, dY);
                } catch (Exception e) {
                }
            }
        }
        drawWidget(g);
    }

    @Override
    public void update() {
        listBox.animate();
        // When the countdown reaches exactly 0, the dialog closes before the screen is told,
        // passing entries.get(selectedRow), or null for -1.
        if (closeDelay > 0) {
            --closeDelay;
            if (closeDelay == 0) {
                close();
                if (selectedRow == -1) {
                    screen.onAction(1014, null, this);
                } else {
                    screen.onAction(1014, entries.get(selectedRow), this);
                }
            }
        }
        for (int i = 0; i < deleteButtons.length; i++) {
            deleteButtons[i].update();
            deleteButtons[i].update();
            // A delete button shows as focused while its linked row view has a candidate.
            if (rowBoxes[i].candidateIndex != -1) {
                deleteButtons[i].focused = true;
            } else {
                deleteButtons[i].focused = false;
            }
        }
    }

    @Override
    public void handleEvent(LangLa_TouchArea se, int X, int Y) {
        // Taps are ignored once a close is pending, so a row cannot be chosen or deleted twice.
        if (closeDelay > 0) {
            return;
        }
        super.handleEvent(se, X, Y);

        // Delete-button ids are 3000 plus the row index assigned at construction.
        if (se.id >= 3000 && se.id < 4000) {
            entries.remove(se.id - 3000);
            // one row less: the last row's button goes and the list counts the rows left
            deleteButtons = java.util.Arrays.copyOf(deleteButtons, entries.size());
            rowBoxes = java.util.Arrays.copyOf(rowBoxes, entries.size());
            // The list's item count drops to the new size; the item size is kept.
            listBox.setLayout(1, listBox.itemSize, entries.size());
            Writer w = null;
            try {
                w = new Writer();
                // Record layout: a short count, then two encoded UTF strings for each remaining
                // entry, saved under "arr_acc".
                w.writeShort(entries.size());
                for (int i = 0; i < entries.size(); ++i) {
                    String[] data = (String[]) entries.elementAt(i);
                    w.writeUTF(Utlis.encodeString(data[0]));
                    w.writeUTF(Utlis.encodeString(data[1]));
                }
                w.close("arr_acc");
            } catch (Exception e) {
                Utlis.println(e);
            } finally {
                if (w != null) {
                    w.close();
                }
            }
            // An empty list closes after 4 ticks and reports null.
            if (entries.size() == 0) {
                closeDelay = 4;
                selectedRow = -1;
            }
            return;
        }
        switch (se.id) {
            case 1002:
                // A negative pressedIndex means no row was hit, so nothing happens.
                if (se.scrollView.pressedIndex >= 0) {
                    closeDelay = 4;
                    selectedRow = se.scrollView.pressedIndex;
                }
                break;
        }
    }

    @Override
    public void onAction(int id, Object attached, LangLa_Component p) {
    }

    @Override
    public void onAction(int id, Object attached) {
    }

}
