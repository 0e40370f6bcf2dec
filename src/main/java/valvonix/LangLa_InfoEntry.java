/*
 * Plain holder for an info entry's texts, numbers and timestamp, with no behavior.
 */
package valvonix;

public class LangLa_InfoEntry {
    public String title,label,description;
    public int id, count, level;
    public long timestamp;
}
