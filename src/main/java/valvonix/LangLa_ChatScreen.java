package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * Multi-page form whose last page is always the chat page. The constructor registers it as
 * GameSrc's chat screen and onClose clears it. Chat handlers act only while that last page is
 * selected.
 */
public class LangLa_ChatScreen extends LangLa_TabForm{
	public mTextBox chatInput;
    public LangLa_TabBar itemList;
	public LangLa_ComboBox modeSelector;
	public LangLa_CheckBox soundToggle;
	private LangLa_Button sendButton;
	public LangLa_ChatTab[] tabs;
	/**
	 * Static, so the chosen chat tab survives closing and reopening; setSelectedIndex restores it.
	 */
	private static int lastTab=0;
	public LangLa_ChatScreen(MainScreen p,int mode,String[] dmap) {
		super(p);
		GameSrc.gI().chatScreen = this;
		this.closable=false;
		setDialogSize(300, 220);
		LangLa_ListModel m = new LangLa_ListModel(5000);
		// With a null dmap there is a single label, so the chat page is the only page.
		m.labels = new String[1];
		if(dmap !=null) {
			m.labels = new String[dmap.length + 1];
			for (int i = 0; i < dmap.length; i++) {
				m.labels[i] = dmap[i];
			}
		}
		// The chat title always goes in the last slot, which keeps the chat page at lastIndex().
		m.labels[m.labels.length - 1] = Caption.chatTitle;
		// Counts include the chat title: two dmap entries give three labels and the first branch;
		// three entries give four.
		if(m.labels.length<=3){
			setData(m, 170, 88, m.labels.length);
		} else {
			setData(m, 170, 66, m.labels.length);
			visibleTabCount = 4;
		}
		// saveTabCounts indexes tabs[] by label position, so this model must have at most five
		// labels.
		itemList = new LangLa_TabBar(new LangLa_ListModel(5005, Caption.chatTabNames), 4, height - 49, width - 8, 23, 50, this, false);
		chatInput=createTextBox(25, height - 25, width - 96 - 15, "", this, 5002, 0);
		chatInput.maxLength = 80;
		chatInput.height=20;
		chatInput.setMultiline(false);
		chatInput.sendOnEnter=true;
		addItem(chatInput,lastIndex());

		modeSelector=createComboBox(5, height - 24, 10, this, 6001);
		// The caller's mode preselects the combo; applySelection may replace it once the chat page
		// is shown.
		modeSelector.model.selectedIndex = mode;
		addWidget(modeSelector);
		addItem(modeSelector,lastIndex());

		LangLa_Button keyBtn = createButton(width - 23, height - 23, "", this, 5002, 33);
		addItem(keyBtn,lastIndex());
		keyBtn = createButton(width - 43, height - 23, "", this, 5003, 38);
		addItem(keyBtn,lastIndex());
		keyBtn = createButton(width - 23, height - 45, "", this, 5004, 39);
		addItem(keyBtn,lastIndex());
		keyBtn = createButton(width - 83, height - 23, "", this, 5006, -25);
		addItem(keyBtn,lastIndex());
		// An expired chat colour is cleared on open, the same check the colour button (5006)
		// makes.
		if (Utlis.currentTimeSeconds() > GameSrc.gI().timeChatColor) {
			GameSrc.gI().chatColor = -1;
			GameSrc.gI().chatText = "";
		}
		// Its id 5555 is handled in handleEvent by showing LangLa_ChatInfo.
		sendButton = createButton(width - 63 ,height - 23,"",this,5555,942);
		addItem(sendButton,lastIndex());
		// Mirrors GameSrc.chatAutoScroll; onAction 6002 saves it to config slot 6.
		soundToggle = createCheckBox(width - 43, height - 45,"",this, 6002);
		soundToggle.checked = GameSrc.gI().chatAutoScroll;
		addItem(soundToggle,lastIndex());
		// One tab per tab-bar index; every lookup uses itemList.model.selectedIndex as the index.
		tabs=new LangLa_ChatTab[5];
		tabs[0]=new LangLa_ChatTab(4, contentTop()+6, width - 8, 128, this, (byte)0,5006, 16);
		tabs[1]=new LangLa_ChatTab(4, contentTop()+6, width - 8, 128, this, (byte)1,5006, 16);
		tabs[2]=new LangLa_ChatTab(4, contentTop()+6, width - 8, 128, this, (byte)2,5006, 16);
		tabs[3]=new LangLa_ChatTab(4, contentTop()+6, width - 8, 128, this, (byte)3,5006, 16);
		tabs[4]=new LangLa_ChatTab(4, contentTop()+6, width - 8, 128, this, (byte)4,5006, 16);
		for (int i = 0; i < tabs.length; i++)
			addWidget(tabs[i]);
		// If the chat page is the only page, this also restores lastTab and its mode.
		this.setSelectedIndex(0);
	}

