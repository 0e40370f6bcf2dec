/*
 * Keeps a fixed set of fonts at logical sizes and draws or measures text with them, turning
 * logical coordinates into pixels by the zoom. Each font registers itself in a shared list when
 * constructed. init posts generateAll to the GL thread, which rebuilds each registered font's
 * BitmapFont at size times zoom and then disposes the old one. Until a font has been generated its
 * BitmapFont is null, so drawing is skipped and widths come out as 0. Text that starts with an
 * icon prefix gets the icon drawn first and the rest placed after it. splitLines wraps text by
 * measuring growing runs of words with getWidth.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import java.util.Vector;

/**
 * A font at a logical size, drawn at the zoom scale from DejaVu Sans (libGDX's own font where that
 * file is absent), and the character table of the wire protocol.
 */
public class mFont {
	/** Packed strings on the wire are indexes into this table; the stand-in server shares it. */
	public static final String charTable = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~"
			+ "àáãảạăằắẵẳặâầấẫẩậèéẽẻẹêềếễểệìíĩỉịòóõỏọôồốỗổộơờớỡởợùúũủụưừứữửựỳýỹỷỵđ"
			+ "ÀÁÃẢẠĂẰẮẴẲẶÂẦẤẪẨẬÈÉẼẺẸÊỀẾỄỂỆÌÍĨỈỊÒÓÕỎỌÔỒỐỖỔỘƠỜỚỠỞỢÙÚŨỦỤƯỪỨỮỬỰỲÝỸỶỴĐ";
	static final String FONT_DIR = "/usr/share/fonts/truetype/dejavu/";
	/**
	 * These two must stay declared above the static fonts: field initialisers run in order, and
	 * each font constructor adds itself to all, which would still be null if it were declared
	 * later.
	 */
	private static final Vector all = new Vector();
	private static final Vector layouts = new Vector();

	public static mFont defaultFont = new mFont(10, false);
	public static mFont smallFont = new mFont(8, false);
	public static mFont titleFont = new mFont(11, true);
	public static mFont fontBold = new mFont(10, true);
	/** The other names the screens use for these four fonts. */
	public static final mFont normalFont = defaultFont, regular = defaultFont, normal = defaultFont, fontNormal = defaultFont, mediumFont = defaultFont;
	public static final mFont small = smallFont, largeFont = titleFont, bold = fontBold, tabFont = fontBold;

	final int size;
	final boolean isBold;
	BitmapFont font;

	mFont(int size, boolean bold) {
		this.size = size;
		this.isBold = bold;
		// Registering here is what lets generateAll reach a font; a font made later is only
		// generated on the next init or generateAll.
		all.add(this);
	}

	/** (Re)makes every font for the current zoom on the GL thread. */
	public static void init() {
		// Posting instead of generating at once lets init be called from any thread, since
		// textures may only be created on the GL thread.
		Gdx.app.postRunnable(mFont::generateAll);
	}

	/** Makes every font for the current zoom now; on the GL thread (a new canvas lays its screen out with them). */
	static void generateAll() {
		for (int i = 0; i < all.size(); i++) {
			((mFont) all.get(i)).generate();
		}
	}

	void generate() {
		// With no GL context (a headless run, for example) the font stays as it was, or null if it
		// was never generated, and callers then draw nothing and measure 0.
		if (Gdx.gl == null) {
			return;
		}
		BitmapFont old = font;
		// Pixel size is the logical size times the zoom: defaultFont (size 10) at zoom 3 is
		// generated at 30 px.
		int px = size * Graphics.zoom();
		FileHandle file = Gdx.files.absolute(FONT_DIR + (isBold ? "DejaVuSans-Bold.ttf" : "DejaVuSans.ttf"));
		if (file.exists()) {
			FreeTypeFontGenerator generator = new FreeTypeFontGenerator(file);
			FreeTypeFontGenerator.FreeTypeFontParameter p = new FreeTypeFontGenerator.FreeTypeFontParameter();
			p.size = px;
			// Flipped glyphs suit a y-down coordinate system, matching the flipped fallback font
			// below.
			p.flip = true;
			// Adding the wire table gives a glyph to every character a packed string can carry,
			// beyond the generator's defaults.
			p.characters = FreeTypeFontGenerator.DEFAULT_CHARS + charTable;
			p.minFilter = Texture.TextureFilter.Linear;
			p.magFilter = Texture.TextureFilter.Linear;
			font = generator.generateFont(p);
			// The generator is only needed to build the font, so it is freed at once.
			generator.dispose();
		} else {
			font = new BitmapFont(true);
			// The fallback font is scaled by px/15: size 10 at zoom 3 gives 30/15, a scale of 2.0.
			font.getData().setScale(px / 15.0f);
		}
		// The previous font is freed only after its replacement is assigned, so font never points
		// at a disposed font.
		if (old != null) {
			old.dispose();
		}
	}

