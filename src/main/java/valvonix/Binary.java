package valvonix;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** The local store (one file key + ".valvonix" a record) and the start-up downloads. */
public class Binary {
	static final String SUFFIX = ".valvonix";

	public static byte[] read(String key) {
		mFileHandle f = mFileHandle.openExternal(key + SUFFIX, false);
		// Null when the file cannot be opened.
		return f == null ? null : f.readBytes(f.size());
	}

	public static void write(String key, byte[] data) {
		mFileHandle f = mFileHandle.openExternal(key + SUFFIX, true);
		if (f != null) {
			f.write(data, 0, data.length);
		}
	}

	public static void writeInt(String key, int v) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// DataOutputStream writes the int as four big-endian bytes, which readInt reverses.
			new DataOutputStream(bytes).writeInt(v);
			write(key, bytes.toByteArray());
		} catch (IOException e) {
			Utlis.println(e);
		}
	}

	/** The int stored under key, or -1 when there is none. */
	public static int readInt(String key) {
		byte[] b = read(key);
		// A stored -1 looks the same as no record.
		if (b == null || b.length < 4) {
			return -1;
		}
		// The four bytes are read big-endian, so 00 00 01 02 gives 258.
		return (b[0] & 255) << 24 | (b[1] & 255) << 16 | (b[2] & 255) << 8 | b[3] & 255;
	}

	/** Takes the whole file name, suffix included. */
	public static void delete(String fileName) {
		// Unlike read and write, the suffix is not added here.
		mFileHandle f = mFileHandle.openExternal(fileName, true);
		if (f != null && f.file.exists()) {
			f.file.delete();
		}
	}

	/** The saved window size {w, h} ("arr_screen"), or 1024x600. */
	public static short[] readScreenSize() {
		byte[] b = read("arr_screen");
		if (b == null || b.length < 4) {
			return new short[] {1024, 600};
		}
		// Two unsigned 16-bit big-endian values. 04 00 02 58 gives {1024, 600}, and a value above
		// 32767 turns negative as a short.
		return new short[] {(short) ((b[0] & 255) << 8 | b[1] & 255), (short) ((b[2] & 255) << 8 | b[3] & 255)};
	}

	/** A string record, as Writer.writeUTF wrote it; null when there is none. */
	public static String readUTF(String key) {
		Reader r = createReader(key);
		try {
			return r == null ? null : r.readUTF();
		} catch (IOException e) {
			return null;
		}
	}

	/** A Reader over the record of key, or null. */
	public static Reader createReader(String key) {
		byte[] b = read(key);
		return b == null ? null : new Reader(b);
	}

	/** The magic of a data pack: "VLX1", then int n, n x (UTF key, int length, bytes). */
	static final byte[] ARCHIVE = {'V', 'L', 'X', '1'};

	public static boolean isStartupArchive(byte[] data) {
		if (data == null || data.length < ARCHIVE.length) {
			return false;
		}
		for (int i = 0; i < ARCHIVE.length; i++) {
			if (data[i] != ARCHIVE[i]) {
				return false;
			}
		}
		return true;
	}

	/** Stores every record of a data pack under its key. */
	public static void loadArchive(byte[] data, boolean flag) {
		try {
			Reader r = new Reader(data);
			// The magic was already checked by isStartupArchive.
			r.dis.skipBytes(ARCHIVE.length);
			// A count of 0 or less stores nothing. A pack that ends early throws after the records
			// before it have been written.
			for (int n = r.dis.readInt(); n > 0; n--) {
				String key = r.readUTF();
				write(key, r.read());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Decodes PNG bytes; the texture is made later on the GL thread. */
	public static mImage createImage(byte[] png) {
		return new mImage(new com.badlogic.gdx.graphics.Pixmap(png, 0, png.length));
	}

	/** Blocking HTTP GET of the whole body; a failure is thrown unchecked. */
	public static byte[] downloadStartupResource(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// Allows 5 s to connect. The 20 s limit applies to each read, not to the whole
			// download.
			c.setConnectTimeout(5000);
			c.setReadTimeout(20000);
			// Every status other than 200 counts as a failure.
			if (c.getResponseCode() != 200) {
				throw new IOException("HTTP " + c.getResponseCode());
			}
			try (InputStream in = c.getInputStream()) {
				// The whole body is held in memory.
				return in.readAllBytes();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