	@Override
	public void onAction(int index, Object data) {
	}

	@Override
	public void paint(Graphics g) {
		// With only the chat page there is no page header, so a plain titled frame is drawn.
		if (lastIndex()<=0){
			drawFrame(g, cx, cy, width, height, Caption.chatTitle, (byte) 2,closable);
		}else{
			super.paint(g);
		}
		if (getSelectedIndex()==lastIndex()) {
			itemList.paint(g);
		}
	}

	@Override
	public Vector getWidgets() {
		Vector v= super.getWidgets();
		// With a single page, the first element returned by super is dropped.
		if (lastIndex()<=0){
			v.removeElementAt(0);
		}
		if (getSelectedIndex()==lastIndex()) {
			v.addElement(itemList.getTouchEvent());
		}
		return v;
	}

	@Override
	public void handleEvent(LangLa_TouchArea e, int touchedX, int touchedY) {
		super.handleEvent(e, touchedX, touchedY);
		if (getSelectedIndex()==lastIndex()) {
			switch (e.id) {
				case 5002:
					GameSrc.gI().sendChat(chatInput);
					return;
				case 5003:
					infoPopup = new LangLa_IconPicker(e.listener.cx-86, e.listener.cy-88, 6003, this);
					addWidget(infoPopup);
					return;
				case 5001:
					return;
				case 5004:
					screen.openDialog(new LangLa_ChatMenuScreen(GameSrc.CHAT_PICK, screen));
					return;
				case 5006:
					if (Utlis.currentTimeSeconds() > GameSrc.gI().timeChatColor) {
						GameSrc.gI().chatColor = -1;
						GameSrc.gI().chatText = "";
						screen.showMessage(Caption.chatColorExpired, -1);
					} else {
						infoPopup = new LangLa_ColorPopup(e.listener.cx-40, e.listener.cy-88, 6010, this);
						addWidget(infoPopup);
					}
					return;
				case 5000:
					return;
				case 5005:
					// A negative index means the touch hit no tab cell, so selection is unchanged.
					if (e.scrollView.index >= 0) {
						itemList.selectIndex(e.scrollView.index);
						applySelection();
						if(itemList.model.selectedIndex==1){
							// keep the selected conversation if it still exists, otherwise select the first one
							LangLa_ChatTab di =tabs[itemList.model.selectedIndex];
							for (int j = 0; j < di.conversations.size(); j++) {
								if(((LangLa_ChatThread)di.conversations.elementAt(j)).name.equals(LangLa_ChatTab.selectedName)){
									return;
								}
							}
							// With no conversations, the previous selectedName is left as it was.
							if(di.conversations.size()>0){
                                LangLa_ChatTab.selectedName =((LangLa_ChatThread)di.conversations.firstElement()).name;
								di.selectConversation(LangLa_ChatTab.selectedName);
							}
                        }
					}
					return;
                case 5555:
                    LangLa_ChatInfo.getInstance().show();
                    break;
			}
		}
	}

