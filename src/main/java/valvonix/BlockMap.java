package valvonix;

/** The solid tiles of a map, TILE units square; the characters stand and walk on them. */
public class BlockMap {
	public static final int TILE = 24;
	public final int columns;
	public final int rows;
	private final boolean[] solid;

	/** A map of one solid tile. */
	public BlockMap() {
		this(1, 1, new boolean[] {true});
	}

	public BlockMap(int columns, int rows, boolean[] solid) {
		this.columns = columns;
		this.rows = rows;
		this.solid = solid;
	}

	public boolean isSolid(int x, int y) {
		int c = x / TILE;
		int r = y / TILE;
		// x is checked on its own because integer division truncates toward zero (-1 / 24 is 0).
		// Left, above and right of the map count as solid, but below the last row does not.
		if (x < 0 || y < 0 || c >= columns) {
			return true;
		}
		return r < rows && solid[r * columns + c];
	}

	/** The top of the first solid tile at or below (x, y), or null when there is none. */
	public XYEntity platformAt(int x, int y) {
		// x is clamped into the columns and a negative y starts at row 0.
		int c = Math.max(0, Math.min(columns - 1, x / TILE));
		for (int r = Math.max(0, y / TILE); r < rows; r++) {
			if (solid[r * columns + c]) {
				// The top edge of row r is r * TILE, so row 3 gives y 72.
				return XYEntity.create(x, r * TILE);
			}
		}
		return null;
	}
}
