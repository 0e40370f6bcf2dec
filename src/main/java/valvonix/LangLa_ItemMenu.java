package valvonix;

import com.tgame.model.Caption;

import java.io.IOException;
import java.util.Vector;

/**
 * The menu of an item: its name, text and the commands that fit where it lies. A bag item can be used,
 * equipped or opened; a worn one taken off; in a form with slots, a bag item is put in and a held one taken
 * back out. LangLa_QuickItemMenu shows its main command in short.
 */
public class LangLa_ItemMenu extends LangLa_Popup {
	static final int WIDTH = 170;
	/**
	 * Command ids double as the touch event ids that handleEvent switches on.
	 */
	static final int USE = 4100, USE_MANY = 4101, OPEN = 4102, EQUIP = 4103, UNEQUIP = 4104, PUT = 4105, TAKE = 4106, READ = 4107,
			CLOSE = 2001;
	/** The kinds of item templates that are drunk and the ones that are opened. */
	static final int POTION = 21, BOX = 22;
	public Item item;
	public LangLa_Button[] commands;
	public LangLa_QuickItemMenu quickMenu;
	private final String[] lines;
	private final LangLa_Button close;
	private LangLa_Scroller[] areas;

	public LangLa_ItemMenu(LangLa_Container owner, Item item, int x, int y) {
		this.parent = owner;
		this.item = item;
		Vector v = new Vector();
		int type = item.getItemTemplate().type;
		Item[] slots = slotsOf(owner, item);
		// An owner that is not a tab form counts as menu 1, the bag side.
		int menu = owner instanceof LangLa_TabForm ? ((LangLa_TabForm) owner).getMenuType() : 1;
		// Menu 0 lists worn items: the only command is to take one off.
		if (menu == 0) {
			command(v, Caption.itemUnequip, UNEQUIP);
		} else if (slots != null && menu == 2 && held(owner, slots)) {
			command(v, Caption.itemTake, TAKE);
		} else if (slots != null && menu == 1) {
			command(v, Caption.itemPut, PUT);
		} else if (item.TYPE_TEMP == 0 && slots == null && item.index >= 0 && item.index < Char.gI().arrItemBag.length && Char.gI().arrItemBag[item.index] == item) {
			// Template types under 16 are worn.
			if (type < 16) {
				command(v, Caption.itemEquip, EQUIP);
			} else if (type == POTION || MountItem.handles(item.id)) {
				command(v, Caption.itemUse, USE);
				// Use several is offered only for 2 or more.
				if (item.getAmount() >= 2) {
					command(v, Caption.itemUseMany, USE_MANY);
				}
			} else if (type == BOX) {
				command(v, Caption.itemOpen, OPEN);
			}
		}
		// These ids get Read wherever the item lies, after any other command.
		if (item.id == 220 || item.id >= 289 && item.id <= 300) {
			command(v, Caption.itemRead, READ);
		}
		commands = (LangLa_Button[]) v.toArray(new LangLa_Button[0]);
		Vector text = new Vector();
		ItemTemplate t = item.getItemTemplate();
		// A mount item shows its own detail, not the template text, and lists no options.
		text.addAll(mFont.splitText(mFont.defaultFont, MountItem.handles(item.id) ? MountItem.detail(item) : t.description, WIDTH - 16));
		if (t.levelNeed > 0) {
			text.addElement(Caption.labelLevel + t.levelNeed);
		}
		ItemOption[] options = MountItem.handles(item.id) ? null : item.getOptions();
		for (int i = 0; options != null && i < options.length; i++) {
			text.addElement(options[i].getText());
		}
		lines = (String[]) text.toArray(new String[0]);
		// 30 for the title, 13 per line, then 28 for the button row or 6 without; e.g. 4 lines
		// with commands give 30 + 52 + 28 = 110.
		setSize(WIDTH, 30 + lines.length * 13 + (commands.length > 0 ? 28 : 6));
		// Raised until it fits the owner, but never above 0.
		setXY(x, Math.min(y, Math.max(0, owner.height - height)));
		close = new LangLa_Button(WIDTH - 17, 3, 0, 0, "", owner, CLOSE, 52);
		for (int i = 0; i < commands.length; i++) {
			// At most three commands occur (use, use several, read); the third ends at 164, inside
			// WIDTH.
			commands[i].setXY(6 + i * 54, height - 24);
			commands[i].setSize(50, 20);
		}
		LangLa_Button[] all = new LangLa_Button[commands.length + 1];
		System.arraycopy(commands, 0, all, 0, commands.length);
		all[commands.length] = close;
		// Close comes last, so areas[commands.length] is its area in getWidgets.
		areas = createButtonAreas(all);
	}

	private void command(Vector v, String text, int id) {
		// The owner is the button's parent; the touch events come from getWidgets, bound to this
		// menu.
		v.addElement(new LangLa_Button(0, 0, 0, 0, text, parent, id, 15));
	}

