package valvonix;

import java.util.Hashtable;

/**
 * Images by numeric id, and drawing by id. No art ships: every id is answered with a blank
 * placeholder of one flat colour, DEFAULT_SIZE logical units square where it is drawn at its own size.
 */
public class LangLa_ImageCache {
	static final int DEFAULT_SIZE = 16;
	private static final Hashtable images = new Hashtable();
	/**
	 * Volatile, so a value set on one thread is seen on another.
	 */
	private static volatile boolean loading = true;

	/** The image of id at the current zoom, sized as the game data says. */
	public static mImage get(int id) {
		Integer key = Integer.valueOf(id);
		mImage img = (mImage) images.get(key);
		// Pixel size is logical size times zoom; e.g. a 20 x 12 image at zoom 2 is 40 x 24.
		int z = DataCenter.gI().zoomLevel;
		LangLa_ImageInfo info = (LangLa_ImageInfo) DataCenter.gI().imageInfo.get(Short.valueOf((short) id));
		// An id missing from imageInfo is looked up among the body images, else it gets
		// DEFAULT_SIZE.
		if (info == null) {
			info = (LangLa_ImageInfo) DataCenter.gI().bodyImageInfo.get(Short.valueOf((short) id));
		}
		int w = (info == null ? DEFAULT_SIZE : info.width) * z;
		int h = (info == null ? DEFAULT_SIZE : info.height) * z;
		// A cached image is remade whenever a zoom change or new data changes its size.
		if (img == null || img.width != w || img.height != h) {
			img = new mImage(w, h);
			images.put(key, img);
		}
		return img;
	}

	public static void preload(int id) {
		get(id);
	}

	/** After the game data is read: the images it sizes are made anew. */
	public static void loadAll() {
		// Emptied so that the next get builds each image at the size the new data gives.
		images.clear();
	}

	public static void setLoading(boolean b) {
		loading = b;
	}

	public static boolean isLoading() {
		return loading;
	}

	public static void drawImage(Graphics g, int id, int transform, int x, int y, int anchor) {
		mImage img = get(id);
		g.drawRegion(img, 0, 0, img.width, img.height, transform, x, y, anchor);
	}

	/** Draws at the image's own size and returns that size in logical units. */
	public static short[] drawSized(Graphics g, int id, int transform, int x, int y, int anchor) {
		drawImage(g, id, transform, x, y, anchor);
		mImage img = get(id);
		int z = DataCenter.gI().zoomLevel;
		// Pixels divided by zoom; e.g. 40 / 2 gives 20.
		return new short[] {(short) (img.width / z), (short) (img.height / z)};
	}

	/** Draws scaled to w x h logical units. */
	public static void drawSized(Graphics g, int id, int transform, int x, int y, int w, int h, int anchor) {
		mImage img = get(id);
		int z = DataCenter.gI().zoomLevel;
		// w and h are logical units, so they are scaled to pixels here.
		g.drawRegion(img, 0, 0, img.width, img.height, transform, x, y, w * z, h * z, anchor);
	}

	/** Stretches the turned image over the logical rectangle (x, y, w, h). */
	public static void drawImageRect(Graphics g, int id, int transform, int x, int y, int w, int h) {
		int z = DataCenter.gI().zoomLevel;
		// A 90 or 270 turn (either sign) swaps the sides. A 10 x 30 box turned 90 is drawn as 30 x
		// 10, which ends up 10 x 30.
		boolean across = Math.abs(transform) % 180 == 90;
		mImage img = get(id);
		// Drawn from the rectangle's centre, so the turned image stays on it.
		g.drawRegion(img, 0, 0, img.width, img.height, transform, x + w / 2, y + h / 2,
				(across ? h : w) * z, (across ? w : h) * z, 3);
	}

	/** An icon faded to alpha percent. */
	public static void drawIcon(Graphics g, int id, int transform, int x, int y, int alpha, byte anchor) {
		g.setAlpha(alpha);
		drawImage(g, id, transform, x, y, anchor);
		// Reset so that the fade does not carry into later drawing.
		g.resetAlpha();
	}

	/** A horizontal three-slice: the cap, the fill between, and the mirrored cap. */
	public static void drawBox(Graphics g, int capId, int fillId, int x, int y, int w, int h) {
		// A cap is at most half the height and half the width; e.g. w 100, h 30 gives caps of 15
		// and a fill of 70.
		int cap = Math.min(h / 2, w / 2);
		drawImageRect(g, capId, 0, x, y, cap, h);
		// When w is under twice the cap, the fill is 0 or 1 wide; e.g. w 9, h 20 gives caps 4,
		// fill 1.
		drawImageRect(g, fillId, 0, x + cap, y, w - 2 * cap, h);
		drawImageRect(g, capId, -360, x + w - cap, y, cap, h);
	}
}