	public static void drawString(mFont f, Graphics g, String s, int x, int y, int align, int color, int borderColor) {
		BitmapFont bf = f.font;
		if (bf == null || s == null || g.spriteBatch == null) {
			return;
		}
		LangLa_IconTable icon = LangLa_IconTable.getIcon(s);
		if (icon != null) {
			s = s.substring(icon.value.length());
			// With an icon, the icon and the text are placed as one block whose width is the text
			// plus SIZE. Align 0 starts the block at x, align 1 ends it at x, and any other value
			// centres it on x. Example: centred, a 40-wide text and a 16-wide icon give left = x -
			// 28.
			int left = align == 0 ? x : x - (getWidth(f, s) + LangLa_IconTable.SIZE) / (align == 1 ? 1 : 2);
			LangLa_ImageCache.drawImage(g, icon.imageId, 0, left, y, 0);
			x = left + LangLa_IconTable.SIZE;
			// The rest of the string is then drawn left-aligned just after the icon, so the
			// block's alignment is not applied a second time.
			align = 0;
		}
		int z = Graphics.zoom();
		// Logical coordinates plus the graphics translation are scaled to pixels: x 10 with
		// translateX 5 at zoom 2 lands at pixel 30.
		float wx = (g.translateX + x) * z;
		float wy = (g.translateY + y) * z;
		if (align != 0) {
			float w = FontLayout.layout(bf, s, layouts).width;
			// Align 1 puts the right end of the text at x, and any other non-zero value centres it
			// on x; w is already in pixels.
			wx -= align == 1 ? w : w / 2;
		}
		// A border colour of 0 turns the outline off. Otherwise the text is drawn four times, one
		// logical unit (z pixels) left, right, up and down, and the main text is drawn over them.
		if (borderColor != 0) {
			setColor(bf, borderColor, g.alpha);
			bf.draw(g.spriteBatch, s, wx - z, wy);
			bf.draw(g.spriteBatch, s, wx + z, wy);
			bf.draw(g.spriteBatch, s, wx, wy - z);
			bf.draw(g.spriteBatch, s, wx, wy + z);
		}
		setColor(bf, color, g.alpha);
		bf.draw(g.spriteBatch, s, wx, wy);
	}

	public static void drawString(mFont f, Graphics g, String s, int x, int y, int align, int color) {
		drawString(f, g, s, x, y, align, color, 0);
	}

	public static void drawString(Graphics g, String s, int x, int y, int align, int color) {
		drawString(defaultFont, g, s, x, y, align, color, 0);
	}

	/** The other names the screens use for drawString. */
	public static void drawBorderedString(mFont f, Graphics g, String s, int x, int y, int align, int color, int border) { drawString(f, g, s, x, y, align, color, border); }
	public static void drawBordered(mFont f, Graphics g, String s, int x, int y, int align, int color, int border) { drawString(f, g, s, x, y, align, color, border); }
	public static void drawStringBorder(mFont f, Graphics g, String s, int x, int y, int align, int color, int border) { drawString(f, g, s, x, y, align, color, border); }
	public static void drawBorder(mFont f, Graphics g, String s, int x, int y, int align, int color, int border) { drawString(f, g, s, x, y, align, color, border); }
	public static void drawStringShadow(mFont f, Graphics g, String s, int x, int y, int align, int color, int border) { drawString(f, g, s, x, y, align, color, border); }
	public static void drawShadowString(mFont f, Graphics g, String s, int x, int y, int align, int color, int border) { drawString(f, g, s, x, y, align, color, border); }
	public static void drawBorderString(mFont f, Graphics g, String s, int x, int y, int align, int color, int border) { drawString(f, g, s, x, y, align, color, border); }
	public static void drawText(mFont f, Graphics g, String s, int x, int y, int align, int color, int border) { drawString(f, g, s, x, y, align, color, border); }
	public static void paintString(mFont f, Graphics g, String s, int x, int y, int align, int color, int border) { drawString(f, g, s, x, y, align, color, border); }
	public static void drawShadowed(mFont f, Graphics g, String s, int x, int y, int align, int color, int border) { drawString(f, g, s, x, y, align, color, border); }
	public static void drawStringOutline(mFont f, Graphics g, String s, int x, int y, int align, int color, int border) { drawString(f, g, s, x, y, align, color, border); }
	public static void drawText(mFont f, Graphics g, String s, int x, int y, int align, int color) { drawString(f, g, s, x, y, align, color, 0); }
	public static void drawPlain(mFont f, Graphics g, String s, int x, int y, int align, int color) { drawString(f, g, s, x, y, align, color, 0); }

