package valvonix;

/** An option kind; its name holds "#" where the value goes. type: up to 2 can be refined, 8 a gem socket. */
public class ItemOptionTemplate {
	public short id;
	public String name = "";
	public byte type;

	public ItemOptionTemplate(int id) {
		// Ids above the short range wrap.
		this.id = (short) id;
	}
}
