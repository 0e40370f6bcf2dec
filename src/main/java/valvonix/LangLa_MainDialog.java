package valvonix;

import com.tgame.model.Caption;

/** Where the player is: the map, the zone and who else is there. */
public class LangLa_MainDialog extends LangLa_TextDialog {

	public LangLa_MainDialog(GameSrc game) {
		super(0, 0, game, text(game), Caption.menuTitles[1]);
		this.screen = game;
	}

	static String text(GameSrc game) {
		// The map name and zone, then one row for each player in vChar.
		StringBuilder b = new StringBuilder(DataCenter.gI().MapTemplate[game.mapID].name + " - " + game.zoneID);
		for (int i = 0; i < game.vChar.size(); i++) {
			b.append("\r\n").append(((Char) game.vChar.elementAt(i)).name);
		}
		return b.toString();
	}
}
