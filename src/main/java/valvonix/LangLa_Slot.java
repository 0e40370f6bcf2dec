/*
 * One slot entry: an item id, a quantity, a price and a kind byte.
 */
package valvonix;

public class LangLa_Slot {
    public short itemId;
    public short quantity;
    public short price;
    public byte kind;
}
