package valvonix;

/** A tile of a tile group: its image and place. */
public class LangLa_MapTile {
	/**
	 * Shorts, so a place stays within -32768..32767.
	 */
	public short imageId;
	public short x;
	public short y;
}
