/*
 * Lays out and draws 24 forms from sprite sheets of square cells, four columns wide. The forms
 * fall into six groups of four, numbered by form / 4. frame picks a cell from the clock and
 * movement, and the offset helpers place the sprite and rider using per-form floor values in
 * 128-pixel cell units. draw and portrait turn a cell into texture coordinates and hand the quad
 * to blit.
 */
package valvonix;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

final class EcologyFrames {

	static final int FIRST_ASSET = 200, FORMS = 24, COLUMNS = 4, ROWS = 2,
			CELL = 128, STAND_X = 64, STAND_Y = 55;
	static final int[] FLOOR = {114,114,124,121,120,107,123,120,
			124,123,124,123,105,116,115,125,113,110,107,102,
			115,110,117,120};
	private static final int[] RIDER_LOWER = {15,13,35,8,23,8};
	private static final int[] RIDER_X = {64,64,64,64,56,64};
	static final int[][] PORTRAIT = {{10,37,114,125},{3,28,122,120},{8,42,118,126},
			{7,44,118,124},{17,47,107,123},{16,34,111,110},{8,41,117,128},{3,22,122,122},
			{11,40,118,128},{10,34,118,127},{16,48,111,128},{14,47,115,127},{2,19,120,108},
			{5,35,122,119},{3,30,124,119},{1,41,124,127},{13,52,91,117},{14,52,91,114},
			{12,46,95,110},{13,49,92,106},{3,22,127,118},{6,26,122,125},{1,28,126,120},
			{4,32,124,124}};

	private EcologyFrames() {}

	/**
	 * Accepts images with two or three rows of square cells, such as 512×256 or 512×384. Any other
	 * image is drawn whole.
	 */
	static boolean sheet(mImage image) {
		return image != null && image.width > COLUMNS && image.width % COLUMNS == 0
				&& (image.height == image.width / 2 || image.height == image.width / 4 * 3);
	}

	static int frame(long now, double phase, double walking, double airborne) {
		// Above 0.55 airborne, cells 6 and 7 alternate every 450 ms. Above 0.14 walking, cells 0
		// and 4 alternate every 480 ms. Otherwise cell 0 is shown.
		if (airborne > .55) return ROWS + COLUMNS + cycle(now, 450, ROWS);
		return walking > .14 ? COLUMNS * cycle(now, 480, ROWS) : 0;
	}

	static int frame(int form, long now, double phase, double walking, double airborne) {
		// Groups 0 and 2 animate whatever the movement; group 2 steps through cells 2 to 7. Group
		// 4 in the air uses cells 6 to 9, and draw folds 8 and 9 back to 6 and 7 on a two-row
		// sheet.
		if (form / COLUMNS == 0) return ROWS + COLUMNS + cycle(now, 450, ROWS);
		if (form / COLUMNS == 2) return 2 + cycle(now, 400, 2 * ROWS + 2);
		if (form / COLUMNS == 4 && airborne > .55)
			return ROWS + COLUMNS + cycle(now, 320, COLUMNS);
		return frame(now, phase, walking, airborne);
	}

	private static int cycle(long now, int duration, int frames) {
		long index = now / duration;
		// Floor modulo, so a negative time still yields 0 to frames-1.
		return (int) ((index % frames + frames) % frames);
	}

	static boolean alwaysFlies(int form) {
		return form / COLUMNS == 0 || form / COLUMNS == 2;
	}

	static int lift(int form) {
		return alwaysFlies(form) ? -12 : 0;
	}

	static int riderY(int form) { return STAND_Y + RIDER_LOWER[form / COLUMNS]; }

	static int xOffset(int form, int width) {
		// For example, group 4 at width 64 gives (64-56) × 64 / 128 = 4.
		return Math.round((STAND_X - RIDER_X[form / COLUMNS]) * width / (float) CELL);
	}

	static int offset(int form, int width) {
		// For example, form 0 at width 128 gives 55+15-114 = -44, and the lift makes it -56.
		return Math.round((riderY(form) - FLOOR[form]) * width / (float) CELL)
				+ lift(form);
	}

	static float centerY(int form, int width, float floor) {
		return floor + (64.0F - FLOOR[form]) * width / (float) CELL + lift(form);
	}

