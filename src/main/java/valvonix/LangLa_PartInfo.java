/*
 * Small panel that explains one item and closes when tapped. The constructor picks a name caption
 * and a note caption by item id (220, or 289 to 300), wraps them to width W-20, and sets up a
 * scroller with 13-pixel lines. paint draws the first wrapped line in bold and the rest in
 * regular. A tap anywhere inside removes the panel from its parent container.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_PartInfo extends LangLa_Dialog {

    private LangLa_Scroller scrollBar;
    public String[] lines;

    public LangLa_PartInfo(int X, int Y, int W, LangLa_Container container, int itemId) {
        parent = container;
        setXY(X, Y);
        StringBuilder text = new StringBuilder();
        // Items 289 to 300 cycle through the first, second and third notes, so 289, 292, 295 and
        // 298 share the first note. Any other id gives empty text.
        switch (itemId) {
            case 220:
                text.append(Caption.itemName220);
                text.append(Caption.itemNote220);
                break;
            case 289:
                text.append(Caption.itemName289);
                text.append(Caption.partNoteFirst);
                break;
            case 290:
                text.append(Caption.itemName290);
                text.append(Caption.partNoteSecond);
                break;
            case 291:
                text.append(Caption.itemName291);
                text.append(Caption.partNoteThird);
                break;
            case 292:
                text.append(Caption.itemName292);
                text.append(Caption.partNoteFirst);
                break;
            case 293:
                text.append(Caption.itemName293);
                text.append(Caption.partNoteSecond);
                break;
            case 294:
                text.append(Caption.itemName294);
                text.append(Caption.partNoteThird);
                break;
            case 295:
                text.append(Caption.itemName295);
                text.append(Caption.partNoteFirst);
                break;
            case 296:
                text.append(Caption.itemName296);
                text.append(Caption.partNoteSecond);
                break;
            case 297:
                text.append(Caption.itemName297);
                text.append(Caption.partNoteThird);
                break;
            case 298:
                text.append(Caption.itemName298);
                text.append(Caption.partNoteFirst);
                break;
            case 299:
                text.append(Caption.itemName299);
                text.append(Caption.partNoteSecond);
                break;
            case 300:
                text.append(Caption.itemName300);
                text.append(Caption.partNoteThird);
                break;
        }
        // The name and note are joined with no separator before wrapping; W-20 leaves a margin.
        lines = mFont.splitLines(mFont.regular, text.toString(), W - 20);
        setSize(W, 80);
        // A 65-pixel view with 13-pixel rows shows 5 lines at a time; more lines need scrolling.
        scrollBar = new LangLa_Scroller((byte) 1, 0, 5, W, 65, 13, lines.length);
    }

    @Override
    public void paint(Graphics g) {
        drawPanel(g, 0, 0, width, height, -11, 55, 56);
        drawContent(g, scrollBar);
        // Every line is drawn at i*13+5 in content coordinates.
        for (int i = 0; i < lines.length; i++) {
            if (i == 0) {
                mFont.drawBordered(mFont.bold, g, lines[i], 8, i * scrollBar.itemSize + 5, 0, -1, -16777216);
            } else {
                mFont.drawBordered(mFont.regular, g, lines[i], 8, i * scrollBar.itemSize + 5, 0, -1, -16777216);
            }
        }
        drawWidget(g);
    }

    @Override
    public void update() {
        scrollBar.animate();
    }

    @Override
    public Vector getWidgets() {
        Vector events;
        (events = new Vector()).add(scrollBar.createEvent(2000, this));
        events.addElement(new LangLa_TouchArea(2001, 0, 0, width,
                height, scrollBar, this));
        return events;
    }

    @Override
    public void handleEvent(LangLa_TouchArea e, int x, int y) {
        switch (e.id) {
            case 2000:
                break;
            case 2001:
                // A tap anywhere closes the panel.
                parent.removePanel(this);
                break;
        }
    }

}
