/*
 * Shows a server notice as wrapped, vertically centred text with one OK button, and tells the
 * server it was read once the dialog closes. The text is split a single time in the constructor.
 * The button with id 100 closes the dialog, and onClose reports the notice read and clears the
 * stored notice text.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_NoticeDialog extends LangLa_Dialog
{

    private String lines[];

    public LangLa_NoticeDialog(String message, MainScreen mainScreen)
    {
        screen = mainScreen;
        setDialogSize(240, 150);
        closable = false;
        addButton(Caption.ok, 100);
        addCloseButton();
        // Wrapping to width - 40 fits the 10 px left margin used in paint, with room left on the
        // right.
        lines = mFont.splitLines(mFont.normalFont, message, width - 40);
    }

    @Override
    public void onAction(int id, Object data, LangLa_Component sender)
    {
    }

    @Override
    public void handleEvent(LangLa_TouchArea btn, int x, int y)
    {
        if(btn.id == 100)
            close();
    }

    @Override
    public void onClose()
    {
        // The read report and the cleared text happen in onClose rather than in the button case.
        new Message(Cmd.NOTICE_READ).send();
        GameSrc.gI().noticeText = "";
    }

    @Override
    public void onAction(int id, Object data)
    {
    }

    @Override
    public void paint(Graphics g)
    {
        drawFrame(g, cx, cy, width, height, Caption.noticeTitle, (byte)2, closable);
        drawPanel(g, 6, 33, width - 12, height - 48, -11, 55, 56);
        // lines are centred vertically in the body
        for(int i = 0; i < lines.length; i++)
            mFont.drawString(mFont.normalFont, g, lines[i], 10, (getContentHeight() / 2 + 12 + i * 12) - lines.length * 6, 0, -1, -16777216);

    }

    @Override
    public void update()
    {
    }
}
