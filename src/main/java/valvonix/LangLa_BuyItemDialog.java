/*
 * A modal dialog for choosing how many units of one item to buy and sending that purchase to the
 * server. The quantity box starts at 1. The buttons with ids 1001 and 1002 step it down and up in
 * handleEvent, and the confirm button (1003) sends the item index and the quantity. getWidgets
 * reports the whole dialog as a single touch area.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_BuyItemDialog extends LangLa_Dialog {
	private mTextBox nameBox;
	private Item item;

	public LangLa_BuyItemDialog(MainScreen p, Item i) {
		dialogType = 2;
		screen = p;
		item = i;
		closable = false;
		setSize(180, 120);
		// The quantity field is seeded with "1", so confirming without any edits buys a single
		// unit.
		nameBox = createTextBox(54, 43, 60, "", this, 2);
		nameBox.inputType = 1;
		nameBox.setText("1");
		addWidget(nameBox);
		// Ids 1001 and 1002 are the minus and plus steppers matched in handleEvent.
		createButton(119, 46, "", this, 1001, 58);
		createButton(140, 46, "", this, 1002, 57);
		LangLa_Button button = addButton(Caption.confirmLabel, 1003);
		button.setStyle(-8);
		button.setXY(button.cx - 27, button.cy);
		button = addButton(Caption.cancelLabel, -7);
		button.setStyle(-8);
		button.setXY(button.cx + 40, button.cy);
	}

	@Override
	public void onAction(int id, Object data) {
	}

	@Override
	public void onAction(int id, Object data, LangLa_Component sender) {
	}

	@Override
	public int getContentTop() {
		return 5;
	}

	@Override
	public void paint(Graphics g) {
		int color = -16777216;
		drawPanel(g, 0, 0, width, height, 80, 55, 56);
		mFont.drawStringBorder(mFont.largeFont, g, Caption.buyTitle, 9, 20, 0, -1, color);
		mFont.drawStringBorder(mFont.mediumFont, g, Caption.quantityLabel, 9, 55, 0, -10831436, color);
	}

	@Override
	public void update() {
	}

	@Override
	public Vector getWidgets() {
		super.getWidgets();
		Vector events = new Vector();
		// The result of super.getWidgets() is discarded, so this one full-size area is the only
		// touch region the dialog reports.
		events.addElement(new LangLa_TouchArea(0, 0, 0, width, height, touchArea, this));
		return events;
	}

	@Override
	public void handleEvent(LangLa_TouchArea e, int px, int py) {
		switch (e.id) {
			case 1001: {
				// The value is clamped at 1. For example, from 1 it goes to 0, which is reset to
				// 1. The plus case below has no upper bound.
				int newQuantity = nameBox.getValue() - 1;
				if (newQuantity <= 0) {
					newQuantity = 1;
				}
				nameBox.setValue(newQuantity);
				break;
			}
			case 1002: {
				int newQuantity = nameBox.getValue() + 1;
				nameBox.setValue(newQuantity);
				break;
			}
			case 1003: {
				// The dialog is closed before the message is built. If building or sending throws,
				// the exception is only printed and the dialog stays closed.
				close();
				try {
					Message message = new Message(Cmd.BUY_MORE);
					message.writeShort(item.index);
					message.writeShort(nameBox.getValue());
					message.send();
				} catch (Exception ex) {
					Utlis.println(ex);
				}
				break;
			}
		}
	}
}
