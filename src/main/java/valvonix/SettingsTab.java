package valvonix;

/** One account's options of the upgrade screens. */
public class SettingsTab {
	/** Fill the stone fusion slots from the bag when the screen opens. */
	public static boolean autoFillOnOpen;
}
