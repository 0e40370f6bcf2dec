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

	/** Euclidean distance, in logical units. */
	public static int getRange(int x1, int y1, int x2, int y2) {
		return (int) Math.sqrt((double) (x2 - x1) * (x2 - x1) + (double) (y2 - y1) * (y2 - y1));
	}

	public static int ceilDiv(int a, int b) {
		return (a + b - 1) / b;
	}

	/** 1234567 as "1.234.567". */
	public static String numberFormat(long v) {
		return String.format("%,d", v).replace(',', '.');
	}

	/** The template with its "#" placeholder replaced by value. */
	public static String replaceAll(String template, String value) {
		return template.replace("#", value);
	}

	/** Splits on a literal separator. */
	public static String[] split(String s, String sep) {
		return s.split(java.util.regex.Pattern.quote(sep), -1);
	}

	/** Opens typing into box: on the desktop the keyboard types straight into it. */
	public static void showTextInput(mTextBox box, String text, String hint, int maxLength, int inputType, boolean multiline) {
		box.parent.focus(box);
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
