package standin;

import valvonix.Cmd;
import valvonix.Reader;
import valvonix.Writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What the NPCs of the stand-in answer: their menus (with a sub-menu), the one quest of two steps, the
 * timed gathering and the items on the ground. Each answer comes from the request and the player's state.
 */
final class Village {
	/** The quest: its giver, and the NPC of its talk step (step 0); step 1 reports back to the giver. */
	static final int GIVER = 2, ELDER = 3, TALK_STEP = 5, REPORT_STEP = 2;
	static final String QUEST = "Lần đầu đến làng";
	/** How long gathering takes, and how near a player must be to take an item. */
	static final int GATHER_MS = 3000, REACH = 60;
	/** The menu id of menus that answer for the touched NPC (-25). */
	static final int TARGET_MENU = 30000;
	/** The menu rows that open a form, at the index of their Cmd.FORM id. */
	static final List<String> FORMS = java.util.Arrays.asList("handin", "consign", "enhance", "merge", "inlay", "remove", "fuse", "combine", "dismantle",
			"decompose", "wheel");

	private final Conn conn;
	/** The NPC whose menu was sent last, and what each of its rows does. */
	private int menuNpc = -1;
	private final List<String> menu = new ArrayList<>();
	/** When the gathering began, 0 when none runs. */
	private long gatherStart;

	Village(Conn conn) {
		this.conn = conn;
	}

	private World.Player me() {
		return conn.player;
	}

	private static boolean onMap(int map, int npc) {
		for (int n : Maps.npcs(map)) {
			if (n == npc) {
				return true;
			}
		}
		return false;
	}

	/** NPC_MENU: short NPC. The NPC greets the player and offers its rows. */
	void npcMenu(Reader r) throws IOException {
		int npc = r.dis.readShort();
		StandIn.log("-> " + conn.who() + " touch NPC " + npc);
		if (me() == null || !onMap(me().map, npc)) {
			return;
		}
		menuNpc = npc;
		menu.clear();
		List<String> rows = new ArrayList<>();
		World.Player p = me();
		if (p.task == 0 && p.step == -1 && npc == GIVER) {
			row(rows, "quest", ":-! Nhận nhiệm vụ: " + QUEST);
		} else if (p.task == 0 && p.step == 0 && npc == ELDER) {
			row(rows, "quest", ":-? Hỏi chuyện trưởng lão");
		} else if (p.task == 0 && p.step == 1 && npc == GIVER) {
			row(rows, "quest", ":-? Báo cáo nhiệm vụ");
		}
		row(rows, "chat", "Trò chuyện");
		row(rows, "service", "Dịch vụ#Ngươi cần gì?#,Hồi phục,Đổi 1 vàng lấy 100 bạc,Gửi lời nhắn");
		row(rows, "gather", "Thu thập thảo dược");
		row(rows, "handin", "Nộp vật phẩm");
		row(rows, "consign", "Ký gửi vật phẩm");
		row(rows, "combine", "Hợp nhất");
		row(rows, "dismantle", "Tách vật phẩm");
		row(rows, "decompose", "Phân giải");
		row(rows, "more", "Mua thêm");
		say(npc, "Chào " + p.name + ", ta là NPC " + npc + ".");
		Writer w = new Writer();
		w.writeShort(npc == Maps.GUIDE ? TARGET_MENU : npc);
		w.writeUTF("NPC " + npc + " có thể giúp gì cho ngươi?");
		w.writeByte(rows.size());
		for (String row : rows) {
			w.writeUTF(row);
		}
		conn.send(Cmd.NPC_MENU, w, "menu of NPC " + npc + " " + menu);
	}

	private void row(List<String> rows, String action, String label) {
		menu.add(action);
		rows.add(label);
	}

	private void say(int npc, String text) throws IOException {
		Writer w = new Writer();
		w.writeShort(npc);
		w.writeUTF(text);
		conn.send(Cmd.NPC_SAY, w, "NPC " + npc + " says \"" + text + "\"");
	}

