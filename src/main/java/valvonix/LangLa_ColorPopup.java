/*
 * Shows a row of colour swatches; touching one sets the chat colour, closes the popup and reports
 * the colour to the parent under this popup's id.
 */
package valvonix;

import java.util.Vector;

/** The colours a paid chat colour can take; the one touched becomes GameSrc.chatColor and is reported. */
public class LangLa_ColorPopup extends LangLa_Popup {
	static final int[] COLORS = {-1, -256, -16711936, -16711681, -65536, -23296, -65281, -7829368};
	private final int id;

	public LangLa_ColorPopup(int x, int y, int id, LangLa_Container parent) {
		this.id = id;
		this.parent = parent;
		setXY(x, y);
		setSize(COLORS.length * 20, 20);
	}

	@Override
	public void paint(Graphics g) {
		for (int i = 0; i < COLORS.length; i++) {
			g.setColor(COLORS[i]);
			g.fillRect(i * 20 + 2, 2, 16, 16);
		}
	}

	@Override
	public Vector getWidgets() {
		Vector v = new Vector();
		for (int i = 0; i < COLORS.length; i++) {
			// Each area covers one 20 px cell, and its id is the swatch index.
			v.addElement(new LangLa_TouchArea(i, i * 20, 0, i * 20 + 20, 20, null, this));
		}
		return v;
	}

	@Override
	public void handleEvent(LangLa_TouchArea e, int x, int y) {
		GameSrc.gI().chatColor = COLORS[e.id];
		// Removed before reporting, so the parent handles the action with the popup already gone.
		parent.removePopup(this);
		parent.onAction(id, COLORS[e.id], this);
	}
}
