/*
 * Holds the editable text of a one-line box and applies each edit through replaceText. replaceText
 * refuses any result longer than maxLength and, for number types, any non-digit, and it caps a
 * number above a positive maxValue. processKeys first drains typed characters from the key state
 * and only handles editing keys on frames where nothing was typed. paint draws the hint, or the
 * masked or plain text, and a blinking cursor measured with the default font. A tap on the box's
 * single touch area hands it to Utlis.showTextInput.
 */
package valvonix;

import java.util.Vector;

/**
 * A one-line text box. A tap gives it the keyboard; typed characters come through keyInput,
 * limited to maxLength, and a number box keeps its value within minValue..maxValue.
 */
public class mTextBox extends LangLa_Widget {
	/** The input types of the boxes that hold a number. */
	static final int[] NUMBER_TYPES = {1, 2, 4, 8};
	public String text = "";
	public String hint;
	public int id;
	public int inputType;
	public int maxLength = 255;
	public int minValue;
	/**
	 * 0 means no upper limit: setValue and replaceText only clamp when it is positive.
	 */
	public int maxValue;
	public boolean sendOnEnter;
	public int cursorRow;
	public int cursorCol;
	public LangLa_Scroller scroll;
	/**
	 * Defaults to the shared Canvas.keys; processKeys reads characters from it until pollChar
	 * gives Integer.MIN_VALUE.
	 */
	public LangLa_KeyState keyInput = Canvas.keys;
	public int lastKey = Integer.MIN_VALUE;
	private boolean password;
	private boolean readOnly;

	public mTextBox(int x, int y, int w, String hint, LangLa_Container parent, int id, int type) {
		this.hint = hint;
		this.parent = parent;
		this.id = id;
		this.inputType = type;
		setXY(x, y);
		setSize(w, 22);
		scroll = new LangLa_Scroller((byte) 0, 5, 2, w - 10, 18, w, 0);
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public boolean isNumber() {
		for (int t : NUMBER_TYPES) {
			if (inputType == t) {
				return true;
			}
		}
		return false;
	}

	public String getText() {
		return text;
	}

	public void setText(String s) {
		text = s;
		// The cursor goes to the end of the new text.
		cursorCol = s.length();
	}

	public int getValue() {
		// Empty or non-numeric text, and digits beyond the int range, all read as 0.
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Sets the number, kept within minValue..maxValue where a maximum is set. */
	public void setValue(int v) {
		if (maxValue > 0) {
			// Example with minValue 0 and maxValue 500: -3 becomes 0 and 900 becomes 500; with
			// maxValue 0 any value is kept.
			v = Math.max(minValue, Math.min(maxValue, v));
		}
		setText(String.valueOf(v));
	}

	public void insertText(String s) {
		// The new cursor lands just past the inserted text.
		replaceText(s, 0, cursorCol + s.length());
	}

	public void setMultiline(boolean b) {
	}

	public void setPassword(boolean b) {
		password = b;
	}

	public void setReadOnly(boolean b) {
		readOnly = b;
	}

	/** The characters before the cursor's row. */
	public int getTextLength() {
		// Returning 0 makes every position in replaceText and deleteChar count from the cursor
		// column alone.
		return 0;
	}

	/** Puts s at the cursor (offset from it) and moves the cursor to cursor. */
	public void replaceText(String s, int offset, int cursor) {
		int at = getTextLength() + cursorCol + offset;
		String t = text.substring(0, at) + s + text.substring(at);
		// An over-long result is dropped whole: the text and the cursor stay as they were.
		if (t.length() > maxLength) {
			return;
		}
		if (isNumber()) {
			if (!t.matches("[0-9]*")) {
				return;
			}
			// A number above a positive maxValue is replaced by maxValue, with the cursor at its
			// end: with maxValue 500, typing 7, 0, 0 gives 7, 70, then 500.
			if (maxValue > 0 && t.length() > 0 && Long.parseLong(t) > maxValue) {
				t = String.valueOf(maxValue);
				cursor = t.length();
			}
		}
		text = t;
		// The cursor is clamped so it never passes the end of the text.
		cursorCol = Math.min(cursor, text.length());
		updateScroll();
	}

	protected void deleteChar(boolean back) {
		int at = getTextLength() + cursorCol;
		// Deleting backward removes the character before the cursor and moves the cursor with it;
		// deleting forward removes the character at the cursor. At the matching end of the text
		// nothing changes.
		if (back && at > 0) {
			text = text.substring(0, at - 1) + text.substring(at);
			cursorCol--;
		} else if (!back && at < text.length()) {
			text = text.substring(0, at) + text.substring(at + 1);
		}
		updateScroll();
	}

	protected void updateScroll() {
	}

	@Override
	public void processKeys() {
		if (readOnly) {
			return;
		}
		boolean typed = false;
		// Each character polled this frame is inserted in order, with reset called after each one.
		for (int ch = keyInput.pollChar(); ch != Integer.MIN_VALUE; ch = keyInput.pollChar()) {
			insertText(String.valueOf((char) ch));
			keyInput.reset();
			typed = true;
		}
		if (typed) {
			// Editing keys are ignored on any frame that had typed characters.
			return;
		}
		int key = keyInput.lastKey;
		// Key 8 deletes backward and 127 deletes forward. -3 and -4 move the cursor one step down
		// or up, staying within the text. 10 sends the box's id to the parent's onAction.
		if (key == 8) {
			deleteChar(true);
		} else if (key == 127) {
			deleteChar(false);
		} else if (key == -3 && cursorCol > 0) {
			cursorCol--;
		} else if (key == -4 && cursorCol < text.length()) {
			cursorCol++;
		} else if (key == 10) {
			parent.onAction(id, null, this);
		}
		lastKey = key;
	}

	@Override
	public void paint(Graphics g) {
		LangLa_ImageCache.drawImageRect(g, -13, 0, 0, 0, width, height);
		// An empty box shows its hint in a separate colour, and a password box shows one asterisk
		// per character.
		String shown = text.length() == 0 ? hint : password ? "*".repeat(text.length()) : text;
		if (shown != null) {
			mFont.drawString(mFont.defaultFont, g, shown, 5, 5, 0, text.length() == 0 ? -4738643 : -1, 0);
		}
		// The cursor is drawn on 9 of every 20 ticks (remainders 11 to 19), which makes it blink.
		if (focused && DataCenter.gI().tick % 20 > 10) {
			String before = password ? "*".repeat(cursorCol) : text.substring(0, Math.min(cursorCol, text.length()));
			g.setColor(-1);
			// Its x is 6 plus the width of the text before the cursor, one unit past where the
			// text starts.
			g.fillRect(6 + mFont.getWidth(mFont.defaultFont, before), 4, 1, height - 8);
		}
	}

	@Override
	public Vector getWidgets() {
		Vector v = new Vector();
		// One touch area covers the whole box, and its id -1001 is what handleEvent checks.
		v.addElement(new LangLa_TouchArea(-1001, 0, 0, width, height, scroll, this));
		return v;
	}

	/** A tap opens the typing into this box. */
	@Override
	public void handleEvent(LangLa_TouchArea e, int x, int y) {
		if (e.id == -1001 && !readOnly) {
			Utlis.showTextInput(this, text, hint, maxLength, inputType, false);
		}
	}
}
