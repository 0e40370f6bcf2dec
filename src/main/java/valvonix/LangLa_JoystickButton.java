/*
 * On-screen joystick button made of a LangLa_Joystick knob and a cursor component, both sized to
 * the button. All touches on the button go to the knob through one touch area. onOpen and
 * resetStick clear moveX and moveY and recentre the cursor and knob. update also ticks an optional
 * repeat timer. paint draws the base image only when config flag 12 is on or the button is
 * pressed, then draws the knob icon centred on the stick position.
 */
package valvonix;

import java.util.Vector;

public class LangLa_JoystickButton extends LangLa_Button
{

  public LangLa_Joystick stick;
  private short iconSize;
  public short moveX;
  public short moveY;
  public LangLa_RepeatTimer repeater;
  public LangLa_Component cursor;

  public LangLa_JoystickButton(int x, int y, int w, int h, String text, LangLa_Container parent, int eventId, int frameId, int iconSize)
  {
    super(x, y, 0, 0, text, parent, eventId, frameId);
    this.iconSize = (short) iconSize;
    stick = new LangLa_Joystick((byte) 0, width / 2, height / 2, width, height, 1, 1, this);
    cursor = new LangLa_Component();
    cursor.setSize(width, height);
  }

  @Override
  public Vector getWidgets()
  {
    Vector events = new Vector();
    events.addElement(new LangLa_TouchArea(id, 0, 0, width, height, stick, this));
    return events;
  }

  @Override
  public void onOpen()
  {
    super.onOpen();
    resetStick();
  }

  public void resetStick()
  {
    moveY = moveX = 0;
    cursor.setXY(0, 0);
    if (stick != null)
    {
      stick.reset();
    }
  }

  @Override
  public void update()
  {
    super.update();
    if (repeater != null)
    {
      repeater.update();
    }
  }

  @Override
  public void paint(Graphics g)
  {
    if (isPressed(0))
    {
      // While pressed, both images are drawn at alpha 30, and resetAlpha afterwards restores
      // normal drawing.
      g.setAlpha(30);
    }
    if (mConfig.gI().readBoolean(12) || isPressed(0))
    {
      LangLa_ImageCache.drawImageRect(g, frameId, transform, cursor.cx, cursor.cy, cursor.width, cursor.height);
    }
    // The knob is 30 px, or 40 when config flag 15 is on. Its top-left is offset by half its size
    // so it centres on stick.cx and stick.cy.
    byte stickSize = 30;
    if (mConfig.gI().readBoolean(15))
    {
      stickSize = 40;
    }
    LangLa_ImageCache.drawImageRect(g, iconSize, transform, stick.cx - stickSize / 2, stick.cy - stickSize / 2, stickSize, stickSize);
    g.resetAlpha();
    if (fadeTime > 0)
    {
      g.alpha = 1.0F;
    }
  }
}
