/*
 * Carries a title, a description and an integer priority as public fields, with an empty
 * constructor.
 */
package valvonix;

public class LangLa_TextRecord {
	public String title;
	public String description;
	public int priority;

	public LangLa_TextRecord() {
	}
}
