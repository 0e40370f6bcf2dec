package valvonix;

/** The base of the login screens. */
public class ScreenLogin extends MainScreen {

	/** Goes on with the login after a server warning was accepted. */
	public void continueLogin() {
	}
}
