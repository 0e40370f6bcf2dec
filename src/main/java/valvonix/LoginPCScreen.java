package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/** The desktop login: account and password, the server list and the saved accounts. */
public class LoginPCScreen extends ScreenLogin {
	static final int LOGIN = 1001;
	static final int SERVERS = 1002;
	static final int SAVED = 1003;
	private final mTextBox userBox;
	private final mTextBox passBox;
	private final LangLa_Button serverButton;
	/** The login in progress, kept for continueLogin. */
	private LangLa_LoginEntry entry;
	/** Opened by the game screen's "+": the account that was on screen, which the back key brings back first. */
	AccountContext back;

	public LoginPCScreen() {
		setSize(DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
		int x = width / 2 - 60;
		int y = height / 2 - 50;
		userBox = createTextBox(x, y, 120, Caption.accountHint, this, LOGIN, 12);
		passBox = createTextBox(x, y + 28, 120, Caption.passwordHint, this, LOGIN, 3);
		passBox.setPassword(true);
		createButton(x, y + 60, Caption.loginButton, this, LOGIN, 7).setSize(120, 22);
		serverButton = createButton(x, y + 88, "", this, SERVERS, 7);
		serverButton.setSize(120, 22);
		createButton(x, y + 116, Caption.accountList, this, SAVED, 7).setSize(120, 22);
	}

	@Override
	public void onBack() {
		// With no account open, back does nothing.
		java.util.List<AccountContext> open = AccountContext.open();
		if (!open.isEmpty()) {
			// the account "+" was pressed from, else one still open (this login's own account was left)
			AccountContext.bringToFront(open.contains(back) ? back : open.get(0));
		}
	}

	/** The login screen to show on this platform. */
	public static MainScreen getScreenLogin() {
		return new LoginPCScreen();
	}

	/** The saved accounts ("arr_acc": short n, n x (account, password), both hidden by Utlis.encodeString). */
	static Vector savedAccounts() {
		Vector v = new Vector();
		Reader r = Binary.createReader("arr_acc");
		try {
			// No file means no accounts; on a read error the accounts read before it are kept.
			for (int n = r == null ? 0 : r.dis.readShort(); n > 0; n--) {
				v.addElement(new String[] {Utlis.decodeString(r.readUTF()), Utlis.decodeString(r.readUTF())});
			}
		} catch (java.io.IOException e) {
			Utlis.println(e);
		}
		return v;
	}

	/** After a login the server accepted: the account stands first in the saved list. */
	void saveAccount() {
		// Nothing to save unless login() ran on this screen.
		if (entry == null) {
			return;
		}
		Vector v = savedAccounts();
		// Walks backwards so removals keep the lower indexes valid; every entry with this name
		// goes.
		for (int i = v.size() - 1; i >= 0; i--) {
			if (((String[]) v.elementAt(i))[0].equals(entry.userName)) {
				v.removeElementAt(i);
			}
		}
		// The new login goes first with the password just used.
		v.insertElementAt(new String[] {entry.userName, entry.password}, 0);
		Writer w = new Writer();
		try {
			// Written in the layout savedAccounts reads.
			w.writeShort(v.size());
			for (int i = 0; i < v.size(); i++) {
				String[] a = (String[]) v.elementAt(i);
				w.writeUTF(Utlis.encodeString(a[0]));
				w.writeUTF(Utlis.encodeString(a[1]));
			}
			w.close("arr_acc");
		} catch (java.io.IOException e) {
			Utlis.println(e);
		}
		AccountContext.registerLogin(entry.userName);
	}

	/** LOGIN: the account, the password, the client version and its flags. */
	Message createLoginMessage() throws java.io.IOException {
		Message m = new Message(Cmd.LOGIN);
		m.writeUTF(entry.userName);
		m.writeUTF(entry.password);
		m.writeUTF(entry.version);
		m.writeShort(entry.flags);
		return m;
	}

	/**
	 * Logs in to the chosen server; a connection to another one is closed first. An account opened before gets its
	 * context back (findOpen), another account than the current context's gets a new one.
	 */
	void login(String user, String pass) {
		// The account is checked trimmed, the password as typed.
		if (user.trim().length() == 0 || pass.length() == 0) {
			showMessage(Caption.emptyLogin, 0xFFFF0000);
			return;
		}
		Server s = DataCenter.gI().currentServer;
		if (s == null) {
			showMessage(Caption.serverListTitle, 0xFFFF0000);
			return;
		}
		DataCenter.gI().serverInfo = s;
		entry = new LangLa_LoginEntry(this);
		entry.userName = user.trim();
		entry.password = pass;
		entry.serverAddress = s.ip;
		entry.serverPort = s.port;
		entry.version = String.valueOf(Cmd.VERSION);
		AccountContext open = AccountContext.findOpen(entry.userName);
		java.util.List<AccountContext> playing = AccountContext.open();
		// A new account is refused once MAX_TABS are open; an account already open always passes
		// this check.
		if (!playing.contains(open) && playing.size() >= AccountContext.MAX_TABS) {
			showMessage(Utlis.replaceAll(Caption.tooManyAccounts, String.valueOf(AccountContext.MAX_TABS)), 0xFFFF0000);
			return;
		}
		// A new context only when the current one already holds an account; otherwise the current
		// one is used.
		if (open == null && AccountContext.current().accountName != null) {
			open = AccountContext.create();
		}
		if (open != null && open != AccountContext.current()) {
			Session left = AccountContext.current().session;
			if (left != null && AccountContext.current().currentScreen == this) {
				// the account that was on this login screen stops; the ones in the game go on behind their tabs
				DataCenter.gI().manualDisconnect = left.isConnected();
				left.close();
			}
			AccountContext.FOREGROUND = open;
		}
		Writer w = new Writer();
		try {
			// Remembers the chosen server as "ip:port" in arr_server, even if the login then
			// fails.
			w.writeUTF(s.ip + ":" + s.port);
			w.close("arr_server");
		} catch (java.io.IOException e) {
			Utlis.println(e);
		}
		continueLogin();
	}

	@Override
	public void continueLogin() {
		Session session = Session.gI();
		// A connection to the same server is kept; one to another address is closed as manual, so
		// no reconnect dialog shows.
		if (session.isConnected() && !session.isConnectedTo(entry.serverAddress, entry.serverPort)) {
			DataCenter.gI().manualDisconnect = true;
			session.close();
		}
		// Connecting runs on its own thread so the GL thread does not wait.
		new Thread(new LangLa_SessionStarter(this)).start();
	}

	@Override
	public void update() {
		Server s = DataCenter.gI().currentServer;
		serverButton.text = s == null ? "" : s.name;
	}

	@Override
	public void paint(Graphics g) {
		g.setColor(-16777216);
		g.fillRect(0, 0, width, height);
		mFont.drawString(mFont.titleFont, g, Caption.loginTitle, width / 2, height / 2 - 80, 2, -2560, -16777216);
		paintWidgets(g);
	}

	/** The buttons; 1005: a server picked in the list; 1014: a saved account picked (String[] account, password). */
	@Override
	public void onAction(int id, Object data, LangLa_Component sender) {
		switch (id) {
		case LOGIN:
			login(userBox.getText(), passBox.getText());
			break;
		case SERVERS:
			openDialog(new LangLa_ServerScreen(DataCenter.gI().currentServer, this, 0));
			break;
		case SAVED:
			Vector saved = savedAccounts();
			if (saved.isEmpty()) {
				showMessage(Caption.noSavedAccount, -1);
			} else {
				openDialog(new LangLa_AccountList(saved, this, 0));
			}
			break;
		case 1005:
			DataCenter.gI().currentServer = (Server) data;
			break;
		case 1014:
			// A null pick does nothing; a chosen account fills the boxes and logs in at once.
			if (data != null) {
				String[] a = (String[]) data;
				userBox.setText(a[0]);
				passBox.setText(a[1]);
				login(a[0], a[1]);
			}
			break;
		}
	}
}