	/** The styled text of prompts and name tags, drawn with an outline. */
	public static void drawStringStyled(mFont f, Graphics g, String s, int x, int y, int align, int color, int style, int variant) {
		drawString(f, g, s, x, y, align, color, -16777216);
	}

	private static void setColor(BitmapFont bf, int argb, float alpha) {
		Color c = bf.getColor();
		// A colour whose top byte is 0 is treated as opaque, so a plain 0xRRGGBB value draws fully
		// visible; the result is then faded by the graphics alpha.
		Color.argb8888ToColor(c, (argb >>> 24) == 0 ? argb | 0xFF000000 : argb);
		c.a *= alpha;
		bf.setColor(c);
	}

	/** Width in logical units. */
	public static int getWidth(mFont f, String s) {
		if (f.font == null || s == null) {
			return 0;
		}
		LangLa_IconTable icon = LangLa_IconTable.getIcon(s);
		if (icon != null) {
			// An icon prefix counts as SIZE and the rest is measured by a recursive call, so
			// several leading icons each add SIZE.
			return LangLa_IconTable.SIZE + getWidth(f, s.substring(icon.value.length()));
		}
		GlyphLayout l = FontLayout.layout(f.font, s, layouts);
		// The pixel width is turned back into logical units, rounding up: a 45 px line at zoom 2
		// reports 23.
		return (int) Math.ceil(l.width / Graphics.zoom());
	}

	public static String[] wrapText(mFont f, String s, int maxWidth) {
		return splitLines(f, s, maxWidth);
	}

	/** The lines of splitLines, in a Vector. */
	public static Vector splitText(mFont f, String s, int maxWidth) {
		Vector v = new Vector();
		String[] lines = splitLines(f, s, maxWidth);
		for (int i = 0; i < lines.length; i++) {
			v.addElement(lines[i]);
		}
		return v;
	}

	/** The width of the widest line. */
	public static int maxWidth(mFont f, String[] lines) {
		int w = 0;
		for (int i = 0; i < lines.length; i++) {
			w = Math.max(w, getWidth(f, lines[i]));
		}
		return w;
	}

	/** Wraps s into lines no wider than maxWidth; a newline always breaks. */
	public static String[] splitLines(mFont f, String s, int maxWidth) {
		Vector lines = new Vector();
		// The -1 limit keeps trailing empty pieces, so a final newline or a blank line gives an
		// empty line of its own.
		String[] paragraphs = s.split("\n", -1);
		for (int p = 0; p < paragraphs.length; p++) {
			String line = "";
			String[] words = paragraphs[p].split(" ", -1);
			for (int i = 0; i < words.length; i++) {
				String next = line.length() == 0 ? words[i] : line + " " + words[i];
				// A line only breaks when it already holds something, so a single word wider than
				// maxWidth stays whole on its own line. Example: two 20-wide words whose pair
				// measures 45, with maxWidth 40: the first is pushed and the second starts the
				// next line.
				if (line.length() > 0 && getWidth(f, next) > maxWidth) {
					lines.add(line);
					line = words[i];
				} else {
					line = next;
				}
			}
			// The last run of each paragraph is kept even when empty, which is how blank lines
			// survive.
			lines.add(line);
		}
		String[] out = new String[lines.size()];
		lines.copyInto(out);
		return out;
	}
}
