package valvonix;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

/**
 * One picture, in pixels of the current zoom. A decoded image keeps its Pixmap until the GL thread
 * asks for its texture; a blank placeholder (no art ships) draws one flat colour at its size.
 */
public class mImage {
	/** The flat colour of every placeholder. */
	static final int BLANK_COLOR = 0x5A6E8CB4;
	/**
	 * One blank texture is shared by every placeholder, and release never frees it.
	 */
	private static Texture blank;
	private static Texture white;

	public int width;
	public int height;
	public Texture texture;
	public Pixmap bitmap;
	private final boolean placeholder;

	public mImage(Pixmap bitmap) {
		this.bitmap = bitmap;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
		this.placeholder = false;
	}

	/** A blank placeholder of the given size. */
	public mImage(int width, int height) {
		this.width = width;
		this.height = height;
		this.placeholder = true;
	}

	private static Texture flat(int rgba) {
		Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		// Color(int) reads RGBA8888, so -1 is opaque white and BLANK_COLOR has alpha 0xB4.
		p.setColor(new Color(rgba));
		p.fill();
		Texture t = new Texture(p);
		// The texture holds its own copy of the pixels, so the 1x1 pixmap can go.
		p.dispose();
		return t;
	}

	/** One white pixel, for filled shapes. */
	static Texture whiteTexture() {
		if (white == null) {
			white = flat(-1);
		}
		return white;
	}

	/** Creates the texture on first use; call it on the GL thread only. */
	public Texture getTexture() {
		if (placeholder) {
			if (blank == null) {
				blank = flat(BLANK_COLOR);
			}
			return blank;
		}
		if (texture == null && bitmap != null) {
			texture = new Texture(bitmap);
			// The pixels are freed once uploaded. width and height keep the size.
			bitmap.dispose();
			bitmap = null;
		}
		return texture;
	}

	public void release() {
		// Placeholders own nothing of their own to free.
		if (placeholder) {
			return;
		}
		if (texture != null) {
			texture.dispose();
			texture = null;
		}
		if (bitmap != null) {
			bitmap.dispose();
			bitmap = null;
		}
	}
}
