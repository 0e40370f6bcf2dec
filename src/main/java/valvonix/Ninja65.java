/*
 * Adds five level-65 techniques to the client's skill and effect tables, sends cast, upgrade and
 * sync requests, and animates the casts and substitutes the server reports back. register and
 * registerEffects grow the DataCenter arrays once at load. receive either hands extension packets
 * to extension or stores one Cast per actor in casts, which drawBodies and drawEffects read on
 * each call, picking image ids from the cast's age in milliseconds and dropping expired entries.
 * Cooldowns live in readyAt and izanagiUntil as absolute local times, cleared by resetForOwner
 * whenever the local character id changes.
 */
package valvonix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the Lv65 ninja skill set: five techniques with ten learnable levels.
 */
final class Ninja65 {
	/**
	 * MESSAGE is the command byte for both outgoing requests and incoming packets; the other
	 * constants here and on the REVEAL line are action codes carried after EXTENSION.
	 */
	static final byte MESSAGE = -120, UPGRADE = 1, COOLDOWNS = 2, SUBSTITUTE = 3;
	static final int FIRST_TEMPLATE = 51;
	/**
	 * Timings in milliseconds: an offensive cast shows its body for CAST_MS, then flight, then
	 * hit, so a skill-1 cast lasts 480 + 400 + 560 = 1440, the same as SELF_MS.
	 */
	private static final int FIRST_SKILL = 551, FIRST_ICON = 32227, FIRST_EFFECT = 32235, LAST_EFFECT = 32311,
			CAST_MS = 480, FLIGHT_MS = 400, HIT_MS = 560, ARROW_FLIGHT_MS = 600, ARROW_HIT_MS = 760,
			FIRST_ARROW_EFFECT = 32348, LAST_ARROW_EFFECT = 32379, FIRST_GROUND_EFFECT = 32396, LAST_GROUND_EFFECT = 32411,
			SELF_MS = 1440;
	static final byte REVEAL = 4, SYNC = 5, DECOY_HIT = 6;
	private static final String[] NAMES = {
			"Thần Tiễn Susano Xanh", "Vĩ Thú Ngọc", "Thế Thân Chi Thuật", "Nhãn Thuật Izanagi", "Thần Tiễn Susano Tím"};
	/**
	 * Keyed by actor id, so a new cast from the same actor replaces the one still playing.
	 */
	private static final ConcurrentHashMap<Integer, Cast> casts = new ConcurrentHashMap<>();
	/**
	 * Preload cursors, each advanced by at most one image per warmImages call.
	 */
	private static int warmZoom = -1, warmIcon = FIRST_EFFECT, warmArrow = FIRST_ARROW_EFFECT, warmGround = FIRST_GROUND_EFFECT;

	static final short EXTENSION = -1;
	public static final short THONG_KHO = 118, THONG_KHO_ICON = 32412;
	private static final int THONG_KHO_FIRST_FRAME = 32413, IZANAGI_FIRST_FRAME = 32429, IZANAGI_FRAME_COUNT = 16;

	private Ninja65() {}

	/**
	 * Index 3 and any index outside 0, 1, 2 and 4 fall to the default text.
	 */
	public static String lore(int index) {
		switch (index) {
		case 0: return "Thần tiễn kết tinh từ chakra Susano, xuyên phá chiến trường bằng sức mạnh truyền thừa của Indra. Mỗi nhẫn giả chỉ được học một kỹ năng truyền thừa.";
		case 1: return "Cô đọng chakra Vĩ Thú thành ngọc hủy diệt, giải phóng sức mạnh cuồng nộ của Cửu Vĩ. Mỗi nhẫn giả chỉ được học một kỹ năng truyền thừa.";
		case 2: return "Đánh tráo bản thân bằng khúc gỗ, để lại tai họa trên thế thân rồi ẩn mình tìm đường phản kích. Mỗi nhẫn giả chỉ được học một kỹ năng truyền thừa.";
		case 4: return "Thần tiễn tím cô đọng uy lực Susano thành đòn hủy diệt, mang ý chí chiến đấu của Indra. Mỗi nhẫn giả chỉ được học một kỹ năng truyền thừa.";
		default: return "Nhãn thuật cực mạnh xóa quá khứ bất lợi, viết lại thực tại và đưa bản thân trở về trạng thái đỉnh phong. Mỗi nhẫn giả chỉ được học một kỹ năng truyền thừa.";
		}
	}

