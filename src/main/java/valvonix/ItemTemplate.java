package valvonix;

/** An item kind. type: the equipment slot 0..9, 32 a gem. */
public class ItemTemplate {
	public short id;
	public String name = "";
	public String description = "";
	public byte type;
	public short levelNeed;
	public short idIcon;
	/** The part group it puts on the look, -1 none. */
	public short part = -1;

	public ItemTemplate(int id) {
		// Ids above the short range wrap.
		this.id = (short) id;
	}
}
