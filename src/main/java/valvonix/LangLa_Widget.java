package valvonix;

public abstract class LangLa_Widget extends LangLa_Component {
	
	public LangLa_Container parent;
	public boolean focused;
	public boolean visible;
	public boolean hovered;
	public LangLa_Theme theme;
	private int originX;
	private int originY;
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;
	
	@Override
	public int getScreenX() {
		return ((LangLa_Container) this.parent).cx + this.cx;
	}
	
	@Override
	public int getScreenY() {
		return ((LangLa_Container) this.parent).cy + this.cy;
	}
	
	@Override
	public void drawWidget(Graphics g) {
		setTranslate(g, this.originX, this.originY);
		g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
		g.translate(this.getScreenX(), this.getScreenY());
	}

	@Override
	public void drawContent(Graphics g, LangLa_ScrollList layout) {
		try {
			this.originX = g.translateX;
			this.originY = g.translateY;
			this.clipX = g.getClipX();
			this.clipY = g.getClipY();
			this.clipWidth = g.clipWidth;
			this.clipHeight = g.clipHeight;
			int w = layout.width;
			int h = layout.height;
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

	public void setVisible(boolean b) {
		this.visible = b;
	}

	public void setHovered(boolean b) {
		this.hovered = b;
	}
	
}
