package valvonix;

/** A point in map or screen coordinates. */
public class XYEntity {
	public short cx;
	public short cy;

	public static XYEntity create(int x, int y) {
		XYEntity p = new XYEntity();
		p.setXY(x, y);
		return p;
	}

	public void setXY(int x, int y) {
		// Only the low 16 bits are kept, so 40000 becomes -25536.
		this.cx = (short) x;
		this.cy = (short) y;
	}
}
