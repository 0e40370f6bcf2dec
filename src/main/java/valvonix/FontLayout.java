package valvonix;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import java.util.Vector;

/** Pools reusable GlyphLayout objects. */
final class FontLayout {
    private FontLayout() {
    }

    /** A layout handed out is handed out again only after five later calls. */
    static GlyphLayout layout(BitmapFont font, String text, Vector pool) {
        // Reuse starts only once five layouts are pooled. The oldest is taken and added back at
        // the end, so layouts rotate in order.
        GlyphLayout layout = pool != null && pool.size() >= 5
                ? (GlyphLayout) pool.remove(0)
                : new GlyphLayout();
        layout.reset();
        if (font != null && text != null && !text.isEmpty()) {
            try {
                layout.setText(font, text);
            } catch (RuntimeException ignored) {
                // Leave the measurement empty when layout fails.
                layout.reset();
            }
        }
        // Without a pool, every call returns a new layout.
        if (pool != null && pool.size() < 5) pool.add(layout);
        return layout;
    }
}
