package valvonix;

/** A touchable rectangle given by its corners: x, y are left and top, width, height right and bottom. */
public class LangLa_TouchArea {
	public int id;
	public int x;
	public int y;
	public int width;
	public int height;
	public LangLa_Scroller scrollView;
	public LangLa_Component listener;
	public Object data;
	public int offsetX;
	public int offsetY;
	public long pressTime;

	public LangLa_TouchArea(int id, int x1, int y1, int x2, int y2, LangLa_Scroller s, LangLa_Component listener) {
		this.id = id;
		this.x = x1;
		this.y = y1;
		this.width = x2;
		this.height = y2;
		this.scrollView = s;
		this.listener = listener;
		if (s != null) {
			this.offsetX = x1 - s.cx;
			this.offsetY = y1 - s.cy;
		}
	}

	public LangLa_TouchArea(int id, int x1, int y1, int x2, int y2, LangLa_Scroller s, LangLa_Component listener, Object data) {
		this(id, x1, y1, x2, y2, s, listener);
		this.data = data;
	}

	public int getWidth() {
		return width - x;
	}

	public int getHeight() {
		return height - y;
	}
}
