package valvonix;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.ServerSocket;
import java.util.Vector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job 8: without its download host the version check offers Retry and Exit, and Retry tries again. */
class ReconnectTest {
	private static HeadlessApplication app;

	@BeforeAll
	static void start() {
		app = new HeadlessApplication(new ApplicationAdapter() {
		});
	}

	@AfterAll
	static void stop() {
		app.exit();
	}

	private static LangLa_Dialog awaitDialog(MainScreen screen, LangLa_Dialog other) throws InterruptedException {
		for (int i = 0; i < 100 && (screen.activeDialog == null || screen.activeDialog == other); i++) {
			Thread.sleep(50);
		}
		return screen.activeDialog;
	}

	@Test
	void retryChecksAgainWhenTheHostIsDown() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		DataCenter dc = DataCenter.gI();
		dc.widthScreen = 400;
		dc.heightScreen = 240;
		dc.baseUrl = "http://127.0.0.1:" + port + "/";
		CheckVersionScreen screen = new CheckVersionScreen();
		dc.setScreen(screen);
		LangLa_Dialog first = awaitDialog(screen, null);
		assertTrue(first instanceof LangLa_ReconnectDialog);
		LangLa_TouchArea retry = null;
		Vector areas = screen.touchAreas();
		for (int i = 0; i < areas.size(); i++) {
			LangLa_TouchArea a = (LangLa_TouchArea) areas.get(i);
			if (a.id == 1001) {
				retry = a;
			}
		}
		Canvas canvas = new Canvas(null, null);
		canvas.press(retry.x + 5, retry.y + 5);
		canvas.release(retry.x + 5, retry.y + 5);
		LangLa_Dialog second = awaitDialog(screen, first);
		assertTrue(second instanceof LangLa_ReconnectDialog);
		assertNotSame(first, second);
		assertEquals(1, screen.dialogs.size());
	}
}
