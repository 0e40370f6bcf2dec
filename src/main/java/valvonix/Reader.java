/*
 * Wraps a DataInputStream to read protocol values: unsigned bytes, length-prefixed byte arrays and
 * strings in two encodings.
 */
package valvonix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class Reader {
	public DataInputStream dis = null;

	public Reader(DataInputStream dis) {
		this.dis = dis;
	}

	public Reader(InputStream is) {
		this.dis = new DataInputStream(is);
	}

	public Reader(byte[] data) {
		this.dis = new DataInputStream(new ByteArrayInputStream(data));
	}

	public short readUnsignedByte() throws IOException {
		return (short) dis.readUnsignedByte();
	}

	/**
	 * Reads a 4-byte big-endian length, then exactly that many bytes through a buffer of at most
	 * 8192 bytes, so a large claimed length is not allocated up front. A negative length, or a
	 * stream that ends early, throws.
	 */
	public byte[] read() throws IOException {
		int len = dis.readInt();
		if (len < 0) {
			throw new IOException("Invalid length " + len);
		}
		byte[] buf = new byte[Math.min(len, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
		int remaining = len;
		while (remaining > 0) {
			int n = dis.read(buf, 0, Math.min(remaining, buf.length));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	public byte[] read(byte[] b, int off, int len) throws IOException {
		dis.read(b, off, len);
		return b;
	}

	public byte[] readFully() throws IOException {
		byte[] b = new byte[dis.available()];
		dis.read(b);
		return b;
	}

	/**
	 * A zero first byte means a standard modified-UTF-8 string follows. Otherwise that byte is the
	 * character count; for example, 3 reads three more bytes.
	 */
	public String readUTF() throws IOException {
		String r = "";
		short m;
		if ((m = (short) dis.readUnsignedByte()) == 0) {
			return dis.readUTF();
		}
		// a non-zero length prefix means the text is packed as indexes into the font's character table
		for (short i = 0; i < m; i++) {
			r = r + mFont.charTable.charAt(dis.readUnsignedByte());
		}
		return r;
	}

	public void close() {
		try {
			if (dis != null) {
				dis.close();
			}
		} catch (Exception e) {
		}
	}
}
