package valvonix;

/** A member of the party. */
public class LangLa_Member {
	/**
	 * Only the name is kept for a member.
	 */
	public String name;
}
