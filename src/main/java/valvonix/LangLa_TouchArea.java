/*
 * A touchable rectangle stored by its corners. It carries the id and the component it reports to,
 * plus an optional scroller it moves with and an optional payload.
 */
package valvonix;

/** A touchable rectangle given by its corners: x, y are left and top, right and bottom the far edges. */
public class LangLa_TouchArea {
	public int id;
	public int x;
	public int y;
	public int right;
	public int bottom;
	public LangLa_Scroller scrollView;
	public LangLa_Component listener;
	public Object data;
	public int offsetX;
	public int offsetY;
	public long pressTime;

	public LangLa_TouchArea(int id, int x1, int y1, int x2, int y2, LangLa_Scroller scroller, LangLa_Component listener) {
		this.id = id;
		this.x = x1;
		this.y = y1;
		this.right = x2;
		this.bottom = y2;
		this.scrollView = scroller;
		this.listener = listener;
		// The offsets place the area relative to the scroller's origin: for example, x1 50 with
		// scroller.cx 20 gives offsetX 30. Without a scroller both offsets stay 0.
		if (scroller != null) {
			this.offsetX = x1 - scroller.cx;
			this.offsetY = y1 - scroller.cy;
		}
	}

	public LangLa_TouchArea(int id, int x1, int y1, int x2, int y2, LangLa_Scroller scroller, LangLa_Component listener, Object data) {
		this(id, x1, y1, x2, y2, scroller, listener);
		this.data = data;
	}

	public int getWidth() {
		return right - x;
	}

	public int getHeight() {
		return bottom - y;
	}
}
