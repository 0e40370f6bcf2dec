/*
 * Holds a byte id, narrowed from the constructor's int, and an icon id.
 */
package valvonix;

public class DataIconChar {

	public byte id;
	public short idIcon;

	public DataIconChar(int id) {
		this.id = (byte) id;
	}

}
