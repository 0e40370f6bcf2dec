package valvonix;

import com.tgame.model.Caption;

public class LangLa_ToggleSetting extends LangLa_Dialog {

    private LangLa_CheckBox musicToggle;
    private LangLa_CheckBox sfxToggle;
    private LangLa_RadioGroup toggleGroup;

    public LangLa_ToggleSetting(MainScreen p) {
        this.mainScreen = p;
        setDialogSize(180, 100);
        toggleGroup = new LangLa_RadioGroup(1000, mConfig.gI().readByte(9));
        musicToggle = createCheckBox(15, 40, Caption.optionOn, this, toggleGroup);
        sfxToggle = createCheckBox(15, 65, Caption.optionOff, this, toggleGroup);
    }

    @Override
    public void onNotify(int for_what, Object attached) {
    }

    @Override
    public void onNotifyWith(int for_what, Object attached, LangLa_Panel p) {
        switch (for_what) {
            case 1000:
                mConfig.gI().writeBoolean(9, toggleGroup.selected == 0);
                break;
        }
    }

    @Override
    public void onClick(LangLa_TouchArea e, int X, int Y) {
    }

    @Override
    public void draw(Graphics g) {
        drawFrame(g, cx, cy, width, height, Caption.settingTitles[1], (byte) 2, false);
    }

    @Override
    public void update() {

    }

}