	/**
	 * The id check rejects a skill that reuses these template ids with a different numbering:
	 * template 52 at level 3 is index 1 and must have id 551 + 5 + 10 + 2 = 568.
	 */
	static boolean isSkill(Skill skill) {
		return skill != null && skill.idTemplate >= FIRST_TEMPLATE && skill.idTemplate < FIRST_TEMPLATE + NAMES.length
				&& skill.level >= 0 && skill.level <= 10 && skill.id == skillId(skill.idTemplate - FIRST_TEMPLATE, skill.level);
	}

	static void register(DataCenter data) {
		// Runs only on tables of exactly the base size, so a second call changes nothing;
		// afterwards there are 56 templates and 551 + 55 = 606 skills.
		if (data.SkillTemplate.length != FIRST_TEMPLATE || data.Skill.length != FIRST_SKILL) return;
		data.SkillTemplate = Arrays.copyOf(data.SkillTemplate, FIRST_TEMPLATE + NAMES.length);
		data.Skill = Arrays.copyOf(data.Skill, FIRST_SKILL + NAMES.length * 11);
		for (int index = 0; index < NAMES.length; index++) {
			SkillTemplate template = new SkillTemplate(FIRST_TEMPLATE + index);
			template.name = NAMES[index];
			template.detail = lore(index);
			template.levelNeed = 65;
			template.idChar = 0;
			template.levelMax = 10;
			template.type = (byte) (offensive(index) ? 0 : 1);
			// Index 0 and 4 use their own icons; the others use FIRST_ICON plus the index.
			template.idIcon = (short) (index == 0 ? 32312 : index == 4 ? 32314 : FIRST_ICON + index);
			data.SkillTemplate[FIRST_TEMPLATE + index] = template;
			registerRanks(data, index, template.id);
		}
	}

	static void request(Skill skill, Entity target) {
		Char player = Char.gI();
		// Stops for a blocked character, too low a level, or an unlearned (level 0) skill.
		if (player.blocksNinjaAction() || player.level() < skill.levelNeed || skill.level <= 0) return;
		// While an Izanagi is pending the cooldown check is skipped, so the same skill can be sent
		// again before its timer ends.
		if (!izanagiPending(skill)) {
			// The shared group timer is copied into skill.time so canUse sees the cooldown of the
			// whole group.
			skill.time = readyAt[cooldownGroup(skill.idTemplate - FIRST_TEMPLATE)];
			if (!skill.canUse(player)) return;
		}
		int index = skill.idTemplate - FIRST_TEMPLATE;
		// Offensive techniques without a mob or character target pick the nearest one; if none
		// exists the second check aborts the request.
		if (offensive(index) && !(target instanceof Mob) && !(target instanceof Char)) target = selectTarget(player);
		if (offensive(index) && !(target instanceof Mob) && !(target instanceof Char)) return;
		// Kind 0 means no target, 1 a mob, 2 a character; kind 0 writes id 0.
		int kind = target instanceof Mob ? 1 : target instanceof Char ? 2 : 0;
		try {
			Message message = Message.create(MESSAGE);
			message.writeShort(skill.idTemplate);
			message.writeShort(GameSrc.gI().mapID);
			message.writeByte(kind);
			message.writeInt(kind == 0 ? 0 : target.idEntity);
			message.writeBoolean(player.dir == 3);
			message.send();
		} catch (IOException error) {
			Utlis.println(error);
		}
	}

	/**
	 * Reads map first: EXTENSION routes the rest to extension, anything else is a cast of actor,
	 * technique, variant, start point, end point and facing.
	 */
	static void receive(Message message) throws IOException {
		int map = message.readShort();
		if (map == EXTENSION) {
			extension(message);
			return;
		}
		int actor = message.readInt(), skill = message.readByte(), variant = message.readByte(), x = message.readShort(),
				y = message.readShort(), toX = message.readShort(), toY = message.readShort();
		boolean left = message.readBoolean();
		int targetKind = 0, targetId = 0;
		// Target kind and id are optional, read only when at least 5 bytes (a byte and an int)
		// remain.
		if (message.reader.dis.available() >= 5) {
			targetKind = message.readByte();
			targetId = message.readInt();
		}
		GameSrc game = GameSrc.gI();
		// Variant limits per technique: up to 2 for skill 1, up to 1 for skills 0, 3 and 4, only 0
		// for skill 2; casts for another map are ignored.
		if (map != game.mapID || skill < 0 || skill >= NAMES.length || variant < 0
				|| variant > (skill == 1 ? 2 : skill == 0 || skill == 3 || skill == 4 ? 1 : 0)) return;
		casts.put(actor, new Cast(map, actor, skill, variant, x, y, toX, toY, left, targetKind, targetId));
	}

