/*
 * Keeps a party's level, lock flag and member list, where the first member counts as leader.
 */
package valvonix;

import java.util.Vector;

public class LangLa_PartyInfo{
    public int level;
    public boolean locked;
    public Vector members=new Vector();
    public boolean isLeader(){
        // An empty party never reports the local character as leader; the check is an exact equals
        // on the first member's name against Char's name.
        return members.size()>0&&(((LangLa_Member)members.firstElement()).name.equals(Char.gI().name));
    }
    public boolean hasMember(String name){
        if(members.size()>0) {
            for (int i = 0; i < members.size(); i++) {
                if (((LangLa_Member) members.elementAt(i)).name.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }
    public boolean containsName(String s) {
        for (int i = 0; i < this.members.size(); i++) {
            if (((LangLa_Member) this.members.elementAt(i)).name.equals(s)) {
                return true;
            }
        }
        return false;
    }
    public boolean isEmpty() {
        return this.members.size() == 0;
    }
    public boolean isMaxed() {
        // Level 6 or higher counts as maxed.
        return this.level>= 6;
    }
}
