package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/** Static helpers: logging, time, geometry and the local file store. */
public class Utlis {
	/** Folder of the local store, under the working directory. */
	static final String STORE = "data/";

	public static void println(Object o) {
		System.out.println(o);
	}

	public static long time() {
		return System.currentTimeMillis();
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/** True when (px, py) lies in the rectangle given by its corners. */
	public static boolean inRange(int x1, int y1, int x2, int y2, int px, int py) {
		return px >= x1 && px <= x2 && py >= y1 && py <= y2;
	}

	public static int positive(int v) {
		return Math.abs(v);
	}

	public static FileHandle external(String path) {
		return externalWritable(path);
	}

	public static FileHandle externalWritable(String path) {
		return Gdx.files.local(STORE + path);
	}

	public static FileHandle internal(String path) {
		return Gdx.files.internal(path);
	}
}
