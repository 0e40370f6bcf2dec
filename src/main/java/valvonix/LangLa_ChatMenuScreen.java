package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/** The conversations of the private tab to choose from; the one chosen is shown in the chat window. */
public class LangLa_ChatMenuScreen extends LangLa_Dialog {
	private final int id;
	private final Vector names = new Vector();
	private final LangLa_Scroller list;

	public LangLa_ChatMenuScreen(int id, MainScreen screen) {
		this.id = id;
		this.screen = screen;
		Vector threads = GameSrc.gI().findTab(Caption.chatTabNames[1]).conversations;
		for (int i = 0; i < threads.size(); i++) {
			names.addElement(((LangLa_ChatThread) threads.elementAt(i)).name);
		}
		setDialogSize(160, 60 + 17 * Math.min(6, Math.max(1, names.size())));
		list = new LangLa_Scroller((byte) 1, 10, getContentTop(), width - 20, height - getContentTop() - 10, 17, names.size());
	}

	@Override
	public void paint(Graphics g) {
		drawFrame(g, cx, cy, width, height, Caption.chatMenuTitle, (byte) 2, closable);
		drawContent(g, list);
		for (int i = 0; i < names.size(); i++) {
			mFont.drawString(mFont.defaultFont, g, (String) names.elementAt(i), 4, i * 17 + 3, 0, i == list.pressedIndex ? -256 : -1, -16777216);
		}
		drawWidget(g);
	}

	@Override
	public void update() {
		list.animate();
	}

	@Override
	public Vector getWidgets() {
		Vector v = super.getWidgets();
		v.addElement(list.createEvent(id, this));
		return v;
	}

	@Override
	public void handleEvent(LangLa_TouchArea e, int x, int y) {
		if (e.id == id && list.pressedIndex >= 0 && list.pressedIndex < names.size()) {
			close();
			GameSrc game = GameSrc.gI();
			game.findTab(Caption.chatTabNames[1]).selectConversation((String) names.elementAt(list.pressedIndex));
			if (game.chatScreen != null) {
				game.chatScreen.reloadSelection();
			}
		} else {
			super.handleEvent(e, x, y);
		}
	}
}
