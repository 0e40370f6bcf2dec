/*
 * Multi-line text box that keeps its text wrapped into rows no wider than the box minus 10 pixels.
 * It tracks the cursor as a row and a column within those rows. Each edit rebuilds the flat string
 * by joining the rows, adding a space after any row but the last that lacks one. It then changes
 * the string at the cursor, re-wraps it and maps a flat offset back to a row and column. While the
 * text is empty, the rows hold the wrapped hint instead.
 */
package valvonix;

public class LangLa_TextArea extends mTextBox {
	
	private int lineHeight;
	private int lineCount;
	private String[] wrappedLines;
	
	public LangLa_TextArea(int x, int y, int w, String hint, LangLa_Container parent, int type, int lines) {
		super(x, y, w, hint, parent, -11, 0);
		this.hint = hint;
		this.parent = parent;
		this.id = -11;
		this.lineCount = lines;
		// Single-line boxes get taller rows. The box is lines * lineHeight + 4 high, so 3 lines
		// give 3 * 14 + 4 = 46.
		this.lineHeight = lines == 1 ? 18 : 14;
		this.setXY(x, y);
		this.setSize(w, this.lineCount * this.lineHeight + 4);
		this.scroll = new LangLa_Scroller((byte) 1, 0, 2, this.width, this.lineHeight * lines, this.lineHeight, lines);
		this.wrappedLines = mFont.wrapText(mFont.defaultFont, hint, this.width - 10);
		// Starts empty, which puts the wrapped hint into the rows.
		this.setText("");
	}
	
	/**
	 * Flat offset where the cursor row starts, counting one separator per earlier row. Rows "ab"
	 * and "cd" with the cursor on row 1 give 3.
	 */
	@Override
	public int getTextLength() {
		int total = 0;
		
		for (int row = 0; row < this.cursorRow; row++) {
			total += this.wrappedLines[row].length() + 1;
		}

		return total;
	}

	/**
	 * Empty content resets the column and the scroll and shows the hint. Otherwise the scroll
	 * moves to the cursor row and its line count is refreshed before clamping.
	 */
	@Override
	public void setText(String content) {
		if (content.equals("")) {
			this.cursorCol = 0;
			this.text = "";
			this.wrappedLines = mFont.wrapText(mFont.defaultFont, this.hint, this.width - 10);
			this.scroll.index = 0;
			this.scroll.clampIndex();
		} else {
			this.text = content;
			if (!content.equals("")) {
				this.wrappedLines = mFont.wrapText(mFont.defaultFont, content, this.width - 10);
				this.scroll.index = this.cursorRow;
				this.updateScroll();
				this.scroll.clampIndex();
			} else {
				this.wrappedLines = mFont.wrapText(mFont.defaultFont, this.hint, this.width - 10);
				this.scroll.index = 0;
				this.scroll.clampIndex();
			}

		}
	}

	/**
	 * Replaces the span from row start + offset to row start + cursorCol with the given text, then
	 * sets the column to fix. Example: a single row "hello world" with cursorCol 5, offset 5 and
	 * text "X" gives "helloX world".
	 */
	@Override
	public void replaceText(String text, int offset, int fix) {
		if (text.equals("")) {
			this.cursorCol = 0;
			this.text = "";
			this.wrappedLines = mFont.wrapText(mFont.defaultFont, this.hint, this.width - 10);
			this.scroll.index = 0;
			this.scroll.clampIndex();
		} else {
			text = this.text.substring(0, this.getTextLength() + offset) + text
					+ this.text.substring(this.getTextLength() + this.cursorCol, this.text.length());
			this.text = text;
			if (!this.text.equals("")) {
				this.wrappedLines = mFont.wrapText(mFont.defaultFont, this.text, this.width - 10);
				this.cursorCol = fix;
				// A column past the end of its row moves to the next row, dropping that row's
				// length plus its separator.
				if (this.cursorCol > this.wrappedLines[this.cursorRow].length()) {
					this.cursorCol -= this.wrappedLines[this.cursorRow].length() + 1;
					++this.cursorRow;
				}

				this.scroll.index = this.cursorRow;
				this.updateScroll();
				this.scroll.clampIndex();
			} else {
				this.wrappedLines = mFont.wrapText(mFont.defaultFont, this.hint, this.width - 10);
				this.scroll.index = 0;
				this.scroll.clampIndex();
			}

		}
	}

