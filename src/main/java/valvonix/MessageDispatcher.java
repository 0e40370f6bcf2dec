/*
 * Takes each incoming message on the session's receive thread and turns it into UI work. route
 * parses the payload there, in wire order, then passes the parsed values in a closure to ui, which
 * posts it to the GL thread. Some commands (ME, MAP, CHAR_LIST, PREVIEW and the feature modules)
 * instead hand the whole Message over and read it on the GL thread. While a closure runs, ui makes
 * the posting session's account the active one, so an account behind a tab changes its own screen
 * and not the visible one. Connection loss or failure opens a reconnect dialog unless the
 * disconnect was asked for.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.tgame.model.Caption;

import java.io.IOException;
import java.util.Vector;

/**
 * Routes the messages of a session, on its receive thread, to the parsers and screens that wait for
 * them; what changes the screens runs on the GL thread.
 */
public class MessageDispatcher implements IMessageHandler {
	/** The effect an upgrade form plays over its result. */
	static final int UPGRADE_EFFECT = 1;

	@Override
	public void onOpen() {
	}

	@Override
	public void onClose() {
		lost(Caption.connectionLost);
	}

	@Override
	public void onError() {
		lost(Caption.connectFailed);
	}

	/** The reconnect dialog, unless the player closed the connection himself. */
	private void lost(String text) {
		DataCenter dc = DataCenter.gI();
		// manualDisconnect is a one-shot flag: the login code sets it before closing a session on
		// purpose. That close is swallowed once and the flag is cleared, so the next unexpected
		// loss shows the dialog again.
		if (dc.manualDisconnect) {
			dc.manualDisconnect = false;
			return;
		}
		// The dialog is built on the GL thread against the screen that is current there for this
		// session's account.
		ui(() -> {
			LangLa_ReconnectDialog d = new LangLa_ReconnectDialog();
			d.show(text, dc.currentScreen);
			dc.currentScreen.openDialog(d);
		});
	}

	/** Runs r on the GL thread for the account of the session that read it; an account behind the tabs keeps its own screen. */
	private static void ui(Runnable r) {
		// The context is taken on the calling thread, before posting, so the closure later runs
		// for the account whose session read the message.
		AccountContext ctx = AccountContext.current();
		Gdx.app.postRunnable(() -> {
			DataCenter dc = DataCenter.gI();
			MainScreen shown = dc.currentScreen;
			// For an account that is not in the foreground, its own screen is swapped into
			// dc.currentScreen for the run, and whatever the run leaves there is stored back into
			// ctx.currentScreen. As a result, a setScreen for a background account changes that
			// account's screen while the visible one stays.
			boolean behind = ctx != AccountContext.FOREGROUND;
			AccountContext was = AccountContext.ACTIVE.get();
			AccountContext.ACTIVE.set(ctx);
			if (behind) {
				dc.currentScreen = ctx.currentScreen;
			}
			// The finally block restores the shown screen and the previous ACTIVE context even
			// when r throws, so a failing closure cannot leave another account's state in place.
			try {
				r.run();
			} finally {
				if (behind) {
					ctx.currentScreen = dc.currentScreen;
					dc.currentScreen = shown;
				}
				AccountContext.ACTIVE.set(was);
			}
		});
	}

	/** A reader of a message's payload on the GL thread. */
	interface Part {
		void read(Message m) throws IOException;
	}

	/**
	 * An IOException from the part is logged with the command byte and the rest of the message is
	 * dropped.
	 */
	private static void read(Message m, Part p) {
		try {
			p.read(m);
		} catch (IOException e) {
			Utlis.println("Lỗi đọc lệnh " + m.command + ": " + e);
		}
	}

