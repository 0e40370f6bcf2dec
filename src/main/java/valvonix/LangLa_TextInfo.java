/*
 * Holds a title, description and integer priority, all left at Java defaults.
 */
package valvonix;

public class LangLa_TextInfo {
	public String title;
	public String description;
	public int priority;

	public LangLa_TextInfo() {
	}
}
