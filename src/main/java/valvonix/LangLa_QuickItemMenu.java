/*
 * Shows a compact popup over an item menu. It picks the owner's first "use", "equip" or "open"
 * command and offers it beside a "more" button and an optional extra command. If no such command
 * exists, or after "more" is tapped, useFallback makes paint, update, getWidgets and handleEvent
 * forward to the full owner menu instead. Static lastItem and lastTime carry the previous open
 * across instances, so reopening the same item within a second runs the quick command at once.
 * During the early tutorial tasks, update also moves and shows the guide arrow.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_QuickItemMenu extends LangLa_Popup {
	public LangLa_ItemMenu owner;
	private int baseX, baseY;
	private int menuWidth = 157;
	private int menuHeight = 50;
	/**
	 * Set only to true in this class; once set, the full owner menu takes over for the rest of
	 * this popup's life.
	 */
	private boolean useFallback;
	private LangLa_Button[] buttons = new LangLa_Button[5];
	private LangLa_Scroller[] controls = new LangLa_Scroller[3];
	/**
	 * These statics are shared by every instance and remember the last item opened and when it was
	 * opened.
	 */
	private static Item lastItem = null;
	private static long lastTime = 0;
	private static long openTime = 0;
	/**
	 * Makes the first paint remove the popup, because the command has already been forwarded.
	 */
	private boolean autoConfirm;

	public LangLa_QuickItemMenu(int baseX, int baseY, LangLa_ItemMenu owner) {
		this.owner = owner;
		// Registers this popup as the owner's quick menu.
		this.owner.quickMenu = this;
		this.setSize(owner.width, owner.height);
		this.parent = owner.parent;
		this.baseX = baseX;
		this.baseY = baseY;
		LangLa_Button command = null;
		for (int i = 0; i < owner.commands.length; i++) {
			// "Equip" only counts when the owner has more than two commands; "use" and "open"
			// always count.
			if (owner.commands[i].text.equals(Caption.itemUse) || (owner.commands[i].text.equals(Caption.itemEquip) && owner.commands.length > 2) || owner.commands[i].text.equals(Caption.itemOpen)) {
				command = owner.commands[i];
				break;
			}
		}
		// The open time is set before the fallback return so the 100 ms paint delay still works.
		// The fallback path never updates lastItem or lastTime.
		openTime = Utlis.time();
		if (command == null) {
			useFallback = true;
			return;
		}
		Item item = owner.item;
		int nameWidth = mFont.getWidth(mFont.titleFont, item.getItemTemplate().name + " (+" + item.level + ")");
		// The width grows to the title width plus 32. For example, a 140 px title gives 172.
		if (menuWidth < 32 + nameWidth) {
			menuWidth = 32 + nameWidth;
		}
		// Shifts left in 32 px steps until the right edge fits. For example, baseX 300, width 157
		// and parent width 400 give 268, then 236, where 393 fits.
		while (this.baseX + menuWidth> parent.width) {
			this.baseX -= 32;
		}
		// Pulls the popup up so its bottom stays 8 px inside the screen.
		if (this.baseY + menuHeight + 8 > DataCenter.gI().heightScreen) {
			this.baseY = DataCenter.gI().heightScreen - menuHeight - 8;
		}
		// Id 100 closes the popup and id 101 switches to the full menu. buttons[1] carries the
		// owner command's own id, so it reaches the owner through the default branch.
		buttons[0] = new LangLa_Button(menuWidth - 17, 3, 0, 0, "", parent, 100, 52);
		buttons[1] = new LangLa_Button(8, 23, 50, 0, command.text, parent, command.id, 15);
		buttons[2] = new LangLa_Button(58, 23, 50, 0, Caption.more, parent, 101, 15);
		command = owner.getExtraCommand();
		if (command != null) {
			buttons[3] = new LangLa_Button(108, 23, 50, 0, command.text, parent, command.id, 15);
		}
		// Starts at 1 so the close button keeps its own size.
		for (int i = 1; i < buttons.length; i++) {
			if (buttons[i] != null) {
				buttons[i].setSize(45, 20);
			}
		}

		controls = createButtonAreas(buttons);
		// A second open of the same item within a second runs the quick command at once
		if (item.equals(lastItem) && openTime - lastTime < 1000) {
			autoConfirm = true;
			parent.infoPopup = null;
			// The synthetic event carries the command id, which falls to the default branch: the
			// popup closes and the owner runs the command.
			handleEvent(controls[2].createEvent(buttons[1].id, this), 0, 0);
		} else {
			lastItem = item;
			lastTime = openTime;
		}
	}

	@Override
	public void paint(Graphics g) {
		if (autoConfirm) {
			this.close();
			parent.infoPopup = null;
		} else if (Utlis.time() - openTime >= 100) {
			int sx = g.translateX;
			int sy = g.translateY;
			if (useFallback) {
				owner.paint(g);
			} else {
				drawPanel(g, 0, 0, menuWidth, menuHeight, -11, 55, 56, 1, 1);
				owner.paintItemTitle(g, 8, 10);
				drawButtons(g, buttons, sx, sy);
			}
		}
	}

	@Override
	public void update() {
		if (useFallback) {
			this.setXY(owner.cx, owner.cy);
			owner.update();
		} else {
			this.setXY(baseX, baseY);
			updateButtons(buttons, controls);
		}
		// Tutorial pointer for the early tasks
		if (GameSrc.gI().Task <= 12 && parent.infoPopup.equals(this)) {
			Step s = GameSrc.gI().getCurrentStep();
			// This is the popup's bottom-right corner in screen coordinates, which showCursorAt
			// uses as its anchor.
			int x = ((LangLa_Container)parent).cx + cx + width;
			int y = ((LangLa_Container)parent).cy + cy + height;
			switch (GameSrc.gI().Task) {
			case 0:
				if (GameSrc.gI().idStep == 0 && owner.item.id == 28) {
					showCursorAt(x, y);
				}
				break;
			case 1:
				if (GameSrc.gI().idStep == 1 && owner.item.id == 378) {
					showCursorAt(x, y);
				}
				break;
			case 2:
				if (GameSrc.gI().idStep == 1 && owner.item.id == 194) {
					showCursorAt(x, y);
				}
				break;
			case 3:
				if (GameSrc.gI().idStep == 1) {
					showCursorAt(x, y);
				} else if (GameSrc.gI().idStep == 4 && owner.item.id == 379) {
					showCursorAt(x, y);
				}
				break;
			case 6:
				// Points only while the character stands exactly on the current step's position.
				if (GameSrc.gI().idStep >= 0 && owner.item.id == 380 && s != null && Char.gI().cx == s.x && Char.gI().cy == s.y) {
					showCursorAt(x, y);
				}
				break;
			case 8: {
				Item item = Char.gI().getTaskItem();
				if (GameSrc.gI().idStep == 9 && item != null && owner.item.id == item.id) {
					showCursorAt(x, y);
				}}
				break;
			case 9:
				// Task 9 anchors on the top-left corner instead of the bottom-right.
				x = ((LangLa_Container)parent).cx + cx;
				y = ((LangLa_Container)parent).cy + cy;
				if (GameSrc.gI().idStep == 10 && parent instanceof LangLa_EquipScreen) {
					// The cursor shows when the bag tab is not selected, or the item is type 1 or
					// a potion. The arrow is made visible either way.
					if (((LangLa_EquipScreen)parent).data.selectedIndex !=  ((LangLa_EquipScreen)parent).getBagTab() || owner.item.getItemTemplate().type == 1 || owner.item.getItemTemplate().type == LangLa_ItemMenu.POTION) {
						showCursorAt(x, y);
					}
					DataCenter.gI().guideArrow.visible = true;
				}
				break;
			case 10:
				if (GameSrc.gI().idStep == 5 && parent instanceof LangLa_ExtendItemPanel) {
					DataCenter.gI().guideArrow.moveTo(x - 70, y - 12);
					DataCenter.gI().guideArrow.visible = true;
				}
				break;
			case 11:
				if (parent instanceof GameSrc && owner.item.id == 383 && s != null && Char.gI().cx == s.x && Char.gI().cy == s.y) {
					DataCenter.gI().guideArrow.moveTo(x - 35, y - 12);
					DataCenter.gI().guideArrow.visible = true;
				}
			}
		}
	}
	
	/**
	 * In the quick layout, the arrow goes 28/35 px past the given point. In fallback, the
	 * arguments are ignored and the bottom-right corner is recomputed; the arrow moves 70 px left
	 * for stacks of two or more, and 35 px otherwise.
	 */
	private void showCursorAt(int x, int y) {
		if (!useFallback) {
			DataCenter.gI().guideArrow.moveTo(x + 28, y + 35);
		} else {
			x = ((LangLa_Container)parent).cx + cx + width;
			y = ((LangLa_Container)parent).cy + cy + height;
			Item item = owner.item;
			if (item.getAmount() >= 2) {
				DataCenter.gI().guideArrow.moveTo(x - 70, y - 12);
			} else {
				DataCenter.gI().guideArrow.moveTo(x - 35, y - 12);
			}
		}
		DataCenter.gI().guideArrow.visible = true;
	}

	@Override
	public Vector getWidgets() {
		Vector components = new Vector();
		if (useFallback) {
			// In fallback, the owner's widgets replace this popup's own widgets entirely.
			return owner.getWidgets();
		}
		for (int i = 0; i < controls.length; i++) {
			if (buttons[i] != null) {
				components.addElement(controls[i].createEvent(buttons[i].id, this));
			}
		}
		// Taps on the menu body land on id 1011, which handleEvent ignores.
		components.addElement(new LangLa_TouchArea(1011, 0, 0, menuWidth, menuHeight, null, this));
		return components;
	}

	@Override
	public void handleEvent(LangLa_TouchArea event, int x, int y) {
		if (useFallback) {
			owner.handleEvent(event, x, y);
		} else {
			switch (event.id) {
			case 100:
				this.close();
				break;
			case 101:
				useFallback = true;
				break;
			case 1011:
				break;
			default:
				// The popup is closed before forwarding, so the owner handles the command after
				// the quick menu is gone.
				this.close();
				owner.handleEvent(event, x, y);
			}
		}
	}

	private void close() {
		parent.removePopup(this);
	}
}
