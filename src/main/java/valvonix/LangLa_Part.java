package valvonix;

/** One part of a character's look, with a frame for each of the 33 poses. */
public class LangLa_Part {
	public int id;
	/**
	 * One entry per pose, 0 to 32.
	 */
	public LangLa_PartFrame[] frames;
}
