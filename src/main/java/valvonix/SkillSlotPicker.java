/*
 * Shows a dialog centred on the owner screen with slot buttons in rows of five and a close button
 * in the top-right corner. Tapping a slot button passes the slot index and the chosen skill to
 * GameSrc.gI().assignHotbarSkill and closes the dialog. The buttons and their hit areas are built
 * once in the constructor, and paint, update and getWidgets reuse them by matching index.
 */
package valvonix;

import java.util.Vector;

/**
 * Dialog that assigns a skill to one of ten hotbar slots.
 */
public final class SkillSlotPicker extends LangLa_Dialog {

	private final MainScreen owner;

	private final Skill skill;

	private final LangLa_Button[] buttons = new LangLa_Button[11];

	private final LangLa_Scroller[] hitboxes;

	public SkillSlotPicker(MainScreen owner, Skill skill) {
		this.owner = owner;
		this.skill = skill;
		screen = owner;
		setSize(220, 98);
		// The centre offset is clamped at 0, so a screen narrower than the dialog pins it to the
		// left edge; for a width of 200 the offset is (200 - 220) / 2 = -10, which becomes 0.
		setXY(Math.max(0, (owner.width - width) / 2), Math.max(0, (owner.height - height) / 2));
		// Slot buttons use ids 3200-3209, the close button 3210 and the background 3211.
		for (int i = 0; i < SkillHotbar.COUNT; i++) {
			// The column is i % 5 and the row is i / 5. For example, i = 7 gives x = 2 * 42 + 6 =
			// 90 and y = 27 + 29 = 56 with the label "Ô 8".
			buttons[i] = new LangLa_Button((i % 5) * 42 + 6, (i / 5) * 27 + 29, 0, 0, "Ô " + (i + 1), owner, 3200 + i, 7);
			buttons[i].setSize(39, 21);
		}
		buttons[10] = new LangLa_Button(203, 3, 0, 0, "", owner, 3210, 52);
		// hitboxes[i] belongs to buttons[i], and getWidgets depends on this pairing.
		hitboxes = createButtonAreas(buttons);
	}

	@Override
	public void paint(Graphics g) {
		drawPanel(g, 0, 0, width, height, -11, 55, 56);
		int tx = g.translateX;
		int ty = g.translateY;
		mFont.drawString(mFont.normalFont, g, "Chọn ô kỹ năng", width / 2, 14, 2, -1, 0xFF000000);
		drawButtons(g, buttons, tx, ty);
	}

	@Override
	public void update() {
		updateButtons(buttons, hitboxes);
	}

	@Override
	public Vector getWidgets() {
		Vector result = new Vector();
		for (int i = 0; i < buttons.length; i++) {
			result.addElement(hitboxes[i].createEvent(buttons[i].id, this));
		}
		// The full-size background area is added last, and handleEvent does nothing for its id.
		result.addElement(new LangLa_TouchArea(3211, 0, 0, width, height, null, this));
		return result;
	}

	@Override
	public void handleEvent(LangLa_TouchArea event, int x, int y) {
		if (event.id >= 3200 && event.id < 3210) {
			// The slot is zero-based, so event 3204 assigns slot 4, which is labelled "Ô 5".
			GameSrc.gI().assignHotbarSkill(event.id - 3200, skill);
			owner.removeDialog(this);
		} else if (event.id == 3210) {
			owner.removeDialog(this);
		}
	}
}
