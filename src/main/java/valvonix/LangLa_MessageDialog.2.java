package valvonix;

import com.tgame.model.Caption;

public class LangLa_MessageDialog extends LangLa_Dialog {

    private String[] lines;

    public LangLa_MessageDialog(String s, MainScreen p) {
        frameStyle = 1;
        setDialogSize(230, 150);
        this.mainScreen = p;
        lines = mFont.splitLines(mFont.regular, s, 200);
        addButton(Caption.ok, -7);
    }

    @Override
    public void onClick(LangLa_TouchArea se, int X, int Y) {
        switch (se.id) {
            case 100:
                close();
                break;
        }
    }

    @Override
    public void draw(Graphics g) {
        drawFrame(g, cx, cy, width, height, Caption.noticeTitle, (byte) 2, closable);
        drawPanel(g, 6, 33, width - 12, height - 48, -11, 55, 56);
        for (int i = 0; i < lines.length; i++) {
            mFont.drawOutlined(mFont.regular, g, lines[i], 14, getInnerHeight() / 2 + 20 + i * 12 - lines.length * 6, 0, -1, -16777216);
        }
    }

    @Override
    public void onNotify(int type, Object obj) {
    }

    @Override
    public void onNotifyWith(int type, Object obj, LangLa_Panel scr) {
    }

    @Override
    public void update() {
    }
}
