package valvonix;

/** The image of a part in one pose, moved by (dx, dy) from the feet. */
public class LangLa_PartFrame {
	public short imageId;
	public short dx;
	public short dy;
	public byte mode;

	/**
	 * dx, dy and mode stay 0 until set.
	 */
	public LangLa_PartFrame(short imageId) {
		this.imageId = imageId;
	}
}
