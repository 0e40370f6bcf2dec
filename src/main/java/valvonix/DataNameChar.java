/*
 * Holds a byte id, narrowed from an int, plus class, sort order and name.
 */
package valvonix;

public class DataNameChar {

	public byte id;
	public byte classId;
	public short sortOrder;
	public String name;

	public DataNameChar(int id) {
		this.id = (byte) id;
	}

}
