/*
 * Sorts friends by name with String.compareTo, so the order is case-sensitive.
 */
package valvonix;

import java.util.Comparator;

/** Orders by name. */
class LangLa_FriendComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return ((Friend) o1).name.compareTo(((Friend) o2).name);
	}
}
