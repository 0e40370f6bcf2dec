/*
 * Declares an empty class with no fields and only a no-argument constructor.
 */
package valvonix;

public class LangLa_Blank {

	public LangLa_Blank() {
	}

}
