/*
 * Shows a login-style dialog with an account field and a masked password field. Tapping the OK
 * button packs both texts into a Cmd.ACCOUNT message and sends it. Both onAction callbacks and
 * update are empty, so handleEvent is the only place that reacts to input.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_AccountDialog extends LangLa_Dialog {
	private mTextBox accountBox, passwordBox;

	public LangLa_AccountDialog(MainScreen p) {
		dialogType = 2;
		this.screen = p;
		setDialogSize(200, 120);
		accountBox = createTextBox(60, 40, 100, "", this, 0, 0);
		accountBox.inputType = 12;
		passwordBox = createTextBox(60, 65, 100, "", this, 0, 0);
		passwordBox.inputType = 3;
		passwordBox.setPassword(true);
		// Id 100 is the case that handleEvent matches to send the credentials.
		addButton(Caption.ok, 100);
	}

	@Override
	public void onAction(int idAction, Object event, LangLa_Component p) {
	}

	@Override
	public void onAction(int idAction, Object data) {
	}

	@Override
	public void paint(Graphics g) {
		drawFrame(g, cx, cy, width, height, Caption.accountTitle, (byte) 2, true);
		mFont.drawBorderString(mFont.normalFont, g, Caption.accountHint, 10, getContentY() + 20, 0, -1, -16777216);
	}

	@Override
	public void update() {
	}

	@Override
	public Vector getWidgets() {
		Vector components = super.getWidgets();
		// Appends a touch area the size of the dialog after the widgets from LangLa_Dialog.
		components.addElement(new LangLa_TouchArea(0, 0, 0, width, height, touchArea, this));
		return components;
	}

	@Override
	public void handleEvent(LangLa_TouchArea event, int x, int y) {
		try {
			switch (event.id) {
			case 100: {
				// Writes the account first and the password second; whatever reads this command
				// must take them in that order.
				Message msg = Message.create(Cmd.ACCOUNT);
				msg.writeUTF(accountBox.getText());
				msg.writeUTF(passwordBox.getText());
				msg.send();
				}
				break;
			}
		} catch (Exception ex) {
		}
	}
}
