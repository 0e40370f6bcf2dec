package valvonix;

public class LangLa_VersionCheckTask implements Runnable {

    public CheckVersionScreen screen;

    public LangLa_VersionCheckTask(CheckVersionScreen d) {
        this.screen = d;
    }

    @Override
    public void run() {
        CheckVersionScreen.checkVersion(screen);
    }
}
