/*
 * Holds a name with a byte id narrowed from the constructor's int.
 */
package valvonix;

public class DataNameClass {

    public byte id;
    public String name;

    public DataNameClass(int id) {
        this.id = (byte) id;
    }

}
