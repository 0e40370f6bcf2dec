/*
 * Scroller that feeds the same touch input to a second scroller: press and dragTo run on both this
 * view and inner. candidateIndex is reset to -1 after dragTo and release.
 */
package valvonix;

public class LangLa_LinkedScrollView extends LangLa_Scroller {

	private LangLa_Scroller inner;

	public LangLa_LinkedScrollView(byte orientation, int x, int y, int width, int height, int itemSize, int itemCount, LangLa_Scroller inner) {
		super((byte) 1, x, y, width, height, itemSize, 1);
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
