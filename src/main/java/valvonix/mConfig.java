package valvonix;

/** The player's settings: one byte an index, kept in the local store. */
public class mConfig {
	static mConfig instance;
	private final byte[] values = new byte[32];

	public static mConfig gI() {
		if (instance == null) {
			instance = new mConfig();
			byte[] saved = Binary.read("arr_config");
			if (saved != null) {
				// A shorter save leaves the later indexes at 0, and the first-start defaults are
				// not applied to them. A longer save is cut to 32 bytes.
				System.arraycopy(saved, 0, instance.values, 0, Math.min(saved.length, instance.values.length));
			} else {
				// a first start has sound (0), music (1) and the chat's auto-scroll (6) on
				instance.values[0] = instance.values[1] = instance.values[6] = 1;
			}
		}
		return instance;
	}

	public boolean readBoolean(int idx) {
		// idx must be 0 to 31.
		return values[idx] != 0;
	}

	public byte readByte(int idx) {
		return values[idx];
	}

	public void writeBoolean(int idx, boolean v) {
		values[idx] = (byte) (v ? 1 : 0);
	}

	public void writeByte(int idx, int v) {
		// Keeps the low 8 bits of v.
		values[idx] = (byte) v;
	}

	public void save() {
		// Nothing reaches the store until this is called.
		Binary.write("arr_config", values);
	}
}
