package valvonix;

/** A flying skill missile; also the game's integer trigonometry. */
public class LangLa_Projectile extends Entity {
	/** A missile kind: 5 rains from eight points around the target; its image and speed a tick. */
	public static class Template {
		public byte kind;
		public short imageId;
		public byte speed = 12;
	}

	private static final Template PLAIN = new Template();
	public int projectileId;
	public Entity target;
	public int effectId;
	public int effectType;

	public LangLa_Projectile(int projectileId, int x, int y, Entity target, int effectId, int effectType) {
		this.projectileId = projectileId;
		this.target = target;
		this.effectId = effectId;
		this.effectType = effectType;
		setXY(x, y);
	}

	public Template getTemplate() {
		Template[] all = DataCenter.gI().projectiles;
		// An id outside the table flies as PLAIN: kind 0, image 0, speed 12.
		return projectileId >= 0 && projectileId < all.length ? all[projectileId] : PLAIN;
	}

	/** One tick of flight; at the target it leaves the skill's hit effect. Returns true once there. */
	public boolean fly() {
		// effectType 1 aims at the target's hit point, others at its centre.
		int tx = effectType == 1 ? target.getHitX() : target.cx;
		int ty = effectType == 1 ? target.getHitY() : target.cy;
		int speed = getTemplate().speed;
		int d = Utlis.getRange(cx, cy, tx, ty);
		// Within one step it lands this tick; this also covers d of 0, so the division below never
		// sees zero.
		if (d <= speed) {
			if (effectId > 0) {
				GameSrc.gI().effects.addElement(new LangLa_Effect(effectId, tx, ty));
			}
			return true;
		}
		// dir 3 faces left, and paint draws it mirrored.
		dir = (byte) (tx < cx ? 3 : 2);
		// Moves speed units toward the target; e.g. dx 30, dy 40, d 50, speed 12 steps (7, 9),
		// since integer division drops the rest.
		setXY(cx + (tx - cx) * speed / d, cy + (ty - cy) * speed / d);
		return false;
	}

	@Override
	public void paint(Graphics g) {
		LangLa_ImageCache.drawImage(g, getTemplate().imageId, dir == 3 ? -360 : 0, cx, cy, 3);
	}
	/** sin of 0..90 degrees, times 1000. */
	public static final int[] sinTable = new int[91];

	static {
		for (int i = 0; i <= 90; i++) {
			// e.g. sinTable[30] is 500 and sinTable[90] is 1000.
			sinTable[i] = (int) Math.round(Math.sin(Math.toRadians(i)) * 1000);
		}
	}

	/**
	 * The angle of (dx, dy), y pointing up, by quadrant as the joystick reads it: 0..90 from up to right,
	 * 90..180 from left to up, 180..270 from down to left, 270..360 from right to down.
	 */
	public static int angleOf(int dx, int dy) {
		// (0, 0) gives 0; e.g. (1, 1) gives 45 and (1, -1) gives 315.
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
		// Rounded to whole degrees; atan2(a, b) is measured from the b axis toward a.
		return (int) Math.round(Math.toDegrees(Math.atan2(a, b)));
	}
}