	/**
	 * True for auras 333 to 335 while an offensive cast (skill 0, 1 or 4) of this entity is in its
	 * body phase and the body frame image is loaded.
	 */
	static boolean replacesAura(Entity entity, int aura) {
		if (aura < 333 || aura > 335) return false;
		Cast cast = casts.get(entity.idEntity);
		if (cast == null || cast.skill > 1 && cast.skill != 4 || cast.map != GameSrc.gI().mapID) return false;
		long age = Utlis.time() - cast.started;
		return age >= 0 && age < CAST_MS && hasImage(cast.bodyId((int) age));
	}

	/**
	 * Draws the body phase of offensive casts; later phases are drawn by drawEffects.
	 */
	static void drawBodies(Graphics graphics, GameSrc game) {
		warmImages(game);
		for (Cast cast : casts.values()) {
			int age = (int) (Utlis.time() - cast.started);
			if (cast.map != game.mapID || (cast.skill > 1 && cast.skill != 4) || age < 0 || age >= CAST_MS) continue;
			Entity actor = findActor(game, cast.actor);
			// Falls back to the position sent with the cast when the actor is not a known
			// character.
			int x = actor == null ? cast.x : (int) actor.cx, y = actor == null ? cast.y : (int) actor.cy;
			draw(graphics, cast.bodyId(age), x + (cast.left ? 1 : -1), y - 31, 130, 131, cast.left);
		}
	}

