package valvonix;

/** A body: groupIds[0] holds the part group of each of the 10 equipment slots. */
public class LangLa_Body {
	/**
	 * All three rows start null and must be filled before use.
	 */
	public short[][] groupIds = new short[3][];
}