	/** 53: short menu, byte row [, byte sub-row]; -25: short NPC, byte row [, byte sub-row]. */
	void choose(byte cmd, Reader r) throws IOException {
		int id = r.dis.readShort();
		int row = r.dis.readByte();
		int sub = r.dis.available() > 0 ? r.dis.readByte() : -1;
		int npc = cmd == -25 ? id : id == TARGET_MENU ? -1 : id;
		StandIn.log("-> " + conn.who() + " menu " + id + " row " + row + (sub >= 0 ? " sub-row " + sub : "") + " (" + (row < menu.size() ? menu.get(row) : "?") + ")");
		if (me() == null || npc != menuNpc || row < 0 || row >= menu.size()) {
			conn.message("Lựa chọn không còn hiệu lực.");
			return;
		}
		switch (menu.get(row)) {
		case "quest":
			quest(npc);
			break;
		case "chat":
			say(npc, "Hôm nay " + GameData.mapName(me().map) + " thật yên bình.");
			break;
		case "service":
			service(sub);
			break;
		case "handin":
		case "consign":
		case "combine":
		case "dismantle":
		case "decompose":
			conn.form(FORMS.indexOf(menu.get(row)));
			break;
		case "more":
			conn.shops.offerMore();
			break;
		default:
			gatherStart = System.currentTimeMillis();
			Writer w = new Writer();
			w.writeInt(GATHER_MS);
			w.writeUTF("Thu thập");
			w.writeByte(0);
			conn.send(Cmd.PROGRESS, w, "progress " + GATHER_MS + " ms");
		}
	}

	private void service(int sub) throws IOException {
		World.Player p = me();
		if (sub == 0) {
			p.hp = p.hpFull();
			p.mp = p.mpFull();
			conn.message("Đã hồi phục: HP " + p.hp + ", MP " + p.mp + ".");
		} else if (sub == 1 && p.gold < 1) {
			conn.message("Không đủ vàng.");
		} else if (sub == 1) {
			p.gold--;
			p.silver += 100;
			conn.money();
			conn.message("Còn " + p.gold + " vàng, " + p.silver + " bạc.");
		} else if (sub == 2) {
			conn.desk.form();
		}
	}

	/** The talk of the quest's current step. */
	private void quest(int npc) throws IOException {
		World.Player p = me();
		if (p.step == -1) {
			talk(false, -1, 0, npc, "Làng đang cần người giúp. Ngươi hãy đến gặp trưởng lão (NPC " + ELDER + ").", 1, -1, "Ta sẵn sàng.");
		} else if (p.step == 0) {
			talk(false, 0, 0, npc, "Ngươi là ninja mới của làng? Hãy về báo với NPC " + GIVER + " rằng ta đã biết.", 1, -1, "Vâng.");
		} else {
			talk(false, -2, 0, npc, "Tốt lắm! Đây là phần thưởng của ngươi.", 1, -1, "Cảm ơn.");
		}
	}

	/** TALK: lines of (side, speaker, text) triples. */
	void talk(boolean intro, int step, Object... lines) throws IOException {
		Writer w = new Writer();
		w.writeBoolean(intro);
		w.writeInt(step);
		w.writeByte(lines.length / 3);
		for (int i = 0; i < lines.length; i += 3) {
			w.writeByte((Integer) lines[i]);
			w.writeShort((Integer) lines[i + 1]);
			w.writeUTF((String) lines[i + 2]);
		}
		conn.send(Cmd.TALK, w, (intro ? "intro" : "quest talk") + " step " + step);
	}

	/** The quest as the client keeps it. */
	void sendTask() throws IOException {
		World.Player p = me();
		Writer w = new Writer();
		w.writeInt(p.task == 0 ? 0 : -1);
		w.writeInt(p.step);
		if (p.task == 0) {
			w.writeUTF(QUEST);
			w.writeShort(GIVER);
			w.writeByte(2);
			step(w, TALK_STEP, ELDER, "Gặp trưởng lão");
			step(w, REPORT_STEP, GIVER, "Báo cáo");
		}
		conn.send(Cmd.TASK, w, "quest " + p.task + " step " + p.step);
	}

