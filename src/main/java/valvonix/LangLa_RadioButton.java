/*
 * A labelled radio button that registers itself in a shared LangLa_RadioGroup, whose members list
 * and selected index hold the state shared by all its buttons. A tap unchecks every member, checks
 * this one, stores its position in group.selected, and reports group.actionId to the parent.
 */
package valvonix;

import java.util.Vector;

public class LangLa_RadioButton
    extends LangLa_Widget {

  public boolean checked;
  private LangLa_RadioGroup group;
  private short iconId = 10;
  public boolean highlighted;
  private String text;

  public LangLa_RadioButton(int x, int y, String text,
                               LangLa_Container parent, LangLa_RadioGroup group) {
    this.text = text;
    this.parent = parent;
    this.group = group;
    // The button whose position in members equals group.selected starts checked: with selected 2,
    // that is the third button constructed.
    if (group.members.size() == group.selected) {
      checked = true;
    }
    group.members.addElement(this);
    setXY(x, y);
    // 18 pixels for the icon and gap plus the label width, and 16 high; setText resizes by the
    // same rule.
    this.setSize(18 + mFont.getWidth(mFont.regular, text), 16);

  }

  @Override
  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public void setText(String text) {
    this.text = text;
    this.setSize(18 + mFont.getWidth(mFont.regular, text), 16);
  }

  @Override
  public void update() {
  }

  @Override
  public void paint(Graphics g) {
    if (!hidden) {
      if (!disabled && isPressed(0)) {
        g.setAlpha(30);
      }
      LangLa_ImageCache.drawImage(g, iconId, 0, 0, 0, 20);

      g.resetAlpha();
      // Highlighted or pressed labels are drawn one pixel right and one pixel down.
      if (!disabled && !hidden &&
          (highlighted || isPressed(0))) {
        mFont.drawString(mFont.regular, g, text, 21, 8, 0, -1, -16777216);
      }
      else {

        if (disabled) {
          mFont.drawString(mFont.regular, g, text, 20, 7, 0,
                                  -3089954, -16777216);
        }
        else {
          mFont.drawString(mFont.regular, g, text, 20, 7, 0,
                                  -1, -16777216);

        }
      }

      if (checked) {
        LangLa_ImageCache.drawImage(g, 11, 0, 4, 4, 20);
      }
    }
  }

  @Override
  public Vector getWidgets() {
    Vector vt = new Vector();
    // A disabled or hidden button returns an empty vector, so it receives no taps.
    if (!disabled && !hidden) {
      vt.addElement(new LangLa_TouchArea(this.group.actionId, 0, 0, width,
                                            height, null, this));
    }
    return vt;
  }

  @Override
  public void handleEvent(LangLa_TouchArea event, int id,
                          int subId) {
    if (!disabled && !hidden) {
      // uncheck every member and remember this button's index
      for (int i = 0; i < group.members.size();
           i++) {
        LangLa_RadioButton box = (LangLa_RadioButton) group.members.
            elementAt(i);
        box.checked = false;
        // equals finds this button's position, which is recorded in group.selected.
        if (box.equals(this)) {
          group.selected = i;
        }
      }
      checked = true;
      parent.onAction(event.id, group, this);
      LangLa_Sound.getInstance().playClick();
    }
  }

}
