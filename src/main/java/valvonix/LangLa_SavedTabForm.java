package valvonix;

/** A tabbed form that remembers its tab in GameSrc.savedTabIndex. */
public abstract class LangLa_SavedTabForm extends LangLa_TabForm {
	/**
	 * Adds nothing to LangLa_TabForm's construction; the titles pass straight through.
	 */
	public LangLa_SavedTabForm(MainScreen screen, String[] titles) {
		super(screen, titles);
	}
}
