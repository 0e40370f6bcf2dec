/*
 * Opens a 1024 by 600 window at 60 frames per second with vsync, runs AppListener in it, and ends
 * the process when the application returns.
 */
package valvonix;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** Starts the client in a desktop window. */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Làng Lá");
		config.setWindowedMode(1024, 600);
		config.useVsync(true);
		config.setForegroundFPS(60);
		int status = 0;
		try {
			new Lwjgl3Application(new AppListener(), config);
		} catch (Throwable t) {
			t.printStackTrace();
			status = 1;
		}
		// Status is 1 only when creating or running the application threw.
		System.exit(status);
	}
}
