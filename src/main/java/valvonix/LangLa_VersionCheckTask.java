package valvonix;

/**
 * Runnable that calls CheckVersionScreen.checkVersion with its stored screen when run.
 */
public class LangLa_VersionCheckTask implements Runnable {

    public CheckVersionScreen screen;

    public LangLa_VersionCheckTask(CheckVersionScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        CheckVersionScreen.checkVersion(screen);
    }
}
