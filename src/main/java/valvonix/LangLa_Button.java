package valvonix;

import java.util.Vector;

/** A pressable image with an optional label; its touch reaches its owner with the button's id. */
public class LangLa_Button extends LangLa_Widget {
	public int id;
	public String text;
	public short frameId;
	public int fadeTime;
	public int transform;

	/** w and h of 0 take the size from the label or the image. */
	public LangLa_Button(int x, int y, int w, int h, String text, LangLa_Container listener, int id, int imageId) {
		this.text = text;
		this.parent = listener;
		this.id = id;
		this.frameId = (short) imageId;
		setXY(x, y);
		if (w == 0) {
			int z = DataCenter.gI().zoomLevel;
			mImage img = LangLa_ImageCache.get(imageId);
			// Only w is tested: with w 0, any h passed is replaced too. A label gets its text
			// width plus 16 and a height of 20. Otherwise the image size is divided by the zoom,
			// so a 60-px image at zoom 2 gives 30.
			w = text.length() > 0 ? mFont.getWidth(mFont.defaultFont, text) + 16 : img.width / z;
			h = text.length() > 0 ? 20 : img.height / z;
		}
		setSize(w, h);
	}

	public void setStyle(int imageId) {
		frameId = (short) imageId;
	}

	@Override
	public void update() {
		if (fadeTime > 0) {
			fadeTime--;
		}
	}

	@Override
	public void paint(Graphics g) {
		// A focused button draws its image and label one pixel down and right.
		int d = focused ? 1 : 0;
		LangLa_ImageCache.drawImageRect(g, frameId, transform, d, d, width, height);
		if (text.length() > 0) {
			mFont.drawString(mFont.defaultFont, g, text, width / 2 + d, height / 2 - 6 + d, 2, disabled ? -3089954 : -1, -16777216);
		}
	}

	@Override
	public Vector getWidgets() {
		Vector v = new Vector();
		if (!disabled) {
			// A disabled button offers no touch area, so it cannot be pressed at all.
			v.addElement(new LangLa_TouchArea(id, 0, 0, width, height, null, this));
		}
		return v;
	}

	/** A screen takes its buttons as actions; a form or popup as touches with the button's id. */
	@Override
	public void handleEvent(LangLa_TouchArea e, int x, int y) {
		// The screen gets onAction with this button as sender; any other owner gets the touch area
		// itself and reads its id.
		if (parent instanceof MainScreen) {
			parent.onAction(id, null, this);
		} else {
			parent.handleEvent(e, x, y);
		}
	}
}
