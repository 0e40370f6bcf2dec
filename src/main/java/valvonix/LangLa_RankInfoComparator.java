/*
 * Compares LangLa_RankInfo objects by their order fields, by subtraction; both arguments must be
 * that type, otherwise the cast throws.
 */
package valvonix;

import java.util.Comparator;

class LangLa_RankInfoComparator
    implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
        return ((LangLa_RankInfo)o1).order - ((LangLa_RankInfo)o2).order;
    }

    LangLa_RankInfoComparator() {
    }
}
