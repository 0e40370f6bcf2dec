/*
 * A Runnable that performs one loading pass on whatever thread runs it. It sets up fonts, reads
 * game data with the stored flag, loads all cached images, and then clears the image cache's
 * loading state.
 */
package valvonix;

public class LangLa_DataLoadTask implements Runnable {
	boolean loadFlag;
	DataCenter dataCenter;

	public LangLa_DataLoadTask(DataCenter dataCenter, boolean flag) {
		this.dataCenter = dataCenter;
		loadFlag = flag;
	}

	@Override
	public void run() {
		mFont.init();
		dataCenter.readArrDataGame(loadFlag);
		LangLa_ImageCache.loadAll();
		LangLa_ImageCache.setLoading(false);
	}
}
