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

	/** The angle of (dx, dy) in degrees 0..359, counter-clockwise with y pointing up. */
	public static int angleOf(int dx, int dy) {
		int a = (int) Math.round(Math.toDegrees(Math.atan2(dy, dx)));
		return a < 0 ? a + 360 : a % 360;
	}
}
