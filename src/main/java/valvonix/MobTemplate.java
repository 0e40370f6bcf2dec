/*
 * Holds one monster kind's data; buildFrames unpacks dataFrames against imageIds into the frames
 * that Mob.paint draws, and frames stays null until it runs with data.
 */
package valvonix;

/** A monster kind: its name, level, size, look and movement. */
public class MobTemplate {
	public short id;
	public String name = "";
	public String detail = "";
	public byte type;
	public short level;
	public int hp;
	public short width;
	public short height;
	public short indexData;
	public short[] imageIds;
	public byte[][] frameIds;
	public byte[] dataFrames;
	public LangLa_Frame[] frames;
	public short attackRange;
	public short attackDelay;
	public short speedMove;
	public byte speedMoveByte;

	public MobTemplate(int id) {
		// The id is cast to short, so an id above 32767 wraps to a negative value.
		this.id = (short) id;
	}

	void buildFrames() {
		if (dataFrames != null) {
			frames = LangLa_Frame.decode(imageIds, dataFrames);
		}
	}
}
