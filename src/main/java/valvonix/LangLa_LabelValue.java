/*
 * Holds a label string with an integer value and weight, all set by the constructor.
 */
package valvonix;

public class LangLa_LabelValue {
	public String label;
	public int value;
	public int weight;

	public LangLa_LabelValue(String label, int value, int weight) {
		this.label = label;
		this.value = value;
		this.weight = weight;
	}
}
