package valvonix;

/** The data of a tab row, combo box, list or menu: its action id, labels and choice. */
public class LangLa_ListModel {
	public int id;
	public String[] labels;
	/**
	 * Starts at 0, the first label.
	 */
	public int selectedIndex;
	/** A number shown after each label, or null. */
	public short[] counts;
	/** The command of each menu entry; selectedGroup is the open sub-menu, -1 none. */
	public int[] commands;
	public int selectedGroup = -1;

	public LangLa_ListModel(int id) {
		// With no labels, the array is empty, not null.
		this(id, new String[0]);
	}

	public LangLa_ListModel(int id, String[] labels) {
		this.id = id;
		this.labels = labels;
	}
}
