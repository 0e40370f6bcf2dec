/*
 * Builds the player's class, level, HP, MP and two of the currencies into one text when the panel
 * is made, and shows it in a text dialog under the info title.
 */
package valvonix;

import com.tgame.model.Caption;

/** The player's own numbers: class, level, rank, HP, MP and money. */
public class LangLa_InfoPanel extends LangLa_TextDialog {

	public LangLa_InfoPanel(MainScreen screen) {
		super(0, 0, screen, text(Char.gI()), Caption.infoTitle);
		this.screen = screen;
	}

	static String text(Char c) {
		// Line order is the name line from Caption.infoText, level, HP, MP, then currency names 0
		// (vang) and 2 (bac); currency 1 is not shown.
		return Utlis.replaceAll(Caption.infoText, c.name) + "\r\n" + Caption.labelLevel + c.level() + "\r\nHP " + c.hp + "/" + c.hpFull + "\r\nMP " + c.mp + "/" + c.mpFull
				+ "\r\n" + Caption.currencyNames[0] + " " + Utlis.numberFormat(c.vang) + "\r\n" + Caption.currencyNames[2] + " " + Utlis.numberFormat(c.bac);
	}
}
