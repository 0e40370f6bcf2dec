/*
 * Holds rank fields plus a shared comparator, byOrder, that sorts instances by ascending order.
 */
package valvonix;

import java.util.Comparator;

public class LangLa_RankInfo {
	public int rank;
	public String label;
	public int order;
	public int minValue;
	public int maxValue;
	public int bonus;

	public static Comparator byOrder = new LangLa_RankInfoComparator();
}
