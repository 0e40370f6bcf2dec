/*
 * Wraps one protocol message: a command kept as a byte, plus a Writer for an outgoing payload or a
 * Reader for an incoming one. The write methods work only on a message built with the first
 * constructor, and the read methods only on one built with the second. send and createSession hand
 * the message to the Session singleton.
 */
package valvonix;

import java.io.IOException;

/** One message of the game protocol: a command byte and its payload. */
public class Message {
	public byte command;
	/** The payload of an incoming message. */
	public Reader reader;
	/** The payload of an outgoing message. */
	public Writer writer;

	public Message(int command) {
		// The command is narrowed to a byte, so values above 127 wrap to negatives; for example,
		// 200 is stored as -56.
		this.command = (byte) command;
		this.writer = new Writer();
	}

	public Message(int command, byte[] payload) {
		this.command = (byte) command;
		this.reader = new Reader(payload);
	}

	public static Message create(byte command) {
		return new Message(command);
	}

	/**
	 * An incoming message, or a writer without a buffer, yields an empty array rather than null.
	 */
	public byte[] getData() {
		return writer == null || writer.baos == null ? new byte[0] : writer.baos.toByteArray();
	}

	public void writeByte(int v) throws IOException {
		writer.writeByte(v);
	}

	public void writeBoolean(boolean v) throws IOException {
		writer.writeBoolean(v);
	}

	public void writeShort(int v) throws IOException {
		writer.writeShort(v);
	}

	public void writeInt(int v) throws IOException {
		writer.writeInt(v);
	}

	public void writeLong(long v) throws IOException {
		writer.writeLong(v);
	}

	public void writeUTF(String s) throws IOException {
		writer.writeUTF(s);
	}

	/**
	 * The numeric reads go straight to the reader's data stream, while readUTF goes through the
	 * Reader's own method.
	 */
	public byte readByte() throws IOException {
		return reader.dis.readByte();
	}

	public boolean readBoolean() throws IOException {
		return reader.dis.readBoolean();
	}

	public short readShort() throws IOException {
		return reader.dis.readShort();
	}

	public int readUnsignedByte() throws IOException {
		return reader.dis.readUnsignedByte();
	}

	public int readUnsignedShort() throws IOException {
		return reader.dis.readUnsignedShort();
	}

	public int readInt() throws IOException {
		return reader.dis.readInt();
	}

	public long readLong() throws IOException {
		return reader.dis.readLong();
	}

	public String readUTF() throws IOException {
		return reader.readUTF();
	}

	public void send() {
		Session.gI().sendMessage(this);
	}

	/** Opens the session to the chosen server and sends this message first. */
	public void createSession() {
		Session.gI().connect(this);
	}

	/**
	 * Each constructor sets only one of the two sides, so both are checked before closing.
	 */
	public void close() {
		if (writer != null) {
			writer.close();
		}
		if (reader != null) {
			reader.close();
		}
	}
}
