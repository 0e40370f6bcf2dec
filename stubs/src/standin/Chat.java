package standin;

import valvonix.Cmd;
import valvonix.Writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's chat, voice clips, notice and clan skills. A line goes to every player on a public channel, to
 * the named player on the private one (6), to the party (4) or clan (5) the writer joined, each with the writer;
 * a voice clip uploaded over HTTP is announced the same way with its length. "Hỗ trợ" answers with a notice; the
 * clan feature shows the clan's money, level and skills, and a skill is learned when both suffice.
 */
final class Chat {
	static final int PRIVATE = 6, PARTY = 4, CLAN = 5, SYSTEM = 3, SUPPORT = 56, CLAN_FEATURE = 4;
	private final Conn conn;

	Chat(Conn conn) {
		this.conn = conn;
	}

	/** CHAT: byte channel, UTF text, UTF to, int colour. */
	void say(int channel, String text, String to, int color) throws IOException {
		World.Player me = conn.player;
		StandIn.log("-> " + conn.who() + " says on channel " + channel + (channel == PRIVATE ? " to " + to : "") + ": " + text);
		if (channel == SYSTEM) {
			conn.message("Không gửi được vào kênh hệ thống.");
			return;
		}
		List<Conn> listeners = new ArrayList<>();
		if (channel == PRIVATE) {
			Conn other = conn.server.world.playing(to);
			if (other == null) {
				conn.message(to + " không trực tuyến.");
				return;
			}
			listeners.add(other);
		} else {
			synchronized (conn.server.world) {
				for (Conn c : conn.server.world.online) {
					if (c != conn && c.player != null && (channel == PARTY ? me.party.contains(c.player.name)
							: channel == CLAN ? me.clan.contains(c.player.name) : true)) {
						listeners.add(c);
					}
				}
			}
		}
		listeners.add(conn);
		for (Conn c : listeners) {
			Writer w = new Writer();
			w.writeByte(channel);
			w.writeUTF(me.name);
			w.writeUTF(text);
			w.writeInt(color);
			w.writeUTF(c == conn ? to : me.name);
			c.send(Cmd.CHAT, w, "chat from " + me.name);
		}
	}

	/** VOICE: byte channel, UTF clip: the uploaded clip is announced with its length. */
	void voice(int channel, String clip) throws IOException {
		byte[] pcm = conn.server.voices.get(clip);
		StandIn.log("-> " + conn.who() + " voice " + clip + " on channel " + channel);
		if (pcm == null) {
			conn.message("Không có tin nhắn thoại.");
			return;
		}
		say(channel, "[Tin nhắn thoại " + (pcm.length / 2 / 8000.0) + " giây]", "", -1);
	}

	void notice() throws IOException {
		Writer w = new Writer();
		w.writeUTF("Máy chủ thử: mọi câu trả lời được tính từ yêu cầu và trạng thái nhân vật của bạn.");
		conn.send(Cmd.NOTICE, w, "notice");
	}

	/** CLAN_SKILLS: the clan's money, level and learned skills. */
	void clan() throws IOException {
		World.Player me = conn.player;
		Writer w = new Writer();
		w.writeLong(me.clanMoney);
		w.writeByte(me.clanLevel);
		w.writeByte(me.clanSkills.size());
		for (int s : me.clanSkills) {
			w.writeByte(s);
		}
		conn.send(Cmd.CLAN_SKILLS, w, "clan " + me.clanMoney + " money, level " + me.clanLevel + ", " + me.clanSkills.size() + " skills");
	}

	/** A skill of the game data's table (GameData: 10000 x (n + 1) money, level n + 1). */
	void learn(int skill) throws IOException {
		World.Player me = conn.player;
		long price = 10000L * (skill + 1);
		StandIn.log("-> " + conn.who() + " learns clan skill " + skill);
		if (skill < 0 || skill >= 6 || me.clanSkills.contains(skill)) {
			conn.message("Không học được kỹ năng này.");
		} else if (me.clanMoney < price || me.clanLevel < skill + 1) {
			conn.message(me.clanMoney < price ? "Ngân quỹ gia tộc không đủ." : "Cấp gia tộc chưa đủ.");
		} else {
			me.clanMoney -= price;
			me.clanSkills.add(skill);
			conn.message("Đã học kỹ năng gia tộc " + (skill + 1) + ".");
		}
		clan();
	}
}
