/*
 * A labelled toggle widget. While it is enabled and visible, getWidgets offers one touch area over
 * its whole bounds. A touch flips checked, reports the new value to the parent through onAction,
 * and then saves the config. paint draws the box image, the label in a colour that depends on the
 * state, and a tick image when checked.
 */
package valvonix;

import java.util.Vector;

public class LangLa_CheckBox extends LangLa_Widget {
	private String label;
	private int itemId;
	public boolean checked;
	private short frame = 8;
	public boolean alwaysHighlight;

	public LangLa_CheckBox(int x, int y, String label, LangLa_Container p, int id) {
		this.label = label;
		this.parent = p;
		this.itemId = id;
		setXY(x, y);
		// The width leaves 20 pixels for the box in front of the label, and the height is a fixed
		// 16.
		setSize(20 + mFont.getWidth(mFont.normal, label), 16);
	}
	
	@Override
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
	
	@Override
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public void update() {
	}

	@Override
	public void paint(Graphics g) {
		if (!hidden) {
			// When highlighted, the box image is drawn at alpha 30 and the label is shifted one
			// pixel right and down.
			if (isHighlighted())
				g.setAlpha(30);
			LangLa_ImageCache.drawImage(g, frame, 0, 0, 0, 20);
			if (isHighlighted())
				g.resetAlpha();
			if (isHighlighted())
				mFont.drawBorder(mFont.normal, g, label, 21, 8, 0, -1, -16777216);
			else if (disabled)
				mFont.drawBorder(mFont.normal, g, label, 20, 7, 0, -3089954, -16777216);
			else
				mFont.drawBorder(mFont.normal, g, label, 20, 7, 0, -1, -16777216);
			if (this.checked)
				LangLa_ImageCache.drawImage(g, 9, 0, 2, 3, 20);
		}
	}

	@Override
	public void handleEvent(LangLa_TouchArea event, int x, int y) {
		if (!disabled && !hidden) {
			this.checked = !this.checked;
			parent.onAction(event.id, Boolean.valueOf(this.checked), this);
			// The config is saved on every toggle, so the new state persists at once.
			mConfig.gI().save();
		}
	}
	
	@Override
	public Vector getWidgets() {
		Vector v = new Vector();
		if (!disabled && !hidden)
			v.addElement(new LangLa_TouchArea(itemId, 0, 0, width, height, null, this));
		return v;
	}

	private boolean isHighlighted() {
		// A disabled or hidden box is never highlighted, even with alwaysHighlight set.
		if (!disabled && !hidden)
			return this.alwaysHighlight || isPressed(0);
		return false;
	}
}
