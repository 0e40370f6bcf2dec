package valvonix;

/** One step of a quest: its kind (5 = talk to an NPC), the NPC it leads to and the place it points at. */
public class Step {
	/**
	 * id holds the kind; 5 means talking to idNpc.
	 */
	public int id;
	public int idNpc;
	public short x;
	public short y;
	public String text;
}
