/*
 * Animates a set of placeholder components sliding into place one at a time. layout places each
 * element offset from the animator's own position according to direction and starts the animation.
 * Each animate call moves the current element by a growing step; when it reaches its target, the
 * next element starts. After 100 frames every element snaps to the anchor and the animation stops.
 * Callers read positions through getElementX and getElementY.
 */
package valvonix;

import java.util.Vector;

public class LangLa_SlideAnimator extends XYEntity {

	public LangLa_SlideAnimator(int x, int y, int padding, int speed, byte direction, int numItems) {
		animating = false;
		elements = new Vector();
		spacing = 5;
		for (int i = 0; i < numItems; i++) {
			// These components keep their default size; the other constructor gives each one a
			// square itemSize.
			elements.addElement(new LangLa_Component());
		}
		setXY(x, y);
		offset = padding;
		this.direction = direction;
		this.speed = speed;
		layout();
	}

	public LangLa_SlideAnimator(int x, int y, int padding, int speed, byte direction, int numItems, int itemSize) {
		animating = false;
		elements = new Vector();
		spacing = 5;
		for (int i = 0; i < numItems; i++) {
			LangLa_Component element = new LangLa_Component();
			element.setSize(itemSize, itemSize);
			elements.addElement(element);
		}
		setXY(x, y);
		offset = padding;
		this.direction = direction;
		this.speed = speed;
		layout();
	}

	/**
	 * Directions 0 and 1 stack elements vertically, left or right of cx; 7 and 8 lay them out
	 * horizontally, above or below cy; 2 to 5 put every element at one start point. Any other
	 * direction leaves elements where they are, and animate then only counts frames up to 100.
	 */
	private void layout() {
		progress = 0;
		index = 0;
		animating = true;
		frames = 0;
		for (int i = 0; i < elements.size(); i++) {
			LangLa_Component element = (LangLa_Component) elements.elementAt(i);
			switch (direction) {
			case 0:
				// With offset 40, spacing 5 and height 20, element 2 starts at (cx-40, cy+50).
				element.setXY(cx - offset, cy + i * (element.height + spacing));
				break;

			case 1:
				element.setXY(cx + offset, cy + i * (element.height + spacing));
				break;

			case 2:
			case 4:
				element.setXY(cx - offset, cy);
				break;

			case 3:
			case 5:
				element.setXY(cx + offset, cy);
				break;

			case 8:
				element.setXY(cx + i * (element.width + spacing), cy + offset);
				break;

			case 7:
				element.setXY(cx + i * (element.width + spacing), cy - offset);
				break;
			}
		}

	}

	public int getElementX(int index) {
		return ((LangLa_Component) elements.elementAt(index)).cx;
	}

	public int getElementY(int index) {
		return ((LangLa_Component) elements.elementAt(index)).cy;
	}

	public void animate() {
		if (animating) {
			// progress accumulates, so each frame moves further than the last. With speed 3 the
			// moves are 3, 6, 9, 12, 15; an element offset by 40 passes its target on the fifth
			// frame, at a total of 45.
			progress += speed;
			frames++;
			if (frames > 100) {
				// took too long: snap every element into place and stop
				for (int i = 0; i < elements.size(); i++) {
					LangLa_Component e = (LangLa_Component) elements.elementAt(i);
					// The snap puts every element at the anchor itself, including in stacking
					// directions, and index is set past the end.
					e.cx = cx;
					e.cy = cy;
				}

				progress = 0;
				index = elements.size();
				animating = false;
				return;
			}
			switch (direction) {
			case 0:
				slideRight();
				break;

			case 1:
				slideLeft();
				break;

			case 2:
			case 5:
				stackRight();
				break;

			case 3:
			case 4:
				stackLeft();
				break;

			case 8:
				slideUp();
				break;

			case 7:
				slideDown();
				break;

			default:
				break;
			}
		}
	}

	private void slideRight() {
		// index must be below elements.size(); animating becomes false as soon as index reaches
		// the size, so animate stops calling these methods.
		LangLa_Component e = (LangLa_Component) elements.elementAt(index);
		e.cx += progress;
		// Reaching or passing the target clamps the element to it and resets progress, so the next
		// element starts again at speed.
		if (e.cx >= cx) {
			e.cx = cx;
			progress = 0;
			index++;
			if (index >= elements.size()) {
				animating = false;
			}
		}
	}

	private void slideLeft() {
		LangLa_Component e = (LangLa_Component) elements.elementAt(index);
		e.cx -= progress;
		if (e.cx <= cx) {
			e.cx = cx;
			progress = 0;
			index++;
			if (index >= elements.size()) {
				animating = false;
			}
		}
	}

	private void stackRight() {
		LangLa_Component e = (LangLa_Component) elements.elementAt(index);
		int targetX = cx;
		if (index > 0) {
			LangLa_Component prev = (LangLa_Component) elements.elementAt(index - 1);
			// Each later element stops one width plus spacing left of the previous one's final x.
			// With cx 100, width 30 and spacing 5, the targets are 100, 65, 30.
			targetX = prev.cx - prev.width - spacing;
		}

		e.cx += progress;
		if (e.cx >= targetX) {
			e.cx = (short) targetX;
			progress = 0;
			index++;
			if (index >= elements.size()) {
				animating = false;
			}
		}
	}

	private void stackLeft() {
		LangLa_Component e = (LangLa_Component) elements.elementAt(index);
		int targetX = cx;
		if (index > 0) {
			LangLa_Component prev = (LangLa_Component) elements.elementAt(index - 1);
			// This mirrors stackRight: with the same numbers, the targets are 100, 135, 170.
			targetX = prev.cx + prev.width + spacing;
		}

		e.cx -= progress;
		if (e.cx <= targetX) {
			e.cx = (short) targetX;
			progress = 0;
			index++;
			if (index >= elements.size()) {
				animating = false;
			}
		}
	}

	private void slideDown() {
		LangLa_Component e = (LangLa_Component) elements.elementAt(index);
		// Moves the element down until it reaches cy; it pairs with direction 7, whose layout
		// starts elements above cy.
		e.cy += progress;
		if (e.cy >= cy) {
			e.cy = cy;
			progress = 0;
			index++;
			if (index >= elements.size()) {
				animating = false;
			}
		}
	}

	private void slideUp() {
		LangLa_Component e = (LangLa_Component) elements.elementAt(index);
		// Pairs with direction 8, whose layout starts elements below cy.
		e.cy -= progress;
		if (e.cy <= cy) {
			e.cy = cy;
			progress = 0;
			index++;
			if (index >= elements.size()) {
				animating = false;
			}
		}
	}

	public boolean animating;
	public Vector elements;
	public int speed;
	/**
	 * The current step size in pixels, reset to 0 each time an element lands.
	 */
	private int progress;
	private int direction;
	/**
	 * The element currently moving; it equals elements.size() once every element has landed.
	 */
	private int index;
	private int offset;
	private int spacing;
	/**
	 * Counts animate calls since layout and drives the 100-frame cutoff.
	 */
	private int frames;
}
