package valvonix;

/** The base of every full screen; the canvas updates and paints the current one. */
public class MainScreen extends LangLa_Component {

	public void updateKey() {
	}

	public void onResume() {
	}

	public void onBack() {
	}

	public void onCommand(int id, Object arg) {
	}
}
