/*
 * Holds an enemy's name and flag, sharing one name comparator.
 */
package valvonix;

import java.util.Comparator;

public class Enemy {
   public String name;
   public boolean flagged;
   public static Comparator nameComparator = new LangLa_EnemyComparator();
}
