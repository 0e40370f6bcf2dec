package valvonix;

public class LangLa_DataLoadTask implements Runnable {
	boolean loadFlag;
	DataCenter lg;

	public LangLa_DataLoadTask(DataCenter Lg, boolean flag) {
		lg = Lg;
		loadFlag = flag;
	}

	@Override
	public void run() {
		mFont.init();
		lg.readArrDataGame(loadFlag);
		LangLa_ImageCache.loadAll();
		LangLa_ImageCache.setLoading(false);
	}
}
