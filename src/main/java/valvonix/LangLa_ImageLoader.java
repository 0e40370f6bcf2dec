package valvonix;

import java.util.Vector;

/** Downloads the images that the feature files ask for, one at a time, into the store and their tables. */
public class LangLa_ImageLoader implements Runnable {
	public static final Vector queue = new Vector();
	/**
	 * Read and written only under the class lock, as are the queue check and take in run.
	 */
	private static boolean running;

	public static synchronized void start() {
		// Only one loader thread runs at a time; a start while one is running does nothing.
		if (!running) {
			running = true;
			Thread t = new Thread(new LangLa_ImageLoader());
			// Daemon, so it does not keep the app alive.
			t.setDaemon(true);
			t.start();
		}
	}

	/** Each entry: priority is the image key, path its address, checksum its store key, attributes its table. */
	@Override
	public void run() {
		while (true) {
			LangLa_ResourceEntry e;
			synchronized (LangLa_ImageLoader.class) {
				if (queue.isEmpty()) {
					// Cleared under the same lock as the empty check, so an entry added later is
					// picked up by a new start.
					running = false;
					return;
				}
				e = (LangLa_ResourceEntry) queue.remove(0);
			}
			DataCenter dc = DataCenter.gI();
			try {
				// The zoom level names the folder, so images come at the current scale.
				byte[] data = Binary.downloadStartupResource(dc.baseUrl + dc.resourceDir + dc.zoomLevel + "/" + e.path);
				mImage img = ResourceImage.decode(data);
				// Stored and listed only if the data decodes.
				if (img != null) {
					Binary.write(e.checksum, data);
					e.attributes.put(Short.valueOf(e.priority), img);
				}
			} catch (RuntimeException error) {
				Utlis.println("Không nạp được " + e.path + ": " + error);
			}
		}
	}
}
