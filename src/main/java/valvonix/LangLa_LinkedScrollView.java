package valvonix;

public class LangLa_LinkedScrollView extends LangLa_Scroller {

	private LangLa_Scroller inner;

	public LangLa_LinkedScrollView(byte type, int width, int height, int x, int y, int orientation, int overscroll, LangLa_Scroller inner) {
		super((byte) 1, width, height, x, y, orientation, 1);
		this.inner = inner;
	}

	@Override
	public void animate() {
		super.animate();
	}

	@Override
	public void press(int x, int y) {
		super.press(x, y);
		inner.press(x, y);
	}

	@Override
	public void dragTo(int x, int y) {
		super.dragTo(x, y);
		inner.dragTo(x, y);
		candidateIndex = -1;
	}

	@Override
	public void release(int x, int y) {
		super.press(x, y);
		inner.press(x, y);
		candidateIndex = -1;
	}
}
