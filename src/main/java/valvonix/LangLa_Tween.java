/*
 * Eases one property of a component toward goal, where property 0 is cx, 1 cy, 2 width and 3
 * height. Each update moves a quarter of the remaining gap and returns true once, on the first
 * call after a move reaches the goal.
 */
package valvonix;

public class LangLa_Tween {

	private LangLa_Component target;

	private byte property;

	private byte state;

	private int goal;

	private int restGoal;

	private int step;

	private int remainder;

	public LangLa_Tween(LangLa_Component target, byte property, int initial) {
		this.target = target;
		this.property = property;
		restGoal = initial;
		goal = initial;
	}

	// eases the chosen property toward goal; the low 4 bits of remainder carry the fraction
	public boolean update() {
		switch (property) {
		case 0:
			if (target.cx != goal) {
				// Example: goal 10 from cx 0 gives remainder 40, a move of 2 and remainder 8.
				// Next, gap 8 brings remainder back to 40, so cx becomes 4.
				step = goal - target.cx << 2;
				remainder += step;
				LangLa_Component widget = target;
				widget.cx += remainder >> 4;
				remainder &= 0xf;
				state = 1;
			} else if (restGoal == 0 || restGoal == goal) {
				if (state > 0) {
					state = 2;
				}
			} else {
				goal = restGoal;
			}
			break;
		case 1:
			if (target.cy != goal) {
				step = goal - target.cy << 2;
				remainder += step;
				LangLa_Component widget = target;
				widget.cy += remainder >> 4;
				remainder &= 0xf;
				state = 1;
			} else if (restGoal == 0 || restGoal == goal) {
				if (state > 0) {
					state = 2;
				}
			} else {
				goal = restGoal;
			}
			break;
		case 2:
			if (target.width != goal) {
				step = goal - target.width << 2;
				remainder += step;
				LangLa_Component widget = target;
				widget.width += remainder >> 4;
				remainder &= 0xf;
				state = 1;
			} else if (state > 0) {
				state = 2;
			}
			break;
		case 3:
			if (target.height != goal) {
				step = goal - target.height << 2;
				remainder += step;
				LangLa_Component widget = target;
				widget.height += remainder >> 4;
				remainder &= 0xf;
				state = 1;
			} else if (state > 0) {
				state = 2;
			}
		}
		if (state == 2) {
			state = 0;
			return true;
		}
		return false;
	}

	/**
	 * Clears the carried fraction so it cannot nudge the next move.
	 */
	public void restart(int value) {
		remainder = 0;
		step = 0;
		state = 0;
		restGoal = value;
		goal = value;
	}

	public boolean isMoving() {
		switch (property) {
		case 0:
			if (target.cx != goal) {
				return true;
			}
			break;
		case 1:
			if (target.cy != goal) {
				return true;
			}
			break;
		case 2:
			if (target.width != goal) {
				return true;
			}
			break;
		case 3:
			if (target.height != goal) {
				return true;
			}
		}
		// After the last step state is still 1, so this stays true until update reports the
		// arrival.
		return state == 1;
	}
}
