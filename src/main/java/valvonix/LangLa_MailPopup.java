/*
 * Displays one mail as a popup: sender, title and the wrapped body text in a scrollable area. When
 * the mail has an attachment, it also shows the currency amounts, the attached item and a receive
 * button. The popup's height grows by 15 pixels for each positive currency amount, and paint steps
 * down by the same 15 so the lines fit. Taps come back as button ids 1000 to 1003, the confirm
 * callback 2002 and the icon area 1011, and handleEvent closes the popup before replying, claiming
 * or deleting. update drops the receive button once the mail no longer reports an attachment.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_MailPopup extends LangLa_Popup {
  private int type;
  
  private Thu reward;
  
  /**
   * Index 0 is reply, 1 close, 2 delete and 3 receive; slot 3 stays null when there is no
   * attachment, and buttonAreas lines up with this array by index.
   */
  private LangLa_Button[] buttons;
  
  private LangLa_Scroller[] buttonAreas;
  
  private LangLa_Scroller textArea;
  
  private LangLa_Scroller iconArea;
  
  private String[] wrappedLines;
  
  public LangLa_MailPopup(int x, int y, int type, LangLa_Container screen, Thu reward) {
    this.type = type;
    this.parent = screen;
    this.reward = reward;
    setXY(x, y);
    if (reward.hasAttachment()) {
      // Height adds 15 per positive amount, with a floor of 15. Coin and gold set gives h = 30 and
      // a height of 190, and an item-only attachment still gets 175.
      int h = 0;
      if (reward.coin > 0)
        h += 15; 
      if (reward.lockedCoin > 0)
        h += 15; 
      if (reward.gold > 0)
        h += 15; 
      if (reward.lockedGold > 0)
        h += 15; 
      if (reward.money > 0L)
        h += 15; 
      if (h < 15)
        h = 15;
      setSize(230, 160 + h);
    } else {
      setSize(230, 165);
    } 
    this.buttons = new LangLa_Button[4];
    this.buttons[0] = new LangLa_Button(this.width - 53, this.height - 26, 0, 0, Caption.reply, screen, 1000, 7);
    this.buttons[0].setSize(49, 22);
    this.buttons[1] = new LangLa_Button(this.width - 17, 3, 0, 0, "", screen, 1001, 52);
    this.buttons[2] = new LangLa_Button(this.width - 104, this.height - 26, 0, 0, Caption.delete, screen, 1002, 7);
    this.buttons[2].setSize(49, 22);
    if (reward.hasAttachment()) {
      // The receive button sits at a fixed y of 148, next to the attachment label drawn at y 140.
      this.buttons[3] = new LangLa_Button(8, 148, 0, 0, Caption.receive, screen, 1003, 7);
      this.buttons[3].setSize(41, 18);
    } 
    this.buttonAreas = createButtonAreas(this.buttons);
    // The body is wrapped to the popup width minus 18, which is 212 pixels. The text area holds
    // one 14-pixel row per wrapped line, so six rows fit in its 84-pixel height.
    this.wrappedLines = mFont.splitLines(mFont.defaultFont, reward.content, this.width - 18);
    this.textArea = new LangLa_Scroller((byte)1, 2, 40, this.width - 4, 84, 14, this.wrappedLines.length);
    this.iconArea = new LangLa_Scroller((byte)1, 54, 137, 28, 28, 28, 1);
  }
  
  @Override
  public void paint(Graphics g) {
    // The translation in effect on entry is captured and handed to translateTo and drawButtons
    // after the scrolled content is drawn.
    int osX = g.translateX;
    int osY = g.translateY;
    drawPanel(g, 0, 0, this.width, this.height, -11, 55, 56);
    mFont.drawString(mFont.defaultFont, g, Caption.mailSender, 50, 12, 1, -6488, -10275328);
    mFont.drawString(mFont.defaultFont, g, this.reward.sender, 55, 12, 0, -1, -10275328);
    mFont.drawString(mFont.defaultFont, g, Caption.mailTitle, 50, 26, 1, -6488, -10275328);
    mFont.drawString(mFont.defaultFont, g, this.reward.title, 55, 26, 0, -22360, -10275328);
    if (this.reward.hasAttachment()) {
      mFont.drawString(mFont.defaultFont, g, Caption.mailAttachment, 8, 140, 0, -10831436, 0);
      // Amount lines start at 125 and are pre-incremented, so the first present amount draws at
      // 140 and each next one 15 lower, matching the extra height set in the constructor. The byte
      // passed to drawCurrencyIcon picks the icon for each currency.
      int y = 125;
      if (this.reward.coin > 0) {
        mFont.drawString(mFont.defaultFont, g, Utlis.numberFormat(this.reward.coin), 90, y += 15, 0, -1, 0);
        drawCurrencyIcon(g, 90, y - 2, Utlis.numberFormat(this.reward.coin), (byte)0);
      } 
      if (this.reward.lockedCoin > 0) {
        mFont.drawString(mFont.defaultFont, g, Utlis.numberFormat(this.reward.lockedCoin), 90, y += 15, 0, -1, 0);
        drawCurrencyIcon(g, 90, y - 2, Utlis.numberFormat(this.reward.lockedCoin), (byte)1);
      } 
      if (this.reward.gold > 0) {
        mFont.drawString(mFont.defaultFont, g, Utlis.numberFormat(this.reward.gold), 90, y += 15, 0, -1, 0);
        drawCurrencyIcon(g, 90, y - 2, Utlis.numberFormat(this.reward.gold), (byte)2);
      } 
      if (this.reward.lockedGold > 0) {
        mFont.drawString(mFont.defaultFont, g, Utlis.numberFormat(this.reward.lockedGold), 90, y += 15, 0, -1, 0);
        drawCurrencyIcon(g, 90, y - 2, Utlis.numberFormat(this.reward.lockedGold), (byte)3);
      } 
      if (this.reward.money > 0L) {
        mFont.drawString(mFont.defaultFont, g, Utlis.numberFormat(this.reward.money), 90, y += 15, 0, -1, 0);
        drawCurrencyIcon(g, 90, y - 2, Utlis.numberFormat(this.reward.money), (byte)6);
      } 
      drawItem(g, this.iconArea.cx, this.iconArea.cy, this.reward.attachedItem, false);
    } 
    drawPanel(g, 2, this.textArea.cy - 5, this.width - 4, this.textArea.height + 10, 3, 55, 56);
    drawContent(g, this.textArea);
    // Only wrapped lines the text area reports as visible are drawn, at 14-pixel steps.
    for (int i = 0; i < this.wrappedLines.length; i++) {
      if (this.textArea.isIndexVisible(i))
        mFont.drawString(mFont.defaultFont, g, this.wrappedLines[i], 10, 7 + i * this.textArea.itemSize, 0, -1, 0); 
    } 
    drawWidget(g);
    translateTo(g, osX, osY);
    drawButtons(g, this.buttons, osX, osY);
  }
  
  @Override
  public void update() {
    this.textArea.animate();
    this.iconArea.animate();
    // Once the mail no longer has an attachment, the receive button is set to null, so getWidgets
    // stops registering a touch area for it.
    if (!this.reward.hasAttachment())
      this.buttons[3] = null; 
    updateButtons(this.buttons, this.buttonAreas);
  }
  
  @Override
  public Vector getWidgets() {
    Vector vt = new Vector();
    for (int i = 0; i < this.buttonAreas.length; i++) {
      // Entries whose button is null, such as a missing receive button, register no touch area.
      if (this.buttonAreas[i] != null && this.buttons[i] != null)
        vt.addElement(this.buttonAreas[i].createEvent(this.buttons[i].id, this)); 
    } 
    vt.addElement(this.textArea.createEvent(1010, this));
    vt.addElement(this.iconArea.createEvent(1011, this));
    vt.addElement(new LangLa_TouchArea(1500, 0, 0, this.width, this.height, null, this));
    return vt;
  }
  
  @Override
  public void handleEvent(LangLa_TouchArea e, int x, int y) {
    switch (e.id) {
      case 1000:
        // The parent must be a LangLa_MailScreen here, because the reply goes through a cast.
        close();
        ((LangLa_MailScreen)this.parent).reply(this.reward);
        break;
      case 1001:
        close();
        break;
      case 1002:
        close();
        deleteMail(true);
        break;
      // Claiming closes the popup first, then sends message 95 carrying the mail id written as a
      // short; any exception while sending is ignored.
      case 1003:
        close();
        Thu mail = this.reward;
        try {
          // ask the server to hand over the attachment
          if (mail.hasAttachment()) {
            Message msg = new Message((byte)95);
            msg.writeShort(mail.id);
            msg.send();
          }
        } catch (Exception ex) {}
        break;
      // 2002 is the id that deleteMail(true) hands to showConfirm; receiving it deletes without
      // asking again.
      case 2002:
        deleteMail(false);
        break;
      case 1011:
        // Shows the attached item's info 68 pixels above the icon area.
        this.parent.infoPopup = this.parent.showItemInfo(this.parent, e.scrollView.cx, e.scrollView.cy - 68, 28, this.reward.attachedItem);
        break;
    } 
  }
  
  /**
   * A mail with an attachment cannot be deleted. Otherwise confirm = true asks first, and confirm
   * = false sends a delete request for this one mail through the screen's list-based method.
   */
  private void deleteMail(boolean confirm) {
    try {
      if (this.reward.hasAttachment()) {
        DataCenter.gI().currentScreen.showMessage(Caption.cannotDeleteAttached, -65536);
      } else if (confirm) {
        DataCenter.gI().currentScreen.showConfirm(Caption.confirmDeleteMail, 2002, this);
      } else {
        Vector mailAttached = new Vector();
        mailAttached.add(this.reward);
        LangLa_MailScreen.sendDeleteRequest(mailAttached);
      } 
    } catch (Exception ex) {}
  }
  
  public void close() {
    this.parent.removePopup(this);
  }
}
