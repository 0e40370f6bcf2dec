/*
 * Holds a map's id, name, block type and type code, and checks type codes 2 and 3.
 */
package valvonix;

public class MapTemplate {
	public short id;
	public String name;
	public short typeBlockMap;
	public byte type;

	public MapTemplate(int t) {
		this.id = (short) t;
	}
	public boolean isMapLang() {
		return this.type == 2;
	}
	public boolean isMapSpecial() {
		return this.type == 3;
	}
}
