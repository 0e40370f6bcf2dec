package valvonix;

/** A looping animation placed on a map block. */
public class LangLa_MapSprite extends LangLa_Effect {
	public LangLa_MapSprite(int effectId, int x, int y) {
		super(effectId, x, y, -1);
	}

	@Override
	public void draw(Graphics g) {
		// draw goes to paint, so the map draws it like any other effect.
		paint(g);
	}
}
