/*
 * A popup that lists the strings in choices as a vertical scroll list with one close button. The
 * constructor sizes the popup from the number of choices and keeps it inside the parent. Touches
 * come back to handleEvent: id 2000 writes the picked name into the parent's recipientBox, which
 * requires the parent to be a LangLa_SendMailDialog, and then falls through to close; id 2001 only
 * closes.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_NamePickerPopup extends LangLa_Popup {
	public LangLa_NamePickerPopup(int x, int y, int width, LangLa_Container parent, Vector choices) {
		buttons = new LangLa_Button[1];
		this.parent = parent;
		this.choices = choices;
		int count = choices.size();
		setXY(x - width / 2, y);
		// Height is 15 pixels per row plus 25, so 4 choices give 15*4+25 = 85.
		setSize(width, 15 * count + 25);
		// the owner passes where it was touched; the list stays inside the owner
		setXY(Math.max(0, Math.min(cx, parent.width - width)), Math.max(0, Math.min(cy, parent.height - height)));
		buttons[0] = new LangLa_Button(width - 17, 3, 0, 0, "", parent, 2001, 52);
		buttonWidgets = createButtonAreas(buttons);
		// The row size of 15 equals the height step, and paint draws row i at i*itemSize+6.
		scroll = new LangLa_Scroller((byte) 1, 5, 20, width - 10, 15 * count, 15, choices.size());
	}

	@Override
	public void paint(Graphics g) {
		drawPanel(g, 0, 0, width, height, -14, 84, 5, 1, 1);
		mFont.drawBorderedString(mFont.defaultFont, g, Caption.selectTitle, 5, 10, 0, -6488, -10275328);
		// The translation is saved because drawContent moves the origin into the scroll area; it
		// is restored before the scrollbar is drawn.
		int saveX = g.translateX;
		int saveY = g.translateY;
		drawContent(g, scroll);
		for (int i = 0; i < choices.size(); i++) {
			mFont.drawBorderedString(mFont.defaultFont, g, (String) choices.get(i), 3, i * scroll.itemSize + 6, 0, -1, -16777216);
		}

		drawWidget(g);
		drawButtons(g, buttons, saveX, saveY);
		translateTo(g, saveX, saveY);
		scroll.drawWithOffset(g, -21, -5);
	}

	@Override
	public void update() {
		scroll.animate();
		updateButtons(buttons, buttonWidgets);
	}

	@Override
	public Vector getWidgets() {
		Vector widgets = new Vector();
		widgets.addElement(buttonWidgets[0].createEvent(buttons[0].id, this));
		widgets.add(scroll.createEvent(2000, this));
		return widgets;

	}

	@Override
	public void handleEvent(LangLa_TouchArea event, int x, int y) {
		switch (event.id) {
		case 2000: {
			LangLa_SendMailDialog recipientSelectForm = (LangLa_SendMailDialog) parent;
			// pressedIndex must name an existing row, otherwise Vector.get throws.
			String selectedName = (String) choices.get(scroll.pressedIndex);
			recipientSelectForm.recipientBox.setText(selectedName);
		}
		// picking a name also closes the popup

		case 2001:
			parent.removePopup(this);
			break;
		}
	}

	private Vector choices;
	private LangLa_Button buttons[];
	private LangLa_Scroller buttonWidgets[];
	private LangLa_Scroller scroll;
}
