/*
 * Holds a single int type value and nothing else.
 */
package valvonix;

public class DataTypeItemBody {

	public int type;

}
