/*
 * A dialog shown when the connection needs a decision. show clears the owner's info popups and
 * input, keeps the text split into lines, and adds retry (1001) and exit (1002) buttons. Retry
 * calls createSession again if the version-check screen is current. Otherwise it sets the
 * version-check state to login and opens the login screen. Exit closes the dialog and exits the
 * app.
 */
package valvonix;

import com.tgame.model.Caption;

public class LangLa_ReconnectDialog
extends LangLa_Dialog {
	private String[] lines;
	public String message;
	public String title = Caption.noticeTitle;
	
	public void show(String content, MainScreen owner) {
		owner.removePopup(owner.infoPopup);
		if (owner.subScreen != null)
			owner.subScreen.removePopup(owner.subScreen.infoPopup);
		owner.resetInput();
		dialogType = 4;
		screen = owner;
		message = content;
		setDialogSize(200, 140);
		buttons.clear();
		// Each line of the content is drawn as its own centred row.
		this.lines = content.split("\n");
		addLeftButton(Caption.retryText, 1001);
		addRightButton(Caption.exitText, 1002);
	}

	@Override
	public void onAction(int id, Object data, LangLa_Component sender) {}

	@Override
	public void onAction(int id, Object data) {}

	@Override
	public void paint(Graphics g) {
		drawFrame(g, cx, cy, width, height, title, (byte)2, closable);
		drawPanel(g, 6, 33, width - 12, height - 48, -11, 84,
				5, 1, 1);
		translateTo(g, cx + 4, cy + contentTop());
		for (int i = 0; i < this.lines.length; i ++)
			mFont.drawString(g, this.lines[i], (this.width - 8) / 2, getContentHeight() / 2 - 6 + i * 12 - this.lines.length * 6, 2, -1);
	}

	@Override
	public void update() {
	}

	@Override
	public void handleEvent(LangLa_TouchArea area, int x, int y) {
		switch (area.id) {
		case 1001:
			close();
			if (DataCenter.gI().currentScreen instanceof CheckVersionScreen) {
				DataCenter.gI().createSession();
			} else {
				CheckVersionScreen.state = CheckVersionScreen.loginState;
				DataCenter.gI().setScreen(LoginPCScreen.getScreenLogin());
			}
			break;
		case 1002:
			close();
			AppListener.gI().exit();
			break;
		}
	}
}
