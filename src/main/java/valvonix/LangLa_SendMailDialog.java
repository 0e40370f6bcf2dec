/*
 * Shows a three-tab mail window whose last tab composes a mail: a title, a recipient, a body, a
 * money amount and an optional attached bag item. Sending validates the money and the fields, then
 * writes message 87. Recipient names persist in a local record keyed by the character's entity id.
 * The constructor reads that record, saveReceivers writes it back, and the name picker popup lists
 * the names. Hiding the window puts any attached item back into the bag array.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_SendMailDialog extends LangLa_TabForm {
	public mTextBox bodyBox, titleBox, recipientBox;
	public LangLa_MoneyTextBox amountSelector;
	private LangLa_Scroller attachSlot;
	public Item attachedItem;
	/**
	 * This highlights the item slot. It is cleared at the start of every handleEvent and set only
	 * by tapping the slot.
	 */
	private boolean selectingItem;
	public Vector receivers;
	public LangLa_Button receiverButton;
	/** The bag tab's footer; the bag tab (TabForm.paintBag) has none. */
	public LangLa_Widget footer;

	public LangLa_SendMailDialog(MainScreen p, String[] s) {
		super(p, s);
		closable = false;
		setDialogSize(299, 212);
		LangLa_ListModel d = new LangLa_ListModel(-1000);
		d.labels = new String[3];
		// The loop body runs once and copies s[0] into the first tab label.
		for (int i = 0; i <= 0; i++) {
			d.labels[0] = s[0];
		}
		d.labels[1] = Caption.mailTab;
		d.labels[2] = Caption.sendMailTab;
		initTabs(d, 210, 88, 3);
		titleBox = createTextBox(65, getContentY() + 5, 175, "", this, 0);
		titleBox.inputType = 26;
		titleBox.setHint(Caption.mailTitleHint);
		titleBox.setSize(175, 21);
		// Every compose control is added to the last tab, getTabCount() - 1.
		this.addToTab(titleBox, getTabCount() - 1);
		recipientBox = createTextBox(65, getContentY() + 30, 175, "", this, 0);
		recipientBox.inputType = 26;
		recipientBox.setText("");
		recipientBox.setHint(Caption.receiverHint);
		recipientBox.setSize(175, 21);
		this.addToTab(recipientBox, getTabCount() - 1);
		// The picker button sits 5 px right of the recipient box and 3 px lower.
		receiverButton = createButton(recipientBox.cx + recipientBox.width + 5, recipientBox.cy + 3, "", this, 1003, 12);
		this.addToTab(receiverButton, getTabCount() - 1);
		bodyBox = createTextArea(65, getContentY() + 55, 174, Caption.mailBodyHint, this, 3);
		this.addToTab(bodyBox, getTabCount() - 1);
		this.addToTab(parent, getTabCount());
		this.addToTab(footer, getTabCount());
		amountSelector = new LangLa_MoneyTextBox(65, height - 77, 92, "", this, 0, 2, 0);
		amountSelector.setText("");
		this.addToTab(amountSelector, getTabCount() - 1);
		// Cancel uses id 0 and send uses id 1; handleEvent matches both.
		LangLa_Button b = createButton(width - 70, height - 33, Caption.cancel, this, 0, -8);
		this.addToTab(b, getTabCount() - 1);
		b = createButton(width - 136, height - 33, Caption.send, this, 1, -8);
		this.addToTab(b, getTabCount() - 1);
		attachSlot = new LangLa_Scroller((byte) 1, 210, height - 77, 28, 28, 28, 1);
		receivers = new Vector();
		Reader r = null;
		try {
			// The record name ends with the entity id, so each character keeps its own list. The
			// layout is a short count followed by that many encoded UTF strings, matching
			// saveReceivers.
			r = Binary.createReader("arr_mail_receiver" + Char.gI().idEntity);
			if (r != null) {
				short count = r.dis.readShort();
				for (int i = 0; i < count; i++) {
					receivers.add(Utlis.decodeString(r.readUTF()));
				}
			}
		} catch (Exception ex) {
			Utlis.println(ex);
		} finally {
			if (r != null) {
				r.close();
			}
		}
		// The picker button is hidden when no saved names were loaded.
		receiverButton.setHidden(receivers.isEmpty());
	}

	public void saveReceivers() {
		Writer w = null;
		boolean success = false;
		try {
			w = new Writer();
			// Uses the same layout the constructor reads: a count, then each encoded name.
			w.writeShort(receivers.size());
			for (int i = 0; i < receivers.size(); i++) {
				w.writeUTF(Utlis.encodeString((String) receivers.elementAt(i)));
			}
			// Closing with a name stores the record; success is set only after that.
			w.close("arr_mail_receiver" + Char.gI().idEntity);
			success = true;
		} catch (Exception ex) {
			Utlis.println(ex);
		} finally {
			if (!success && w != null) {
				w.close();
			}
		}
		if (success) {
			w.close();
		}
	}

	@Override
	public void onAction(int id, Object data) {
	}

	@Override
	public void update() {
		super.update();
		// The item slot animates only while the compose tab is shown.
		if (getCurrentTab() == getTabCount() - 1)
			attachSlot.animate();
	}

	@Override
	public void paint(Graphics g) {
		if (getTabCount() <= 0) {
			drawFrame(g, cx, cy, width, height, Caption.sendMailTab, (byte) 2, closable);
		} else {
			super.paint(g);
		}
		if (getCurrentTab() == getTabCount() - 1) {
			mFont.drawShadowString(mFont.normalFont, g, Caption.titleLabel, 60, getContentY() + 14, 1, -6488, -10275328);
			mFont.drawShadowString(mFont.normalFont, g, Caption.receiverLabel, 60, getContentY() + 39, 1, -6488, -10275328);
			mFont.drawShadowString(mFont.normalFont, g, Caption.messageLabel, 60, getContentY() + 63, 1, -6488, -10275328);
			mFont.drawShadowString(mFont.normalFont, g, Caption.moneyLabel, 60, height - 68, 1, -6488, -10275328);
			mFont.drawShadowString(mFont.normalFont, g, Caption.itemLabel, 204, height - 68, 1, -6488, -10275328);
			mFont.drawShadowString(mFont.normalFont, g, Caption.feeLabel, 60, height - 28, 1, -6488, -10275328);
			mFont.drawShadowString(mFont.normalFont, g, "10", 65, height - 28, 0, -3089954, -16777216);
			paintCoin(g, 65, height - 28, "1.000", (byte) 0);
			// The extra "1%" fee line appears only when some money is attached.
			if (amountSelector.getValue() > 0) {
				mFont.drawShadowString(mFont.normalFont, g, "1%", 65, height - 11, 0, -3089954, -16777216);
				paintCoin(g, 65, height - 11, "1%", (byte) 0);
			}
			paintItemSlot(g, attachSlot.cx, attachSlot.cy, attachedItem, selectingItem);
		}
	}

	@Override
	public Vector getWidgets() {
		Vector component = super.getWidgets();
		if (getTabCount() <= 0) {
			component.removeElementAt(0);
		}
		if (getCurrentTab() == getTabCount() - 1) {
			component.add(attachSlot.createEvent(2000, this));
			// A screen-wide catch-all with id 2001 matches no case, but any tap on it still clears
			// selectingItem.
			component.add(new LangLa_TouchArea(2001, -cx, -cy, DataCenter.gI().widthScreen * 2, DataCenter.gI().heightScreen + cy * 2, null, this));
		}
		return component;
	}

	@Override
	public void handleEvent(LangLa_TouchArea event, int x, int y) {
		selectingItem = false;
		if (getCurrentTab() == getTabCount() && event.id == 0) {
			this.onHide();
		}
		super.handleEvent(event, x, y);
		if (getCurrentTab() == getTabCount() - 1) {
			Utlis.println(event.id + "");
			switch (event.id) {
			case 0:
				dismiss();
				break;
			case 1:
				try {
					int money = amountSelector.getValue();
					// Needs the amount plus a fixed 10. For example, with bac 50 and money 45, 55
					// exceeds 50, so the send is refused and 40 (bac - 10) is shown.
					if (Char.gI().bac < money + 10) {
						DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.notEnoughBac, Utlis.numberFormat(Char.gI().bac - 10L)), -65536);
						return;
					}
					String title = titleBox.getText().trim();
					if (title == null || title.equals(""))
						title = Caption.defaultMailTitle;
					String recipient = recipientBox.getText().trim();
					String msg = bodyBox.getText().trim();
					if (title.length() <= 0) {
						DataCenter.gI().currentScreen.showMessage(Caption.emptyTitle, -65536);
						return;
					}
					if (recipient.length() <= 0) {
						DataCenter.gI().currentScreen.showMessage(Caption.emptyReceiver, -65536);
						return;
					}
					// The payload order is recipient, title, body, an int amount, then a short bag
					// index, or -1 when nothing is attached.
					Message m = new Message((byte) 87);
					m.writeUTF(recipient);
					m.writeUTF(title);
					m.writeUTF(msg);
					m.writeInt(money);
					if (attachedItem == null) {
						m.writeShort(-1);
					} else {
						m.writeShort(attachedItem.index);
					}
					m.send();
				} catch (Exception ex) {
					Utlis.println(ex);
				}
				break;
			case 1003:
				x += receiverButton.cx;
				// The picker opens 22 px below the button, offset by the tap position.
				y += receiverButton.cy + 22;
				LangLa_NamePickerPopup list = new LangLa_NamePickerPopup(x, y, 120, this, receivers);
				this.addPopup(list);
				infoPopup = list;
				break;
			case 2000:
				selectingItem = true;
				if (attachedItem == null) {
					// An empty slot shows a hint; a filled slot shows the attached item's details.
					infoPopup = showHint(Caption.chooseItemHint, this, attachSlot.cx + 30, attachSlot.cy, 30);
				} else {
					infoPopup = showItemInfo(this, event.scrollView.cx + 32, event.scrollView.cy, 28, attachedItem);
				}
				break;
			}
		}
	}

	@Override
	public void onHide() {
		super.onHide();
		if (attachedItem != null) {
			// Writes the attached item back into arrItemBag at its own index before clearing the
			// attachment.
			Char.gI().arrItemBag[attachedItem.index] = attachedItem;
			attachedItem = null;
		}
	}
}