	static void draw(Graphics g, mImage image, int frame, float x, float y,
			float width, float height, boolean left) {
		if (image == null) return;
		// This fallback ignores frame and draws only the first cell, or the whole image, scaled by
		// zoom.
		if (g.spriteBatch == null) {
			int z = DataCenter.gI().zoomLevel;
			g.drawRegion(image, 0, 0, sheet(image) ? image.width / COLUMNS : image.width,
					sheet(image) ? image.width / COLUMNS : image.height, left ? -360 : 0,
					Math.round(x), Math.round(y), Math.round(width * z),
					Math.round(height * z), 3);
			return;
		}
		if (mConfig.gI().readByte(18) > 1) return;
		Texture texture = image.getTexture();
		if (texture == null) return;
		int rows = sheet(image) ? image.height / (image.width / COLUMNS) : 1;
		if (frame >= rows * COLUMNS) frame = ROWS + COLUMNS + (frame - ROWS - COLUMNS) % ROWS;
		// For example, cell 6 on a two-row sheet spans u 0.5 to 0.75 and v 0.5 to 1. Facing left
		// swaps u to mirror the sprite.
		float left1 = sheet(image) ? (frame % COLUMNS) / (float) COLUMNS : 0,
				right = sheet(image) ? left1 + 1 / (float) COLUMNS : 1,
				top = sheet(image) ? (float) (frame / COLUMNS) / rows : 0,
				bottom = sheet(image) ? top + 1 / (float) rows : 1;
		if (left) {
			float value = left1;
			left1 = right;
			right = value;
		}
		blit(g, texture, x, y, width, height, left1, top, right, bottom);
	}

	static void portrait(Graphics g, mImage image, int form, long now, int x, int y,
			int width, int height) {
		int[] box = PORTRAIT[form];
		int frame = cycle(now, 420, ROWS);
		int rows = image.height / (image.width / COLUMNS);
		// The box is {x1,y1,x2,y2} inside a cell, and scale fits it while keeping its aspect. For
		// example, form 0's 104×88 box fitted into 52×52 gives 0.5 and draws 52×44.
		float scale = Math.min(width / (float) (box[2] - box[0]),
				height / (float) (box[3] - box[1]));
		if (g.spriteBatch == null) {
			draw(g, image, frame, x, y, (box[2] - box[0]) * scale,
					(box[3] - box[1]) * scale, false);
			return;
		}
		if (mConfig.gI().readByte(18) > 1) return;
		Texture texture = image.getTexture();
		if (texture == null) return;
		blit(g, texture, x, y, (box[2] - box[0]) * scale, (box[3] - box[1]) * scale,
				(frame * CELL + box[0]) / (float) (CELL * COLUMNS),
				box[1] / (float) (rows * CELL),
				(frame * CELL + box[2]) / (float) (CELL * COLUMNS),
				box[3] / (float) (rows * CELL));
	}

	private static void blit(Graphics g, Texture texture, float x, float y,
			float width, float height, float u1, float v1, float u2, float v2) {
		float z = DataCenter.gI().zoomLevel;
		// The quad is centred on x,y after translation and zoom. Each of the four vertices holds
		// x, y, white tinted by g.alpha, u and v.
		float left = (g.translateX + x - width / 2) * z, right = (g.translateX + x + width / 2) * z,
				top = (g.translateY + y - height / 2) * z, bottom = (g.translateY + y + height / 2) * z,
				color = Color.toFloatBits(1, 1, 1, g.alpha);
		float[] q = QUAD.get();
		vertex(q, 0, left, top, color, u1, v1);
		vertex(q, 5, left, bottom, color, u1, v2);
		vertex(q, 10, right, bottom, color, u2, v2);
		vertex(q, 15, right, top, color, u2, v1);
		g.getSpriteBatch().draw(texture, q, 0, 20);
	}

	private static void vertex(float[] q, int p, float x, float y, float color,
			float u, float v) {
		q[p] = x; q[p + 1] = y; q[p + 2] = color; q[p + 3] = u; q[p + 4] = v;
	}

	/**
	 * Each thread has its own 20-float buffer, so blit allocates nothing on each draw.
	 */
	private static final ThreadLocal<float[]> QUAD = new ThreadLocal<float[]>() {
		@Override
		protected float[] initialValue() { return new float[20]; }
	};
}