	/**
	 * Draws active substitutes with their effect icons, then each cast by phase, removing casts
	 * that ended or belong to another map.
	 */
	static void drawEffects(Graphics graphics, GameSrc game) {
		long now = Utlis.time();
		for (Map.Entry<Integer, Substitute> entry : substitutes.entrySet()) {
			Substitute substitute = entry.getValue();
			if (substitute.until <= now) {
				// Only the local character's expired substitute is removed here; other expired
				// entries are just skipped.
				if (entry.getKey() == Char.gI().idEntity) substitutes.remove(entry.getKey(), substitute);
				continue;
			}
			// One frame per 120 ms, held at the last frame: 500 ms after start gives frame 4.
			int frame = (int) Math.min(7, (now - substitute.start) / 120);
			draw(graphics, 32296 + frame, substitute.x, substitute.y - 27, 78, 78, false);
			int offset = 0;
			// Icons of effects still running are placed 13 pixels apart above the log.
			for (Effect effect : substitute.effects) if (effect.remainingMillis() > 0 && effect.getEffectTemplate().idIcon > 0) {
				draw(graphics, effect.getEffectTemplate().idIcon, substitute.x + offset, substitute.y - 57, 12, 12, false);
				offset += 13;
			}
		}
		for (Cast cast : casts.values()) {
			int age = (int) (Utlis.time() - cast.started);
			if (cast.map != game.mapID || age < 0 || age >= cast.duration()) {
				// Removing by key and value leaves alone a newer cast that receive stored for the
				// same actor meanwhile.
				casts.remove(cast.actor, cast);
				continue;
			}
			if (cast.skill == 2) {
				// Frames 0 to 5 over the first 720 ms, frame 6 until 1260 ms, then frame 7.
				int frame = age < 720 ? age / 120 : age < 1260 ? 6 : 7;
				draw(graphics, 32296 + frame, cast.x, cast.y - 27, 78, 78, cast.left);
				continue;
			}
			if (cast.skill > 1 && cast.skill != 4) {
				Entity actor = findActor(game, cast.actor);
				int x = actor == null ? cast.x : (int) actor.cx, y = actor == null ? cast.y : (int) actor.cy;
				// Variant 1 steps 16 frames over SELF_MS: at 720 ms the frame is 720 * 16 / 1440 =
				// 8, image 32437; other variants step 8 frames from 32304.
				int frame = cast.variant == 1 ? IZANAGI_FIRST_FRAME + age * IZANAGI_FRAME_COUNT / SELF_MS
						: 32304 + age * 8 / SELF_MS;
				draw(graphics, frame, x, y - 36, 102, 102, false);
				continue;
			}
			// Offensive casts draw nothing here until the body phase ends.
			if (age < CAST_MS) continue;
			int flight = age - CAST_MS;
			boolean arrow = cast.skill != 1;
			int flightMs = arrow ? ARROW_FLIGHT_MS : FLIGHT_MS;
			// Moves the end point to the target's current position while in flight, so the hit
			// lands where the target is when the flight ends.
			if (flight < flightMs) cast.track(game);
			if (flight < flightMs) {
				// Starts up to 40 pixels ahead of the caster and moves linearly; y ends at toY -
				// 20, since cast.y - 35 + (toY - cast.y + 15) = toY - 20.
				int startX = cast.x + (cast.left ? -1 : 1) * Math.min(40, Math.abs(cast.toX - cast.x)),
						x = startX + (cast.toX - startX) * flight / flightMs,
						y = cast.y - 35 + (cast.toY - cast.y + 15) * flight / flightMs;
				if (arrow) {
					// Arrow frames run 0 to 7 over the flight; the fallback frames advance half as
					// fast from projectileId.
					int frame = flight * 8 / flightMs, image = cast.arrowEffectId() + frame,
							fallback = cast.projectileId() + frame / 2;
					float alpha = graphics.alpha;
					try {
						// Two fainter, smaller copies at 130 and 65 ms behind are drawn before the
						// arrow itself.
						for (int trail = 2; trail >= 1; trail--) {
							int previous = Math.max(0, flight - trail * 65);
							// At the start of flight the earlier time clamps to the current one
							// and the trail copy is skipped.
							if (previous != flight) {
								int px = startX + (cast.toX - startX) * previous / flightMs,
										py = cast.y - 35 + (cast.toY - cast.y + 15) * previous / flightMs;
								graphics.setAlpha(trail == 2 ? 20 : 38);
								drawArrow(graphics, image, fallback, px, py, trail == 2 ? 108 : 128, cast.left);
							}
						}
					} finally {
						// Restores the alpha even if drawing throws, so later drawing is not left
						// faded.
						graphics.alpha = alpha;
					}
					drawArrow(graphics, image, fallback, x, y, 156, cast.left);
				}
				else draw(graphics, cast.projectileId() + flight * 4 / flightMs, x, y, 135, 135, cast.left);
			}
			else if (arrow) {
				// Hit frames 0 to 7 over ARROW_HIT_MS; the arrow image continues after its 8
				// flight frames.
				int frame = (flight - flightMs) * 8 / ARROW_HIT_MS;
				drawArrow(graphics, cast.arrowEffectId() + 8 + frame, cast.projectileId() + 4 + frame / 2,
						cast.toX, cast.toY - 24, 170, cast.left);
				draw(graphics, cast.groundEffectId() + frame, cast.toX, cast.toY - 70, 185, 185, cast.left);
			}
			else draw(graphics, cast.projectileId() + 4 + (flight - flightMs) * 7 / HIT_MS, cast.toX, cast.toY - 24, 155, 155, cast.left);
		}
	}

	/**
	 * Finds only characters, checking the local character first; mobs are not searched.
	 */
	private static Entity findActor(GameSrc game, int id) {
		if (Char.gI().idEntity == id) return Char.gI();
		for (Object entry : game.vChar.toArray()) if (entry instanceof Char && ((Char) entry).idEntity == id) return (Char) entry;
		return null;
	}


	/**
	 * Loads at most one image from each range per call, and only while the player knows one of
	 * these skills; a zoom change restarts every cursor.
	 */
	private static void warmImages(GameSrc game) {
		int zoom = DataCenter.gI().zoomLevel;
		if (warmZoom != zoom) {
			warmZoom = zoom;
			warmIcon = FIRST_EFFECT;
			warmArrow = FIRST_ARROW_EFFECT;
			warmGround = FIRST_GROUND_EFFECT;
			warmNew = THONG_KHO_ICON;
		}
		// Stops once every range has been loaded.
		if (game.skills == null || (warmIcon > LAST_EFFECT && warmArrow > LAST_ARROW_EFFECT
				&& warmGround > LAST_GROUND_EFFECT && warmNew >= THONG_KHO_FIRST_FRAME + 32)) return;
		for (Skill skill : game.skills) {
			if (!isSkill(skill)) continue;
			warmNewImages();
			if (warmIcon <= LAST_EFFECT) LangLa_ImageCache.get(warmIcon++);
			if (warmArrow <= LAST_ARROW_EFFECT) LangLa_ImageCache.get(warmArrow++);
			if (warmGround <= LAST_GROUND_EFFECT) LangLa_ImageCache.get(warmGround++);
			return;
		}
	}

