/*
 * Holds a byte type, a label and a code; the constructor narrows the int code to short.
 */
package valvonix;

public class LangLa_TypedLabel {
	public byte type;
	public String label;
	public short code;

	public LangLa_TypedLabel(byte type, String label, int code) {
		this.type = type;
		this.label = label;
		this.code = (short) code;
	}
}