	/** The form a FORM message opens; extra is GemInlay's sockets or the bag slot of the item to buy more of. */
	private LangLa_Dialog form(int form, int extra) {
		// Each call builds a new form bound to the current screen. A code not listed here opens
		// LangLa_DecomposeScreen, which is also the form that upgraded's default branch looks for.
		MainScreen s = DataCenter.gI().currentScreen;
		switch (form) {
		case Cmd.FORM_HAND_IN:
			return new LangLa_ItemSubmitPanel(s);
		case Cmd.FORM_CONSIGN:
			return new LangLa_SubmitItemPanel(s);
		case Cmd.FORM_ENHANCE:
			return new LangLa_EnhanceScreen(s);
		case Cmd.FORM_MERGE:
			return new LangLa_MergeScreen(s);
		case Cmd.FORM_GEM_INLAY:
			return new LangLa_GemInlay(s, extra);
		case Cmd.FORM_GEM_REMOVE:
			return new LangLa_GemRemoveScreen(s);
		case Cmd.FORM_STONE_FUSION:
			return new LangLa_StoneFusionPanel(s);
		case Cmd.FORM_COMBINE:
			return new LangLa_CombinePanel(s);
		case Cmd.FORM_DISMANTLE:
			return new LangLa_DecomposeDialog(s);
		case Cmd.FORM_WHEEL:
			return new LangLa_LuckyWheel(s);
		case Cmd.FORM_BUY_MORE:
			return new LangLa_BuyItemDialog(s, Char.gI().arrItemBag[extra]);
		default:
			return new LangLa_DecomposeScreen(s);
		}
	}

