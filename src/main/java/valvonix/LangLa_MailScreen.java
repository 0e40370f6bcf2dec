/*
 * Shows the mails in GameSrc.gI().vThu as a scrolling list with a checkbox on each row, and uses
 * the inherited send-mail form for replies. buildList sizes the list, the checkboxes and the
 * per-row scrollers from the current mail count, so all three stay index-aligned with vThu.
 * getWidgets turns each fully visible row into a touch area with id 8000 plus its index, and adds
 * the list itself as id 1005. handleEvent then toggles checkboxes, opens a mail popup or starts a
 * deletion. The confirm dialogs answer with ids 2001 and 2002, which run the deletion again
 * without a dialog and send it to the server.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_MailScreen extends LangLa_SendMailDialog {
	
	

	/**
	 * Scrolling list of mail rows: itemSize is the height of one row, and pressedIndex picks the
	 * mail that id 1005 opens.
	 */
	private LangLa_Scroller mailList;

	/**
	 * One scroller for each mail row, tied to mailList and used as that row's touch target. Its
	 * candidateIndex drives the checkbox highlight in update.
	 */
	private LangLa_Scroller itemButtons[];
	
	/**
	 * Entry i belongs to vThu element i. paint, deleteSelected and handleEvent all read the
	 * checkboxes by that shared index.
	 */
	private LangLa_CheckBox checkboxes[];
	
	/**
	 * handleEvent keeps this box in sync: it is checked only when every row checkbox is checked.
	 */
	private LangLa_CheckBox selectAllBox;
	
	/**
	 * Set by reply. While true, paint draws through the parent dialog and getWidgets keeps the
	 * parent's first widget instead of dropping it. Nothing in this class clears it.
	 */
	private boolean replying;
	
	public LangLa_MailScreen(MainScreen mainScreen) {
		super(mainScreen,new String[]{Caption.mail});
		
		
		setDialogSize(320, 222);
		closable = false;
		
		// Id 1000 comes back through onAction, which inverts the whole selection.
		selectAllBox =  createCheckBox(5, getContentTop() + 5,Caption.selectAll, 1000);
		addToTab(selectAllBox, 0);
		
		
			// The four toolbar buttons sit 60 px apart, starting at x 68. Their ids 1001 to 1004
			// are handled in handleEvent.
			LangLa_Button b = createButton(68, getContentTop() + 2, Caption.deleteMail, this, 1001, 7);
			b.setSize(55, 20);
			addToTab(b, 0);
			
		
			b = createButton(128, getContentTop() + 2, Caption.deleteReadMail, this, 1002, 7);
			b.setSize(55, 20);
			addToTab(b, 0);
		
		
			b = createButton(188, getContentTop() + 2, Caption.writeMail, this, 1003, 7);
			b.setSize(55, 20);
			addToTab(b, 0);
			
			b =createButton(248, getContentTop() + 2, Caption.mailRequest, this, 1004, 7);
			b.setSize(55, 20);
			addToTab(b, 0);
			
			
		// Must run before the first paint, update or getWidgets, because all three index the
		// arrays it creates.
		buildList();	
		setTab(0);
		
		
	}
	
	/**
	 * Checkbox i sits at y 7 + i * mailList.itemSize in list coordinates, so with an item size of
	 * 30, row 2 sits at 67. Calling this again replaces all three arrays, which clears every
	 * checkbox.
	 */
	public void buildList()
	{
		
		this.mailList = new LangLa_Scroller((byte) 1,4,
				getContentTop()+25,
				width  - 8 - 5,
				150 ,30, GameSrc.gI().vThu.size());
		checkboxes = new LangLa_CheckBox[GameSrc.gI().vThu.size()];
		itemButtons = new LangLa_Scroller[GameSrc.gI().vThu.size()];
		for (int i = 0; i < GameSrc.gI().vThu.size(); i++) {
			checkboxes[i] = new LangLa_CheckBox(1, 
					7 + i*mailList.itemSize,
					"",
					this, 0);
			// Each row scroller takes its checkbox's size and is tied to mailList. getWidgets
			// later moves it over its row as the list scrolls.
			itemButtons[i] = new LangLa_LinkedScrollView((byte) 1, 0,0, 
					
			checkboxes[i].width,
			
			checkboxes[i].height,
			
			checkboxes[i].height, 1, this.mailList);
			
		}
	}

	/**
	 * Select-all: if every checkbox is already checked, all are cleared; otherwise all are
	 * checked. With an empty list the count 0 equals the length 0, so nothing changes.
	 */
	@Override
	public void onAction(int id, Object data, LangLa_Component sender) {
		
		if(getTab() == 0)
		{
			switch (id) {
			case 1000:
			{
				int c = 0;
				for (int i = 0; i < checkboxes.length; i++) {
					if(checkboxes[i].checked)
						c++;
				}
				boolean notAllSelected = !(c == checkboxes.length);
				for (int i = 0; i < checkboxes.length; i++) {
					checkboxes[i].checked = notAllSelected;
				}
			}
				break;

			default:
				break;
			}
		}
		
	}

	@Override
	public void onAction(int id, Object data) {
		
		
		
	}

	@Override
	public void paint(Graphics g) {
		try {
			int x = g.translateX;
			int y = g.translateY;
			if(replying)
			{
				super.paint(g);
			}
			else
			{
				drawFrame(g, cx,
						cy, width, height, "", (byte) 2, closable);
				setTranslate(g, cx, cy);
				
				mFont.drawString(mFont.titleFont,	g,	Caption.mail,	
						width/2,
						 15, 2, -2560, 0);
				
				setTranslate(g, x, y);
			}
			// Rows are drawn in list coordinates after drawContent. Only rows the scroller reports
			// as visible are painted.
			if(getTab() == 0)
			{
				
				drawContent(g, mailList);
				for (int i = 0; i < checkboxes.length; i++) {
					// An error on one row is swallowed so the remaining rows still paint.
					try
					{
					Thu item = (Thu) GameSrc.gI().vThu.elementAt(i);
					if(mailList.isIndexVisible(i))
					{
						drawPanel(g, 20, i*mailList.itemSize,mailList.width - 20,
								mailList.itemSize - 1, -13, 84,5, 1,1);
						
						// The pressed row gets a filled highlight. The candidate row's title moves
						// one pixel right and down.
						if(i == mailList.pressedIndex)
						{
							g.setColor(-3640790);
							g.fillRect(22, 2+ i*mailList.itemSize,mailList.width - 24,
									mailList.itemSize - 5);
							mFont.drawString(mFont.normalFont, g, item.title, 60, i*mailList.itemSize + 7,
									0, -1, -10275328);
						}
						else if(i == mailList.candidateIndex)
						{
							mFont.drawString(mFont.normalFont, g, item.title, 61, i*mailList.itemSize + 8,
									0, -1, -10275328);
						}
						else
						{
							mFont.drawString(mFont.normalFont, g, item.title, 60, i*mailList.itemSize + 7,
									0, -1, -10275328);
						}
						
						// read / unread icon
						if(item.read)
						{
							LangLa_ImageCache.drawImage(g, 418, 0, 40, i*mailList.itemSize + mailList.itemSize/2 - 1, 3);
						}
						else
						{
							LangLa_ImageCache.drawImage(g, 83, 0, 40, i*mailList.itemSize + mailList.itemSize/2 - 1, 3);
						}
						mFont.drawString(mFont.normalFont, g, item.sender, 60, i*mailList.itemSize + 20,
								0, -22360, -10275328);
						// Time left is expireTime minus Utlis.time()/1000. For example, expireTime
						// 5000 at Utlis.time() 4,000,000 gives 1000 seconds.
						mFont.drawString(mFont.smallFont, g, Caption.expiresIn + Utlis.getTextTimeFormSeconds((int) (item.expireTime - Utlis.time()/1000)),
								mailList.width - 6, i*mailList.itemSize + 20,1, -6488, -10275328);
						if(item.hasAttachment())
							mFont.drawStringOutline(mFont.normalFont, g, Caption.attachmentLabel,
								mailList.width - 8, i*mailList.itemSize + 8,1, -2560, -10275328);
						
						
						// Checkbox coordinates are relative to the current translation. The code
						// shifts by them, paints the checkbox, then restores the previous
						// translation.
						x = g.translateX;
						y = g.translateY;
						setTranslate(g, x + checkboxes[i].cx, y + checkboxes[i].cy);
						checkboxes[i].paint(g);
						setTranslate(g, x, y);
					}
					}
					catch (Exception e) {
					}
					
					
				}
				drawWidget(g);
				
				mFont.drawString(mFont.normalFont, g, Caption.mailCountPrefix + GameSrc.gI().vThu.size() + " " +
						Caption.mailCountSuffix, 12, height - 11, 0, -1);
				mailList.drawWithOffset(g,-8,-10);
			}
			
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	/**
	 * Each checkbox is highlighted exactly while its row scroller has a candidate index, meaning
	 * candidateIndex is not -1.
	 */
	@Override
	public void update() {
		try {
			super.update();
			if(getTab() == 0)
			{
				mailList.animate();
				for (int i = 0; i < checkboxes.length; i++) {
					(checkboxes[i]).update();
					(itemButtons[i]).animate();
					if(itemButtons[i].candidateIndex != -1)
						checkboxes[i].alwaysHighlight = true;
					else
						checkboxes[i].alwaysHighlight = false;
				}
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
		
	}
	/**
	 * Row touch areas are rebuilt on every call. A row's y is the list's cy plus its checkbox's cy
	 * minus the scroll position pos. For example, list cy 60, checkbox cy 67 and pos 30 give y 97.
	 * A row gets an area only if both its top-left and bottom-right corners fall inside the list
	 * rectangle.
	 */
	@Override
	public Vector getWidgets() {
		Vector v = super.getWidgets();
		try {
			// Outside reply mode the parent's first widget is dropped from the list.
			if(!replying)
				v.removeElementAt(0);
			if(getTab() == 0)
			{
				for (int i = 0; i < itemButtons.length; i++) {
					int x = mailList.cx + 
							(checkboxes[i]).cx;
					int y = mailList.cy + 
							(checkboxes[i]).cy - mailList.pos;
					// only rows fully inside the list area get a touch target
					if(Utlis.inRange(mailList.cx, mailList.cy, 
							mailList.cx + mailList.width,
							mailList.cy +  mailList.height, 
							x, y) && 
							Utlis.inRange(mailList.cx, mailList.cy, 
									mailList.cx + mailList.width,
									mailList.cy +  mailList.height, 
									x + checkboxes[i].width,
									y + checkboxes[i].height))
					{
						((LangLa_Scroller)
								itemButtons[i]).cx = (short) x;
						((LangLa_Scroller)
								itemButtons[i]).cy = (short) y;
						// The row index is encoded as 8000 + i. handleEvent subtracts 8000 to
						// recover it and only accepts ids below 9000.
						v.addElement(itemButtons[i].createEvent(8000 + i, this));
					}
				}
				{
					// One touch area for the whole list. handleEvent opens the pressed mail when
					// it reports id 1005.
					v.addElement(mailList.createEvent(1005, this));
				}
			}
			
		} catch (Exception e) {
			Utlis.println(e);
		}
		return v;
	}

	/**
	 * A row id flips that row's checkbox and recounts all checkboxes to set selectAllBox. Buttons
	 * 1001 and 1002 ask for confirmation first. Their answers, 2001 and 2002, rerun the same
	 * deletion with dialog false.
	 */
	@Override
	public void handleEvent(LangLa_TouchArea m, int x, int y) {
		super.handleEvent(m, x, y);
		if(getTab() == 0)
		{
			if(m.id >= 8000 && m.id < 9000)
			{
				int index = m.id - 8000;
				checkboxes[index].checked = !checkboxes[index].checked;
				int c = 0;
				for (int i = 0; i < checkboxes.length; i++) {
					if(checkboxes[i].checked)
						c++;
				}
				if(c == checkboxes.length)
					selectAllBox.checked = true;
				else
					selectAllBox.checked = false;
			}
			
			switch (m.id) 
			{
			case 1001:
				deleteSelected(true);
				return;
			case 1002:
				deleteRead(true);
				return;
			case 1003:
				reply(null);
				return;
			case 1004:
				// The confirmation answers with id 2003, which sends a message of type -50 with no
				// payload.
				screen.showConfirm(Caption.mailRequestConfirm, 2003, this);
				return;
				
			case 1005:
				// Does nothing unless the list reports a pressed row.
				if(m.scrollView.pressedIndex >= 0)
				{
					final int index = m.scrollView.pressedIndex;
					try
					{
					final Thu mail = (Thu) GameSrc.gI().vThu.elementAt(index);
					
					final LangLa_MailScreen g = this;
					LangLa_MailPopup t = new LangLa_MailPopup(this.cx + 30,
							this.cy, 0, this, mail);
					// Clamps so that g.cx + t.cx stays between 0 and widthScreen - t.width. With
					// screen width 800, popup width 200 and dialog cx 300, t.cx is capped at 300.
					// Vertically only the lower screen edge is enforced.
					if(t.cx > (DataCenter.gI().widthScreen - t.width - g.cx))
						t.cx = (short) (DataCenter.gI().widthScreen - t.width - g.cx);
					if(t.cx < -g.cx)
						t.cx = (short) -g.cx;
					
					if(t.cy > (DataCenter.gI().heightScreen - t.height - g.cy))
					t.cy = (short) (DataCenter.gI().heightScreen - t.height - g.cy);
					
					// Walks from the end, so removing a popup does not shift entries not yet
					// visited. Any earlier mail popup is closed before the new one is added.
					for (int i = this.widgets.size()-1; i >= 0; i--) {
						LangLa_Component w = (LangLa_Component) widgets.get(i);
						if(w instanceof LangLa_MailPopup)
							removePopup((LangLa_Widget) w);
					}
					addWidget(t);
					infoPopup  = t;
					// The read flag is set locally and the server is told once, by mail id.
					// Opening a mail that is already read sends nothing.
					if(!mail.read)
					{
						mail.read = true;
						Message m2 = new Message(Cmd.MAIL);
						m2.writeShort(mail.id);
						m2.send();
					}
					
					}
					catch (Exception e) {
						Utlis.println(e);
					}
				}
			
				break;
				
			case 2001:
				deleteSelected(false);
				return;
			case 2002:
				deleteRead(false);
				return;
			case 2003:
				try {
					Message m2 = Message.create((byte) -50);
					m2.send();
				} catch (Exception e) {
				}

			default:
				break;
			}
		}
	}
	
	/**
	 * Switches to the last tab, the compose form. For a given mail it fills the recipient with the
	 * sender and prefixes the title with "Re: " unless the title already contains it, so "Re: Hi"
	 * stays as it is. With null the form fields are left unchanged.
	 */
	public void reply(Thu mail)
	{
		replying = true;
		setTab(getTabCount() - 1);
		if(mail != null)
		{
			recipientBox.setText(mail.sender);
			if(!mail.title.contains("Re: "))
			titleBox.setText("Re: " + mail.title);
			else
			titleBox.setText(mail.title);
		}
	}
	
	
	/**
	 * If any checked mail has an attachment, nothing is deleted and a message is shown; if no mail
	 * is checked, a different message is shown. Otherwise, dialog true asks for confirmation
	 * (answered as id 2001) and dialog false sends the ids. Needs a checkbox for every vThu index.
	 */
	private void deleteSelected(boolean dialog)
	{
		Vector selected = new Vector();
		int uncompleted = 0;
		for (int i = 0; i < GameSrc.gI().vThu.size(); i++) {
			Thu mail = (Thu) GameSrc.gI().vThu.elementAt(i);
			if(checkboxes[i].checked)
			{
				if(mail.hasAttachment())
				{
					uncompleted++;
				}
				else
				{
					selected.addElement(mail);
				}
			}
		}
				
		if(uncompleted > 0)
		{
			DataCenter.gI().currentScreen.showMessage(Caption.cannotDeleteAttachment,-256*256);
			return;
		}
		if(selected.size() <= 0)
		{
			DataCenter.gI().currentScreen.showMessage(Caption.noMailToDelete, -256*256);
			return;
		}
		if(dialog)
		{
			DataCenter.gI().currentScreen.showConfirm(Caption.confirmDelete,2001,
					this);
			return;
		}
		LangLa_MailScreen.sendDeleteRequest(selected);
	}
	
	/**
	 * Collects every read mail without an attachment, whatever the checkboxes say. Confirmation
	 * answers as id 2002.
	 */
	private void deleteRead(boolean dialog)
	{
		Vector result = new Vector();
		for (int i = 0; i < GameSrc.gI().vThu.size(); i++) {
			Thu mail = (Thu) GameSrc.gI().vThu.elementAt(i);
			if(mail.read && !mail.hasAttachment())
			result.addElement(mail);
		}
		if(result.size() <= 0)
		{
			DataCenter.gI().currentScreen.showMessage(Caption.noMailToDelete, -256*256);
			return;
		}
		if(dialog)
		{
			DataCenter.gI().currentScreen.showConfirm(Caption.confirmDelete,2002,
					this);
			return;
		}
		LangLa_MailScreen.sendDeleteRequest(result);
	}

	@Override
	public void onHide() {
		super.onHide();
	}

	/**
	 * Message 88 carries a short count followed by each mail id as a short. For example, mails 5
	 * and 9 write 2, 5, 9. Failures are only logged.
	 */
	public static void sendDeleteRequest(Vector mails)
	{
		try {
			Message m2 = new Message((byte)88);
			m2.writeShort(mails.size());
			for (int i = 0; i < mails.size(); i++) {
				Thu mail = (Thu) mails.elementAt(i);
				m2.writeShort(mail.id);
			}
			m2.send();
		} catch (Exception e) {
			Utlis.println(e);
		}
	}
	
	/**
	 * Opens the compose tab through reply(null), then presets the recipient.
	 */
	public void sendMail(String receiver)
	{
		reply(null);
		recipientBox.setText(receiver);
	}
}
