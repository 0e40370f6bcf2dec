/*
 * A fixed 210 by 120 dialog with one text box, limited to 30 characters, and a confirm button.
 * Confirm (id 1001) sends the text as message -110 and leaves the dialog open. The second
 * constructor only swaps the frame title.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_InputDialog extends LangLa_Dialog {
    private mTextBox input;
    private int labelWidth;
    private int labelY;
    private String title = Caption.inputTitle;

    public LangLa_InputDialog(MainScreen survey) {
        this.screen = survey;
        this.setDialogSize(210, 120);
        int y = 44;
        this.input = this.createTextBox(88, y, 100, "", this, 0);
        this.input.maxLength = 30;
        this.input.setText("");
        // The confirm button is centred and placed 28 px above the bottom.
        this.createButton(this.width / 2 - 35, this.height - 28, Caption.confirm, this, 1001, 15);
    }

    /** The input of a menu entry under its title; the byte (78 from the game menu's 13) is not used: the text goes out as -110. */
    public LangLa_InputDialog(MainScreen screen, String title, byte kind) {
        this(screen);
        this.title = title;
    }

    @Override
    public void onAction(int id, Object cmd) {
    }

    @Override
    public void onAction(int id, Object data, LangLa_Component sender) {
    }

    @Override
    public void handleEvent(LangLa_TouchArea evt, int px, int py) {
        switch (evt.id) {
            case 1001: {
                try {
                    // Any failure while building or sending the message is swallowed, so a failed
                    // send leaves no trace.
                    Message m = Message.create((byte)-110);
                    m.writeUTF(this.input.getText());
                    m.send();
                    return;
                }
                catch (Exception e) {
                    return;
                }
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        this.drawFrame(g, this.cx, this.cy, this.width, this.height, this.title, (byte)2, false);
        // Set on every paint; the label is drawn 20 px below labelY, at y 55.
        this.labelWidth = 68;
        this.labelY = 35;
        mFont.drawString(mFont.regular, g, Caption.inputLabel, 15, this.labelY + 20, 0, -1);
    }

    @Override
    public void update() {
    }
}
