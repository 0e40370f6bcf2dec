/*
 * Orders sort entries by ascending sortKey by subtracting the second key from the first.
 */
package valvonix;

import java.util.Comparator;

class LangLa_SortEntryComparator implements Comparator
{

  @Override
  public int compare(Object lhs, Object rhs)
  {
    return ((LangLa_SortEntry) lhs).sortKey - ((LangLa_SortEntry) rhs).sortKey;
  }
}
