package valvonix;

import com.badlogic.gdx.Gdx;
import com.tgame.model.Caption;

import java.io.IOException;

/**
 * Routes the messages of a session, on its receive thread, to the parsers and screens that wait for
 * them; what changes the screens runs on the GL thread.
 */
public class MessageDispatcher implements IMessageHandler {

	@Override
	public void onOpen() {
	}

	@Override
	public void onClose() {
		lost(Caption.connectionLost);
	}

	@Override
	public void onError() {
		lost(Caption.connectFailed);
	}

	/** The reconnect dialog, unless the player closed the connection himself. */
	private void lost(String text) {
		DataCenter dc = DataCenter.gI();
		if (dc.manualDisconnect) {
			dc.manualDisconnect = false;
			return;
		}
		ui(() -> {
			LangLa_ReconnectDialog d = new LangLa_ReconnectDialog();
			d.show(text, dc.currentScreen);
			dc.currentScreen.openDialog(d);
		});
	}

	private static void ui(Runnable r) {
		Gdx.app.postRunnable(r);
	}

	/** A reader of a message's payload on the GL thread. */
	interface Part {
		void read(Message m) throws IOException;
	}

	private static void read(Message m, Part p) {
		try {
			p.read(m);
		} catch (IOException e) {
			Utlis.println("Lỗi đọc lệnh " + m.command + ": " + e);
		}
	}

	@Override
	public void onMessage(Message m) {
		try {
			route(m);
		} catch (IOException e) {
			Utlis.println("Lỗi đọc lệnh " + m.command + ": " + e);
		}
	}

	private void route(Message m) throws IOException {
		DataCenter dc = DataCenter.gI();
		switch (m.command) {
		case Cmd.HELLO:
			ui(() -> {
				if (dc.currentScreen instanceof CheckVersionScreen) {
					((CheckVersionScreen) dc.currentScreen).start();
				}
			});
			break;
		case Cmd.CHAR_LIST:
			ui(() -> {
				try {
					if (dc.currentScreen instanceof LoginPCScreen) {
						((LoginPCScreen) dc.currentScreen).saveAccount();
					}
					SelectCharScreen s = new SelectCharScreen();
					s.read(m);
					dc.setScreen(s);
				} catch (IOException e) {
					Utlis.println(e);
				}
			});
			break;
		case Cmd.DIALOG:
			byte type = m.readByte();
			String title = m.readUTF();
			String text = m.readUTF();
			byte reply = m.readByte();
			int countdown = m.readInt();
			boolean input = m.readBoolean();
			String[] labels = new String[m.readByte()];
			short[] ids = new short[labels.length];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = m.readUTF();
				ids[i] = m.readShort();
			}
			ui(() -> {
				LangLa_MessageDialog d = new LangLa_MessageDialog(text, dc.currentScreen, type);
				d.title = title;
				d.replyCode = reply;
				d.countdown = countdown;
				if (input) {
					d.createTextBox(15, d.height - 60, d.width - 30, "", d, 0);
				}
				if (labels.length > 0) {
					d.widgets.removeAllElements();
					d.buttons.removeAllElements();
					for (int i = 0; i < labels.length; i++) {
						d.addButton(labels[i], ids[i]);
					}
				}
				dc.currentScreen.openDialog(d);
			});
			break;
		case Cmd.ME:
			ui(() -> read(m, GameSrc.gI()::readMe));
			break;
		case Cmd.MAP:
			ui(() -> {
				read(m, GameSrc.gI()::readMap);
				if (dc.currentScreen != GameSrc.gI()) {
					dc.setScreen(GameSrc.gI());
				}
			});
			break;
		case Cmd.CHAR_ADD:
			ui(() -> read(m, msg -> GameSrc.gI().vChar.addElement(GameSrc.readChar(msg))));
			break;
		case Cmd.CHAR_REMOVE:
			int gone = m.readInt();
			ui(() -> GameSrc.gI().vChar.removeElement(GameSrc.gI().findChar(gone)));
			break;
		case Cmd.MOVE:
			int id = m.readInt();
			short x = m.readShort();
			short y = m.readShort();
			ui(() -> {
				Char c = GameSrc.gI().findChar(id);
				if (c != null) {
					c.destX = x;
					c.destY = y;
				}
			});
			break;
		case Cmd.MESSAGE:
			String line = m.readUTF();
			int color = m.readInt();
			ui(() -> dc.currentScreen.showMessage(line, color));
			break;
		default:
			Utlis.println("Lệnh chưa xử lý: " + m.command);
		}
	}
}
