/*
 * Measures a piece of text or a gap for line layout. The text constructor takes the GlyphLayout
 * width from Graphics.layoutText and adds zoomLevel. The spacing constructor uses (spacing + 2) ×
 * zoomLevel, so spacing 3 at zoom 2 gives 10.
 */
package valvonix;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

public class LangLa_TextSegment {
    public String text;
    public int index,style;
    public float MAX_WIDTH;
    public LangLa_TextSegment(int s,BitmapFont fon,String _text,int style) {
        this.text = _text;
        this.style =style;
        GlyphLayout bs = Graphics.layoutText(s,fon, text);
        this.MAX_WIDTH =bs.width+ DataCenter.gI().zoomLevel;
    }
    public LangLa_TextSegment(int index,int spacing) {
        this.index = index;
        this.MAX_WIDTH = (spacing + 2) * DataCenter.gI().zoomLevel;
    }
}
