package valvonix;

/** The places of one kind of block on a map. */
public class XYBlockMap {
	public short[] x;
	public short[] y;
}
