/*
 * Collects a server choice from a combo box, plus a name and a code, and sends them when the
 * confirm button is tapped. The message is -111, laid out as a short server id followed by the
 * name and the code as UTF strings. serverIds runs parallel to the list labels, so the selected
 * row index picks the id to send. The second label changes with the selection.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_FormDialog extends LangLa_Dialog{
	private mTextBox nameBox, codeBox;
	private int titleY;
	private LangLa_ComboBox selector;
	private int[] serverIds;

	/** A form for a server of the list (names and their ids), a name and a code. */
	public LangLa_FormDialog(MainScreen screen, String[] servers, int[] ids) {
		this.screen = screen;
		setDialogSize(230, 160);
		// Each row hangs off this top line: the fields sit at +4, +29 and +54, and their labels at
		// +10, +35 and +55.
		titleY = getContentTop();
		// The ids array must be at least as long as the server list, because the selected index is
		// used to read it.
		serverIds = ids;
		nameBox = createTextBox(90, titleY + 4, 120, "", this, 0);
		codeBox = createTextBox(90, titleY + 29, 120, "", this, 0);
		selector = createComboBox(90, titleY + 54, 120, 3, new LangLa_ListModel(1001, servers), this, 0);
		addButton(Caption.confirm, 1002);
	}

	@Override
	public void onAction(int idAction, Object event, LangLa_Component p) {}

	@Override
	public void onAction(int idAction, Object data) {}

	@Override
	public void handleEvent(LangLa_TouchArea event, int x, int y) {
		try {
			switch (event.id) {
			case 1002:{
				Message msg = Message.create((byte) -111);
				// For example, with servers {"A","B"} and ids {5,9}, picking row 1 ("B") writes 9.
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
		drawFrame(g, cx, cy, width, height, Caption.formTitle, (byte) 2, true);
		mFont.drawString(mFont.normalFont, g, Caption.nameLabel, 15, titleY + 10, 0, -1);
		mFont.drawString(mFont.normalFont, g, Caption.messageLabel, 15, titleY + 35 + 20, 0, -1);
		// The label beside the second field is codeLabel only for the first server row, and
		// optionLabels[2] for every other row.
		if (selector.model.selectedIndex == 0) {
			mFont.drawString(mFont.normalFont, g, Caption.codeLabel, 15, titleY + 35, 0, -1);
		} else {
			mFont.drawString(mFont.normalFont, g, Caption.optionLabels[2], 15, titleY + 35, 0, -1);
		}
	}

	@Override
	public void update() {}

}