	@Override
	public void onAction(int id, Object data, LangLa_Component sourceWidget) {
		if (getSelectedIndex()==lastIndex()) {
			// Only 6002 and 6009 keep the text box focused; every other action unfocuses it first.
			if (id != 6002 && id != 6009) {
				unfocus(chatInput);
			}
			switch (id) {
				case 5002:
					GameSrc.gI().sendChat(chatInput);
					return;
				case 6001:
					// The channel follows the combo only on tab 0 and only for modes 0, 1, 2, 7
					// and 8. Other choices leave chatChannel as it was.
					if (itemList.model.selectedIndex == 0) {
						if (modeSelector.model.selectedIndex == 1 || modeSelector.model.selectedIndex == 8 || modeSelector.model.selectedIndex == 7 || modeSelector.model.selectedIndex == 0||modeSelector.model.selectedIndex==2) {
                            GameSrc.gI().chatChannel = (byte) modeSelector.model.selectedIndex;
                        }
					}
					return;
				case 6002:
					// Saved before the message so the setting survives even if the UI update
					// fails.
					mConfig.gI().writeBoolean(6, soundToggle.checked);
					if (soundToggle.checked) {
						tabs[itemList.model.selectedIndex].scrollToEnd();
						screen.showMessage(Caption.chatAutoScrollOnText, -1);
					} else {
						screen.showMessage(Caption.chatAutoScrollOffText, -1);
					}
					GameSrc.gI().chatAutoScroll=soundToggle.checked;
					return;
				case 6003:
					chatInput.insertText(data.toString());
					return;
				case 6004:
					// These line actions use the tapped line's name; any exception is logged and
					// the action is dropped.
					try {
						GameSrc.gI().addFriend(LangLa_ChatTab.selectedLine.name);
					} catch (Exception e) {
						Utlis.println(e);
					}
					return;
				case 6005:
					try {
						GameSrc.gI().invitePlayer(LangLa_ChatTab.selectedLine.name);
					} catch (Exception e) {
						Utlis.println(e);
					}
					return;
				case 6006:
					try {
						GameSrc.gI().openPrivateChat(LangLa_ChatTab.selectedLine.name,this);
					} catch (Exception e) {
						Utlis.println(e);
					}
					return;
				case 6007:
					GameSrc.gI().copyName(LangLa_ChatTab.selectedLine.name);
					return;
				case 6008:
					try {
						GameSrc.gI().requestTrade(LangLa_ChatTab.selectedLine.name);
					} catch (Exception e) {
						Utlis.println(e);
					}
					return;
			}
		}
	}

	@Override
	public void update() {
		super.update();
		// Every tab is hidden and ticked each frame; only the selected one is re-shown below.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].hidden = true;
			tabs[i].update();
		}
		if (getSelectedIndex()==lastIndex()) {
			itemList.refreshView();
			tabs[itemList.model.selectedIndex].hidden=false;
			tabs[itemList.model.selectedIndex].clearUnread();
			// Unread counts are refreshed every frame while the chat page is shown.
			saveTabCounts();
		}
	}

	@Override
	public void onClose() {
		GameSrc.gI().chatScreen = null;
	}

	/**
	 * Clears the badge for the newly selected tab, then recounts every tab. Tab 0 restores the
	 * saved channel, other tabs force a fixed mode, and the choice is remembered in lastTab.
	 */
	private void applySelection() {
		tabs[itemList.model.selectedIndex].clearUnread();
		// A fresh zeroed array sized to the labels; saveTabCounts relies on it being non-null.
		itemList.model.counts = new short[itemList.model.labels.length];
		saveTabCounts();
		if (soundToggle.checked)
			tabs[itemList.model.selectedIndex].scrollToEnd();
		if (itemList.model.selectedIndex == 0) {
			modeSelector.select(GameSrc.gI().chatChannel);
		} else {
			applyTabMode(itemList.model.selectedIndex);
		}
		lastTab=itemList.model.selectedIndex;
	}

	private void saveTabCounts() {
		for (int i = 0; i < itemList.model.labels.length; i++)
			itemList.model.counts[i] = tabs[i].countUnread();
	}

	/**
	 * Tab 1→mode 6, 2→4, 3→5, 4→3. Any other index leaves the selector unchanged.
	 */
	private void applyTabMode(int tabIdx) {
		switch(tabIdx) {
			case 1:
				modeSelector.select((byte) 6);
				break;
			case 2:
				modeSelector.select((byte) 4);
				break;
			case 3:
				modeSelector.select((byte) 5);
				break;
			case 4:
				modeSelector.select((byte) 3);
				break;
		}
	}

	/**
	 * Re-applies the current tab, rebuilding its widgets, counts and mode.
	 */
	public void reloadSelection() {
		itemList.selectIndex(itemList.model.selectedIndex);
		applySelection();
	}

	@Override
	public void setSelectedIndex(int index) {
		super.setSelectedIndex(index);
		if (getSelectedIndex()==lastIndex()) {
			// Entering the chat page reopens the tab used last, even from an earlier instance.
			itemList.selectIndex(lastTab);
			applySelection();
		}
	}
	public void resetItemList(){
		this.focusedWidget=null;
		// Recreated with a zero slide offset, where setup uses 2.
		itemList.scroll=new LangLa_SlideAnimator(0,0,0,0, (byte) 7, itemList.model.labels.length);
	}
}
