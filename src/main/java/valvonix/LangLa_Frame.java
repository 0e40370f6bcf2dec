package valvonix;

/** One frame of an NPC or mob sprite: the images it is drawn from. */
public class LangLa_Frame {
	public Slot[] slots;

	/** One image of a frame, turned by transform and moved by (dx, dy) from the feet. */
	public static class Slot {
		public short imageId;
		public byte transform;
		public short dx;
		public short dy;
	}

	/**
	 * The frames packed in data: per frame a byte count of slots, per slot a byte index into imageIds,
	 * a byte transform and shorts dx, dy.
	 */
	static LangLa_Frame[] decode(short[] imageIds, byte[] data) {
		try {
			Reader r = new Reader(data);
			LangLa_Frame[] frames = new LangLa_Frame[r.dis.readUnsignedByte()];
			for (int f = 0; f < frames.length; f++) {
				frames[f] = new LangLa_Frame();
				frames[f].slots = new Slot[r.dis.readUnsignedByte()];
				for (int s = 0; s < frames[f].slots.length; s++) {
					Slot slot = new Slot();
					slot.imageId = imageIds[r.dis.readUnsignedByte()];
					slot.transform = r.dis.readByte();
					slot.dx = r.dis.readShort();
					slot.dy = r.dis.readShort();
					frames[f].slots[s] = slot;
				}
			}
			return frames;
		} catch (java.io.IOException e) {
			return new LangLa_Frame[0];
		}
	}
}
