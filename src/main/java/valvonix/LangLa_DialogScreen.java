/*
 * Shows a scripted conversation: two panels slide in from the top and bottom of the screen, then
 * each line's text segments are typed out ten characters per update. update() runs the slide
 * tweens and the typing cursor (lineIndex, segIndex, charIndex), and decides which choice buttons
 * and guide arrow are shown. paint() reads the same cursor to draw the speaker and the revealed
 * text. A full-screen tap either reveals the rest of the current line or moves to the next one,
 * and passing the last line slides the panels out before update closes the dialog. stepId picks
 * how the last line ends and which messages onClose sends.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_DialogScreen extends LangLa_Dialog {
    /**
     * Holds LangLa_DialogLine items played in order; each has a side, an optional avatar or
     * portrait, and a Vector of text segments.
     */
    private Vector lines;
    private LangLa_Tween scrollers[] = new LangLa_Tween[2]; //slide
    private LangLa_Component panels[] = new LangLa_Component[2]; //draw the scroller's context
    /**
     * Stays -1 until the first panel has arrived, and equals lines.size() once the dialog is
     * sliding out.
     */
    private int lineIndex = -1; //行
    /**
     * Segments before segIndex are fully shown and segment segIndex shows its first charIndex
     * characters; segIndex == texts.size() means the whole line is shown.
     */
    private int charIndex, segIndex; //字符，段
    /**
     * -1 and -2 make the last line wait for choice buttons, -10 sends an extra message on close,
     * and values from zero index a step of the current task.
     */
    private int stepId;
    private LangLa_Button btnLeft, btnMiddle, btnRight;
    private boolean canAdvance;
    public LangLa_DialogScreen(MainScreen p, Vector lines, int stepId) {
        this.parent = p;
        this.lines = lines;
        this.closable = false;
        this.stepId = stepId;
        setSize(DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);


        //panel scroller
        panels[0] = new LangLa_Component();
        panels[0].setSize(width, 50);
        // Starts 30 px above the top edge (y = 20 - 50) and tweens down to y = 0.
        panels[0].setXY(0, -panels[0].height + 20);
        scrollers[0] = new LangLa_Tween(panels[0], (byte)1, 0);




        panels[1] = new LangLa_Component();
        panels[1].setSize(width, 100);
        // Starts just below the screen and tweens up until its bottom meets the screen bottom; for
        // example, height 320 settles at y = 220.
        panels[1].setXY(0, height);
        scrollers[1] = new LangLa_Tween(panels[1], (byte)1, height - panels[1].height);

        // Ids 202, 201 and 200 come back through handleEvent. With the widths set below, left
        // spans width/2-33 to width/2+33, and middle (width/2-55 to width/2-5) and right
        // (width/2+5 to width/2+55) sit side by side with a 10 px gap.
        btnLeft = createButton(width / 2 - 33, height - 28, Caption.dialogLeft, this, 202, 15);
        btnMiddle = createButton(width / 2 - 30 - 25, height - 28, Caption.dialogMiddle, this, 201, 15);
        btnRight = createButton(width / 2 + 30 - 25, height - 28, Caption.dialogRight, this, 200, 15);

        btnLeft.setSize(66, btnLeft.height);
        btnMiddle.setSize(50, btnMiddle.height);
        btnRight.setSize(50, btnMiddle.height);
    }


    @Override
    public void paint(Graphics g) {
        //draw dialog bg

        for(int i = 0; i < panels.length; i++)
        {
            LangLa_ImageCache.drawImageRect(g, -6, 0, panels[i].cx, panels[i].cy,panels[i].width, panels[i].height);
        }

        if(lineIndex >= 0 && lines != null && lines.size() > 0 && lineIndex < lines.size())
        {
            LangLa_DialogLine line = (LangLa_DialogLine)lines.elementAt(lineIndex);
            // Segments stack downward 12 px apart from height - 60, and segments after segIndex
            // are not drawn yet.
            int x, y = height - 60;
            // Side 2 has no speaker image and centers its text on the screen.
            if (line.side == 2) {
                x = width / 2;
                for (int i = 0; i < line.texts.size(); i++) {
                    String str = line.texts.elementAt(i).toString();
                    if (i == segIndex) {
                        mFont.drawBorderedString(mFont.defaultFont, g, str.substring(0, charIndex), x, y + i * 12, 2,-1, 0);
                    } else if (i < segIndex) {
                        mFont.drawBorderedString(mFont.defaultFont, g, str, x, y + i * 12, 2,-1, 0);
                    }
                }
            } else if (line.side == 0) {
                // Side 0 puts the speaker at the left, with an avatar taking priority over a
                // portrait, and left-anchors the text 60 px in from cx.
                if (line.avatar != null)
                    Char.gI().drawAvatar(g, cx + 30, height - 20, line.avatar, 0, 0, false);
                else if (line.portrait != null)
                    for (int i = 0; i < line.portrait.slots.length; i++) {
                        // Portrait slots subtract dx here, while side 1 adds it and uses the
                        // mirrored transform, so the same portrait is laid out as a mirror image
                        // on each side.
                        LangLa_ImageCache.drawImage(g, line.portrait.slots[i].imageId, Utlis.transform(line.portrait.slots[i].transform),
                            cx + 30 - line.portrait.slots[i].dx, height - 20 + line.portrait.slots[i].dy, 33);
                    }
                x = cx + 60;
                for (int i = 0; i < line.texts.size(); i++) {
                    String str = line.texts.elementAt(i).toString();
                    if (i == segIndex) {
                        mFont.drawBorderedString(mFont.defaultFont, g, str.substring(0, charIndex), x, y + i * 12, 0,-1, 0);
                    } else if (i < segIndex) {
                        mFont.drawBorderedString(mFont.defaultFont, g, str, x, y + i * 12, 0,-1, 0);
                    }
                }
            } else if (line.side == 1) {
                // Side 1 puts the speaker at the right edge, with the avatar drawn flipped and the
                // text right-anchored 60 px in from width.
                if (line.avatar != null)
                    Char.gI().drawAvatar(g, width - 30, height - 20, line.avatar, 0, 0, true);
                else if (line.portrait != null)
                    for (int i = 0; i < line.portrait.slots.length; i++) {
                        LangLa_ImageCache.drawImage(g, line.portrait.slots[i].imageId, Utlis.mirroredTransform(line.portrait.slots[i].transform),
                            (width - 30) + line.portrait.slots[i].dx, height - 20 + line.portrait.slots[i].dy, 33);
                    }
                x = width - 60;
                for (int i = 0; i < line.texts.size(); i++) {
                    String str = line.texts.elementAt(i).toString();
                    if (i == segIndex) {
                        mFont.drawBorderedString(mFont.defaultFont, g, str.substring(0, charIndex), x, y + i * 12, 1,-1, 0);
                    } else if (i < segIndex) {
                        mFont.drawBorderedString(mFont.defaultFont, g, str, x, y + i * 12, 1,-1, 0);
                    }
                }
            }
        }

    }

    @Override
    public Vector getWidgets() {
        Vector v = new Vector();

        if (lineIndex >= 0 && lineIndex < lines.size()) // a talk that slides in or out takes no taps
        v.addElement(new LangLa_TouchArea(1000, 0, 0, width, height, null, this));
        return v;
    }

    @Override
    public void update() {
        // count holds how many of the two panels are still sliding.
        int count = 0;
        for(int i = 0; i < panels.length; i++)
        {
            scrollers[i].update();

            if(scrollers[i].isMoving())
            {
                count++;
            }
        }

        // Closing waits until lineIndex is past the end and both panels have stopped, so the
        // slide-out finishes first. Before that, the first line starts as soon as at least one
        // panel has arrived (count <= 1).
        if(lineIndex >= lines.size() && count == 0)
            close();
        else if(count <= 1)
        {
            if(lineIndex < 0)
            {
                lineIndex = 0;
            }
        }

        if (lineIndex >= 0 && lineIndex < lines.size()) {
            LangLa_DialogLine line = (LangLa_DialogLine) lines.elementAt(lineIndex);
            if (segIndex < line.texts.size()) {
                charIndex += 10;
                String str = line.texts.elementAt(segIndex).toString();
                if (charIndex < str.length()) {
                    canAdvance = false;
                    // show keywords whole: move the cut past a keyword that it would split
                    String visible = str.substring(0, charIndex + 10 > str.length() ? str.length() : charIndex + 10);
                    // match holds {index, length} of the latest keyword found; each pass replaces
                    // everything before that match's end with spaces, so indexOf keeps its
                    // positions but finds only later keywords.
                    int[] match = null;
                    while (true) {
                        int from = match == null ? 0 : match[0] + match[1];
                        String lower = visible.toLowerCase();
                        String masked = "";
                        for (int i = 0; i < from; i++) {
                            masked = masked + " ";
                        }
                        masked = masked + lower.substring(from, lower.length());
                        int[] next = null;
                        // Takes the first entry in table order that occurs in the unmasked part,
                        // which is not always the leftmost occurrence.
                        for (int i = 0; i < LangLa_Keywords.entries.length; i++) {
                            if (masked.indexOf(LangLa_Keywords.entries[i].word) != -1) {
                                next = new int[]{masked.indexOf(LangLa_Keywords.entries[i].word),
                                        LangLa_Keywords.entries[i].word.length()};
                                break;
                            }
                        }
                        if (next == null) {
                            // Only the last match in the chain can move the cut; for example,
                            // charIndex 10 with a keyword at 8 of length 5 moves the cut to 13.
                            if (match != null && match[0] + match[1] > charIndex) {
                                charIndex = match[0] + match[1];
                            }
                            break;
                        }
                        match = next;
                    }
                } else {
                    // The segment is finished, so the next one starts from its first character;
                    // after the last segment, segIndex equals texts.size() and the line counts as
                    // fully shown.
                    charIndex = 0;
                    segIndex++;
                    canAdvance = segIndex == line.texts.size();
                }
            }
        }
        boolean isScrolling = count > 0;
        // All buttons are hidden on every update and shown again only if the conditions below
        // still hold.
        btnLeft.hidden = btnMiddle.hidden = btnRight.hidden = true;

        if (!isScrolling) {
            // Choice buttons appear only when the panels are still and the last line's text is
            // complete; -1 shows middle and right, -2 shows only left.
            if (lineIndex == lines.size() - 1) {
                LangLa_DialogLine line = (LangLa_DialogLine) lines.elementAt(lineIndex);
                if (segIndex == line.texts.size()) {
                    if (stepId == -1) {
                        btnMiddle.hidden = btnRight.hidden = false;
                    } else if (stepId == -2) {
                        btnLeft.hidden = false;
                    }
                }
            }
        }
        //pointer
        DataCenter.gI().guideArrow.visible = false;

        // The guide arrow is cleared on every update and shown again only by one of the cases
        // below.
        if(parent instanceof LangLa_IntroScreen){

            if(((LangLa_IntroScreen)parent).state == 0)
            {
                if(lineIndex < 5)
                {
                    if(canAdvance)
                    {
                        int x = width - 200/2;
                        DataCenter.gI().guideArrow.moveTo(x, height - 30);
                        DataCenter.gI().guideArrow.visible = true;
                    }
                }
            }
        }
        else if(parent instanceof GameSrc)
        {
            // Only the top dialog of the parent's stack points at a button, and only while the
            // task counter is at most 12 or exactly 14; left and middle are never visible
            // together, so only one arrow position applies.
            if(parent.dialogs.lastElement().equals(this) && (GameSrc.gI().Task <= 12 || GameSrc.gI().Task == 14))
            {
                if(!btnLeft.hidden)
                {
                    int x = width/2;
                    DataCenter.gI().guideArrow.moveTo(x, height - 15);
                    DataCenter.gI().guideArrow.visible = true;
                }

                if(!btnMiddle.hidden)
                {
                    int x = width/2 - 60/2;
                    DataCenter.gI().guideArrow.moveTo(x, height - 15);
                    DataCenter.gI().guideArrow.visible = true;
                }
            }
        }
    }

    @Override
    public void handleEvent(LangLa_TouchArea e, int x, int y) {
        switch (e.id) {
        case 1000:
            boolean all = true;
            LangLa_DialogLine line = (LangLa_DialogLine) lines.elementAt(lineIndex);
            // The line counts as not fully shown if an earlier segment is current or the last
            // segment is still cut short.
            if (segIndex < line.texts.size() - 1) {
                all = false;
                canAdvance = true;
            } else if (segIndex == line.texts.size() - 1) {
                String str = line.texts.elementAt(segIndex).toString();
                if (charIndex < str.length()) {
                    all = false;
                    canAdvance = true;
                }
            }

            if (!all) {
                // Reveals every segment at once; charIndex is reset because segIndex now equals
                // texts.size(), which paint and update treat as complete.
                charIndex = 0;
                segIndex = line.texts.size();
                return;
            }
            // On the last line with stepId -1 or -2 the tap does nothing and a choice button must
            // be used; any other stepId lets the tap run past the end.
            if (lineIndex < lines.size() - 1 || stepId != -1 && stepId != -2) {
                lineIndex++;
                segIndex = 0;
                charIndex = 0;
            } else {
                break;
            }

            if(lineIndex >= lines.size())
            {
                // Past the last line, new tweens send the top panel above the screen and the
                // bottom panel below it; update closes the dialog once both stop.
                scrollers[0] = new LangLa_Tween(panels[0], (byte)1, -panels[0].height);
                scrollers[1] = new LangLa_Tween(panels[1], (byte)1, height);
            }

            break;
        case 200:
            // The right button skips all remaining lines and starts the same slide-out as tapping
            // past the end.
            lineIndex = lines.size();
            segIndex = 0;
            charIndex = 0;

            if(lineIndex >= lines.size())
            {
                scrollers[0] = new LangLa_Tween(panels[0], (byte)1, -panels[0].height);
                scrollers[1] = new LangLa_Tween(panels[1], (byte)1, height);
            }

            break;
        case 201:
            // Middle and left close at once without sliding out, then send message 11 or 10.
            close();
            (new Message((byte) 11)).send();
            break;
        case 202:
            close();
            (new Message((byte) 10)).send();
            break;
        }
    }

    @Override
    public void onAction(int id, Object data) {
    }

    @Override
    public void onAction(int id, Object data, LangLa_Component sender) {
    }

    @Override
    public void onClose() {
        // After the base close handling, a step with id 5 at index stepId of the current task
        // sends message 12; negative stepId values skip this lookup.
        super.onClose();

        Task task = GameSrc.gI().getCurrentTask();
        if(task != null && stepId >= 0 && stepId < task.vStep.size()
                && ((Step)task.vStep.elementAt(stepId)).id == 5)
        {
            (new Message((byte) 12)).send();
        }

        try
        {
            // stepId -10 also sends message -51, and any exception from building or sending it is
            // swallowed so closing still completes.
            if(stepId == -10)
            {
                (Message.create((byte) -51)).send();
            }
        }
        catch(Exception e)
        {

        }

    }
}
