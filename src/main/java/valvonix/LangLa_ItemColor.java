/*
 * Pairs each colour tag from LangLa_ColorCode with the colour it draws in. The table has eight
 * entries, white at index 0 through earth at index 7.
 */
package valvonix;

/** The colour tags of texts: a tag switches the colour of the text after it. */
public class LangLa_ItemColor {
	/**
	 * Colours are packed ARGB ints, so their negative values carry a full alpha byte: -1 is
	 * 0xFFFFFFFF and -65536 is 0xFFFF0000.
	 */
	public static final LangLa_ItemColor[] colors = {
		new LangLa_ItemColor(LangLa_ColorCode.colorWhite(), -1),
		new LangLa_ItemColor(LangLa_ColorCode.colorYellow(), -2560),
		new LangLa_ItemColor(LangLa_ColorCode.colorGreen(), -16711936),
		new LangLa_ItemColor(LangLa_ColorCode.colorMetal(), -3355444),
		new LangLa_ItemColor(LangLa_ColorCode.colorWood(), -11751600),
		new LangLa_ItemColor(LangLa_ColorCode.colorWater(), -16737793),
		new LangLa_ItemColor(LangLa_ColorCode.colorFire(), -65536),
		new LangLa_ItemColor(LangLa_ColorCode.colorEarth(), -4565549)
	};
	public final String tag;
	public final int color;

	LangLa_ItemColor(String tag, int color) {
		this.tag = tag;
		this.color = color;
	}
}
