package valvonix;

/** The desktop login screen. */
public class LoginPCScreen extends ScreenLogin {

	/** The login screen to show on this platform. */
	public static MainScreen getScreenLogin() {
		return new LoginPCScreen();
	}
}
