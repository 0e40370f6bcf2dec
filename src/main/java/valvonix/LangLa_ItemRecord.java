/*
 * Holds a name, amount, slot, Item reference and long time value as public fields.
 */
package valvonix;

public class LangLa_ItemRecord {
	public String name;
	public int amount;
	public int slot;
	public Item item;
	public long time;
}