	/** The slots of the form the item menu is on that take this bag item; null where a form takes none. */
	static Item[] slotsOf(LangLa_Container form, Item it) {
		if (form instanceof LangLa_SubmitItemPanel) {
			return ((LangLa_SubmitItemPanel) form).items;
		}
		if (form instanceof LangLa_ItemSubmitPanel) {
			return ((LangLa_ItemSubmitPanel) form).items;
		}
		if (form instanceof LangLa_GemInlay) {
			LangLa_GemInlay f = (LangLa_GemInlay) form;
			// In a gem inlay, a gem goes to the materials and anything else to the preview slots.
			return it != null && it.getItemTemplate().type == Item.GEM ? f.materials : f.previewItems;
		}
		if (form instanceof LangLa_StoneFusionPanel) {
			return ((LangLa_StoneFusionPanel) form).fusionItems;
		}
		if (form instanceof LangLa_CombinePanel) {
			return ((LangLa_CombinePanel) form).bagItems;
		}
		if (form instanceof LangLa_EnhanceScreen) {
			return ((LangLa_EnhanceScreen) form).slotItems;
		}
		if (form instanceof LangLa_MergeScreen) {
			return ((LangLa_MergeScreen) form).slotItems;
		}
		if (form instanceof LangLa_GemRemoveScreen) {
			return ((LangLa_GemRemoveScreen) form).inputSlot3;
		}
		if (form instanceof LangLa_DecomposeDialog) {
			return ((LangLa_DecomposeDialog) form).equipSlots;
		}
		if (form instanceof LangLa_TradePanel) {
			// Once the left side is ready, the trade takes no more items.
			return ((LangLa_TradePanel) form).leftReady == 0 ? ((LangLa_TradePanel) form).leftItems : null;
		}
		if (form instanceof LangLa_DecomposeScreen) {
			return ((LangLa_DecomposeScreen) form).inputSlot;
		}
		if (form instanceof LangLa_SendMailDialog) {
			// a copy of the mail's one item slot, that slotsChanged writes back
			return new Item[] {((LangLa_SendMailDialog) form).attachedItem};
		}
		return null;
	}

	static Item[] slotsOf(LangLa_Container form) {
		return slotsOf(form, null);
	}

	/**
	 * The slot of a form's slots that a bag item goes into: the stone's own slot (the third) for the stones of
	 * enhancing (658) and merging (157, 158), the first free one for the lists, else the first slot (the item the
	 * form works on, which then goes back to the bag); -1 when a list is full.
	 */
	static int slotFor(LangLa_Container form, Item it, Item[] slots) {
		boolean stone = it.id == 658 || it.id == 157 || it.id == 158;
		if (form instanceof LangLa_EnhanceScreen || form instanceof LangLa_MergeScreen) {
			// Merge puts a second non-stone item in slot 1 once slot 0 is filled; enhance always
			// uses slot 0 for it.
			return stone ? 2 : form instanceof LangLa_MergeScreen && slots[0] != null ? 1 : 0;
		}
		// Forms with more than two slots, and combine, take the first empty slot.
		if (slots.length > 2 || form instanceof LangLa_CombinePanel) {
			for (int i = 0; i < slots.length; i++) {
				if (slots[i] == null) {
					return i;
				}
			}
			return -1;
		}
		// Other one- and two-slot forms replace slot 0.
		return 0;
	}

	/** Whether the item is one the form holds (not the result it shows). */
	private boolean held(LangLa_Container form, Item[] slots) {
		int at = indexIn(slots);
		// Slot 1 of a two-slot form, or of enhance, is the result and cannot be taken back.
		return at >= 0 && !(at == 1 && (slots.length == 2 || form instanceof LangLa_EnhanceScreen));
	}