	/**
	 * Covers the Thống Khổ icon and the next 32 ids, which span its 16 frames and the 16 Izanagi
	 * frames.
	 */
	private static int warmNew = THONG_KHO_ICON;

	private static void warmNewImages() {
		if (warmNew < THONG_KHO_FIRST_FRAME + 32) LangLa_ImageCache.get(warmNew++);
	}

	/**
	 * An image of one pixel or less in either size counts as not loaded.
	 */
	private static boolean hasImage(int id) {
		mImage image = LangLa_ImageCache.get(id);
		return image != null && image.width > 1 && image.height > 1;
	}

	private static void drawArrow(Graphics graphics, int id, int fallback, int x, int y, int size, boolean left) {
		draw(graphics, hasImage(id) ? id : fallback, x, y, size, size, left);
	}

	/**
	 * Skips missing images, scales the size by the zoom level and mirrors when facing left.
	 */
	private static void draw(Graphics graphics, int id, int x, int y, int w, int h, boolean left) {
		mImage image = LangLa_ImageCache.get(id);
		if (image == null || image.width <= 1 || image.height <= 1) return;
		int zoom = DataCenter.gI().zoomLevel;
		graphics.drawRegion(image, 0, 0, image.width, image.height, left ? -360 : 0, x, y, w * zoom, h * zoom, 3);
	}

	/**
	 * One received cast; toX and toY change as track follows the target, and started is stamped
	 * when the cast is created.
	 */
	private static final class Cast {
		final int map, actor, skill, variant, x, y, targetKind, targetId;
		int toX, toY;
		final boolean left;
		final long started = Utlis.time();

		Cast(int map, int actor, int skill, int variant, int x, int y, int toX, int toY, boolean left,
				int targetKind, int targetId) {
			this.map = map;
			this.actor = actor;
			this.skill = skill;
			this.variant = variant;
			this.x = x;
			this.y = y;
			this.toX = toX;
			this.toY = toY;
			this.left = left;
			this.targetKind = targetKind;
			this.targetId = targetId;
		}

		void track(GameSrc game) {
			if (targetKind == 2) {
				Substitute decoy = substitutes.get(targetId);
				if (decoy != null && decoy.until > Utlis.time()) {
					toX = decoy.x;
					toY = decoy.y;
					return;
				}
				// Without a live decoy the end point follows the character itself; if neither is
				// found it stays put.
				Entity target = findActor(game, targetId);
				if (target != null) { toX = (int) target.cx; toY = (int) target.cy; }
			}
			else if (targetKind == 1) for (Object entry : game.vMob.toArray()) if (entry instanceof Mob && ((Mob) entry).idEntity == targetId) {
				Mob target = (Mob) entry;
				toX = target.cx;
				toY = target.cy;
				return;
			}
		}

		/**
		 * Four body frames over CAST_MS: age 240 gives frame 2; skill 1 starts at 32259, the
		 * others at FIRST_EFFECT plus 12 per variant.
		 */
		int bodyId(int age) {
			return (skill == 1 ? 32259 : FIRST_EFFECT + variant * 12) + age * 4 / CAST_MS;
		}

		/**
		 * Skill 1 has 11 ids per variant, the other techniques reuse the 12-id variant block
		 * starting 4 in.
		 */
		int projectileId() {
			return skill == 1 ? 32263 + variant * 11 : FIRST_EFFECT + variant * 12 + 4;
		}
		/**
		 * Skill 4, and skill 0 with variant 1, use the second arrow set 16 ids on; the ground set
		 * below is 8 ids on.
		 */
		int arrowEffectId() {
			return FIRST_ARROW_EFFECT + (skill == 4 || skill == 0 && variant == 1 ? 16 : 0);
		}
		int groundEffectId() {
			return FIRST_GROUND_EFFECT + (skill == 4 || skill == 0 && variant == 1 ? 8 : 0);
		}
		/**
		 * 1440 ms for skill 1 and the self techniques, 480 + 600 + 760 = 1840 ms for arrows.
		 */
		int duration() {
			return skill == 1 ? CAST_MS + FLIGHT_MS + HIT_MS
					: skill == 0 || skill == 4 ? CAST_MS + ARROW_FLIGHT_MS + ARROW_HIT_MS : SELF_MS;
		}
	}

