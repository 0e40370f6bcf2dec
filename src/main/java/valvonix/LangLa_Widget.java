package valvonix;

import java.util.Vector;

public abstract class LangLa_Widget extends LangLa_Component {
	
	public LangLa_Container parent;
	public boolean focused;
	public boolean disabled;
	public boolean hidden;
	public LangLa_Theme theme;
	private int originX;
	private int originY;
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;
	Vector areas = new Vector();
	
	@Override
	public int getScreenX() {
		// Screen position is the parent's offset plus this widget's own, so parent must be set.
		return this.parent.cx + this.cx;
	}
	
	@Override
	public int getScreenY() {
		return this.parent.cy + this.cy;
	}
	
	@Override
	public void drawWidget(Graphics g) {
		// Restores the translation and clip saved by the last drawContent, then moves back to this
		// widget's origin. Before any drawContent, the saved values are all zero.
		setTranslate(g, this.originX, this.originY);
		g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
		g.translate(this.getScreenX(), this.getScreenY());
	}

	@Override
	public void drawContent(Graphics g, LangLa_Scroller layout) {
		try {
			this.originX = g.translateX;
			this.originY = g.translateY;
			this.clipX = g.getClipX();
			this.clipY = g.getClipY();
			this.clipWidth = g.clipWidth;
			this.clipHeight = g.clipHeight;
			int w = layout.width;
			int h = layout.height;
			// The scroller's draw area is capped at the current clip size.
			if (w > this.clipWidth) {
				w = this.clipWidth;
			}

			if (h > this.clipHeight) {
				h = this.clipHeight;
			}

			layout.drawClipped(g, this.getScreenX(), this.getScreenY(), w, h);
		} catch (Exception e) {
			;
		}

	}

	@Override
	public void processKeys() {
	}

	public void setDisabled(boolean b) {
		this.disabled = b;
	}

	public void setHidden(boolean b) {
		this.hidden = b;
	}

	/** The areas the dispatcher took from this widget last; it keeps them for isPressed. */
	void setAreas(Vector v) {
		areas = v;
	}

	/** True while the pointer is held on this widget's i-th touch area. */
	public boolean isPressed(int i) {
		return i < areas.size() && ((LangLa_TouchArea) areas.get(i)).pressTime != 0;
	}

	/** Called when the form that holds this widget is shown. */
	public void onOpen() {
	}
}