	private int indexIn(Item[] slots) {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == item) {
				return i;
			}
		}
		return -1;
	}

	/** A short menu fits a bag item that has a command to run at once. */
	boolean fitsQuickMenu() {
		// Only for bag items (TYPE_TEMP 0) outside forms that take items.
		return item.TYPE_TEMP == 0 && slotsOf(parent, item) == null && commands.length > 0;
	}

	/** The command beside the main one (use several), or null. */
	public LangLa_Button getExtraCommand() {
		// USE_MANY is only ever added right after USE, so it can only be second.
		return commands.length > 1 && commands[1].id == USE_MANY ? commands[1] : null;
	}

	public void paintItemTitle(Graphics g, int x, int y) {
		mFont.drawString(mFont.titleFont, g, item.getItemTemplate().name + (item.level > 0 ? " (+" + item.level + ")" : ""), x, y - 4, 0, -256, -16777216);
	}

	@Override
	public void paint(Graphics g) {
		int sx = g.translateX;
		int sy = g.translateY;
		drawPanel(g, 0, 0, width, height, -11, 55, 56, 1, 1);
		paintItemTitle(g, 8, 10);
		for (int i = 0; i < lines.length; i++) {
			mFont.drawString(mFont.defaultFont, g, lines[i], 8, 24 + i * 13, 0, -1, -16777216);
		}
		LangLa_Button[] all = new LangLa_Button[commands.length + 1];
		System.arraycopy(commands, 0, all, 0, commands.length);
		all[commands.length] = close;
		drawButtons(g, all, sx, sy);
	}

	@Override
	public Vector getWidgets() {
		Vector v = new Vector();
		for (int i = 0; i < commands.length; i++) {
			v.addElement(areas[i].createEvent(commands[i].id, this));
		}
		v.addElement(areas[commands.length].createEvent(CLOSE, this));
		// Added last, over the whole menu: a touch off the buttons lands here and is ignored.
		v.addElement(new LangLa_TouchArea(1011, 0, 0, width, height, null, this));
		return v;
	}

	/** Runs a command; the menu closes after it. */
	@Override
	public void handleEvent(LangLa_TouchArea e, int x, int y) {
		// A touch on the body keeps the menu open.
		if (e.id == 1011) {
			return;
		}
		// Any command closes the menu, and its short menu, before it runs.
		parent.removePopup(this);
		if (quickMenu != null) {
			parent.removePopup(quickMenu);
		}
		MainScreen screen = DataCenter.gI().currentScreen;
		Item[] slots = slotsOf(parent, item);
		Char me = Char.gI();
		switch (e.id) {
		case USE:
		case OPEN:
			GameSrc.useItem(item);
			break;
		case USE_MANY:
			screen.openDialog(new LangLa_UseItemDialog(screen, item));
			break;
		case EQUIP:
			send(Cmd.EQUIP, -1, item.index);
			break;
		case UNEQUIP:
			// A worn item of TYPE_TEMP 3 goes back as set 1; others go back as set 0.
			send(Cmd.EQUIP, item.TYPE_TEMP == 3 ? 1 : 0, item.index);
			break;
		case READ:
			screen.openDialog(new LangLa_PartInfo(screen.width / 2 - 110, 40, 220, screen, item.id));
			break;
		case PUT:
			// -1 means the list is full, and nothing changes.
			int at = slotFor(parent, item, slots);
			if (at >= 0) {
				// An item pushed out of the slot first goes back to its own bag place.
				if (slots[at] != null) {
					me.getItemsByType(slots[at].TYPE_TEMP)[slots[at].index] = slots[at];
				}
				slots[at] = item;
				// The bag entry is cleared while the form holds the item.
				me.getItemsByType(item.TYPE_TEMP)[item.index] = null;
				((LangLa_TabForm) parent).onTabSwitch(0);
				slotsChanged(parent, slots);
			}
			break;
		case TAKE:
			// TAKE is only offered when held() found the item in these slots.
			slots[indexIn(slots)] = null;
			// Back into the bag at its own index.
			me.getItemsByType(item.TYPE_TEMP)[item.index] = item;
			slotsChanged(parent, slots);
			break;
		default:
			break;
		}
	}

	/**
	 * The forms that follow their item slot: the options to refine, the gems to take out, the parts a dismantle gives, the
	 * combined preview, the mail's item (back on the tab that writes the mail).
	 */
	private static void slotsChanged(LangLa_Container form, Item[] slots) {
		// Only one refresh runs, picked by form type; other forms need none.
		if (form instanceof LangLa_EnhanceScreen) {
			((LangLa_EnhanceScreen) form).refreshOptions();
		} else if (form instanceof LangLa_GemRemoveScreen) {
			((LangLa_GemRemoveScreen) form).refreshGemOptions();
		} else if (form instanceof LangLa_DecomposeDialog && ((LangLa_DecomposeDialog) form).equipSlots[0] != null) {
			((LangLa_DecomposeDialog) form).sendSelectedItem();
		} else if (form instanceof LangLa_CombinePanel) {
			((LangLa_CombinePanel) form).setSourceItem(((LangLa_CombinePanel) form).sourceSlot[0]);
		} else if (form instanceof LangLa_SendMailDialog) {
			LangLa_SendMailDialog mail = (LangLa_SendMailDialog) form;
			// slots is the one-slot copy made by slotsOf, so the change is written back here.
			mail.attachedItem = slots[0];
			// The last tab is the one that writes the mail.
			mail.onTabSwitch(mail.getTabCount() - 1);
		}
	}

	/** EQUIP: byte set (-1 from the bag onto the body), short slot. */
	private static void send(byte command, int set, int slot) {
		try {
			// The byte, then the short: the order the message is read in.
			Message m = new Message(command);
			m.writeByte(set);
			m.writeShort(slot);
			m.send();
		} catch (IOException e) {
			// A failed send is only logged; the menu is already closed.
			Utlis.println(e);
		}
	}
}
