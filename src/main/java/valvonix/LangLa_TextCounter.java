/*
 * Pairs a text, which starts empty rather than null, with an integer count.
 */
package valvonix;

public class LangLa_TextCounter {
	public String text;
	public int count;

	public LangLa_TextCounter() {
		text = "";
	}
}
