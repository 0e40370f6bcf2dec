/*
 * Lists each daily task as "name: rewardCount", one per line, building the text once when the
 * panel is made.
 */
package valvonix;

import com.tgame.model.Caption;

/** The daily tasks and the rewards each gives. */
public class LangLa_RewardPanel extends LangLa_TextDialog {

	public LangLa_RewardPanel(MainScreen screen) {
		super(0, 0, screen, text(DataCenter.gI().DataTaskDay), Caption.rewardTitle);
		this.screen = screen;
	}

	static String text(DataTaskDay[] tasks) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < tasks.length; i++) {
			// A break goes before every line except the first, so the text has no leading or
			// trailing break; with no tasks the text is empty.
			b.append(i == 0 ? "" : "\r\n").append(tasks[i].name).append(": ").append(tasks[i].rewardCount);
		}
		return b.toString();
	}
}
