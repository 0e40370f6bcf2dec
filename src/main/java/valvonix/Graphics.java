package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.HdpiUtils;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Hashtable;
import java.util.Vector;

/**
 * J2ME-style drawing over a SpriteBatch. Positions are logical units and become
 * (translate + x) * zoom in the y-down world; anchors are the J2ME values; a transform is an
 * angle in degrees, a negative one mirrored, turned about the anchor point.
 */
public class Graphics {
	public SpriteBatch spriteBatch;
	public int translateX;
	public int translateY;
	public int clipWidth;
	public int clipHeight;
	private int clipX;
	private int clipY;
	public float alpha = 1.0f;
	public boolean additiveBlend;
	public boolean smooth;
	public boolean customMode;
	private Viewport viewport;
	private final Color color = new Color(Color.BLACK);
	private final Color tint = new Color(Color.WHITE);
	private final TextureRegion region = new TextureRegion();
	private static final Vector layouts = new Vector();
	private static final Hashtable fonts = new Hashtable();

	public Graphics(SpriteBatch batch, Viewport viewport) {
		this.spriteBatch = batch;
		this.viewport = viewport;
	}

	public SpriteBatch getSpriteBatch() {
		return spriteBatch;
	}

	static int zoom() {
		return DataCenter.gI().zoomLevel;
	}

	/** Start of a frame: no translation, the whole screen as clip, full opacity. */
	void reset() {
		translateX = 0;
		translateY = 0;
		alpha = 1.0f;
		additiveBlend = false;
		clearTint();
		// The translation is zeroed first because setClip adds it; the clip then covers the whole
		// screen in absolute units.
		setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
	}

	public void translate(int dx, int dy) {
		translateX += dx;
		translateY += dy;
	}

	public void setClip(int x, int y, int w, int h) {
		clipX = translateX + x;
		clipY = translateY + y;
		clipWidth = w;
		clipHeight = h;
		if (spriteBatch == null || viewport == null) {
			return;
		}
		// Queued draws are clipped by whatever scissor is active when they flush, so they must go
		// out before it changes.
		spriteBatch.flush();
		int z = zoom();
		float sx = viewport.getScreenWidth() / viewport.getWorldWidth();
		float sy = viewport.getScreenHeight() / viewport.getWorldHeight();
		int left = Math.round(viewport.getScreenX() + clipX * z * sx);
		// Scissor rows count up from the bottom in a y-down world: world height 480, zoom 2, clipY
		// 10, h 50 gives 480 - 120 = 360, then times sy.
		int bottom = Math.round(viewport.getScreenY() + (viewport.getWorldHeight() - (clipY + h) * z) * sy);
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		// A negative width or height becomes 0, so nothing is drawn rather than GL getting a
		// negative size.
		HdpiUtils.glScissor(left, bottom, Math.max(0, Math.round(w * z * sx)), Math.max(0, Math.round(h * z * sy)));
	}

	/** The clip's left edge, relative to the current translation. */
	public int getClipX() {
		return clipX - translateX;
	}

	public int getClipY() {
		return clipY - translateY;
	}

	/** An ARGB colour; a value with alpha 0 is taken as opaque RGB. */
	public void setColor(int argb) {
		// Alpha 0 counts as opaque: 0x00FF0000 becomes 0xFFFF0000, so a fully transparent colour
		// cannot be set.
		Color.argb8888ToColor(color, (argb >>> 24) == 0 ? argb | 0xFF000000 : argb);
	}

	public void fillRect(int x, int y, int w, int h) {
		if (spriteBatch == null) {
			return;
		}
		int z = zoom();
		applyBlend();
		spriteBatch.setColor(color.r, color.g, color.b, color.a * alpha);
		spriteBatch.draw(mImage.whiteTexture(), (translateX + x) * z, (translateY + y) * z, w * z, h * z);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		// The +1 makes both ends inclusive: (3,5) to (7,5) fills a 5 x 1 rect.
		fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
	}

	/** Opacity in percent for the draws that follow. */
	public void setAlpha(int percent) {
		// Not clamped: 50 gives 0.5, and values outside 0..100 pass through.
		alpha = percent / 100.0f;
	}

