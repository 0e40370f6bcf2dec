package valvonix;

/** The icons the chat offers to pick: each has its image and the code it puts into the text. */
public class LangLa_IconTable {
	/** The image of the first icon; the others follow it. */
	static final int FIRST_IMAGE = 900;
	public static final LangLa_IconTable[] entries = new LangLa_IconTable[35];
	public int imageId;
	public String value;

	static {
		for (int i = 0; i < entries.length; i++) {
			entries[i] = new LangLa_IconTable();
			entries[i].imageId = FIRST_IMAGE + i;
			entries[i].value = ":-" + i;
		}
	}
}
