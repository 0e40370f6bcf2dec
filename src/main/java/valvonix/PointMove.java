/*
 * Holds a point with a movement state. moveTo records the current cy, clears progress and wait,
 * stores the target and increments state. isStarting, isRunning and isFinished read that state as
 * 1, 2 and 3 respectively.
 */
package valvonix;

public class PointMove extends XYEntity {
	public short startX;
	public short startY;
	public byte speed = 1;
	public int mapId;
	public int prevY;
	public int wait;
	public int progress;
	public int state;
	public int targetX;
	public int targetY;
	public boolean reversed;
	public boolean paused;

	public PointMove(short cx1, short cy1, short st, short sp) {
		cx = cx1;
		cy = cy1;
		startX = st;
		startY = sp;
		speed = (byte) Char.gI().speedMove;
		mapId = GameSrc.gI().mapID;
	}

	public PointMove(short cx1, short cy1, int st) {
		cx = cx1;
		cy = cy1;
		startX = (short) st;
		startY = (short) st;
		speed = (byte) st;
		mapId = GameSrc.gI().mapID;
	}

	public void moveTo(int endX, int endY) {
		prevY = cy;
		progress = 0;
		wait = 0;
		state += 1;
		targetX = endX;
		targetY = endY;
	}

	public boolean isStarting() {
		return state == 1;
	}

	public boolean isFinished() {
		return state == 3;
	}

	public boolean isRunning() {
		return state == 2;
	}

	int pos;

	private int maxX = 8;

}
