package valvonix;

import com.badlogic.gdx.audio.Sound;

/** Sound effects by id; no sound files ship, so a missing sound plays nothing. */
public class LangLa_Sound {
	static final int CLICK = 0;
	static LangLa_Sound instance;
	public boolean muted;
	private int music;
	public Sound[] sounds = new Sound[27];

	public static LangLa_Sound getInstance() {
		if (instance == null) {
			instance = new LangLa_Sound();
			// Config bool 0 holds sound on, so muted is its opposite.
			instance.muted = !mConfig.gI().readBoolean(0);
		}
		return instance;
	}

	/** Chooses the music of the map id (-1 the login screens); no music ships, so none plays. */
	public void update(int mapId) {
		// Only remembers the id.
		music = mapId;
	}

	/** Music on or off, kept in config bool 1. */
	public void setMusicEnabled(boolean on) {
		mConfig.gI().writeBoolean(1, on);
	}

	/** Sound effects on or off, kept in config bool 0. */
	public void setSoundEnabled(boolean on) {
		mConfig.gI().writeBoolean(0, on);
		muted = !on;
	}

	public void playClick() {
		// Plays only when not muted and the click sound is loaded.
		if (!muted && sounds[CLICK] != null) {
			sounds[CLICK].play();
		}
	}
}
