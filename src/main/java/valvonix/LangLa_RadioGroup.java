package valvonix;

import java.util.Vector;

/** The radio buttons of one choice; selected is the checked one. */
public class LangLa_RadioGroup {
	public int actionId;
	public int selected;
	public Vector members = new Vector();

	public LangLa_RadioGroup(int actionId, int selected) {
		this.actionId = actionId;
		this.selected = selected;
	}

	/**
	 * The stored index as given; it is not checked against members.
	 */
	public int getSelectedIndex() {
		return selected;
	}
}
