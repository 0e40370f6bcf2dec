package valvonix;

import com.tgame.model.Caption;

/**
 * Dialog with on and off radio buttons bound to config boolean 9. The group starts at index 0 (on)
 * when that value is true, and each selection change writes the value and saves it.
 */
public class LangLa_ToggleSetting extends LangLa_Dialog {

    private LangLa_RadioButton onButton;
    private LangLa_RadioButton offButton;
    private LangLa_RadioGroup toggleGroup;

    public LangLa_ToggleSetting(MainScreen p) {
        this.screen = p;
        setDialogSize(180, 100);
        toggleGroup = new LangLa_RadioGroup(1000, mConfig.gI().readBoolean(9) ? 0 : 1);
        onButton = createRadioButton(15, 40, Caption.optionOn, this, toggleGroup);
        offButton = createRadioButton(15, 65, Caption.optionOff, this, toggleGroup);
    }

    @Override
    public void onAction(int id, Object data) {
    }

    @Override
    public void onAction(int id, Object data, LangLa_Component sender) {
        switch (id) {
            case 1000:
                // Index 0 is the on button, so true is stored only while it is selected.
                mConfig.gI().writeBoolean(9, toggleGroup.selected == 0);
                mConfig.gI().save();
                break;
        }
    }

    @Override
    public void handleEvent(LangLa_TouchArea e, int x, int y) {
    }

    @Override
    public void paint(Graphics g) {
        // Only the frame is drawn here, with settingTitles[1] as its title.
        drawFrame(g, cx, cy, width, height, Caption.settingTitles[1], (byte) 2, false);
    }

    @Override
    public void update() {

    }

}
