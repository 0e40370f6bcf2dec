/*
 * A message box that wraps its text into lines, centres them vertically in a framed panel, and
 * closes or acts on the id of the touch area that was tapped. Types 3 and 4 are countdowns: the
 * remaining seconds are substituted into the text, and update rewraps it every frame from
 * countdown and startTime. handleEvent maps fixed ids to actions such as closing, sending a
 * Message, resuming login, disconnecting or quitting. It forwards ids 2000 to 3000 to callback.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_MessageDialog
    extends LangLa_Dialog {

  /**
   * Seconds to count down for types 3 and 4; the remaining time is countdown minus the whole
   * seconds elapsed since startTime.
   */
  public int countdown;
  public String text;
  /**
   * Message type sent, with no payload, for id 10002.
   */
  public byte replyCode;
  public String title = Caption.dialogTitle;
  public String[] lines;
  /**
   * Receives every event with an id from 2000 to 3000, so it must be set before such an id can
   * arrive.
   */
  public LangLa_Component callback;
  private LangLa_Button okButton;
  public byte type;
  public int startTime;
  public mImage icon;

  public LangLa_MessageDialog(String text,
                             MainScreen screen, int type) {
    // Clears focus from the screen's focused widget, and from the active dialog's if there is one.
    screen.unfocus(screen.focusedWidget);
    if (null != screen.activeDialog) {
      screen.activeDialog.unfocus(screen.activeDialog.focusedWidget);
    }
    this.dialogType = 4;

    this.screen = screen;
    this.type = (byte) type;
    this.text = text;
    setDialogSize(200, 140);
    if (type == 3 || type == 4) {
      // countdown is still 0 at this point, so the first wrap shows 0 until update rewraps the
      // text with the real remaining time.
      startTime = (int) (Utlis.time() / 1000);
      lines = mFont.wrapText(mFont.regular, Utlis.replaceAll(text,
          countdown + ""), this.width - 30);
    }
    else {
      lines = mFont.wrapText(mFont.regular, text, this.width - 30);
    }
    okButton = addButton(Caption.okLabel, -7);
  }

  /**
   * Second form: dialogType 1, a wider box, and lines split at 200 pixels with the default font.
   * It leaves type at 0 and okButton null, so update does nothing, and paint uses the centred
   * layout unless icon is set.
   */
  public LangLa_MessageDialog(String s, MainScreen p) {
    dialogType = 1;
    setDialogSize(230, 150);
    this.screen = p;
    lines = mFont.splitLines(mFont.defaultFont, s, 200);
    addButton(Caption.ok, -7);
  }

  @Override
  public void update() {
    if (type == 3 || type == 4) {
      // With countdown 30 and 27 seconds elapsed, this gives 3; a negative result is clamped to 0.
      int cd = (int) ((this.countdown -
                       (Utlis.time() / 1000 -
                        startTime)));

      if (cd < 0) {
        cd = 0;
      }
      // For type 4, the OK button is hidden once fewer than 5 seconds remain.
      if (type == 4 && cd < 5) {
        okButton.setHidden(true);
      }

      lines = mFont.wrapText(mFont.regular, Utlis.replaceAll(text,
          cd + ""), this.width - 20);
    }
  }

  @Override
  public void paint(Graphics g) {
    drawFrame(g, this.cx, this.cy, this.width, this.height,
                    title, (byte) 2, closable);
    drawPanel(g, 6, 33,
                    this.width - 12, this.height - 48,  - 11,
                    55, 56);
    // After this translation, line coordinates are relative to the content area.
    translateTo(g, cx + 4, cy + getContentTop());

    if (icon != null) {
      g.drawRegion(icon, 0, 0, icon.width, icon.height,
                  0, this.width / 2, 23,
                  3);
      // Below the icon, lines are left-aligned at x 10 and placed 29 pixels lower than in the
      // text-only layouts.
      for (int i = 0; i < lines.length; i++) {
        mFont.drawBordered(mFont.regular, g, lines[i], 10,
                                 25 + this.getContentHeight() / 2 +
                                 i * 12 -
                                 lines.length * 6, 0, -1, -16777216);
      }
    }
    else if (type == 1) {
      // Each layout centres a block of 12-pixel lines on half the content height: with 3 lines and
      // a content height of 80, the first line lands at -4+40-18 = 18, then 30 and 42.
      for (int i = 0; i < lines.length; i++) {
        mFont.drawStringStyled(mFont.regular, g, lines[i], (this.width - 8) / 2,
                                 -4 +
                                 this.getContentHeight() / 2 +
                                 i * 12 -
                                 lines.length * 6, 2, -7812062, 3, 0);
      }
    }
    else if (type == 2) {
      // Type 2 left-aligns at x 15; type 1 and the default layout centre at (width-8)/2.
      for (int i = 0; i < lines.length; i++) {
        mFont.drawBordered(mFont.regular, g, lines[i], 15,
                                 -4 +
                                 this.getContentHeight() / 2 +
                                 i * 12 -
                                 lines.length * 6, 0, -1, -16777216);
      }
    }
    else {
      for (int i = 0; i < lines.length; i++) {
        mFont.drawBordered(mFont.regular, g, lines[i],
                                 (this.width - 8) / 2,
                                 -4 +
                                 this.getContentHeight() / 2 +
                                 i * 12 -
                                 lines.length * 6, 2, -1, -16777216);
      }
    }

  }

  @Override
  public void onAction(int id, Object data,
                         LangLa_Component sender) {

  }

  @Override
  public void onAction(int id,
                        Object message) {

  }

  @Override
  public void handleEvent(LangLa_TouchArea event, int subId,
                          int id) {
    // Ids 2000 to 3000 close this box before the event is handed to callback.
    if (event.id >= 2000 && event.id <= 3000) {
      close();
      this.callback.handleEvent(event, subId, id);
    }
    else {
      switch (event.id) {
        case 10000:
          close();
          break;
        case 10001:
          close();
          break;
        case 10002:
          // The box closes even if building or sending the message throws; the exception is only
          // printed.
          try {
            Message mm = Message.create(replyCode);
            mm.send();
          }
          catch (Exception e) {
            Utlis.println(e);
          }
          close();
          break;
        case 10003:
          close();
          // The event is forwarded only when the screen's active dialog is a LangLa_FormDialog.
          if (screen.activeDialog instanceof LangLa_FormDialog) {
            ( (LangLa_FormDialog) screen.activeDialog).handleEvent(event, subId,
                id);
          }
          return;
        case 10004:
          // 10004 and 10005 send the text box contents as a reply but leave the box open.
          sendReply( (byte) -128);
          break;
        case 10005:
          sendReply( (byte) -127);
          break;
        case 10006:
          try {
            Message mm = Message.create( (byte) -122);
            mm.send();
            // Login resumes only when the global current screen is a LoginPCScreen; the box closes
            // whether or not the send throws.
            if (DataCenter.
                gI().
                currentScreen instanceof
                LoginPCScreen) {
              ( (LoginPCScreen) DataCenter.gI().
               currentScreen).continueLogin();
            }
          }
          catch (Exception e) {
            Utlis.println(e);
          }
          close();
          break;
        case 10007:
          // 10007 resumes login on this box's own screen, for either login screen type.
          if (screen instanceof LoginPCScreen) {
            ( (LoginPCScreen) screen).continueLogin();
          }
          else if (screen instanceof ScreenLogin) {
            ( (ScreenLogin) screen).continueLogin();
          }
          close();
          break;
        case 10008:
          close();
          if (Session.gI().isConnected()) {
            // manualDisconnect is set before the session is closed, and only when the session is
            // connected.
            DataCenter.gI().manualDisconnect = true;
            Session.gI().close();
          }
          break;
        case 10009:
          close();
          LangLa_GameActions.quit();
          break;
        case 10010:
          close();
          DataCenter.pendingCommand = 0;
          break;
        case 20000:
          // 20000 does not close this box; it shows a notice with its widgets cleared and sets the
          // exit delay to 50.
          screen.showNotice(Caption.noticeText).
              widgets.
              clear();
          CheckVersionScreen.returning = true;
          AppListener.gI().exitDelay = 50;
          break;
        default:
          super.handleEvent(event, subId, id);
          break;
      }
    }
  }

  public void sendReply(byte type) {
    try {
      // An empty string is sent when no text box is present; the box's text is cleared after it is
      // read.
      String message = "";
      mTextBox tb = findTextBox();
      if (tb != null) {
        message = tb.getText();
        tb.setText("");
      }
      Message mm = Message.create(type);
      mm.writeUTF(message);
      mm.send();
    }
    catch (Exception e) {
      Utlis.println(e);
    }
  }

  /**
   * Returns the first mTextBox in widgets, or null if there is none.
   */
  public mTextBox findTextBox() {
    mTextBox tb = null;

    int i = 0;
    while (i < widgets.size()) {
      if (widgets.get(i) instanceof
          mTextBox) {
        tb = (mTextBox) widgets.get(i);
        break;
      }
      i++;
    }

    return tb;
  }

  @Override
  public Vector getWidgets() {
    return super.getWidgets();
  }

}
