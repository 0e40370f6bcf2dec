package valvonix;

/** An entry of a list kept in sortKey order. */
public class LangLa_SortEntry {
	public int sortKey;
}
