/*
 * Settings dialog with two tabs. Tab 0 holds the music, sound and full-screen checkboxes and the
 * graphics-quality radio buttons; tab 1 holds five window sizes. The constructor loads each
 * control's state from mConfig and from the stored screen size. onAction applies each change at
 * once, keyed by control ids 1000 to 1005. On desktop the dialog is 20 px taller, controls move
 * down 15 px and a high-graphics option is added, and only there is the tab bar painted and given
 * a touch area.
 */
package valvonix;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.tgame.model.Caption;

import java.util.Arrays;
import java.util.Vector;

public class LangLa_SettingScreen extends LangLa_Dialog {
	
	private LangLa_CheckBox musicBox;
	
	private LangLa_CheckBox sfxBox;
	
	private LangLa_CheckBox fullscreenBox;
	
	private LangLa_RadioGroup graphicsChoice;
	
	private LangLa_RadioGroup resolutionChoice;
	
	/**
	 * Index of the resolution last applied. onAction resizes only when the selection differs from
	 * it.
	 */
	private int lastResolution = 2;

	private LangLa_TabBar tabList;
	
	public LangLa_SettingScreen(MainScreen mainScreen) {
		this.screen = mainScreen;
		
		byte inc = 0;
		
		if(Gdx.app.getType() == Application.ApplicationType.Desktop)
		{
			setDialogSize(240, 186);
			inc = 15;
		}
		else
		setDialogSize(240, 166);
		
		
		tabList = new LangLa_TabBar(new LangLa_ListModel(2000,Caption.settingTabs),4, getContentTop(), width - 8, 23, 60, this);
		
		musicBox = createCheckBox(15, 45 + inc, Caption.music, 1001);
		musicBox.checked = mConfig.gI().readBoolean(1);
		
		
		
		sfxBox = createCheckBox(15, 65 + inc, Caption.sound, 1002);
		sfxBox.checked = mConfig.gI().readBoolean(0);
		
		fullscreenBox =  createCheckBox(130, 45 + inc, Caption.fullScreen, 1004);
		fullscreenBox.checked = mConfig.gI().readBoolean(11);
		
		
		
		
		// The graphics group (id 1000) starts at the quality stored in config slot 9.
		graphicsChoice = new LangLa_RadioGroup(1000, mConfig.gI().readByte(9));
		
		// Starts at index 1 and stays there if the stored size matches none of the five presets
		// below.
		resolutionChoice = new LangLa_RadioGroup(1005, 1);
		
		// The stored width and height are checked against the presets in the order of
		// Caption.resolutions. For example, 960 x 640 selects index 2.
		short[] arr_screen = Binary.readScreenSize();
		
		if(arr_screen[0] == 400 && arr_screen[1] == 240)
		{
			resolutionChoice.selected = (byte) 0;
		}
		else
		if(arr_screen[0] == 800 && arr_screen[1] == 480)
		{
			resolutionChoice.selected = (byte) 1;
		}
		else
		if(arr_screen[0] == 960 && arr_screen[1] == 640)
		{
			resolutionChoice.selected = (byte) 2;
		}
		else
		if(arr_screen[0] == 1024 && arr_screen[1] == 600)
		{
			resolutionChoice.selected = (byte) 3;
		}
		else
		if(arr_screen[0] == 1200 && arr_screen[1] == 720)
		{
			resolutionChoice.selected = (byte) 4;
		}
		System.out.println(Arrays.toString(arr_screen));



		LangLa_RadioButton low = createRadioButton(15, 90 + inc, Caption.graphicLow, this, graphicsChoice);
		
		LangLa_RadioButton medium = createRadioButton(15, 115 + inc, Caption.graphicMedium, this, graphicsChoice);
		
		LangLa_RadioButton high = null;
		if(Gdx.app.getType() == Application.ApplicationType.Desktop)
			high = createRadioButton(15, 140 + inc, Caption.graphicHigh, this, graphicsChoice);
		
		
			LangLa_RadioButton low2 = createRadioButton(15, 60 + inc, Caption.resolutions[0], this, resolutionChoice);
		
			LangLa_RadioButton medium2 = createRadioButton(15, 82 + inc, Caption.resolutions[1], this, resolutionChoice);
		
			LangLa_RadioButton high2 = createRadioButton(15, 104 + inc, Caption.resolutions[2], this, resolutionChoice);
			
			LangLa_RadioButton high3 = createRadioButton(15, 126 + inc, Caption.resolutions[3], this, resolutionChoice);
			
			LangLa_RadioButton high4 = createRadioButton(15, 148 + inc, Caption.resolutions[4], this, resolutionChoice);

		// Recorded after matching, so the initial selection never counts as a change.
		lastResolution = resolutionChoice.selected;
		
		
		
		

		if(tabList != null)
		{
			tabList.addItemTo(musicBox, 0);
			tabList.addItemTo(sfxBox,0);
			tabList.addItemTo(fullscreenBox, 0);
			tabList.addItemTo(low, 0);
			tabList.addItemTo(medium, 0);
			if(high != null)
			tabList.addItemTo(high, 0);

			// The resolution buttons go on tab 1; everything else is on tab 0.
			tabList.addItemTo(low2, 1);
			tabList.addItemTo(medium2, 1);
			tabList.addItemTo(high2, 1);
			tabList.addItemTo(high3, 1);
			tabList.addItemTo(high4, 1);
			tabList.selectIndex(0);
			
		}
		
		
		
	}
	
