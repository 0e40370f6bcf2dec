package valvonix;

import com.tgame.model.Caption;

/** The story a new character is told before the village: a quest talk on a dark screen, then the game. */
public class LangLa_IntroScreen extends MainScreen {
	/** 0 while the talk runs; 1 once it closed. */
	public int state;

	@Override
	public void onResume() {
		setSize(DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
	}

	@Override
	public void update() {
		// state turns 1 before the switch, so the screen is left only once even if update runs
		// again.
		if (state == 0 && dialogs.isEmpty()) {
			state = 1;
			DataCenter.gI().setScreen(GameSrc.gI());
		}
	}

	@Override
	public void paint(Graphics g) {
		// An opaque black fill under the talk.
		g.setColor(-16777216);
		g.fillRect(0, 0, width, height);
		mFont.drawString(mFont.titleFont, g, Caption.introTitle, width / 2, height / 3, 2, -1, 0);
	}
}