	public void resetAlpha() {
		alpha = 1.0f;
	}

	public void setTint(int argb) {
		Color.argb8888ToColor(tint, (argb >>> 24) == 0 ? argb | 0xFF000000 : argb);
	}

	public void clearTint() {
		tint.set(Color.WHITE);
	}

	/** A region at its natural size. */
	public void drawRegion(mImage img, int sx, int sy, int sw, int sh, int transform, int x, int y, int anchor) {
		drawRegion(img, sx, sy, sw, sh, transform, x, y, sw, sh, anchor);
	}

	/** A region scaled to dw x dh pixels of the current zoom. */
	public void drawRegion(mImage img, int sx, int sy, int sw, int sh, int transform, int x, int y, int dw, int dh, int anchor) {
		if (spriteBatch == null || img == null || img.width <= 0 || img.height <= 0) {
			return;
		}
		Texture texture = img.getTexture();
		if (texture == null) {
			return;
		}
		Texture.TextureFilter filter = smooth ? Texture.TextureFilter.Linear : Texture.TextureFilter.Nearest;
		// The filter is only set when it differs, so an unchanged texture is not rebound on every
		// draw.
		if (texture.getMagFilter() != filter) {
			texture.setFilter(filter, filter);
		}
		region.setTexture(texture);
		// Texel bounds become 0..1 UVs: width 64, sx 16, sw 16 gives u from 0.25 to 0.5.
		region.setRegion(sx / (float) img.width, sy / (float) img.height, (sx + sw) / (float) img.width, (sy + sh) / (float) img.height);
		region.flip(false, true);
		// J2ME anchor bits are 1 HCENTER, 8 RIGHT, 2 VCENTER and 32 BOTTOM; the offset also serves
		// as the pivot for rotation.
		float ox = (anchor & 1) != 0 ? dw / 2f : (anchor & 8) != 0 ? dw : 0;
		float oy = (anchor & 2) != 0 ? dh / 2f : (anchor & 32) != 0 ? dh : 0;
		int z = zoom();
		applyBlend();
		spriteBatch.setColor(tint.r, tint.g, tint.b, tint.a * alpha);
		// The position is multiplied by zoom but dw and dh are not. A negative transform mirrors
		// on x, then turns by its size mod 360.
		spriteBatch.draw(region, (translateX + x) * z - ox, (translateY + y) * z - oy, ox, oy, dw, dh,
				transform < 0 ? -1 : 1, 1, Math.abs(transform) % 360);
	}

	private void applyBlend() {
		int dst = additiveBlend ? GL20.GL_ONE : GL20.GL_ONE_MINUS_SRC_ALPHA;
		// Only the destination factor is compared, and it is set only when it changes.
		if (spriteBatch.getBlendDstFunc() != dst) {
			spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, dst);
		}
	}

	/** Text in font aligned by align (0 left, 1 right, 2 centre); style and spacing are the plain ones. */
	public void drawText(int style, mFont font, String text, int x, int y, int align, int color, float spacing) {
		mFont.drawString(font, this, text, x, y, align, color, 0);
	}

	/** The body font at a percentage of its size. */
	public static mFont getFont(int percent) {
		Integer key = Integer.valueOf(percent);
		mFont f = (mFont) fonts.get(key);
		if (f == null) {
			// Integer arithmetic: size 24 at 75 percent gives 18; each percentage is generated
			// once and kept for all instances.
			f = new mFont(mFont.defaultFont.size * percent / 100, false);
			f.generate();
			fonts.put(key, f);
		}
		return f;
	}

	/** The body font px pixels high on the default window, whose zoom is 2. */
	public static mFont scaleSize(float px) {
		// The font's own size times zoom 2 should equal px: size 24, px 24 gives 50 percent, a 12
		// font drawn 24 pixels high.
		return getFont(Math.round(px * 50 / mFont.defaultFont.size));
	}

	public static GlyphLayout layoutText(int size, BitmapFont font, String text) {
		// layouts is one static pool shared by every caller.
		return FontLayout.layout(font, text, layouts);
	}
}