	@Override
	public void onAction(int id, Object data) 
	{
		
		
	}

	/**
	 * Tab bar touches arrive as id 2000, and the pressed entry becomes the shown tab.
	 */
	@Override
	public void handleEvent(LangLa_TouchArea e, int x, int y) {
		switch (e.id) {
		case 2000:
			if(e.scrollView.pressedIndex >= 0)
				tabList.selectIndex(e.scrollView.pressedIndex);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onAction(int id, Object data, LangLa_Component sender) {
		switch (id) {
		case 1000:
			// Graphics quality goes to slot 9 and is saved at once. The full-screen flag below is
			// written without a save call here.
			mConfig.gI().writeByte(9, graphicsChoice.selected);
			mConfig.gI().save();
			break;
		case 1001:
			LangLa_Sound.getInstance().setMusicEnabled(this.musicBox.checked);
			break;
		case 1002:
			LangLa_Sound.getInstance().setSoundEnabled(this.sfxBox.checked);
			break;
		case 1004:
			mConfig.gI().writeBoolean(11, this.fullscreenBox.checked);
			break;
		case 1005:
			if(lastResolution != resolutionChoice.selected)
			{
				lastResolution = resolutionChoice.selected;
				short[] arr_screen = {1024,600};
				
				// Subtracting 1 maps indexes 0 to 4 onto cases -1 to 3; for example, index 3 gives
				// case 2, which is 1024 x 600. Any other index leaves the 1024 x 600 default in
				// arr_screen without resizing the window.
				switch (resolutionChoice.getSelectedIndex() - 1) 
				{
				case -1:
				{
					Gdx.graphics.setWindowedMode(400, 240);
					arr_screen = new short[]{400,240};
				}
					break;
				case 0:
				{
					Gdx.graphics.setWindowedMode(800, 480);
					arr_screen = new short[]{800,480};
				}
					break;
				case 1:
				{
					Gdx.graphics.setWindowedMode(960, 640);
					arr_screen = new short[]{960,640};
				}
					break;
				case 2:
				{
					Gdx.graphics.setWindowedMode(1024, 600);
					arr_screen = new short[]{1024,600};
				}
					break;
				case 3:
				{
					Gdx.graphics.setWindowedMode(1200, 720);
					arr_screen = new short[]{1200,720};
				}
					break;

				default:
					break;
				}
				
				// The new size is stored as two shorts under the key arr_screen. Errors are
				// ignored, and the writer is closed either way.
				Writer w = null;
				try {
					w = new Writer();
					w.writeShort(arr_screen[0]);
					w.writeShort(arr_screen[1]);
					Binary.write("arr_screen",w.baos.toByteArray());
					AppListener.gI().reloadScreenSize();
				} catch (Exception e) {
				}
				finally
				{
					if(w != null)
						w.close();
				}

				// The listener's size comes straight from the array, so the canvas is recreated at
				// the chosen size even if writing failed.
				AppListener f = AppListener.gI();
				f.width = arr_screen[0];
				f.height = arr_screen[1];
				AppListener.gI().createCanvas();
				synchronized (AccountContext.ALL) {
					for (AccountContext c : AccountContext.ALL) // each account's game screen is laid out again when shown
						if (c.gameSrc != null)
							c.gameSrc.screenCache = null;
				}
			}
			break;
		default:
			break;
		}
	}
	
	

	/**
	 * On the resolution tab, the caption of the current choice is drawn again at the top of the
	 * content.
	 */
	@Override
	public void paint(Graphics g) {
		drawFrame(g, cx,
				cy, width, height, Caption.menuTitles[3], (byte) 2, false);
		
		if(Gdx.app.getType() == Application.ApplicationType.Desktop)
		{
			tabList.paint(g);
			if(tabList.model.selectedIndex == 1)
			mFont.drawStringOutline(mFont.normalFont, g, Caption.resolutions[resolutionChoice.getSelectedIndex()], 14, 65, 0, -1,-16777216);
		}
	}

	@Override
	public void update() {
		if(tabList != null)
			tabList.refreshView();
	}
	
	/**
	 * Adds the tab bar's touch area only on desktop, the only place it is painted.
	 */
	@Override
	public Vector getWidgets() {
		Vector events = super.getWidgets();
		if(Gdx.app.getType() == Application.ApplicationType.Desktop)
			events.addElement(tabList.getTouchEvent());
		
		return events;
	}

}
