package valvonix;

/** An NPC kind: its name, size and look. */
public class NpcTemplate {
	public short id;
	public String name = "";
	public String detail = "";
	public short width;
	public short height;
	public int hp;
	public int mp;
	/** 235 = drawn mirrored and without a name. */
	public short indexData;
	/** The look: the images, the frame sequence of each status, and the packed frames (LangLa_Frame.decode). */
	public short[] imageIds;
	public byte[][] frameIds;
	public byte[] dataFrames;
	public LangLa_Frame[] frames;
	public byte[][] statusFrames;

	public NpcTemplate(int id) {
		this.id = (short) id;
	}

	/** Unpacks the look into frames and statusFrames. */
	void buildFrames() {
		if (dataFrames != null) {
			frames = LangLa_Frame.decode(imageIds, dataFrames);
			// statusFrames is the same array as frameIds, not a copy. Both stay unset without
			// packed data.
			statusFrames = frameIds;
		}
	}
}
