/*
 * A text box for a money amount. update re-formats the current value every frame. paint draws a
 * background image and the base box, and then, unless the parent is a LangLa_DialogPanel, draws
 * the formatted value followed by a currency name picked by currencyType.
 */
package valvonix;

public class LangLa_MoneyTextBox extends mTextBox {
	public LangLa_MoneyTextBox(int x, int y, int boxWidth, String name, LangLa_Container parent, int reserved1, int reserved2, int currencyType) {
		super(x, y, boxWidth, name, parent, 0, 2);
		displayText = "";
		inputType = 8;
		this.currencyType = (byte) currencyType;
		scroll = new LangLa_Scroller((byte) 0, 5, 2, (width - 10) - 22, height - 4, width, 0);
	}

	@Override
	public void update() {
		super.update();
		displayText = Utlis.numberFormat(getValue());
	}

	@Override
	public void paint(Graphics g) {
		LangLa_ImageCache.drawImageRect(g, 305, 0, 0, 2, width, 2 * (height) - 6);
		super.paint(g);

		if (!(parent instanceof LangLa_DialogPanel)) {
			// Moves the origin to the box's absolute position inside its parent before drawing the
			// caption at (5, 29).
			translateTo(g, parent.cx + cx, parent.cy + cy);

			// Types 2 and 3 use currencyNames[0] and [1] in one text color, while 0 and 1 use [2]
			// and [3] in another; any other type draws no caption.
			if (currencyType == 2) {
				mFont.drawBorderedString(mFont.defaultFont, g, Utlis.numberFormat(getValue()) + " " + com.tgame.model.Caption.currencyNames[0], 5, 29, 0, -2560,
						-16777216);
			} else if (currencyType == 3) {
				mFont.drawBorderedString(mFont.defaultFont, g, Utlis.numberFormat(getValue()) + " " + com.tgame.model.Caption.currencyNames[1], 5, 29, 0, -2560,
						-16777216);
			} else if (currencyType == 0) {
				mFont.drawBorderedString(mFont.defaultFont, g, Utlis.numberFormat(getValue()) + " " + com.tgame.model.Caption.currencyNames[2], 5, 29, 0, -3089954,
						-16777216);
			} else if (currencyType == 1) {
				mFont.drawBorderedString(mFont.defaultFont, g, Utlis.numberFormat(getValue()) + " " + com.tgame.model.Caption.currencyNames[3], 5, 29, 0, -3089954,
						-16777216);
			}
		}
	}

	private String displayText;
	private byte currencyType;
}