	/** The open form of this kind, or null. */
	private LangLa_Dialog openForm(Class kind) {
		// Searches from the top of the stack down, so the most recently opened form of the kind is
		// returned; isInstance also matches subclasses.
		Vector dialogs = DataCenter.gI().currentScreen.dialogs;
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (kind.isInstance(dialogs.elementAt(i))) {
				return (LangLa_Dialog) dialogs.elementAt(i);
			}
		}
		return null;
	}

	/** A trade opens, the partner's side changes, or it ends (a done one after the new bag: what was offered is gone). */
	private void traded(Message m) throws IOException {
		// The payload shape depends on kind: TRADE_OPEN carries the partner's name, TRADE_OFFER
		// carries the partner's gold, ready byte and items, and any other kind carries a done flag
		// and a text.
		byte kind = m.readByte();
		if (kind == Cmd.TRADE_OPEN) {
			String partner = m.readUTF();
			ui(() -> DataCenter.gI().currentScreen.openDialog(new LangLa_TradePanel(DataCenter.gI().currentScreen, partner)));
		} else if (kind == Cmd.TRADE_OFFER) {
			int gold = m.readInt();
			byte ready = m.readByte();
			// The offer has a fixed 12 slots; n entries are read from the front and the rest stay
			// null.
			Item[] offer = new Item[12];
			int n = m.readByte();
			for (int i = 0; i < n; i++) {
				offer[i] = Item.readOrNull(m);
			}
			ui(() -> {
				LangLa_TradePanel t = (LangLa_TradePanel) openForm(LangLa_TradePanel.class);
				if (t != null) {
					// The countdown starts only when the partner turns ready while our side is
					// already ready. For example, rightReady going from 0 to 1 with leftReady 1
					// sets the deadline just under six seconds ahead, while a repeated ready
					// message leaves the deadline as it is.
					if (t.rightReady == 0 && ready == 1 && t.leftReady == 1) {
						t.deadline = Utlis.time() + 5999L;
					}
					t.rightGold = gold;
					t.rightReady = ready;
					t.rightItems = offer;
				}
			});
		} else {
			boolean done = m.readBoolean();
			String text = m.readUTF();
			ui(() -> {
				LangLa_TradePanel t = (LangLa_TradePanel) openForm(LangLa_TradePanel.class);
				// For a completed trade, answered() runs and our items and gold are zeroed before
				// the panel closes, because what was offered is gone. A trade that did not
				// complete closes with its offer as it was.
				if (t != null && done) {
					t.answered();
					java.util.Arrays.fill(t.leftItems, null);
					t.leftGold = 0;
				}
				if (t != null) {
					t.close();
				}
				// The server's text is shown whether or not a panel was open.
				DataCenter.gI().currentScreen.showMessage(text, -1);
			});
		}
	}

	/** An upgrade form's answer (the new bag came just before it): the form shows the result and waits as it says. */
	private void upgraded(int form, boolean done, int result, Item[] shown) {
		// result is a bag index; any value outside the bag, such as -1, gives made = null.
		Item[] bag = Char.gI().arrItemBag;
		Item made = result >= 0 && result < bag.length ? bag[result] : null;
		switch (form) {
		case Cmd.FORM_ENHANCE:
			LangLa_EnhanceScreen enhance = (LangLa_EnhanceScreen) openForm(LangLa_EnhanceScreen.class);
			if (enhance != null) {
				Item old = enhance.slotItems[0];
				// Slot 1 takes whatever answered left in slot 0, and slot 0 gets back the item it
				// held before the call, so the old item and the result are shown side by side.
				enhance.answered(enhance.slotItems);
				enhance.slotItems[1] = enhance.slotItems[0];
				enhance.slotItems[0] = old;
				enhance.running = true;
				enhance.effect = new LangLa_Effect(UPGRADE_EFFECT, 0, 0);
			}
			break;
		case Cmd.FORM_MERGE:
			LangLa_MergeScreen merge = (LangLa_MergeScreen) openForm(LangLa_MergeScreen.class);
			if (merge != null) {
				// The pending flag clears on any answer, but the slots are emptied and the effect
				// played only when done.
				merge.mergePending = false;
				if (done) {
					java.util.Arrays.fill(merge.slotItems, null);
					merge.effect = new LangLa_Effect(UPGRADE_EFFECT, 0, 0);
				}
			}
			break;
		case Cmd.FORM_GEM_INLAY:
			LangLa_GemInlay inlay = (LangLa_GemInlay) openForm(LangLa_GemInlay.class);
			// A negative result only raises upgradeLevel. Any other result answers with the
			// preview and materials and plays the effect.
			if (inlay != null && result < 0) {
				inlay.upgradeLevel++;
			} else if (inlay != null) {
				inlay.answered(inlay.previewItems, inlay.materials);
				inlay.effect = new LangLa_Effect(UPGRADE_EFFECT, 0, 0);
			}
			break;
		case Cmd.FORM_GEM_REMOVE:
			LangLa_GemRemoveScreen remove = (LangLa_GemRemoveScreen) openForm(LangLa_GemRemoveScreen.class);
			if (remove != null) {
				remove.answered();
				remove.inputSlot3[0] = null;
				remove.inputSlot3[1] = made;
				// copyOf pads with nulls or truncates, so gemSlots keeps its length whatever
				// number of items the server sent.
				remove.gemSlots = java.util.Arrays.copyOf(shown, remove.gemSlots.length);
				remove.pendingConfirm = true;
				remove.effectPlayer = new LangLa_Effect(UPGRADE_EFFECT, 0, 0);
			}
			break;
		case Cmd.FORM_STONE_FUSION:
			LangLa_StoneFusionPanel fusion = (LangLa_StoneFusionPanel) openForm(LangLa_StoneFusionPanel.class);
			if (fusion != null) {
				// The slots are emptied before answered runs with the single made item. The effect
				// is set only when done and cleared to null otherwise.
				java.util.Arrays.fill(fusion.fusionItems, null);
				fusion.answered(new Item[] {made});
				fusion.selectedItem = made;
				fusion.effect = done ? new LangLa_Effect(UPGRADE_EFFECT, 0, 0) : null;
			}
			break;
		case Cmd.FORM_COMBINE:
			LangLa_CombinePanel combine = (LangLa_CombinePanel) openForm(LangLa_CombinePanel.class);
			if (combine != null) {
				java.util.Arrays.fill(combine.bagItems, null);
				combine.answered();
				combine.previewItem = made;
				combine.completed = true;
				combine.dragItem = new LangLa_Effect(UPGRADE_EFFECT, 0, 0);
			}
			break;
		case Cmd.FORM_DISMANTLE:
			LangLa_DecomposeDialog dismantle = (LangLa_DecomposeDialog) openForm(LangLa_DecomposeDialog.class);
			// A negative result only stores the shown items as locked. Otherwise the form answers,
			// empties equip slot 0 and plays the effect.
			if (dismantle != null && result < 0) {
				dismantle.lockedItems = shown;
			} else if (dismantle != null) {
				dismantle.answered();
				dismantle.equipSlots[0] = null;
				dismantle.effect = new LangLa_Effect(UPGRADE_EFFECT, 0, 0);
			}
			break;
		default:
			LangLa_DecomposeScreen decompose = (LangLa_DecomposeScreen) openForm(LangLa_DecomposeScreen.class);
			if (decompose != null) {
				decompose.answered();
				decompose.inputSlot[0] = null;
				decompose.inputSlot[1] = made;
				// resultSlots keeps its own length: shown items beyond it are cut off, and missing
				// ones leave nulls.
				decompose.resultSlots = java.util.Arrays.copyOf(shown, decompose.resultSlots.length);
				decompose.pendingConfirm = true;
				decompose.effectPlayer = new LangLa_Effect(UPGRADE_EFFECT, 0, 0);
			}
		}
	}

	/** The mailbox came: the open one lists it again, or it opens on it; a sent mail took the attached item along. */
	private void mailed(byte kind, Vector box) {
		// The box is replaced before any form reads it, so both buildList and a newly opened mail
		// screen see the new mail.
		GameSrc.gI().vThu = box;
		LangLa_MailScreen open = (LangLa_MailScreen) openForm(LangLa_MailScreen.class);
		// A closed mailbox opens only for MAIL_OPEN; any other kind just refreshes an open one, or
		// does nothing if none is open.
		if (open == null && kind == Cmd.MAIL_OPEN) {
			DataCenter.gI().currentScreen.openDialog(new LangLa_MailScreen(DataCenter.gI().currentScreen));
		} else if (open != null) {
			open.buildList();
		}
		if (open != null && kind == Cmd.MAIL_SENT) {
			open.attachedItem = null;
			open.answered();
			String to = open.recipientBox.getText().trim();
			// The trimmed recipient is saved once: sending to the same name twice stores it a
			// single time.
			if (!open.receivers.contains(to)) {
				open.receivers.addElement(to);
				open.saveReceivers();
			}
			open.receiverButton.setHidden(false);
		}
	}

	@Override
	public void onMessage(Message m) {
		// A parse failure is logged with the command byte and the message is dropped; the receive
		// thread carries on with the next one.
		try {
			route(m);
		} catch (IOException e) {
			Utlis.println("Lỗi đọc lệnh " + m.command + ": " + e);
		}
	}

	private void route(Message m) throws IOException {
		DataCenter dc = DataCenter.gI();
		// Each case reads its fields here in wire order and posts only the values it read.
		// Reordering the reads would change what is parsed.
		switch (m.command) {
		case Cmd.HELLO:
			ui(() -> {
				// HELLO matters only while the version check screen is shown; any other screen
				// ignores it.
				if (dc.currentScreen instanceof CheckVersionScreen) {
					((CheckVersionScreen) dc.currentScreen).start();
				}
			});
			break;
		case Cmd.CHAR_LIST:
			ui(() -> {
				try {
					// The account is saved only if the login screen is still current, that is,
					// when this list answers a login. The character list is then read from the
					// message and becomes the screen.
					if (dc.currentScreen instanceof LoginPCScreen) {
						((LoginPCScreen) dc.currentScreen).saveAccount();
					}
					SelectCharScreen s = new SelectCharScreen();
					s.read(m);
					dc.setScreen(s);
				} catch (IOException e) {
					Utlis.println(e);
				}
			});
			break;
		case Cmd.DIALOG:
			byte type = m.readByte();
			String title = m.readUTF();
			String text = m.readUTF();
			byte reply = m.readByte();
			int countdown = m.readInt();
			boolean input = m.readBoolean();
			String[] labels = new String[m.readByte()];
			short[] ids = new short[labels.length];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = m.readUTF();
				ids[i] = m.readShort();
			}
			ui(() -> {
				LangLa_MessageDialog d = new LangLa_MessageDialog(text, dc.currentScreen, type);
				d.title = title;
				d.replyCode = reply;
				d.countdown = countdown;
				if (input) {
					d.createTextBox(15, d.height - 60, d.width - 30, "", d, 0);
				}
				// A nonzero button count clears the dialog's widgets and buttons, then adds the
				// received labels in order, each with its id. A count of 0 keeps the default
				// buttons.
				if (labels.length > 0) {
					d.widgets.removeAllElements();
					d.buttons.removeAllElements();
					for (int i = 0; i < labels.length; i++) {
						d.addButton(labels[i], ids[i]);
					}
				}
				dc.currentScreen.openDialog(d);
			});
			break;
		case Cmd.ME:
			ui(() -> read(m, GameSrc.gI()::readMe));
			break;
		case Cmd.MAP:
			ui(() -> {
				read(m, GameSrc.gI()::readMap);
				// The map is read first. The game screen is set only if it is not already shown,
				// so a map change inside the game keeps the current screen.
				if (dc.currentScreen != GameSrc.gI()) {
					dc.setScreen(GameSrc.gI());
				}
			});
			break;
		case Cmd.CHAR_ADD:
			ui(() -> read(m, msg -> GameSrc.gI().vChar.addElement(GameSrc.readChar(msg))));
			break;
		case Cmd.CHAR_REMOVE:
			int gone = m.readInt();
			// When findChar returns null, removeElement(null) finds nothing and the list is
			// unchanged.
			ui(() -> GameSrc.gI().vChar.removeElement(GameSrc.gI().findChar(gone)));
			break;
		case Cmd.MOVE:
			int id = m.readInt();
			short x = m.readShort();
			short y = m.readShort();
			ui(() -> {
				Char c = GameSrc.gI().findChar(id);
				// A move only sets the destination; moves for ids not in the list are ignored.
				if (c != null) {
					c.destX = x;
					c.destY = y;
				}
			});
			break;
		case Cmd.MESSAGE:
			String line = m.readUTF();
			int color = m.readInt();
			ui(() -> dc.currentScreen.showMessage(line, color));
			break;
		case Cmd.NPC_MENU:
			int menu = m.readShort();
			String question = m.readUTF();
			String[] items = new String[m.readByte()];
			for (int i = 0; i < items.length; i++) {
				items[i] = m.readUTF();
			}
			ui(() -> dc.currentScreen.openDialog(new LangLa_MenuDialog(dc.currentScreen, question, items, menu)));
			break;
		case Cmd.NPC_SAY:
			int npc = m.readShort();
			String said = m.readUTF();
			ui(() -> {
				Npc n = GameSrc.gI().findNpc(npc);
				// Speech for an NPC that is not on the map is dropped.
				if (n != null) {
					n.bubble = new LangLa_ChatBubble(said);
				}
			});
			break;
		case Cmd.TASK:
			ui(() -> read(m, GameSrc.gI()::readTask));
			break;
		case Cmd.TALK:
			boolean intro = m.readBoolean();
			int step = m.readInt();
			int[] sides = new int[m.readByte()];
			int[] speakers = new int[sides.length];
			String[] texts = new String[sides.length];
			// Each line arrives as a side byte, a speaker short and a text.
			for (int i = 0; i < sides.length; i++) {
				sides[i] = m.readByte();
				speakers[i] = m.readShort();
				texts[i] = m.readUTF();
			}
			ui(() -> {
				Vector lines = new Vector();
				for (int i = 0; i < sides.length; i++) {
					lines.addElement(new LangLa_DialogLine(sides[i], speakers[i], texts[i]));
				}
				MainScreen host = GameSrc.gI();
				// With intro set, a new intro screen replaces the current screen and hosts the
				// talk; otherwise the game screen hosts it.
				if (intro) {
					host = new LangLa_IntroScreen();
					dc.setScreen(host);
				}
				host.openDialog(new LangLa_DialogScreen(host, lines, step));
			});
			break;
		case Cmd.PROGRESS:
			int ms = m.readInt();
			String label = m.readUTF();
			byte kind = m.readByte();
			ui(() -> {
				// Every open progress dialog is closed first, scanning from the top, so a duration
				// of 0 or less only closes them.
				for (int i = dc.currentScreen.dialogs.size() - 1; i >= 0; i--) {
					if (dc.currentScreen.dialogs.elementAt(i) instanceof LangLa_ProgressDialog) {
						((LangLa_Dialog) dc.currentScreen.dialogs.elementAt(i)).close();
					}
				}
				if (ms > 0) {
					dc.currentScreen.openDialog(new LangLa_ProgressDialog(dc.currentScreen, ms, label, kind));
				}
			});
			break;
		case Cmd.ITEM_ADD:
			int itemId = m.readInt();
			short template = m.readShort();
			short ix = m.readShort();
			short iy = m.readShort();
			ui(() -> {
				ItemMap it = new ItemMap();
				it.idEntity = itemId;
				it.item = new Item(template);
				// The item is given its drop point and a point 40 pixels above it, the same
				// pairing PICK uses with the picker's position and the item's current one.
				it.setTarget(ix, iy, ix, iy - 40);
				GameSrc.gI().vItemMap.addElement(it);
			});
			break;
		case Cmd.PICK:
			int picked = m.readInt();
			int picker = m.readInt();
			ui(() -> {
				GameSrc game = GameSrc.gI();
				// The own character is matched by id before the map list is searched. A found
				// picker makes the item fly to a point 20 pixels above it; with no picker found,
				// the item is removed at once.
				Char c = picker == Char.gI().idEntity ? Char.gI() : game.findChar(picker);
				for (int i = 0; i < game.vItemMap.size(); i++) {
					ItemMap it = (ItemMap) game.vItemMap.elementAt(i);
					if (it.idEntity == picked) {
						it.landed = true;
						if (c != null) {
							it.setTarget(c.cx, c.cy - 20, it.cx, it.cy);
						} else {
							game.vItemMap.removeElementAt(i);
						}
					}
				}
			});
			break;
		case Cmd.BODY:
			byte set = m.readByte();
			Item[] worn = new Item[m.readByte()];
			for (int i = 0; i < worn.length; i++) {
				worn[i] = Item.readOrNull(m);
				if (worn[i] != null) {
					// Set 2 (the extra equipment) is tagged 4, and every other set is tagged set +
					// 2. Set 1 fills the second body, and any other value replaces the main body
					// and refreshes the look.
					worn[i].TYPE_TEMP = (byte) (set == 2 ? 4 : set + 2);
					worn[i].index = i;
				}
			}
			ui(() -> {
				Char me = Char.gI();
				if (set == 2) {
					me.arrItemExtend = worn;
				} else if (set == 1) {
					me.arrItemBody2 = worn;
				} else {
					me.arrItemBody = worn;
					me.refreshLook();
				}
			});
			break;
		case Cmd.FORM:
			byte form = m.readByte();
			// The server form carries its own list and leaves before the extra field is read.
			if (form == Cmd.FORM_SERVERS) {
				String[] servers = new String[m.readByte()];
				int[] serverIds = new int[servers.length];
				for (int i = 0; i < servers.length; i++) {
					serverIds[i] = m.readShort();
					servers[i] = m.readUTF();
				}
				ui(() -> dc.currentScreen.openDialog(new LangLa_FormDialog(dc.currentScreen, servers, serverIds)));
				break;
			}
			// Only GEM_INLAY sends an extra byte and BUY_MORE an extra short; every other form
			// gets 0.
			int extra = form == Cmd.FORM_GEM_INLAY ? m.readByte() : form == Cmd.FORM_BUY_MORE ? m.readShort() : 0;
			ui(() -> dc.currentScreen.openDialog(form(form, extra)));
			break;
		case Cmd.PREVIEW:
			// The whole message is passed to the dialog, which reads it on the GL thread.
			ui(() -> dc.currentScreen.openDialog(new LangLa_ItemPreviewDialog(dc.currentScreen, m)));
			break;
		case Cmd.ACCOUNT:
			boolean linked = m.readBoolean();
			String answer = m.readUTF();
			ui(() -> {
				LangLa_Dialog account = openForm(LangLa_AccountDialog.class);
				// The account form closes only when the answer reports a link; the server's text
				// is shown either way.
				if (linked && account != null) {
					account.close();
				}
				dc.currentScreen.showMessage(answer, -1);
			});
			break;
		case Cmd.UPGRADE:
			byte upgraded = m.readByte();
			boolean done = m.readBoolean();
			short result = m.readShort();
			Item[] shown = new Item[m.readByte()];
			for (int i = 0; i < shown.length; i++) {
				shown[i] = Item.readOrNull(m);
			}
			// The shown items are parsed here, and upgraded applies them on the GL thread after
			// the new bag that came just before.
			ui(() -> upgraded(upgraded, done, result, shown));
			break;
		case Cmd.SHOP:
			byte shopType = m.readByte();
			String shopTitle = m.readUTF();
			byte page = m.readByte();
			Vector stock = new Vector();
			// Each stock entry is a template short, a buy id short, then five longs read into the
			// price fields in the order they are assigned.
			for (int n = m.readShort(); n > 0; n--) {
				Item it = new Item(m.readShort());
				it.idBuy = m.readShort();
				it.vangBuy = m.readLong();
				it.vangKhoaBuy = m.readLong();
				it.bacBuy = m.readLong();
				it.bacKhoaBuy = m.readLong();
				it.tinhThachBuy = m.readLong();
				stock.addElement(it);
			}
			ui(() -> {
				GameSrc.gI().shopItems = stock;
				LangLa_ShopPanel open = (LangLa_ShopPanel) openForm(LangLa_ShopPanel.class);
				// An open shop loads the page only if that tab is still empty. A page it already
				// holds is left as is, and with no shop open, a new one is opened on the page.
				if (open != null && open.items[page] == null) {
					open.loadTab(page);
				} else if (open == null) {
					dc.currentScreen.openDialog(new LangLa_ShopPanel(dc.currentScreen, shopType, shopTitle, page));
				}
			});
			break;
		case Cmd.TRADE:
			traded(m);
			break;
		case Cmd.CHAT:
			byte channel = m.readByte();
			String from = m.readUTF();
			String chatText = m.readUTF();
			int lineColor = m.readInt();
			String partner = m.readUTF();
			ui(() -> {
				GameSrc game = GameSrc.gI();
				// Channels map to tabs as 6 to 1, 4 to 2, 5 to 3 and 3 to 4, and anything else
				// goes to tab 0; for example, channel 5 lands in chatTabNames[3]. Lines in tab 1
				// get no speech bubble.
				int tab = channel == 6 ? 1 : channel == 4 ? 2 : channel == 5 ? 3 : channel == 3 ? 4 : 0;
				game.findTab(Caption.chatTabNames[tab]).add(from, chatText, lineColor, partner);
				Char speaker = from.equals(Char.gI().name) ? Char.gI() : game.findChar(from);
				if (speaker != null && tab != 1) {
					speaker.bubble = new LangLa_ChatBubble(chatText);
				}
			});
			break;
		case Cmd.NOTICE:
			String notice = m.readUTF();
			ui(() -> {
				GameSrc.gI().noticeText = notice;
				dc.currentScreen.openDialog(new LangLa_NoticeDialog(notice, dc.currentScreen));
			});
			break;
		case Cmd.CLAN_SKILLS:
			long clanMoney = m.readLong();
			byte clanLevel = m.readByte();
			// learned has one entry per known clan skill, and each received index marks its entry.
			boolean[] learned = new boolean[dc.SkillClan.length];
			for (int n = m.readByte(); n > 0; n--) {
				learned[m.readByte()] = true;
			}
			ui(() -> {
				LangLa_ClanSkillPanel p = (LangLa_ClanSkillPanel) openForm(LangLa_ClanSkillPanel.class);
				if (p == null) {
					// When no panel is open, one is created and opened first, so the same
					// assignments below fill either panel.
					dc.currentScreen.openDialog(p = new LangLa_ClanSkillPanel(dc.currentScreen, new String[] {Caption.clanSkillTitle}));
				}
				p.clanMoney = clanMoney;
				p.clanLevel = clanLevel;
				p.learned = learned;
			});
			break;
		case Cmd.MAIL:
			byte mailKind = m.readByte();
			Vector box = new Vector();
			for (int n = m.readShort(); n > 0; n--) {
				box.addElement(Thu.read(m));
			}
			ui(() -> mailed(mailKind, box));
			break;
		case Cmd.WHEEL:
			// The five bytes are read left to right into spins left, status, v_Total, v_Quay and
			// the target index. They are dropped if no wheel is open.
			byte[] wheel = {m.readByte(), m.readByte(), m.readByte(), m.readByte(), m.readByte()};
			ui(() -> {
				LangLa_LuckyWheel w = (LangLa_LuckyWheel) openForm(LangLa_LuckyWheel.class);
				if (w != null) {
					w.spinsLeft = wheel[0];
					w.status = wheel[1];
					w.v_Total = wheel[2];
					w.v_Quay = wheel[3];
					w.targetIndex = wheel[4];
				}
			});
			break;
		case Cmd.MONEY:
			// The six longs arrive in this order: bac, bacKhoa, vang, vangKhoa, then tinhThach and
			// theLucDao, which are kept on the game screen.
			long[] money = {m.readLong(), m.readLong(), m.readLong(), m.readLong(), m.readLong(), m.readLong()};
			ui(() -> {
				Char me = Char.gI();
				me.bac = money[0];
				me.bacKhoa = money[1];
				me.vang = money[2];
				me.vangKhoa = money[3];
				GameSrc.gI().tinhThach = money[4];
				GameSrc.gI().theLucDao = money[5];
			});
			break;
		case Cmd.SKILLS:
			ui(() -> read(m, GameSrc.gI()::readSkills));
			break;
		case Cmd.MOB:
			int mobId = m.readInt();
			int mobHp = m.readInt();
			int damage = m.readInt();
			ui(() -> {
				Mob mob = GameSrc.gI().findMob(mobId);
				if (mob != null) {
					mob.hp = mobHp;
					// The status becomes 3 at hp 0 or below. A mob that was at 3 and now has hp
					// goes back to 1, and any other status is kept; for example, status 3 with hp
					// 50 becomes 1.
					mob.status = (byte) (mobHp <= 0 ? 3 : mob.status == 3 ? 1 : mob.status);
					if (damage > 0) {
						// The damage text appears only for positive damage and starts one mob
						// height above it.
						LangLa_FlyingText.show("-" + damage, mob, 0, -mob.height);
					}
				}
			});
			break;
		case Cmd.CHAR_HP:
			int hitId = m.readInt();
			int hitHp = m.readInt();
			int hurt = m.readInt();
			ui(() -> {
				// The own character is matched by id first, then the map list is searched.
				Char c = hitId == Char.gI().idEntity ? Char.gI() : GameSrc.gI().findChar(hitId);
				if (c != null) {
					c.hp = hitHp;
					if (hurt > 0) {
						LangLa_FlyingText.show("-" + hurt, c, 0, -c.height);
					}
				}
			});
			break;
		case Cmd.CAST:
			int casterId = m.readInt();
			short used = m.readShort();
			byte targetKind = m.readByte();
			int targetId = m.readInt();
			ui(() -> {
				GameSrc game = GameSrc.gI();
				Char c = game.findChar(casterId);
				Skill skill = GameSrc.firstRank(used);
				// The cast is skipped when the caster is not in the map list or the skill id has
				// no first rank.
				if (c == null || skill == null) {
					return;
				}
				// Target kind 2 is a character (the own one first), 1 is a mob, and anything else
				// means no target. With a target, the caster faces it: 3 when the target is to the
				// left, otherwise 2.
				Entity target = targetKind == 2 ? (targetId == Char.gI().idEntity ? Char.gI() : game.findChar(targetId)) : targetKind == 1 ? game.findMob(targetId) : null;
				if (target != null) {
					c.dir = (byte) (target.cx < c.cx ? 3 : 2);
				}
				c.useSkill(skill, target);
				WoodVisual.confirm(c, target, skill);
			});
			break;
		// These three modules read their own payloads. Ninja65 and EcologyVisual go through read,
		// so their IOExceptions are logged, while MarketClient.receive gets the message directly.
		case Ninja65.MESSAGE:
			ui(() -> read(m, Ninja65::receive));
			break;
		case EcologyVisual.COMMAND:
			ui(() -> read(m, EcologyVisual::receive));
			break;
		case MarketClient.MESSAGE:
			ui(() -> MarketClient.receive(m));
			break;
		case Cmd.CHAKRA:
			ui(() -> read(m, ChakraUi::receive));
			break;
		case Cmd.BAG:
			Item[] bag = new Item[m.readByte()];
			for (int i = 0; i < bag.length; i++) {
				bag[i] = Item.readOrNull(m);
				// Each item keeps its bag index. The new array replaces the bag, then every open
				// tab form is answered with the items it submitted, or an empty array if it is not
				// a submit panel.
				if (bag[i] != null) {
					bag[i].index = i;
				}
			}
			ui(() -> {
				Char.gI().arrItemBag = bag;
				for (Object d : DataCenter.gI().currentScreen.dialogs) {
					// what a form gives back on closing is this bag's; a submitted item it held is gone
					if (d instanceof LangLa_TabForm) {
						((LangLa_TabForm) d).answered(d instanceof LangLa_SubmitItemPanel ? ((LangLa_SubmitItemPanel) d).items
								: d instanceof LangLa_ItemSubmitPanel ? ((LangLa_ItemSubmitPanel) d).items : new Item[0]);
					}
				}
			});
			break;
		default:
			// An unhandled command is only logged; its payload is never read.
			Utlis.println("Lệnh chưa xử lý: " + m.command);
		}
	}
}
