/*
 * Holds an array of slots and has no other state or behaviour.
 */
package valvonix;

public class LangLa_SlotTable {
    public LangLa_Slot[] slots;
}
