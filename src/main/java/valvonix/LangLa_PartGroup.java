package valvonix;

/** The parts one look element is drawn from. */
public class LangLa_PartGroup {
	/**
	 * Shorts, so an id stays within -32768..32767.
	 */
	public short[] partIds;
}
