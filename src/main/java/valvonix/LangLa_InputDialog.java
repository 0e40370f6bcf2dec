package valvonix;

import com.tgame.model.Caption;

public class LangLa_InputDialog extends LangLa_Dialog {
    private mTextBox input;
    private int labelWidth;
    private int labelY;

    public LangLa_InputDialog(MainScreen survey) {
        this.screen = survey;
        this.setDialogSize(210, 120);
        int y = 44;
        this.input = this.addTextBox(88, y, 100, "", this, 0);
        this.input.maxLength = 30;
        this.input.setText("");
        this.addButton(this.width / 2 - 35, this.height - 28, Caption.confirm, this, 1001, 15);
    }

    @Override
    public void onCommand(int id, Object cmd) {
    }

    @Override
    public void onListCommand(int orientation, Object items, LangLa_TouchListener c) {
    }

    @Override
    public void onTouch(LangLa_TouchArea evt, int px, int py) {
        switch (evt.eventId) {
            case 1001: {
                try {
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
        this.drawDialog(g, this.cx, this.cy, this.width, this.height, Caption.inputTitle, (byte)2, false);
        this.labelWidth = 68;
        this.labelY = 35;
        mFont.drawString(mFont.defaultFont, g, Caption.inputLabel, 15, this.labelY + 20, 0, -1);
    }

    @Override
    public void update() {
    }
}
