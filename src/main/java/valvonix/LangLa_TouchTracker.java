/*
 * Tracks one touch gesture across an array of touch areas. hitTest picks the first area that
 * contains the down point and remembers where the touch began. dragAt and releaseAt then act on
 * that active slot and pass positions on to its scroll view when it has one; releaseAt returns the
 * area only if the touch lifts inside it. slots must be assigned before hitTest, and activeSlot -1
 * means no touch is active.
 */
package valvonix;

public class LangLa_TouchTracker {
	public LangLa_TouchArea slots[];
	public short activeSlot;
	private int downX;
	private int downY;
	public XYEntity anchor;
	public XYEntity focus;
	private int dragThreshold;

	public LangLa_TouchTracker() {
		activeSlot = -1;
		dragThreshold = 5;
	}

	public short hitTest(int x, int y) {
		activeSlot = -1;
		downX = x;
		downY = y;

		// Slots are scanned in array order and the scan stops at the first hit, so earlier slots
		// win where areas overlap. Slots checked before the hit get pressTime cleared, while later
		// slots keep theirs.
		for (short i = 0; i < slots.length; i++) {
			if (slots[i] != null) {
				if (Utlis.inRange(slots[i].x, slots[i].y, slots[i].right, slots[i].bottom, x, y)) {
					activeSlot = i;
					slots[i].pressTime = Utlis.time();
					if (slots[i].scrollView != null) {
						// When the area and its scroll view are the same size, the point is made
						// local to the area. Otherwise the area's offset is added back; for
						// example, x=50, offsetX=10 and a touch at 70 give 70-(50-10) = 30.
						if (slots[i].getWidth() == slots[i].scrollView.width
								&& slots[i].getHeight() == slots[i].scrollView.height) {
							slots[i].scrollView.press(x - slots[i].x, y - slots[i].y);
							slots[i].scrollView.moved = false;
						} else {
							slots[i].scrollView.press(x - (slots[i].x - slots[i].offsetX), y - (slots[i].y - slots[i].offsetY));
							slots[i].scrollView.moved = true;
						}
					}
					break;
				}
				slots[i].pressTime = 0L;
			}
		}

		return activeSlot;
	}

	public LangLa_TouchArea releaseAt(int x, int y) {
		LangLa_TouchArea slot = null;

		try {
			// With activeSlot -1 the array access throws, the catch swallows it, and null is
			// returned.
			if (slots[activeSlot] != null) {
				if (slots[activeSlot].scrollView != null) {
					if (slots[activeSlot].getWidth() == slots[activeSlot].scrollView.width
							&& slots[activeSlot].getHeight() == slots[activeSlot].scrollView.height) {
						slots[activeSlot].scrollView.release(x - slots[activeSlot].x, y - slots[activeSlot].y);
					} else {
						slots[activeSlot].scrollView.release(x - (slots[activeSlot].x - slots[activeSlot].offsetX),
								y - (slots[activeSlot].y - slots[activeSlot].offsetY));
					}
				}

				// A release outside the area still ends the press but returns null, so sliding off
				// an area cancels the tap.
				if (Utlis.inRange(slots[activeSlot].x, slots[activeSlot].y, slots[activeSlot].right, slots[activeSlot].bottom, x,
						y)) {
					slot = slots[activeSlot];
				}

				slots[activeSlot].pressTime = 0L;
			}

			activeSlot = -1;
		} catch (Exception ex) {
		}

		return slot;
	}

	public LangLa_TouchArea dragAt(int x, int y) {
		LangLa_TouchArea slot = null;

		try {
			if (slots[activeSlot] == null) {
				return slot;
			}

			if (Utlis.inRange(slots[activeSlot].x, slots[activeSlot].y, slots[activeSlot].right, slots[activeSlot].bottom, x,
					y)) {
				// Small jitter is not a drag: both axes must stay under 5 pixels for null to be
				// returned. From a touch at (10,10), a move to (13,16) has dy 6 and counts as a
				// drag. dragTo receives the total offset from the down point.
				if (Utlis.positive(x - downX) >= dragThreshold || Utlis.positive(y - downY) >= dragThreshold) {
					slot = slots[activeSlot];
					if (slots[activeSlot].scrollView != null) {
						slots[activeSlot].scrollView.dragTo(x - downX, y - downY);
					}
				}
			} else {
				// Leaving the area ends the gesture: the scroll view gets a release in area-local
				// coordinates without the offset, and later calls find no active slot.
				if (slots[activeSlot].scrollView != null) {
					slots[activeSlot].scrollView.release(x - slots[activeSlot].x, y - slots[activeSlot].y);
				}
				slots[activeSlot].pressTime = 0L;
				activeSlot = -1;
			}
		} catch (Exception ex) {
		}

		return slot;
	}

	public void dragScroll(LangLa_Scroller scroll, int x, int y) {
		try {
			// Without an explicit scroller, the active slot's scroll view is dragged, again by the
			// offset from the down point.
			if (scroll == null) {
				if (slots[activeSlot] != null && slots[activeSlot].scrollView != null) {
					slots[activeSlot].scrollView.dragTo(x - downX, y - downY);
				}
			} else {
				scroll.dragTo(x - downX, y - downY);
			}
		} catch (Exception ex) {
		}
	}

	public boolean isHeldLongEnough(int index) {
		// This is true only for the active slot once 100 ms have passed since hitTest set its
		// pressTime; for any other index the time is not checked.
		return activeSlot == index && Utlis.time() - slots[index].pressTime >= 100L;
	}
}