	/**
	 * Cuts input to maxLength. For inputType 2 it keeps only a parsable integer in canonical form,
	 * so "007" becomes "7" and "12a" becomes "".
	 */
	private String filterInput(String input) {
		if (input != null && input.length() > this.maxLength) {
			input = input.substring(0, this.maxLength);
		}

		if (this.inputType == 2) {
			try {
				input = "" + Integer.parseInt(input);
			} catch (Exception e) {
				input = "";
			}
		}

		return input;
	}

	/**
	 * Rows are measured with the same added spaces as the joining code, and the cursor lands on
	 * the first row whose length exceeds the remaining position. Rows "ab" and "cd" with position
	 * 4: row 0 counts 3, leaving 1, so the cursor goes to row 1, column 1. A position past the end
	 * leaves the cursor at the end of the last row.
	 */
	private void placeCursorAt(String text, int position) {
		String filtered = this.filterInput(text);
		this.setText(filtered);

		for (int row = 0; row < this.wrappedLines.length; ++row) {
			String row_text = this.wrappedLines[row];
			if (row < this.wrappedLines.length - 1 && !row_text.endsWith(" ")) {
				row_text = row_text + " ";
			}

			if (position < row_text.length()) {
				this.cursorRow = row;
				this.cursorCol = position;
				return;
			}

			position -= row_text.length();
			this.cursorRow = row;
			this.cursorCol = row_text.length();
		}

	}

	/**
	 * Forward mode removes the character at the cursor and keeps the offset. Back mode removes the
	 * one before it and moves the offset back one, clamped at 0. An exception, such as a forward
	 * delete at the very end, is swallowed and leaves the text as it was.
	 */
	@Override
	protected void deleteChar(boolean backMode) {
		try {
			String newText;
			int lineOffsetsum;
			if (this.text.equals("")) {
				return;
			}

			if (!backMode) {
				lineOffsetsum = 0;
				newText = "";
				String[] oldLines = new String[] { "" };
				if (this.text.length() > 0) {
					oldLines = this.wrappedLines;
				}

				for (int i = 0; i < oldLines.length; ++i) {
					String line = oldLines[i];
					if (i < oldLines.length - 1 && !line.endsWith(" ")) {
						line = line + " ";
					}

					if (this.cursorRow == i) {
						line = line.substring(0, this.cursorCol)
								+ line.substring(this.cursorCol + 1, line.length());
						lineOffsetsum += this.cursorCol;
					} else if (i < this.cursorRow) {
						lineOffsetsum += line.length();
					}

					newText = newText + line;
				}

				newText = this.filterInput(newText);
				this.placeCursorAt(newText, lineOffsetsum);
			} else {
				lineOffsetsum = 0;
				newText = "";
				String[] lines = new String[] { "" };
				if (this.text.length() > 0) {
					lines = this.wrappedLines;
				}

				for (int k = 0; k < lines.length; ++k) {
					String line = lines[k];
					if (k < lines.length - 1 && !line.endsWith(" ")) {
						line = line + " ";
					}

					if (this.cursorRow == k) {
						if (this.cursorCol > 0) {
							line = line.substring(0, this.cursorCol - 1)
									+ line.substring(this.cursorCol, line.length());
						}

						// At column 0 nothing is removed, but the offset still falls by one. With
						// rows "ab" and "cd" and the cursor at row 1, column 0, the offset is 2,
						// which lands at the end of "ab".
						lineOffsetsum += this.cursorCol - 1;
					} else if (k < this.cursorRow) {
						lineOffsetsum += line.length();
					}

					newText = newText + line;
				}

				if (lineOffsetsum < 0) {
					lineOffsetsum = 0;
				}

				this.placeCursorAt(newText, lineOffsetsum);
			}
		} catch (Exception e) {
			;
		}

	}

