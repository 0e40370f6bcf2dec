package valvonix;

/** A flying skill missile; also the game's integer trigonometry. */
public class LangLa_Projectile {
	/** sin of 0..90 degrees, times 1000. */
	public static final int[] sinTable = new int[91];

	static {
		for (int i = 0; i <= 90; i++) {
			sinTable[i] = (int) Math.round(Math.sin(Math.toRadians(i)) * 1000);
		}
	}

	/**
	 * The angle of (dx, dy), y pointing up, by quadrant as the joystick reads it: 0..90 from up to right,
	 * 90..180 from left to up, 180..270 from down to left, 270..360 from right to down.
	 */
	public static int angleOf(int dx, int dy) {
		if (dx >= 0 && dy >= 0) {
			return deg(dx, dy);
		} else if (dx < 0 && dy >= 0) {
			return 90 + deg(dy, -dx);
		} else if (dx < 0) {
			return 180 + deg(-dx, -dy);
		}
		return 270 + deg(-dy, dx);
	}

	private static int deg(int a, int b) {
		return (int) Math.round(Math.toDegrees(Math.atan2(a, b)));
	}
}
