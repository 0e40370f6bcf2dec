package valvonix;

/**
 * Plain data holder with an id, title, detail and count.
 */
public class LangLa_Entry {
    public int id;
    public String title;
    public String detail;
    public int count;
}
