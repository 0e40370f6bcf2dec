package valvonix;

import java.util.Vector;

public class LangLa_TextPopup extends LangLa_Popup {
	private LangLa_ScrollList scrollCursor;

	public String[] lines;

	public LangLa_TextPopup (int x, int y, LangLa_Listener p, String content) {
		this.parent = p;
		setXY(x, y);
		this.lines = mFont.splitToLines(mFont.normal, content, 106);
		// at most 8 lines are visible at once
		int count = this.lines.length;
		if (count > 8) count = 8;
		setSize(120, count * 13 + 10);
		scrollCursor = new LangLa_ScrollList((byte)1, 0, 5, width, count * 13, 13, this.lines.length);
	}

	@Override
	public void paint(Graphics g) {
		drawBox(g, 0, 0, width, height, -12, 380, -12);
		beginList(g, scrollCursor);
		for (int i = 0; i < this.lines.length; i ++)
			mFont.drawText(mFont.normal, g, this.lines[i], 8, i * scrollCursor.itemSize + 5, 0, -6488, 0);
		endList(g);
	}

	@Override
	public void update() {
		scrollCursor.animate();
	}

	@Override
	public Vector getControls() {
		return new Vector();
	}

	@Override
	public void onClick(LangLa_TouchArea jz, int i, int k) {		
	}
}