	private static void step(Writer w, int kind, int npc, String text) throws IOException {
		w.writeByte(kind);
		w.writeShort(npc);
		w.writeShort(Maps.npcX(npc == GIVER ? 0 : 1));
		w.writeShort(Maps.groundY(0));
		w.writeUTF(text);
	}

	/** 11 takes the quest, 12 ends its talk step, 10 reports it done. */
	void quest(byte cmd) throws IOException {
		World.Player p = me();
		StandIn.log("-> " + conn.who() + " quest " + (cmd == 11 ? "accept" : cmd == 12 ? "talk done" : "report"));
		if (p == null || p.task != 0) {
			return;
		}
		if (cmd == 11 && p.step == -1) {
			p.step = 0;
			conn.message("Đã nhận nhiệm vụ: " + QUEST + ".");
		} else if (cmd == 12 && p.step == 0) {
			p.step = 1;
			conn.message("Hãy quay về báo cáo.");
		} else if (cmd == 10 && p.step == 1) {
			p.task = -1;
			p.step = -1;
			p.silver += 1000;
			conn.money();
			conn.message("Hoàn thành nhiệm vụ, nhận 1000 bạc.");
		} else {
			return;
		}
		sendTask();
	}

	/** The intro of a character that has not heard it, told once. */
	void intro() throws IOException {
		if (!me().introTold) {
			me().introTold = true;
			talk(true, -3, 2, -1, "Làng Lá, nhiều năm sau trận chiến lớn...", 1, -1, "Đây là làng của ta sao?", 0, GIVER, "Chào mừng " + me().name + " về làng!");
		}
	}

	/** 7: a tap on the gathering bar; done after its time, it drops the herb beside the player. */
	void tap() throws IOException {
		long took = System.currentTimeMillis() - gatherStart;
		StandIn.log("-> " + conn.who() + " tap after " + took + " ms");
		if (gatherStart == 0) {
			return;
		}
		gatherStart = 0;
		Writer close = new Writer();
		close.writeInt(0);
		close.writeUTF("");
		close.writeByte(0);
		conn.send(Cmd.PROGRESS, close, "progress closed");
		if (took < GATHER_MS) {
			conn.message("Đã dừng thu thập.");
			return;
		}
		World.Ground g;
		synchronized (conn.server.world) {
			g = conn.server.world.drop(conn.server.world.groundOf(me().map), 20, me().x + 40);
		}
		for (Conn c : conn.server.world.onMap(me().map, null)) {
			c.village.itemAdd(g);
		}
	}

	void itemAdd(World.Ground g) throws IOException {
		Writer w = new Writer();
		w.writeInt(g.id);
		w.writeShort(g.template);
		w.writeShort(g.x);
		w.writeShort(Maps.groundY(me().map));
		conn.send(Cmd.ITEM_ADD, w, "item " + g.id + " (" + g.template + ") at " + g.x);
	}

	/** PICK: int item. Near enough, it goes into the bag; everyone on the map sees it fly. */
	void pick(Reader r) throws IOException {
		int id = r.dis.readInt();
		World.Player p = me();
		StandIn.log("-> " + conn.who() + " pick " + id);
		World.Ground found = null;
		synchronized (conn.server.world) {
			for (World.Ground g : conn.server.world.groundOf(p.map)) {
				if (g.id == id && Math.abs(g.x - p.x) <= REACH) {
					found = g;
				}
			}
			if (found != null) {
				conn.server.world.groundOf(p.map).remove(found);
				p.put(new World.Item(found.template, ""));
			}
		}
		if (found == null) {
			conn.message("Đứng gần hơn để nhặt.");
			return;
		}
		for (Conn c : conn.server.world.onMap(p.map, null)) {
			Writer w = new Writer();
			w.writeInt(id);
			w.writeInt(p.id);
			c.send(Cmd.PICK, w, p.name + " picked " + id);
		}
		conn.sendBag();
		conn.message("Nhặt được " + GameData.itemName(found.template) + ".");
	}
}
