package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/** Static helpers: logging, time, geometry and the local file store. */
public class Utlis {
	/** Folder of the local store, under the working directory; the tests keep theirs apart. */
	static final String STORE = System.getProperty("valvonix.data", "data/");

	public static void println(Object o) {
		System.out.println(o);
	}

	public static long time() {
		return System.currentTimeMillis();
	}

	public static void sleep(long ms) {
		try {
			// An interrupt ends the sleep early and the call returns as if it had slept.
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

	private static final java.util.Random random = new java.util.Random();

	public static int nextInt(int n) {
		// n must be above 0, or Random throws IllegalArgumentException.
		return random.nextInt(n);
	}

	/** A random number from a to b - 1. */
	public static int nextInt(int a, int b) {
		// When b is not above a the result is a. For example (3, 8) gives 3 to 7.
		return b > a ? a + random.nextInt(b - a) : a;
	}

	/** The draw angle of a J2ME transform byte: negative is mirrored (0 none, 2 mirror, 3 180, 5 90, 6 270, 1, 4, 7 mirrored turns). */
	public static int transform(byte t) {
		switch (t) {
		case 1:
			return -180;
		case 2:
			return -360;
		case 3:
			return 180;
		case 4:
			return -270;
		case 5:
			return 90;
		case 6:
			return 270;
		case 7:
			return -90;
		default:
			return 0;
		}
	}

	/** The same transform seen in a mirror. */
	public static int mirroredTransform(byte t) {
		int c = transform(t);
		// A plain turn becomes a mirrored one and back. 90 gives -270, -90 gives 270, and 0 gives
		// -360 so that a plain image turns mirrored.
		int angle = (360 - Math.abs(c) % 360) % 360;
		return c < 0 ? angle : -(angle == 0 ? 360 : angle);
	}

	/** Euclidean distance, in logical units. */
	public static int getRange(int x1, int y1, int x2, int y2) {
		// The doubles keep the squares from overflowing an int. The root is cut down, so (0, 0) to
		// (3, 4) gives 5 and (0, 0) to (1, 1) gives 1.
		return (int) Math.sqrt((double) (x2 - x1) * (x2 - x1) + (double) (y2 - y1) * (y2 - y1));
	}

	public static int ceilDiv(int a, int b) {
		// Rounds up for a >= 0 and b > 0, so ceilDiv(7, 2) is 4 and ceilDiv(8, 2) is 4.
		return (a + b - 1) / b;
	}

	/** POSTs a voice clip (16-bit little-endian PCM) to target; whether the server took it. */
	public static boolean uploadVoice(byte[] pcm16le, String target) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(target).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.getOutputStream().write(pcm16le);
			c.getOutputStream().close();
			// Only a 200 counts as taken. Any other code, and any IOException, gives false.
			return c.getResponseCode() == 200;
		} catch (java.io.IOException e) {
			println(e);
			return false;
		}
	}

	/** s cut to max characters. */
	public static String cutString(String s, int max) {
		// A cut string ends in "..", so it is max + 2 characters long.
		return s.length() > max ? s.substring(0, max) + ".." : s;
	}

	/** 1234567 as "1.234.567". */
	public static String numberFormat(long v) {
		// The grouping mark comes from the default locale, and only a comma is turned into a dot.
		return String.format("%,d", v).replace(',', '.');
	}

	/** The template with its "#" placeholder replaced by value. */
	public static String replaceAll(String template, String value) {
		return template.replace("#", value);
	}

	/** Splits on a literal separator. */
	public static String[] split(String s, String sep) {
		// The limit -1 keeps trailing empty parts: "a,b," split on "," gives three.
		return s.split(java.util.regex.Pattern.quote(sep), -1);
	}

	/** Opens typing into box: on the desktop the keyboard types straight into it. */
	public static void showTextInput(mTextBox box, String text, String hint, int maxLength, int inputType, boolean multiline) {
		// Only the focus moves. The text, hint, length, type and multiline arguments are not used
		// here.
		box.parent.focus(box);
	}

	/** A time left as its largest unit: days, hours or minutes. */
	public static String getTextTimeFormSeconds(int s) {
		// 7200 gives "2 giờ" and 59 gives "0 phút". A negative time also gives 0 minutes.
		return s >= 86400 ? s / 86400 + " ngày" : s >= 3600 ? s / 3600 + " giờ" : Math.max(0, s / 60) + " phút";
	}

	public static long currentTimeSeconds() {
		return time() / 1000;
	}

	/** True when a TCP connection to host:port opens within two seconds. */
	public static boolean canConnect(String host, int port) {
		try (java.net.Socket s = new java.net.Socket()) {
			// The socket is closed on every path by the try-with-resources.
			s.connect(new java.net.InetSocketAddress(host, port), 2000);
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	/** Hides a saved text by shifting each character along the wire table; decodeString undoes it. */
	public static String encodeString(String s) {
		return shift(s, 7);
	}

	public static String decodeString(String s) {
		return shift(s, -7);
	}

	private static String shift(String s, int by) {
		String table = mFont.charTable;
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			int k = table.indexOf(s.charAt(i));
			// Characters outside the table pass through unchanged. floorMod wraps both ways, so
			// the last seven table characters encode to the first seven.
			b.append(k < 0 ? s.charAt(i) : table.charAt(Math.floorMod(k + by, table.length())));
		}
		return b.toString();
	}

	/** Undoes the scrambling of a stored image: every byte is XOR 0x5A. */
	public static void unscramble(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			// Works in place, and running it twice gives back the input.
			data[i] ^= 0x5A;
		}
	}

	/** Low graphics quality (setting 9 at 0) leaves the NPCs out. */
	public static boolean skipNpcDrawing() {
		return false;
	}

	public static void clipTo(Graphics g, int w, int h) {
		g.setClip(0, 0, w, h);
	}

	/** The platform's own login screen draws here; the desktop has none. */
	public static void onLoginPaint() {
	}

	public static FileHandle external(String path) {
		// Both names give the same file under STORE.
		return externalWritable(path);
	}

	public static FileHandle externalWritable(String path) {
		// STORE is joined to path with nothing between, so a valvonix.data value needs its own
		// trailing slash.
		return Gdx.files.local(STORE + path);
	}

	public static FileHandle internal(String path) {
		return Gdx.files.internal(path);
	}
}
