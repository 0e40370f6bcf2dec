package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * The log of a chat tab. GameSrc keeps one per tab name (findTab) with its lines and unread count; the
 * chat window shows them through tabs of the same type that share those lists. The private tab (type 1)
 * holds conversations (LangLa_ChatThread, items = lines) and shows the one named selectedName.
 */
public class LangLa_ChatTab extends LangLa_Widget {
	/** The private conversation shown, and the line whose name was touched last. */
	public static String selectedName;
	public static Line selectedLine;
	public int type;
	public Vector entries = new Vector();
	public Vector conversations = new Vector();
	public int unread;
	/**
	 * A store tab is its own store. The window constructor points this at the GameSrc tab, so
	 * unread counts and new conversations land on the shared one.
	 */
	private LangLa_ChatTab store = this;
	private LangLa_Scroller list;
	private int rowHeight = 16;
	private int id;
	private Line newest;

	/** One line: who wrote it, what, in which colour. */
	public static class Line {
		public String name;
		public String text;
		public int color = -1;
		/** "name: text" wrapped to the tab's width, made when first shown. */
		String[] rows;

		public Line(String name, String text, int color) {
			this.name = name;
			this.text = text;
			this.color = color;
		}
	}

	/** The store of a tab: its lines are kept by the game screen of the account. */
	public LangLa_ChatTab(GameSrc game, int type) {
		this.type = type;
	}

	/** A tab of the chat window at (x, y); touching a line reports id to the owner. */
	public LangLa_ChatTab(int x, int y, int w, int h, LangLa_Container owner, byte type, int id, int rowHeight) {
		this.type = type;
		this.id = id;
		this.rowHeight = rowHeight;
		this.parent = owner;
		setXY(x, y);
		setSize(w, h);
		store = GameSrc.gI().findTab(Caption.chatTabNames[type]);
		// The window tab holds the store's own Vectors, not copies, so lines added through either
		// show in both.
		entries = store.entries;
		conversations = store.conversations;
		list = new LangLa_Scroller((byte) 1, 0, 0, w, h, rowHeight, 0);
	}

	/** The lines shown: the tab's, or the chosen conversation's. */
	Vector lines() {
		if (type != 1) {
			return entries;
		}
		for (int i = 0; i < conversations.size(); i++) {
			LangLa_ChatThread t = (LangLa_ChatThread) conversations.elementAt(i);
			if (t.name.equals(selectedName)) {
				return t.items;
			}
		}
		// With no matching conversation, a fresh empty Vector is returned; anything added to it is
		// lost.
		return new Vector();
	}

	/** The rows shown: each line wrapped to the tab's width, as {line, row text}. */
	Vector rows() {
		Vector v = lines(), rows = new Vector();
		for (int i = 0; i < v.size(); i++) {
			Line l = (Line) v.elementAt(i);
			if (l.rows == null) {
				// Wrapped once, at the width of the first tab that shows the line; a later width
				// change does not wrap it again.
				l.rows = mFont.splitLines(mFont.defaultFont, l.name + ": " + l.text, width - 4);
			}
			for (int k = 0; k < l.rows.length; k++) {
				rows.addElement(new Object[] {l, l.rows[k]});
			}
		}
		return rows;
	}

	/** Adds a line; a private line goes into the conversation with partner, made if new. */
	public void add(String name, String text, int color, String partner) {
		Line line = new Line(name, text, color);
		if (type == 1) {
			// selectConversation switches selectedName to the partner, so the shown name is kept
			// and put back. If nothing was shown, the partner's conversation becomes the one
			// shown.
			String shown = selectedName;
			LangLa_ChatThread t = selectConversation(partner);
			if (shown != null) {
				selectedName = shown; // a line that comes in leaves the conversation chosen on screen
			}
			t.items.addElement(line);
		} else {
			entries.addElement(line);
			// Only the last 100 lines of a non-private tab are kept; private conversations have no
			// cap.
			if (entries.size() > 100) {
				entries.removeElementAt(0);
			}
		}
		// Lines written by the player's own character are not counted as unread.
		if (!name.equals(Char.gI().name)) {
			unread++;
		}
	}

	/** Shows the conversation with name, starting it if there is none. */
	public LangLa_ChatThread selectConversation(String name) {
		// Set even when the conversation already exists.
		selectedName = name;
		for (int i = 0; i < conversations.size(); i++) {
			LangLa_ChatThread t = (LangLa_ChatThread) conversations.elementAt(i);
			if (t.name.equals(name)) {
				return t;
			}
		}
		LangLa_ChatThread t = new LangLa_ChatThread(6, name, new Vector());
		// Added to the store's list; for a window tab this is the same Vector as conversations.
		store.conversations.addElement(t);
		return t;
	}

	public void clearUnread() {
		// Clears the shared count, so every tab on the same store reads 0.
		store.unread = 0;
	}

	public short countUnread() {
		// Counts above the short range wrap.
		return (short) store.unread;
	}

	public void scrollToEnd() {
		if (list != null) {
			list.setLayout(list.overscroll, rowHeight, rows().size());
			// The layout is refreshed first, so itemCount includes rows added since the last
			// update.
			list.scrollTo(list.itemCount - 1);
		}
	}

	/** Lays the rows out; a new line scrolls the log to its end while auto-scroll is on. */
	@Override
	public void update() {
		if (list != null) {
			Vector v = lines();
			// Compared by identity. Any new Line object counts as new, even with equal text, and
			// so does switching to another conversation.
			Line last = v.isEmpty() ? null : (Line) v.lastElement();
			list.setLayout(list.overscroll, rowHeight, rows().size());
			if (last != newest && GameSrc.gI().chatAutoScroll) {
				list.scrollTo(list.itemCount - 1);
			}
			newest = last;
			list.animate();
		}
	}

	@Override
	public void paint(Graphics g) {
		if (hidden || list == null) {
			return;
		}
		Vector v = rows();
		drawContent(g, list);
		for (int i = 0; i < v.size(); i++) {
			// Only visible rows are drawn; y is in the scroller's space, one rowHeight per row.
			if (list.isIndexVisible(i)) {
				Object[] row = (Object[]) v.elementAt(i);
				mFont.drawString(mFont.defaultFont, g, (String) row[1], 2, i * rowHeight + 2, 0, ((Line) row[0]).color, -16777216);
			}
		}
		drawWidget(g);
	}

	@Override
	public Vector getWidgets() {
		Vector v = new Vector();
		if (list != null && !hidden) {
			v.addElement(list.createEvent(id, this));
		}
		return v;
	}

	/** Touching a line picks its writer and offers the line menu, a popup whose commands (6004-6008) the chat window runs. */
	@Override
	public void handleEvent(LangLa_TouchArea e, int x, int y) {
		Vector v = rows();
		// Bounds check: the rows may have changed since the press was recorded.
		if (list.pressedIndex >= 0 && list.pressedIndex < v.size()) {
			selectedLine = (Line) ((Object[]) v.elementAt(list.pressedIndex))[0];
			LangLa_ListModel menu = new LangLa_ListModel(GameSrc.CHAT_LINE, Caption.chatLineMenu);
			menu.commands = new int[] {6004, 6005, 6006, 6007, 6008};
			// The touch is in screen coordinates; the popup is placed relative to the owner.
			parent.infoPopup = new LangLa_MenuPopup(x - parent.cx, y - parent.cy, parent, menu);
			parent.addWidget(parent.infoPopup);
		}
	}
}
