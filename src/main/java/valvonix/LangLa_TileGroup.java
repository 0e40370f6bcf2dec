/*
 * Groups an id, a type, a LangLa_MapTile array and an XYBlockMap position as public fields.
 */
package valvonix;

public class LangLa_TileGroup {

	public LangLa_TileGroup() {
	}

	public short id;
	public short type;
	public LangLa_MapTile tiles[];
	public XYBlockMap position;
}