	private void insertAtCursor(String inserted) {
		int offset = 0;
		String newtext = "";
		String[] lines = new String[] { "" };
		if (this.text.length() > 0) {
			lines = this.wrappedLines;
		}

		for (int i = 0; i < lines.length; ++i) {
			String line = lines[i];
			if (i < lines.length - 1 && !line.endsWith(" ")) {
				line = line + " ";
			}

			if (this.cursorRow == i) {
				line = line.substring(0, this.cursorCol)
						+ inserted
						+ line.substring(this.cursorCol, line.length());
				offset += this.cursorCol + inserted.length();
			} else if (i < this.cursorRow) {
				offset += line.length();
			}

			newtext = newtext + line;
		}

		this.placeCursorAt(newtext, offset);
	}

	/**
	 * A polled character takes priority; only when none is waiting does the last key code decide.
	 * Code 10 calls the parent's onAction, 127 deletes forward, and 8, -8, 204 and 19 delete back.
	 * Codes 3 and 132 jump to the start or the end, codes from 32 insert, and held states 4, 6, 2
	 * and 8 move the cursor. Returns inside the try still reach the finally block.
	 */
	@Override
	public void processKeys() {
		// 0: nothing to refresh, 1: refresh text, 2: refresh text and clear the key state
		byte refreshMode = 0;

		try {
			int ch;
			if ( (ch = this.keyInput.pollChar()) == Integer.MIN_VALUE) {
				int i = this.keyInput.lastKey;
				if (i == Integer.MIN_VALUE) {
					return;
				}

				refreshMode = 1;
				if (i == 10) {
					this.parent.onAction(this.id, null, this);
					this.keyInput.reset();
				} else if (i == 127) {
					this.deleteChar(false);
					refreshMode = 2;
				} else if (i == 3) {
					this.cursorRow = 0;
					this.cursorCol = 0;
					return;
				} else if (i == 132) {
					this.cursorRow = this.wrappedLines.length - 1;
					this.cursorCol = this.wrappedLines[this.cursorRow].length();
					return;
				}

				if (i == 8 || i == -8 || i == 204) {
					this.deleteChar(true);
					refreshMode = 2;
				} else if (i >= 32 && i != 127) {
					if (this.text.length() < this.maxLength) {
						this.insertAtCursor(String.valueOf((char) i));
					}

					refreshMode = 2;
				}

				this.lastKey = Integer.MIN_VALUE;
				if (this.keyInput.held[4]) {
					if (this.cursorCol > 0) {
						--this.cursorCol;
						return;
					}

					if (this.cursorRow > 0) {
						--this.cursorRow;
						this.cursorCol = this.wrappedLines[this.cursorRow].length();
						return;
					}

					return;
				}

				if (this.keyInput.held[6]) {
					if (this.cursorCol < this.wrappedLines[this.cursorRow].length()) {
						++this.cursorCol;
						return;
					}

					if (this.cursorRow < this.wrappedLines.length - 1) {
						++this.cursorRow;
						this.cursorCol = 0;
						return;
					}

					return;
				}

				// This row change has no bound of its own; clampCursor in the finally block pulls
				// it back into range.
				if (this.keyInput.held[2]) {
					--this.cursorRow;
					return;
				}

				if (this.keyInput.held[8]) {
					++this.cursorRow;
					return;
				}

				if (i == 19) {
					this.deleteChar(true);
					refreshMode = 2;
					return;
				}

				this.lastKey = i;
				return;
			}

			refreshMode = 2;
			char c = (char) ch;
			// Character 22 makes no edit, though refreshMode 2 still resets the key state.
			if ( ch != 22) {
				if (c == 127) {
					this.deleteChar(false);
					return;
				}

				if (c == 8) {
					this.deleteChar(true);
					return;
				}

				if (this.text.length() >= 0) {
					if (this.text.length() < this.maxLength) {
						this.insertAtCursor(String.valueOf(c));
					}
				}
			}
		} catch (Exception e) {
			;
		} finally {
			// Both modes re-wrap the text and clamp the cursor; only mode 2 also resets the key
			// input.
			if (refreshMode == 2) {
				this.setText(this.text);
				this.clampCursor();
				this.keyInput.reset();
			} else if (refreshMode == 1) {
				this.setText(this.text);
				this.clampCursor();
			}

		}

	}

