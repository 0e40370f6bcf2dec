package valvonix;

/** Where an image lies: its sheet (-1 its own file) and its rectangle. */
public class LangLa_ImageInfo {
	public short sheet;
	public short x;
	public short y;
	public short width;
	public short height;

	/**
	 * Logical units; LangLa_ImageCache multiplies width and height by the zoom.
	 */
	public LangLa_ImageInfo(short sheet, short x, short y, short width, short height) {
		this.sheet = sheet;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