	/**
	 * Level 1 ids are 551 to 555, one per technique; levels 0 and 2 to 10 fill blocks of 10 from
	 * 556, so index 4 level 10 is 556 + 40 + 9 = 605, the last slot.
	 */
	static int skillId(int index, int level) {
		return level == 1 ? FIRST_SKILL + index : FIRST_SKILL + 5 + index * 10 + (level == 0 ? 0 : level - 1);
	}

	/** Whether the technique at this index attacks a target. */
	public static boolean offensive(int index) { return index == 0 || index == 1 || index == 4; }
	/** Chakra cost of a technique at a level. */
	public static int chakraCost(int index, int level) { return (offensive(index) ? 150 : index == 2 ? 100 : 500) + 50 * (level - 1); }
	/** Duration in milliseconds of a non-offensive technique at a level. */
	public static int duration(int index, int level) { return (index == 2 ? 2000 : 3000) + 500 * (level - 1); }
	/** Bonus in tenths of a percent, rising linearly from 10% at level one to 30% at level ten. */
	public static int bonusTenths(int level) { return 100 + ((level - 1) * 200 + 4) / 9; }

	/**
	 * Builds ranks 0 to 10; rank 0 has no cost or cooldown.
	 */
	private static void registerRanks(DataCenter data, int index, int templateId) {
		for (int rank = 0; rank <= 10; rank++) {
			Skill skill = new Skill();
			skill.id = (short) skillId(index, rank);
			skill.idTemplate = (short) templateId;
			skill.level = (byte) rank;
			// Ranks 0 and 1 need level 65, each rank after adds one.
			skill.levelNeed = (short) (65 + Math.max(0, rank - 1));
			// Five minutes at rank 1, 20 seconds less per rank: rank 10 gives 120000 ms.
			skill.coolDown = rank == 0 ? 0 : 300000 - 20000 * (rank - 1);
			skill.mpUse = (short) (rank == 0 ? 0 : index == 2 ? 15000
					: (offensive(index) ? 15000 : 5000) + 500 * (rank - 1));
			skill.maxTarget = (byte) (offensive(index) ? 3 : 0);
			if (offensive(index)) {
				skill.rangeNgang = Short.MAX_VALUE;
				skill.rangeDoc = Short.MAX_VALUE;
			}
			// Offensive ranks carry option 78 with the attack value: 5000 at rank 1, 9500 at rank
			// 10.
			skill.strOptions = rank > 0 && offensive(index) ? "78," + (5000 + 500 * (rank - 1)) : "";
			data.Skill[skill.id] = skill;
		}
	}

	/**
	 * Active substitutes keyed by character id.
	 */
	private static final ConcurrentHashMap<Integer, Substitute> substitutes = new ConcurrentHashMap<>();
	/** Times at which each cooldown group is ready again: offensive, substitution, Izanagi. */
	private static final long[] readyAt = new long[3];
	/**
	 * Time until which a cast Izanagi can be triggered again without a cooldown check.
	 */
	private static volatile long izanagiUntil;
	/**
	 * Character id the timers belong to.
	 */
	private static int timerOwner;
	/**
	 * The three offensive techniques share group 0.
	 */
	private static int cooldownGroup(int index) { return offensive(index) ? 0 : index == 2 ? 1 : 2; }
	static boolean izanagiPending(Skill skill) {
		return isSkill(skill) && skill.idTemplate == FIRST_TEMPLATE + 3 && Utlis.time() < izanagiUntil;
	}

	/**
	 * Only UPGRADE carries a payload, the template id.
	 */
	private static void sendAction(byte action, int value) {
		try {
			Message message = Message.create(MESSAGE);
			message.writeShort(EXTENSION);
			message.writeByte(action);
			if (action == UPGRADE) message.writeShort(value);
			message.send();
		}
		catch (IOException error) { Utlis.println(error); }
	}

	static void upgrade(Skill skill) {
		sendAction(UPGRADE, skill.idTemplate);
	}

	/** Clears timers, casts and substitutes when the local character changes. */
	static void resetForOwner(int owner) {
		// Same owner keeps the timers; a new owner clears all of them.
		if (timerOwner == owner) return;
		timerOwner = owner;
		Arrays.fill(readyAt, 0L);
		izanagiUntil = 0L;
		casts.clear();
		substitutes.clear();
	}
	/**
	 * Clears casts and substitutes even for the same owner, then asks the server to resend state.
	 */
	static void onZoneChanged() {
		resetForOwner(Char.gI().idEntity);
		casts.clear();
		substitutes.clear();
		sendAction(SYNC, 0);
	}

