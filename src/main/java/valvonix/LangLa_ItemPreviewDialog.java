/*
 * Shows four items that the server sent in a fixed row of slots and gives each one a forced
 * display level. The player can tap a slot to see details, then confirm. The constructor reads the
 * items from the message in slot order. getWidgets turns each slot into a touch event that carries
 * its index, and handleEvent uses that index to open an info popup, or, for the bottom button,
 * closes the dialog and sends the confirm.
 */
package valvonix;

import java.util.Vector;

public class LangLa_ItemPreviewDialog extends LangLa_Dialog
{

    private LangLa_Scroller slots[] = new LangLa_Scroller[4];
    private Item slotItems[] = new Item[4];
    /**
     * Index of the slot tapped last, or -1. Only this slot is drawn highlighted by paint.
     */
    private int selectedSlot;

    public LangLa_ItemPreviewDialog(MainScreen mainScreen, Message message)
    {
        selectedSlot = -1;
        screen = mainScreen;
        dialogType = 2;
        setDialogSize(269, 170);
        addCloseButton();
        getCloseButton().setXY(width - 22, 20);
        addButton(width / 2 - 33, height - 33, "", this, 1000, 672);
        touchArea = new LangLa_Scroller((byte)0, 0, 0, width, height, 1, 1);
        touchArea.listener = this;
        // Each slot is 30 by 30 and they are 34 apart from x 20, so they sit at x 20, 54, 88 and
        // 122 on row 100.
        for(int i = 0; i < slots.length; i++)
            slots[i] = new LangLa_Scroller((byte)1, 20 + i * 34, 100, 30, 30, 1, 1);

        try
        {
            for(int i = 0; i < slotItems.length; i++)
            {
                slotItems[i] = new Item();
                slotItems[i].read(message);
                // The slot position sets the level shown: 8, 12, 14 and 16 for slots 0 to 3,
                // whatever level the message held.
                switch(i)
                {
                case 0:
                    slotItems[i].level = 8;
                    break;

                case 1:
                    slotItems[i].level = 12;
                    break;

                case 2:
                    slotItems[i].level = 14;
                    break;

                case 3:
                    slotItems[i].level = 16;
                    break;
                }
            }

        }
        catch(Exception ex) { }
    }

    @Override
    public void handleEvent(LangLa_TouchArea btn, int x, int y)
    {
        // Reset before handling so the highlight drops as soon as a touch other than a slot
        // arrives.
        selectedSlot = -1;
        super.handleEvent(btn, x, y);
        switch(btn.id)
        {
        case 1000:
            close();
            GameSrc.sendConfirm();
            break;

        case 300:
            selectedSlot = ((Integer)btn.data).intValue();
            Item slotItem;
            (slotItem = slotItems[selectedSlot].copy()).level = 0;
            // The popup opens 32 px to the right of the tapped slot, level with its top.
            infoPopup = showItemInfo(this, slots[selectedSlot].cx + 32, slots[selectedSlot].cy, 30, slotItem);
            break;
        }
    }

    @Override
    public Vector getWidgets()
    {
        Vector buttons = new Vector<>();
        for(int i = 0; i < slots.length; i++)
            buttons.addElement(slots[i].createEventWithData(300, this, Integer.valueOf(i)));

        // Covers the whole dialog with id -9999, which handleEvent does not act on.
        buttons.addElement(touchArea.createEvent(-9999, this));
        return buttons;
    }

    @Override
    public void onAction(int id, Object data, LangLa_Component sender)
    {
    }

    @Override
    public void onAction(int id, Object data)
    {
    }

    @Override
    public void paint(Graphics g)
    {
        LangLa_ImageCache.drawImage(g, 671, 0, 0, 0, 20);
        for(int i = 0; i < slots.length; i++)
            drawItem(g, slots[i].cx, slots[i].cy, slotItems[i], selectedSlot == i);

    }

    @Override
    public void update()
    {
        for(int i = 0; i < slots.length; i++)
            slots[i].animate();

    }
}
