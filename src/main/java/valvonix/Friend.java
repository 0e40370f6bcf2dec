/*
 * Holds a friend's name, status and online flag, with a shared comparator.
 */
package valvonix;

import java.util.Comparator;

public class Friend {
   public String name;
   public byte status;
   public boolean online;
   public static Comparator nameComparator = new LangLa_FriendComparator();
}
