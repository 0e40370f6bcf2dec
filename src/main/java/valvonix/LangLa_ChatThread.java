/*
 * Holds a chat thread's type, name and item vector, and shares a single sortByName comparator
 * across all instances.
 */
package valvonix;

import java.util.Comparator;
import java.util.Vector;

public class LangLa_ChatThread {
    public int type;
    public String name;
    public Vector items;
    public LangLa_ChatThread(int type,String name,Vector items){
        this.type=type;
        this.name=name;
        this.items=items;
    }
    public static Comparator sortByName=new LangLa_ChatThreadComparator();
    /**
     * Leaves items null, so code reading items must allow for threads built with this constructor.
     */
    public LangLa_ChatThread(int type,String name){
        this.type=type;
        this.name=name;
    }
}
