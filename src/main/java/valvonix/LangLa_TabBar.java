/*
 * Draws a horizontal row of tab labels from a LangLa_ListModel and keeps one widget group per tab.
 * Only the selected tab's group sits in the owner's widget list. setup sizes a LangLa_Scroller row
 * and a LangLa_SlideAnimator that gives each label's vertical offset. selectIndex swaps the groups
 * in the owner. paint draws a fixed highlighted row when all tabs fit the width, and a clipped row
 * when they do not or while the animator is running. Widgets added to a group reach the owner only
 * on the next selectIndex.
 */
package valvonix;

import java.util.Vector;

public class LangLa_TabBar extends LangLa_Component {
    public LangLa_SlideAnimator scroll;
    private LangLa_Container owner;
    private Vector[] itemGroups;
    public LangLa_ListModel model;
    private short up = 21;
    public LangLa_Scroller grid;
    /**
     * The height is set to 23 whatever value h has, and setup runs without the offset.
     */
    public LangLa_TabBar(LangLa_ListModel model, int x, int y, int w, int h, int cellW,
                     LangLa_Container owner) {
        this.setup(model, x, y, w, 23, cellW, owner, false);
    }
    /**
     * paintHeader does not change anything; this runs the same setup as the other constructor.
     */
    public LangLa_TabBar(LangLa_ListModel model, int x, int y, int w, int h, int cellW,
                     LangLa_Container owner, boolean paintHeader) {
        this.setup(model, x, y, w, 23, cellW, owner, false);
    }
    private void setup(LangLa_ListModel model, int x, int y, int w, int h,
                       int cellW, LangLa_Container owner, boolean hasOffset) {
        this.setXY(x, y);
        this.setSize(w, h);
        this.owner = owner;
        this.model = model;
        // the row is cut to whole cells when the tabs do not fit the width
        int rowW;
        // With 5 labels, cellW 60 and w 200, 300 exceeds 196, so rowW becomes 196 and is then cut
        // to 180, three whole cells. With w 400 it stays 300.
        if (model.labels.length * cellW > (w - 4)) {
            rowW = (w - 4);
            rowW = (rowW / cellW) * cellW;
        } else {
            rowW = model.labels.length * cellW;
        }
        // The row is inset 2 pixels, and h - 3 gives a height of 20 when h is 23.
        this.grid = new LangLa_Scroller((byte)0, 2, 2, rowW, h - 3, cellW, model.labels.length);
        // The animator's third argument is 0 without the offset and 25 with it.
        if (!hasOffset) {
            this.scroll = new LangLa_SlideAnimator(0, 0, 0, 2, (byte) 7, model.labels.length);
        } else {
            this.scroll = new LangLa_SlideAnimator(0, 0, 25, 2, (byte) 7, model.labels.length);
        }
        // There is one widget group per label, indexed the same as model.labels.
        this.itemGroups = new Vector[model.labels.length];
        for (int i = 0; i < this.itemGroups.length; i++) {
            this.itemGroups[i] = new Vector();
        }
    }
    /**
     * Takes every group's widgets out of the owner, but the groups keep them so a later
     * selectIndex can add them back.
     */
    public void removeFromScreen() {
        for (int group = 0; group < this.itemGroups.length; group++) {
            for (int i = 0; i < this.itemGroups[group].size(); i++) {
                owner.widgets.removeElement(this.itemGroups[group]
                        .elementAt(i));
            }
        }
    }
    public void refreshView() {
        this.grid.animate();
        this.scroll.animate();
    }
    public LangLa_TouchArea getTouchEvent() {
        // The touch area is keyed by model.id and placed at the bar's position in the owner.
        return this.grid.createEventAt(this.model.id, this.cx, this.cy,
                this.owner);
    }
    /**
     * index must lie between 0 and labels.length - 1, or itemGroups[index] throws. All groups are
     * removed first so no widget from an earlier tab stays in the owner.
     */
    public void selectIndex(int index) {
        this.model.selectedIndex = index;
        for (int group = 0; group < this.itemGroups.length; group++) {
            for (int i = 0; i < this.itemGroups[group].size(); i++) {
                owner.widgets.removeElement(this.itemGroups[group]
                        .elementAt(i));
            }
        }
        for (int i = 0; i < this.itemGroups[this.model.selectedIndex].size(); i++) {
            owner.widgets.addElement(this.itemGroups[this.model.selectedIndex]
                    .elementAt(i));
        }
    }
    public void paint(Graphics g) {
        // The graphics translation is saved here and restored at the end, so callers keep their
        // own offset.
        int oldX = g.translateX;
        int oldY = g.translateY;
        this.translateTo(g, ((LangLa_Container) this.owner).cx + this.cx,
                ((LangLa_Container) this.owner).cy + this.cy);
        // When all tabs fit, image 24 highlights the selected cell and image 60 fills the bar,
        // both inset by 2 pixels.
        if(model.labels.length* grid.itemSize<=width-4){
            LangLa_ImageCache.drawSized(g,24,0,2+ model.selectedIndex * grid.itemSize,2, grid.itemSize,20,20);
            LangLa_ImageCache.drawSized(g,60,0,2,2,width-4,20,20);
        }
        Utlis.clipTo(g, this.width, this.height);
        // The unclipped draw is used only when the row fits and is not animating. Otherwise the
        // row is drawn clipped, and an overflowing row draws its highlight and background without
        // the 2-pixel inset.
        if (!this.scroll.animating&&model.labels.length * grid.itemSize <= width - 4) {
            this.grid.drawOffset(g, ((LangLa_Container) this.owner).cx + this.cx,
                    ((LangLa_Container) this.owner).cy + this.cy, this.grid.width,
                    this.grid.height);
        } else {
            this.grid.drawClipped(g, ((LangLa_Container) this.owner).cx + this.cx,
                    ((LangLa_Container) this.owner).cy + this.cy, this.grid.width,
                    this.grid.height);
            if (model.labels.length * grid.itemSize >width - 4) {
                LangLa_ImageCache.drawSized(g,24,0,model.selectedIndex*grid.itemSize,0,grid.itemSize,20,20);
                LangLa_ImageCache.drawSized(g,60,0,0,0,model.labels.length*grid.itemSize,20,20);
            }
        }
        for (int i = 0; i < this.grid.itemCount; i++) {
            if (this.grid.isIndexVisible(i)) {
                String text = model.labels[i];
                // Counts are appended only for chat-screen owners with a positive count, so label
                // "World" with count 3 shows "World (3)".
                if(owner instanceof LangLa_ChatScreen){
                    if(model.counts!=null) {
                        if(model.counts[i]>0) {
                            text+=" ("+model.counts[i]+")";
                        }
                    }
                }
                // The selected label is drawn yellow. A pressed candidate label is drawn white, 1
                // pixel right and 1 pixel down from the normal position.
                if (i == this.model.selectedIndex) {
                    mFont.drawBorderString(mFont.tabFont, g, text,
                            1 + i * this.grid.itemSize + this.grid.itemSize / 2 - 1,
                            11 + this.scroll.getElementY(i) - 2, 2, 0xfffff600,0xff555555);
                } else if (i == this.grid.candidateIndex) {
                    mFont.drawBorderString(mFont.tabFont, g, text,
                            1 + i * this.grid.itemSize + this.grid.itemSize / 2,
                            12 + this.scroll.getElementY(i) - 2, 2, 0xffffffff,0xff555555);
                } else {
                    mFont.drawBorderString(mFont.tabFont, g, text,
                            1 + i * this.grid.itemSize + this.grid.itemSize / 2 - 1,
                            11 + this.scroll.getElementY(i) - 2, 2, 0xffffffff,0xff555555);
                }
            }
        }
        // After clipped drawing, the translation and the full-screen clip are reset before the
        // saved translation is restored.
        if (this.scroll.animating||model.labels.length * grid.itemSize >width - 4) {
            this.translateTo(g, 0, 0);
            g.setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        }
        this.translateTo(g, oldX, oldY);
    }
    public void addItemTo(LangLa_Widget w, int itemIndex) {
        this.itemGroups[itemIndex].addElement(w);
    }
    public void addAllTo(Vector v, int itemIndex) {
        for (int i = 0; i < v.size(); i++) {
            this.itemGroups[itemIndex].addElement(v.elementAt(i));
        }
    }
    public void collectItems(Vector out) {
        for (int group = 0; group < this.itemGroups.length; group++) {
            for (int i = 0; i < this.itemGroups[group].size(); i++) {
                out.addElement(this.itemGroups[group].elementAt(i));
            }
        }
    }
    /**
     * Only buttons and mTextBox widgets are toggled; other widget types are left as they are.
     */
    public void setEnabledAll(boolean e) {
        for (int group = 0; group < this.itemGroups.length; group++) {
            for (int i = 0; i < this.itemGroups[group].size(); i++) {
                LangLa_Widget w = (LangLa_Widget) this.itemGroups[group]
                        .elementAt(i);
                if (w instanceof LangLa_Button) {
                    ((LangLa_Button) w).setDisabled(!e);
                } else if (w instanceof mTextBox) {
                    ((mTextBox) w).setDisabled(!e);
                }
            }
        }
    }
    /**
     * Bottom edge of the bar in the owner's coordinates.
     */
    public int getBottom() {
        return this.cy + this.height;
    }
}
