package valvonix;

import com.tgame.model.Caption;

public class LangLa_ToggleSetting extends LangLa_Dialog {

    private LangLa_RadioButton musicToggle;
    private LangLa_RadioButton sfxToggle;
    private LangLa_RadioGroup toggleGroup;

    public LangLa_ToggleSetting(MainScreen p) {
        this.screen = p;
        setDialogSize(180, 100);
        toggleGroup = new LangLa_RadioGroup(1000, mConfig.gI().readBoolean(9) ? 0 : 1);
        musicToggle = createRadioButton(15, 40, Caption.optionOn, this, toggleGroup);
        sfxToggle = createRadioButton(15, 65, Caption.optionOff, this, toggleGroup);
    }

    @Override
    public void onAction(int for_what, Object attached) {
    }

    @Override
    public void onAction(int for_what, Object attached, LangLa_Component p) {
        switch (for_what) {
            case 1000:
                mConfig.gI().writeBoolean(9, toggleGroup.selected == 0);
                mConfig.gI().save();
                break;
        }
    }

    @Override
    public void handleEvent(LangLa_TouchArea e, int X, int Y) {
    }

    @Override
    public void paint(Graphics g) {
        drawFrame(g, cx, cy, width, height, Caption.settingTitles[1], (byte) 2, false);
    }

    @Override
    public void update() {

    }

}
