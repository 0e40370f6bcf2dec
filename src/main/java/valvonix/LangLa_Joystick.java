/*
 * On-screen joystick knob. dragTo moves the knob (cx, cy) to the finger, and beyond 33 pixels from
 * the anchor's centre it either snaps the knob back onto that circle or drags the anchor along,
 * depending on config flag 12. It then stores the knob direction in angle, and reset returns the
 * knob to where it started.
 */
package valvonix;

public class LangLa_Joystick extends LangLa_Scroller {

	private LangLa_JoystickButton anchor;

	/**
	 * Field initializers run after the superclass constructor, so this captures the knob position
	 * the base class set; reset restores it.
	 */
	private short originX = cx;

	private short originY = cy;

	public int angle;

	public LangLa_Joystick(byte type, int x, int y, int width, int height, int orientation, int overscroll,
			LangLa_JoystickButton parent) {
		super((byte) 0, x, y, width, height, 1, 1);
		anchor = parent;
	}

	public void reset() {
		cx = originX;
		cy = originY;
	}

	@Override
	public void press(int x, int y) {
		// Shifts the touch by half the anchor size, so a press at (width / 2, height / 2) leaves
		// the knob at its origin.
		dragTo(x - anchor.width / 2, y - anchor.height / 2);
	}

	@Override
	public void dragTo(int x, int y) {
		cx = (short) (originX + x);
		cy = (short) (originY + y);
		// These four clamps keep cx + anchor.cx and cy + anchor.cy at least 10 pixels inside the
		// screen.
		if (cx < 10 - (int) anchor.cx) {
			cx = (short) (10 - (int) anchor.cx);
		}
		if (cx > DataCenter.gI().widthScreen - (int) anchor.cx - 10) {
			cx = (short) (DataCenter.gI().widthScreen - (int) anchor.cx - 10);
		}
		if (cy < 10 - (int) anchor.cy) {
			cy = (short) (10 - (int) anchor.cy);
		}
		if (cy > DataCenter.gI().heightScreen - (int) anchor.cy - 10) {
			cy = (short) (DataCenter.gI().heightScreen - (int) anchor.cy - 10);
		}
		XYEntity anchorCenter = XYEntity.create(anchor.moveX + anchor.width / 2, anchor.moveY + anchor.height / 2);
		// Offset from the anchor's centre, with the y part flipped so up is positive.
		int degree = cx - (int)anchorCenter.cx;
		int degree2 = (int)anchorCenter.cy - cy;
		// beyond a radius of 33 either the knob is pulled back or the base follows it
		if (Utlis.getRange(cx, cy, anchorCenter.cx, anchorCenter.cy) > 33) {
			degree = LangLa_Projectile.angleOf(degree, degree2);
			// The angle is split into quadrants so each sinTable lookup stays within 0..90. x and
			// y become the offset on a 33-pixel circle, with signs set per quadrant.
			if (degree > 270) {
				degree -= 270;
				x = 33 * LangLa_Projectile.sinTable[90 - degree] / 1000;
				y = 33 * LangLa_Projectile.sinTable[degree] / 1000;
				// With flag 12 off the knob snaps back onto the circle; with it on the anchor
				// moves so the knob stays under the finger.
				if (!mConfig.gI().readBoolean(12)) {
					cx = (short) (anchor.moveX + x + anchor.width / 2);
					cy = (short) (anchor.moveY + y + anchor.height / 2);
				} else {
					anchor.moveX = (short) (cx - x - anchor.width / 2);
					anchor.moveY = (short) (cy - y - anchor.height / 2);
				}
			} else if (degree > 180) {
				degree -= 180;
				x = 33 * LangLa_Projectile.sinTable[degree] / 1000;
				y = 33 * LangLa_Projectile.sinTable[90 - degree] / 1000;
				if (!mConfig.gI().readBoolean(12)) {
					cx = (short) (anchor.moveX - x + anchor.width / 2);
					cy = (short) (anchor.moveY + y + anchor.height / 2);
				} else {
					anchor.moveX = (short) (cx + x - anchor.width / 2);
					anchor.moveY = (short) (cy - y - anchor.height / 2);
				}
			} else if (degree > 90) {
				degree -= 90;
				x = 33 * LangLa_Projectile.sinTable[90 - degree] / 1000;
				y = 33 * LangLa_Projectile.sinTable[degree] / 1000;
				if (!mConfig.gI().readBoolean(12)) {
					cx = (short) (anchor.moveX - x + anchor.width / 2);
					cy = (short) (anchor.moveY - y + anchor.height / 2);
				} else {
					anchor.moveX = (short) (cx + x - anchor.width / 2);
					anchor.moveY = (short) (cy + y - anchor.height / 2);
				}
			} else {
				x = 33 * LangLa_Projectile.sinTable[degree] / 1000;
				y = 33 * LangLa_Projectile.sinTable[90 - degree] / 1000;
				if (!mConfig.gI().readBoolean(12)) {
					cx = (short) (anchor.moveX + x + anchor.width / 2);
					cy = (short) (anchor.moveY - y + anchor.height / 2);
				} else {
					anchor.moveX = (short) (cx - x - anchor.width / 2);
					anchor.moveY = (short) (cy + y - anchor.height / 2);
				}
			}
			anchor.cursor.setXY(anchor.moveX, anchor.moveY);
		}
		// Recomputed because the anchor may have just moved.
		anchorCenter = XYEntity.create(anchor.moveX + anchor.width / 2, anchor.moveY + anchor.height / 2);
		degree = cx - (int)anchorCenter.cx;
		degree2 = (int)anchorCenter.cy - cy;
		angle = LangLa_Projectile.angleOf(degree, degree2);
	}

	@Override
	public void release(int x, int y) {
		super.release(x, y);
		clampIndex();
		// The tap test compares y for orientation 1 and x for orientation 0, and fails after any
		// scroll.
		if (!Utlis.inRange(0, 0, width, height, x, y)) {
			candidateIndex = -1;
			pressedIndex = -1;
		} else if (startIndex != index) {
			pressedIndex = -1;
		} else if (orientation == 1 && itemSize != 0 && candidateIndex < itemCount
				&& candidateIndex == (pos + y) / itemSize
				|| orientation == 0 && itemSize != 0 && candidateIndex < itemCount
						&& candidateIndex == (pos + x) / itemSize) {
			pressedIndex = candidateIndex;
		}
		if (pressedIndex >= 0) {
			LangLa_Sound.getInstance().playClick();
		}
	}
}
