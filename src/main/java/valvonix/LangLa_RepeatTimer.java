package valvonix;

/** Repeats a held button's action; a joystick button keeps one, which nothing in the code sets. */
public class LangLa_RepeatTimer {
	/**
	 * Does nothing each frame, so a held button repeats no action.
	 */
	public void update() {
	}
}
