/*
 * Sorts chat threads by name with String.compareTo: case-sensitive, uppercase first.
 */
package valvonix;

import java.util.Comparator;

/** Orders by name. */
class LangLa_ChatThreadComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return ((LangLa_ChatThread) o1).name.compareTo(((LangLa_ChatThread) o2).name);
	}
}
