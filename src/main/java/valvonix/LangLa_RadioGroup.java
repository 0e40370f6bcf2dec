package valvonix;

import java.util.Vector;

/** The radio buttons of one choice; selectedIndex is the checked one. */
public class LangLa_RadioGroup {
	public int actionId;
	public int selectedIndex;
	public Vector members = new Vector();

	public LangLa_RadioGroup(int actionId, int selected) {
		this.actionId = actionId;
		this.selectedIndex = selected;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
}