	/**
	 * Copies group timers into every matching skill so cooldown displays stay in step.
	 */
	static void applyCooldowns(Skill[] skills) {
		resetForOwner(Char.gI().idEntity);
		if (skills == null) return;
		for (Skill skill : skills) if (isSkill(skill)) skill.time = readyAt[cooldownGroup(skill.idTemplate - FIRST_TEMPLATE)];
	}

	static void extension(Message message) throws IOException {
		byte action = message.readByte(); long now = Utlis.time();
		// Three remaining times, one per group, and the Izanagi window become absolute local
		// times; zero or less means ready.
		if (action == COOLDOWNS) {
			resetForOwner(Char.gI().idEntity);
			for (int i = 0; i < readyAt.length; i++) {
				int remaining = message.readInt(); readyAt[i] = remaining > 0 ? now + remaining : 0L;
			}
			int pending = message.readInt(); izanagiUntil = pending > 0 ? now + pending : 0L;
			applyCooldowns(GameSrc.gI().skills); return;
		}
		// Every other action shares this header of map, character id, position and a remaining
		// value.
		int map = message.readShort(), id = message.readInt(); short x = message.readShort(), y = message.readShort();
		int remaining = message.readInt(); GameSrc game = GameSrc.gI();
		if (map != game.mapID) return;
		if (action == DECOY_HIT) {
			XYEntity point = new XYEntity(); point.cx = x; point.cy = y;
			// Shows the remaining value as a negative floating number at the point.
			LangLa_FlyingText.show("-" + remaining, point, 0, 0); return;
		}
		if (action == SUBSTITUTE) {
			// Every entry is read even when dropped, keeping the stream aligned; only entries with
			// time left and a known template are kept.
			int count = message.reader.readUnsignedByte(); ArrayList<Effect> effects = new ArrayList<>();
			for (int i = 0; i < count; i++) {
				int effect = message.readShort(), time = message.readInt();
				if (time > 0 && effect >= 0 && effect < DataCenter.gI().EffectTemplate.length
						&& DataCenter.gI().EffectTemplate[effect] != null)
					effects.add(new Effect(effect, 0, now, time, Char.gI()));
			}
			// A refresh keeps the start of an existing entry, so the log animation does not
			// restart.
			Substitute previous = substitutes.get(id);
			substitutes.put(id, new Substitute(x, y, now + remaining, effects,
					previous == null ? now : previous.start));
			// Snaps another player's character to the reported point and drops its pending
			// movement.
			if (id != Char.gI().idEntity) {
				Entity actor = findActor(game, id);
				if (actor instanceof Char) { Char character = (Char) actor; character.cleanVecMove();
					character.pointMove = character.pointMove2 = null; character.destX = character.cx = x;
					character.destY = character.cy = y; }
			}
		} else if (action == REVEAL) {
			// Same snap as above, after removing the substitute.
			substitutes.remove(id);
			if (id != Char.gI().idEntity) {
				Entity actor = findActor(game, id);
				if (actor instanceof Char) { Char character = (Char) actor; character.cleanVecMove();
					character.pointMove = character.pointMove2 = null; character.destX = character.cx = x;
					character.destY = character.cy = y; }
			}
		}
	}

	/**
	 * The local character is never treated as a substitute.
	 */
	static boolean isSubstitute(Entity entity) {
		return entity instanceof Char && entity.idEntity != Char.gI().idEntity
				&& substitutes.containsKey(entity.idEntity);
	}

