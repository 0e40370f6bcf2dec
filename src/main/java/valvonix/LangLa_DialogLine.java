package valvonix;

import java.util.Vector;

/** One line of a quest talk: who says it (side 0 left, 1 right, 2 the narrator, centred) and its text. */
public class LangLa_DialogLine {
	public int side;
	/** The text cut to the width it has, a String a row. */
	public Vector texts;
	/** The player's look, when the player speaks. */
	public Vector avatar;
	/** The NPC's first frame, when an NPC speaks. */
	public LangLa_Frame portrait;

	/** speaker: an NPC template, or -1 for the player. */
	public LangLa_DialogLine(int side, int speaker, String text) {
		this.side = side;
		DataCenter d = DataCenter.gI();
		// The narrator (side 2) gets no picture; a negative speaker is the player, whose look is
		// used.
		if (side != 2 && speaker < 0) {
			avatar = Char.gI().parts;
		} else if (side != 2 && speaker < d.NpcTemplate.length && d.NpcTemplate[speaker].frames != null && d.NpcTemplate[speaker].frames.length > 0) {
			portrait = d.NpcTemplate[speaker].frames[0];
		}
		// The narrator's rows span the screen less 40; a speaker's lose 130 to leave room for the
		// picture.
		texts = mFont.splitText(mFont.defaultFont, text, d.widthScreen - (side == 2 ? 40 : 130));
	}
}
