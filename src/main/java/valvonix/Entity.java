package valvonix;

import java.util.Vector;

/**
 * Everything placed on the map. The subclasses override their slots under different names; each
 * default hands on to the next name, so a caller of the first name reaches any of them.
 */
public class Entity extends XYEntity {
	public short width;
	public short height;
	public byte status;
	/** 2 facing right, 3 facing left. */
	public byte dir = 2;
	public int idEntity;
	public int frameIndex;
	/** The list this entity lives in, for those that remove themselves. */
	public Vector effects;

	public void setSize(int w, int h) {
		width = (short) w;
		height = (short) h;
	}

	public int getLeft() {
		return cx - width / 2;
	}

	public int getRight() {
		return cx + width / 2;
	}

	public int getTop() {
		return cy - height;
	}

	public int getBottom() {
		return cy;
	}

	public int getCenterX() {
		return cx;
	}

	public boolean isFacingLeft() {
		return dir == 3;
	}

	public boolean isFlipped() {
		return isFacingLeft();
	}

	public int getHitX() {
		return cx;
	}

	public int getHitY() {
		return cy - height / 2;
	}

	public int topY() {
		return cy - height;
	}

	public void setDir(Entity towards) {
		dir = (byte) (towards.cx < cx ? 3 : 2);
	}

	public void onHit() {
	}

	public void update() {
	}

	public void paint(Graphics g) {
		draw(g);
	}

	public void draw(Graphics g) {
		render(g);
	}

	public void render(Graphics g) {
	}

	public int getLayer() {
		return getKind();
	}

	public int getKind() {
		return getType();
	}

	public int getType() {
		return getDepth();
	}

	public int getDepth() {
		return getBlockType();
	}

	public int getBlockType() {
		return 0;
	}

	public String getName() {
		return getLabel();
	}

	public String getLabel() {
		return getTooltip();
	}

	public String getTooltip() {
		return null;
	}

	public String getHpText() {
		return getDetail();
	}

	public String getDetail() {
		return getTitle();
	}

	public String getTitle() {
		return getSubLabel();
	}

	public String getSubLabel() {
		return getSubtitle();
	}

	public String getSubtitle() {
		return null;
	}

	public String getMpText() {
		return getInfo();
	}

	public String getInfo() {
		return getHint();
	}

	public String getHint() {
		return null;
	}

	public void paintOverlay(Graphics g) {
		drawLabels(g);
	}

	public void drawLabels(Graphics g) {
		renderLabel(g);
	}

	public void renderLabel(Graphics g) {
	}
}