	/**
	 * Keeps the row within 0 to rows - 1 and the column within 0 to that row's length.
	 */
	private void clampCursor() {
		if (this.cursorRow <= 0 || this.wrappedLines == null) {
			this.cursorRow = 0;
		}

		if (this.cursorRow >= this.wrappedLines.length) {
			this.cursorRow = this.wrappedLines.length - 1;
		}

		if (this.cursorCol <= 0) {
			this.cursorCol = 0;
		}

		if (this.cursorCol >= this.wrappedLines[this.cursorRow].length()) {
			this.cursorCol = this.wrappedLines[this.cursorRow].length();
		}

	}

	@Override
	protected void updateScroll() {
		this.scroll.setLayout(this.scroll.overscroll, this.lineHeight, this.wrappedLines.length);
	}

	@Override
	public void update() {
		this.scroll.animate();
	}

	/**
	 * Tapping an empty box opens text input directly. Otherwise the tapped row and the character
	 * under x become the cursor before input opens.
	 */
	@Override
	public void handleEvent(LangLa_TouchArea e, int x, int y) {
		x -= 5;
		try {
			switch (e.id) {
			case -1001:
				if (this.text.equals("")) {
					Utlis.showTextInput(this, this.text, this.hint, this.maxLength, this.inputType, false);
				} else if (e.scrollView.pressedIndex >= 0) {
					this.cursorRow = e.scrollView.pressedIndex;
					int midX = 0;
					String line = this.wrappedLines[this.cursorRow];

					for (int i = 0; i < line.length(); ++i) {
						int lastX = midX;
						// Character i is chosen when x lies between the previous midpoint and its
						// own. A midpoint is the width before i plus half the width of i. A tap
						// past every midpoint puts the cursor at the row's end.
						midX = mFont.getWidth(mFont.defaultFont, line.substring(0, i))
								+ mFont.getWidth(mFont.defaultFont, "" + line.charAt(i)) / 2;
						if (lastX <= x && x <= midX) {
							this.cursorCol = i;
							break;
						}

						if (i == line.length() - 1) {
							this.cursorCol = line.length();
						}
					}

					Utlis.showTextInput(this, this.text, this.hint, this.maxLength, this.inputType, false);
				}
			default:
			}
		} catch (Exception ex) {
			Utlis.println(ex);
		}
	}

	@Override
	public void paint(Graphics g) {
		if (this.focused) {
			g.setTint(-3089954);
		}

		this.drawPanel(g, 0, 0, this.width, this.height, -14, 84, 5, 1, 1);
		g.clearTint();
		this.drawContent(g, this.scroll);
		int i;
		// Real text is always drawn, but the hint is drawn only while unfocused, so a focused
		// empty box shows just the cursor.
		if (!this.text.equals("")) {
			for (i = 0; i < this.wrappedLines.length; ++i) {
				if (this.scroll.isIndexVisible(i)) {
					mFont.drawString(mFont.defaultFont, g, this.wrappedLines[i], 6,
							this.lineHeight / 2 + i * this.lineHeight - 1, 0, -1, -16777216);
				}
			}
		} else if (!this.focused) {
			for (i = 0; i < this.wrappedLines.length; ++i) {
				if (this.scroll.isIndexVisible(i)) {
					mFont.drawString(mFont.defaultFont, g, this.wrappedLines[i], 6,
							this.lineHeight / 2 + i * this.lineHeight - 1, 0, -4738643, 0);
				}
			}
		}

		// Blinks the cursor: tick % 20 is above 15 on 4 ticks out of every 20.
		if (this.focused && DataCenter.gI().tick % 20 > 15) {
			try {
				g.setColor(11382189);
				String e = this.wrappedLines[this.cursorRow];
				int cursorX;
				if ( (cursorX = mFont.getWidth(mFont.defaultFont,
						e.substring(0, this.cursorCol))) < 0) {
					cursorX = 0;
				}

				// Cursor x is the width of the row up to the column plus a 6-pixel inset; the
				// cursor is a 1 x 16 bar.
				g.fillRect(cursorX + 1 + 5,
						this.cursorRow * this.lineHeight + this.lineHeight / 2 - 7 - 1, 1, 16);
			} catch (Exception ex) {
				;
			}
		}

		this.drawWidget(g);
	}

}
