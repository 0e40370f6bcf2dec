/*
 * Sorts enemies by name with String.compareTo, so the order is case-sensitive.
 */
package valvonix;

import java.util.Comparator;

/** Orders by name. */
class LangLa_EnemyComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return ((Enemy) o1).name.compareTo(((Enemy) o2).name);
	}
}
