package valvonix;

/** The tutorial's arrow that points at what to touch next; whoever shows it sets it again every tick. */
public class LangLa_GuideArrow {
	static final int IMAGE = 1104;
	public boolean visible;
	public int x;
	public int y;

	public void moveTo(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** Drawn above the point, bobbing. */
	void paint(Graphics g) {
		if (visible) {
			// For a non-negative tick, it lifts 0 to 3 units, one step every 4 ticks, then drops
			// back.
			LangLa_ImageCache.drawImage(g, IMAGE, 0, x, y - DataCenter.gI().tick / 4 % 4, 33);
		}
	}
}
