package valvonix;

/** A line of a log kept by LangLa_EntryLog. */
public class LangLa_LogEntry {
	public String text;
	/**
	 * Nothing here fills it; whoever writes the entry sets it.
	 */
	public long time;
}
