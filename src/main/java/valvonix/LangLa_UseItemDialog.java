/*
 * Asks how many of one bag item to use, with minus and plus buttons beside a number box, then uses
 * the item that many times on OK. The minus button keeps the value at 1 or more. The plus button
 * has no upper bound, so the limit is checked only on OK, against the amount the bag slot holds at
 * that moment.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_UseItemDialog extends LangLa_Dialog
{

    private mTextBox amountBox;
    private Item item;

    public LangLa_UseItemDialog(MainScreen mainScreen, Item item)
    {
        dialogType = 2;
        screen = mainScreen;
        this.item = item;
        closable = false;
        setDialogSize(180, 120);
        amountBox = createTextBox(54, 43, 60, "", this, 2);
        byte i = 1;
        amountBox.inputType = i;
        // The box starts at 1, the lowest value the minus button allows.
        amountBox.setText("1");
        addWidget(amountBox);
        addButton(119, 46, "", this, 1001, 58);
        addButton(140, 46, "", this, 1002, 57);
        LangLa_Button bindButton = addButton(Caption.ok, 1003);
        bindButton.setStyle(-8);
        // addButton places OK and cancel first; OK is then moved 27 px left and cancel 40 px
        // right.
        bindButton.setXY(bindButton.cx - 27, bindButton.cy);
        bindButton = addButton(Caption.cancel, -7);
        bindButton.setStyle(-8);
        bindButton.setXY(bindButton.cx + 40, bindButton.cy);
    }

    @Override
    public void onAction(int id, Object data)
    {
    }

    @Override
    public void onAction(int id, Object data, LangLa_Component sender)
    {
    }

    @Override
    public int getContentTop()
    {
        return 5;
    }

    @Override
    public void paint(Graphics g)
    {
        drawPanel(g, 0, 0, width, height, 80, 55, 56);
        mFont.drawBorderedString(mFont.titleFont, g, Caption.useItemTitle, 9, 20, 0, -1, -16777216);
        mFont.drawBorderedString(mFont.normalFont, g, Caption.amountLabel, 9, 55, 0, -10831436, -16777216);
    }

    @Override
    public void update()
    {
    }

    @Override
    public Vector getWidgets()
    {
        Vector buttons = new Vector<>();
        // One touch area covers the whole dialog with id 0, which handleEvent does not act on.
        buttons.addElement(new LangLa_TouchArea(0, 0, 0, width, height, touchArea, this));
        return buttons;
    }

    @Override
    public void handleEvent(LangLa_TouchArea btn, int x, int y)
    {
        switch(btn.id)
        {
        case 1001:
            {
                // Pressing minus at 1 gives 0, which is raised back to 1.
                int cur = amountBox.getValue() - 1;
                if(cur <= 0)
                    cur = 1;
                amountBox.setValue(cur);
                return;
            }

        case 1002:
            amountBox.setValue(amountBox.getValue() + 1);
            return;

        case 1003:
            try
            {
                // The check uses the current bag slot at item.index, not the item object passed to
                // the constructor.
                Item now = Char.gI().arrItemBag[item.index];
                // A value of 3 against 2 in the bag shows the invalid-amount message and keeps the
                // dialog open. A value of 0 passes, and the dialog closes without using anything.
                if(amountBox.getValue() >= 0 && now != null && amountBox.getValue() <= now.getAmount())
                {
                    close();
                    // useItem is called once per unit, after the dialog has closed.
                    for(int i = 0; i < amountBox.getValue(); i++)
                    {
                        GameSrc.useItem(item);
                    }

                    return;
                }
                GameSrc.gI().showMessage(Caption.invalidAmount, -65536);
                return;
            }
            catch(Exception e)
            {
                // Errors are printed and the dialog stays open.
                Utlis.println(e);
            }
            break;

        default:
            break;
        }
    }
}
