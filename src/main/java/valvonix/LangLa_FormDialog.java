package valvonix;

import com.tgame.model.Caption;

public class LangLa_FormDialog extends LangLa_Dialog{
	private mTextBox nameBox, codeBox;
	private int titleY;
	private LangLa_ComboBox selector;
	private int[] serverIds;

	@Override
	public void onEventListener(int idAction, Object event, LangLa_Component p) {}

	@Override
	public void onEventData(int idAction, Object data) {}

	@Override
	public void onAction(LangLa_TouchArea event, int x, int y) {
		try {
			switch (event.id) {
			case 1002:{
				Message msg = Message.obtain((byte) -111);
				msg.writeShort(serverIds[selector.model.selectedIndex]);
				msg.writeUTF(nameBox.getText());
				msg.writeUTF(codeBox.getText());
				msg.send();
				break;}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void paint(Graphics g) {
		paintDialog(g, cx, cy, width, height, Caption.formTitle, (byte) 2, true);
		mFont.drawString(mFont.defaultFont, g, Caption.nameLabel, 15, titleY + 10, 0, -1);
		mFont.drawString(mFont.defaultFont, g, Caption.messageLabel, 15, titleY + 35 + 20, 0, -1);
		if (selector.model.selectedIndex == 0) {
			mFont.drawString(mFont.defaultFont, g, Caption.codeLabel, 15, titleY + 35, 0, -1);
		} else {
			mFont.drawString(mFont.defaultFont, g, Caption.optionLabels[2], 15, titleY + 35, 0, -1);
		}
	}

	@Override
	public void update() {}

}
