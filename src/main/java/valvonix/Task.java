package valvonix;

import java.util.Vector;

/** A quest: its name, the NPC that gives it and its steps (Step). */
public class Task {
	public int id;
	public String name;
	public int idNpc;
	/**
	 * This holds Step objects.
	 */
	public Vector vStep = new Vector();
}