	static void showStats(Vector lines, Skill skill) {
		int index = skill.idTemplate - FIRST_TEMPLATE, level = skill.level;
		if (level <= 0) return;
		lines.addElement("MP tiêu hao: " + skill.mpUse);
		lines.addElement("Chakra Chưởng Khống tiêu hao: " + chakraCost(index, level));
		// 300000 ms shows as 5 minutes 0 seconds, 280000 as 4 minutes 40 seconds.
		lines.addElement("Hồi chiêu: " + skill.coolDown / 60000 + " phút " + (skill.coolDown / 1000 % 60) + " giây");
		if (offensive(index)) {
			lines.addElement("Cự ly: toàn bản đồ, cùng khu");
			lines.addElement("Mục tiêu trong vùng nổ: " + skill.maxTarget);
			lines.addElement("Tấn công: +" + (5000 + 500 * (level - 1)));
			lines.addElement("Gây Thống Khổ trong 3 giây");
			// Level 5 gives 100 + 804 / 9 = 189, shown as 18,9%.
			int bonus = bonusTenths(level); lines.addElement("Đúng dạng Susano/Cửu Vĩ: +" + bonus / 10 + "," + bonus % 10 + "% tấn công của chiêu");
			lines.addElement("Hồi chiêu chung với hai chiêu công kích còn lại");
		} else {
			// Shown to one decimal with a comma: technique 2 at level 3 lasts 3000 ms, shown as
			// 3,0.
			int duration = duration(index, level); lines.addElement((index == 2 ? "Tàng hình: " : "Thời gian chờ tối đa: ") + duration / 1000 + "," + duration / 100 % 10 + " giây");
			lines.addElement(index == 2 ? "Chuyển hiệu ứng bất lợi sang gỗ. Tấn công sẽ hiện hình." : "Viết lại thực tại: hồi đầy HP/MP, xóa hiệu ứng bất lợi.");
		}
	}

	/**
	 * Draws the effect's frame over a three-second span, nothing on substitutes.
	 */
	static void drawThongKho(Graphics graphics, Entity actor, Vector effects) {
		if (isSubstitute(actor)) return;
		for (Object item : effects.toArray()) {
			Effect effect = (Effect) item;
			if (effect.id == THONG_KHO && effect.remainingMillis() != 0) {
				long elapsed = 3000 - Math.min(3000, effect.remainingMillis());
				// A frame every 190 ms, held at 15: 2000 ms remaining gives 1000 elapsed and frame
				// 5.
				int frame = (int) (elapsed / 190);
				draw(graphics, THONG_KHO_FIRST_FRAME + Math.min(15, frame), actor.cx, actor.getTop() - 14, 54, 54, false);
				return;
			}
		}
	}

	/**
	 * Returns the array unchanged if the slot already holds this effect, fails if another named
	 * effect holds it, otherwise pads the array and fills the slot.
	 */
	static EffectTemplate[] registerEffects(EffectTemplate[] effects) {
		if (effects.length > THONG_KHO && effects[THONG_KHO] != null && "Thống Khổ".equals(effects[THONG_KHO].name))
			return effects;
		if (effects.length > THONG_KHO && effects[THONG_KHO] != null
				&& effects[THONG_KHO].name != null && !effects[THONG_KHO].name.isEmpty())
			throw new IllegalStateException("Trùng ID Thống Khổ");
		EffectTemplate[] result = Arrays.copyOf(effects, Math.max(effects.length, THONG_KHO + 1));
		EffectTemplate effect = new EffectTemplate(THONG_KHO);
		effect.name = "Thống Khổ";
		effect.detail = "Choáng, giảm tấn công và các kháng.";
		effect.type = 107;
		effect.idIcon = THONG_KHO_ICON;
		result[THONG_KHO] = effect;
		return result;
	}

	/**
	 * start is kept across refreshes of the same character; until is absolute local time.
	 */
	private static final class Substitute {
		final int x, y;
		final long until, start;
		final List<Effect> effects;
		Substitute(int x, int y, long until, List<Effect> effects, long start) {
			this.x = x; this.y = y; this.until = until; this.effects = effects; this.start = start;
		}
	}

	static boolean hasFullMapRange(Skill skill) {
		return isSkill(skill) && offensive(skill.idTemplate - FIRST_TEMPLATE);
	}

	/**
	 * Picks the nearest living, visible, non-immune mob or attackable character and focuses it;
	 * mobs win ties because only a strictly closer character replaces them.
	 */
	private static Entity selectTarget(Char player) {
		GameSrc game = GameSrc.gI(); Entity selected = null; int distance = Integer.MAX_VALUE;
		for (Object item : game.vMob.toArray()) {
			Mob mob = (Mob) item;
			if (mob.isDead() || !mob.isVisible() || mob.isImmune()) continue;
			int candidate = Utlis.getRange(player.cx, player.cy, mob.cx, mob.cy);
			if (candidate < distance) { selected = mob; distance = candidate; }
		}
		for (Object item : game.vChar.toArray()) {
			Char target = (Char) item;
			if (target == player || !game.canAttack(target)) continue;
			int candidate = Utlis.getRange(player.cx, player.cy, target.cx, target.cy);
			if (candidate < distance) { selected = target; distance = candidate; }
		}
		if (selected != null) game.focusedEntity = selected;
		return selected;
	}
}
