/*
 * A non-closable dialog with a numeric box that starts at "0", an OK button (id 1003) and a cancel
 * button (-7). OK checks the typed amount and, if it passes, moves it from the player's silver
 * into the trade panel's left gold.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/** The silver a trade offers: what is typed moves from the player's silver to the panel's (the gold button gives it back). */
public class LangLa_TradeDialog extends LangLa_Dialog {
	private final mTextBox amountBox;
	private final LangLa_TradePanel trade;

	public LangLa_TradeDialog(MainScreen screen, LangLa_TradePanel trade) {
		dialogType = 2;
		this.screen = screen;
		this.trade = trade;
		closable = false;
		setDialogSize(180, 100);
		amountBox = createTextBox(54, 40, 90, "", this, 2);
		amountBox.inputType = 1;
		amountBox.setText("0");
		addWidget(amountBox);
		LangLa_Button b = addButton(Caption.ok, 1003);
		b.setStyle(-8);
		b.setXY(b.cx - 27, b.cy);
		b = addButton(Caption.cancel, -7);
		b.setStyle(-8);
		b.setXY(b.cx + 40, b.cy);
	}

	@Override
	public int getContentTop() {
		return 5;
	}

	@Override
	public void paint(Graphics g) {
		drawPanel(g, 0, 0, width, height, 80, 55, 56);
		mFont.drawBorderedString(mFont.titleFont, g, Caption.tradeGoldTitle, 9, 18, 0, -1, -16777216);
	}

	@Override
	public Vector getWidgets() {
		super.getWidgets();
		Vector v = new Vector();
		// The area covers the whole dialog, uses id 0 and reports to this dialog.
		v.addElement(new LangLa_TouchArea(0, 0, 0, width, height, touchArea, this));
		return v;
	}

	@Override
	public void handleEvent(LangLa_TouchArea e, int x, int y) {
		if (e.id != 1003) {
			return;
		}
		int amount = amountBox.getValue();
		// Rejects an amount of zero or less, an amount above the player's silver, and any amount
		// once the left side's ready flag is nonzero. For example, with bac 100, typing 150 shows
		// the message and the dialog stays open.
		if (amount <= 0 || amount > Char.gI().bac || trade.leftReady != 0) {
			screen.showMessage(Caption.invalidAmount, -65536);
			return;
		}
		// On success the dialog closes and the amount moves: bac 100 with 40 typed leaves 60 and
		// adds 40 to leftGold.
		close();
		Char.gI().bac -= amount;
		trade.leftGold += amount;
	}
}
