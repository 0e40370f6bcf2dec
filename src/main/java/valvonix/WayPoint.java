package valvonix;

/** A gate: touching its rectangle on map mapHere takes the character to map mapNext. */
public class WayPoint {
	public short mapHere;
	public short mapNext;
	public short minX;
	public short minY;
	public short maxX;
	public short maxY;
	/** Where the character stands in the next map; 0 lets the server choose. */
	public short goX;
	public short goY;

	/**
	 * Both arguments are ignored, and create fills every field.
	 */
	public WayPoint(int a, int b) {
	}

	public void create(int mapHere, short mapNext, short minX, short minY, short maxX, short maxY, short goX, short goY) {
		// mapHere arrives as an int and keeps only its low 16 bits.
		this.mapHere = (short) mapHere;
		this.mapNext = mapNext;
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		this.goX = goX;
		this.goY = goY;
	}

	public boolean contains(int x, int y) {
		// Every edge counts as inside.
		return x >= minX && x <= maxX && y >= minY && y <= maxY;
	}
}
