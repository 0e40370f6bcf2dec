/*
 * A map object whose box is anchored at the bottom centre, at (cx, cy), with its edges and hit
 * point derived from width and height. Painting passes through paint, draw and render, so
 * subclasses can override any one step.
 */
package valvonix;

import java.util.Vector;

/** Everything placed on the map. */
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
		// Integer halving: width 30 at cx 100 gives edges 85 and 115; an odd width 31 also gives
		// 15 on each side.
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

	public boolean isFacingLeft() {
		return dir == 3;
	}

	public int getHitX() {
		return cx;
	}

	public int getHitY() {
		return cy - height / 2;
	}

	public void setDir(Entity towards) {
		// A target at the same x leaves the entity facing right.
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
		// GameSrc sorts the drawn entities by this layer first and then by cy, so 0 puts an entity
		// in the bottom group.
		return 0;
	}

	public String getName() {
		return null;
	}

	public String getHpText() {
		return null;
	}

	public String getInfo() {
		return null;
	}

	public void paintOverlay(Graphics g) {
	}
}
