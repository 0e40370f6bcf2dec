package valvonix;

import com.tgame.model.Caption;

import java.io.IOException;
import java.util.Vector;

/** A character: the player's own (one per account) and the others on the map. */
public class Char extends Entity {
	/** What the character said in chat last, over its head for a while. */
	public LangLa_ChatBubble bubble;
	public String name = "";
	/** The class, 0..9; 9 is the Wood class. */
	public byte idChar;
	/** The element; 6 is Wood. */
	public byte idhe;
	public byte idClass;
	public byte rank;
	public short clevel;
	public int hp;
	public int hpFull;
	public int mp;
	public int mpFull;
	public long bac;
	public long bacKhoa;
	public long vang;
	public long vangKhoa;
	public int speedMove = 4;
	public Item[] arrItemBag = new Item[0];
	public Item[] arrItemBody = new Item[16];
	public Item[] arrItemBody2 = new Item[16];
	public Item[] arrItemExtend = new Item[0];
	public Item[] arrItemPet = new Item[1];
	public Vector vEffect = new Vector();
	/** The parts of the look, drawn in order. */
	public Vector parts = new Vector();
	public int effectId;
	public ChakraUi.Status chakraStatus;
	/** Where a remote character is walking to. */
	public short destX;
	public short destY;
	public PointMove pointMove;
	public PointMove pointMove2;
	/** Non-null while something keeps the character from sending its moves. */
	public Object moveBlocker;
	public boolean mountHidden;
	/** The body's pose while a skill animation plays; the animation, and the skill it plays. */
	public byte pose;
	public LangLa_SkillCast skillCast;
	public Skill skill;

	public Char() {
		// A character is 24 units wide and 60 tall. move and paintOverlay measure from the feet at
		// (cx, cy).
		setSize(24, 60);
	}

	public Char(int id) {
		this();
		idEntity = id;
	}

	/** The player's own character of the current account. */
	public static Char gI() {
		AccountContext c = AccountContext.current();
		// Made lazily, one for each account.
		if (c.charMe == null) {
			c.charMe = new Char();
		}
		return c.charMe;
	}

	/** The ground under (x, y) on the current map. */
	public static XYEntity findGround(int x, int y) {
		return GameSrc.gI().tileMap.platformAt(x, y);
	}

	public boolean isMe() {
		return this == gI();
	}

	/** Dead or in a cast that cannot be broken. */
	public boolean blocksNinjaAction() {
		// hp 0 counts as dead only once hpFull is known (above 0).
		return status == 3 || hp <= 0 && hpFull > 0;
	}

	/** Forgets the queued moves of a remote character. */
	public void cleanVecMove() {
		// Setting the destination to the current position stops the walk on the next update.
		destX = cx;
		destY = cy;
	}

	/** The kind of the items a quest asks for. */
	static final int QUEST_ITEM = 23;

	/** The quest item in the bag, or null. */
	public Item getTaskItem() {
		for (int i = 0; i < arrItemBag.length; i++) {
			if (arrItemBag[i] != null && arrItemBag[i].getItemTemplate().type == QUEST_ITEM) {
				return arrItemBag[i];
			}
		}
		return null;
	}

	/** The name at (x, y), as the equipment screen shows it under the look. */
	public void paintOverlay(Graphics g, int x, int y, int anchor) {
		mFont.drawString(mFont.defaultFont, g, name, x, y, anchor, -256, -16777216);
	}

	/** The mount ridden, or null on foot. */
	public Item getMount() {
		// A hidden mount reads as none even when the pet slot holds one.
		return mountHidden ? null : arrItemPet[0];
	}

	/** Plays skill s on target; the player's own cast also sends itself (LangLa_SkillCast). */
	public void useSkill(Skill s, Entity target) {
		skill = s;
		skillCast = new LangLa_SkillCast(s, 0, this, target);
		GameSrc.gI().skillEffects.addElement(new LangLa_SkillEffect(s, this));
		// A cast with no animation data finishes at once.
		if (skillCast.data == null) {
			finishSkill();
		}
	}

	/** The player's own skill was used: it cools down and costs its MP. */
	public void onUseSkill() {
		skill.time = Utlis.time() + skill.coolDown;
		// MP never drops below 0.
		mp = Math.max(0, mp - skill.mpUse);
		if (WoodSkills.buff(skill.idTemplate)) {
			vEffect.addElement(new Effect(WoodSkills.effect(skill.idTemplate), 0, Utlis.time(), WoodSkills.duration(skill.idTemplate, skill.level), this));
		}
	}

	public void finishSkill() {
		skillCast = null;
		pose = 0;
		status = 0;
	}

	/** One step of the skill animation, every other tick. */
	void stepSkill() {
		// Steps on every other tick, which is 20 a second at 40 ticks a second.
		if (skillCast != null && DataCenter.gI().tick % 2 == 0) {
			skillCast.nextFrame();
		}
	}

	public boolean isMountHidden() {
		return mountHidden;
	}

	public int level() {
		return clevel;
	}

	/** The summary of the character list: UTF name, byte class, byte element, byte idClass, short level, the body items. */
	public void read(Message m) throws IOException {
		name = m.readUTF();
		idChar = m.readByte();
		idhe = m.readByte();
		idClass = m.readByte();
		clevel = m.readShort();
		// The count is a signed byte, so a value above 127 reads negative and loads no items.
		int n = m.readByte();
		for (int i = 0; i < n; i++) {
			Item it = Item.readOrNull(m);
			if (it != null) {
				it.TYPE_TEMP = 2;
				// The slot is the template's type, which must be below 16, the size of
				// arrItemBody.
				it.index = it.getItemTemplate().type;
				arrItemBody[it.index] = it;
			}
		}
		refreshLook();
	}

	/** The array an item of TYPE_TEMP type lives in: 0 the bag, 2 and 3 the worn sets, 4 the extra storage. */
	public Item[] getItemsByType(int type) {
		// Every other type, 1 included, maps to the bag.
		return type == 2 ? arrItemBody : type == 3 ? arrItemBody2 : type == 4 ? arrItemExtend : arrItemBag;
	}

	/** The body this character is drawn with. */
	int bodyIndex() {
		DataCenter d = DataCenter.gI();
		// A Wood-element character uses body 221 when that body exists. An index past the end
		// falls back to body 0.
		int b = idhe == WoodSkills.ELEMENT && d.bodies.length > 221 ? 221 : idChar;
		return b < d.bodies.length ? b : 0;
	}

	/** The parts for the look with these body items: an item's part where it has one, else the body's own. */
	public Vector getParts(Item[] body, boolean second) {
		Vector out = new Vector();
		DataCenter d = DataCenter.gI();
		if (d.bodies.length == 0) {
			return out;
		}
		short[] groups = d.bodies[bodyIndex()].groupIds[0];
		for (int t = 0; t < groups.length; t++) {
			int group = groups[t];
			// Slot t of the body items stands in for group t of the body. An item part below 0
			// keeps the body's group.
			if (t < body.length && body[t] != null && body[t].getItemTemplate().part >= 0) {
				group = body[t].getItemTemplate().part;
			}
			// Groups outside partGroups are skipped rather than drawn.
			if (group >= 0 && group < d.partGroups.length) {
				out.addElement(d.parts[d.partGroups[group].partIds[0]]);
			}
		}
		return out;
	}

	public Vector buildParts() {
		return getParts(arrItemBody, false);
	}

	/**
	 * A jump starts at 9 units a tick upward. Gravity adds 1 each tick, and falling is capped at
	 * 8.
	 */
	static final int JUMP = 9, GRAVITY = 1, FALL = 8;
	/** Speed downwards, in units a tick. */
	int vy;

	/** One tick of walking (dir -1 left, 1 right) and of falling or jumping; walls and floors stop it. */
	void move(int dir, boolean jump) {
		GameSrc game = GameSrc.gI();
		BlockMap map = game.tileMap;
		if (dir != 0) {
			// Facing 3 is left and 2 is right, the values paintPreview mirrors on.
			this.dir = (byte) (dir < 0 ? 3 : 2);
			int nx = cx + dir * speedMove;
			// The leading edge is half the width ahead. With cx 100, speed 4, width 24 and dir 1:
			// nx is 104 and the edge is 116.
			int edge = nx + dir * width / 2;
			// The wall is tested 4 units above the feet and 4 below the head, so the floor and
			// ceiling tiles do not block walking.
			if (nx >= 0 && nx <= game.maxX && !map.isSolid(edge, cy - 4) && !map.isSolid(edge, cy - height + 4)) {
				cx = (short) nx;
			}
		}
		boolean grounded = map.isSolid(cx, cy);
		if (jump && grounded) {
			vy = -JUMP;
		} else if (!grounded) {
			vy = Math.min(vy + GRAVITY, FALL);
		}
		// Moves one unit at a time, so a fall of 8 cannot pass through a tile.
		for (int step = Math.abs(vy); step > 0; step--) {
			if (vy > 0 && map.isSolid(cx, cy)) {
				vy = 0;
			} else if (vy < 0 && map.isSolid(cx, cy - height)) {
				vy = 0;
			} else {
				cy += vy > 0 ? 1 : -1;
			}
		}
		// A fall that ends exactly on the floor stops here.
		if (vy > 0 && map.isSolid(cx, cy)) {
			vy = 0;
		}
		// Status 7 is airborne, 2 walking and 0 standing. Walking frames cycle 2..5 every 3 ticks,
		// the airborne frame is 6, and standing frames 0 and 1 swap every 20 ticks.
		status = (byte) (vy != 0 || !map.isSolid(cx, cy) ? 7 : dir != 0 ? 2 : 0);
		frameIndex = status == 2 ? 2 + DataCenter.gI().tick / 3 % 4 : status == 7 ? 6 : DataCenter.gI().tick / 20 % 2;
	}

	/** A remote character walks to where the server last placed it. */
	@Override
	public void update() {
		int dx = destX - cx;
		int dy = destY - cy;
		if (dx != 0) {
			dir = (byte) (dx < 0 ? 3 : 2);
		}
		// Each tick closes at most speedMove horizontally and FALL vertically.
		cx += Math.max(-speedMove, Math.min(speedMove, dx));
		cy += Math.max(-FALL, Math.min(FALL, dy));
		status = (byte) (dx != 0 || dy != 0 ? 2 : 0);
		frameIndex = status == 2 ? 2 + DataCenter.gI().tick / 3 % 4 : DataCenter.gI().tick / 20 % 2;
	}

	public void refreshLook() {
		parts = buildParts();
	}

	/** The look in the current pose, mirrored when facing left, with the skill visuals drawn around it. */
	@Override
	public void paint(Graphics g) {
		if (Ninja65.isSubstitute(this)) {
			return;
		}
		WoodVisual.background(g, this);
		int y = EcologyVisual.paintRide(g, this);
		paintPreview(g, cx, y, parts, skillCast != null ? pose : frameIndex, dir, false);
		WoodVisual.foreground(g, this);
		Ninja65.drawThongKho(g, this, vEffect);
		ChakraUi.drawAwakening(g, this);
	}

	/** The name over the head, what the character said last, and the focus marker when selected. */
	@Override
	public void paintOverlay(Graphics g) {
		int top = cy - height - 12;
		// placeAt returning true means the bubble has expired.
		if (bubble != null && bubble.placeAt(cx, top - 2)) {
			bubble = null;
		}
		if (bubble != null) {
			bubble.paintBubble(g);
		}
		mFont.drawString(mFont.defaultFont, g, name, cx, top, 2, isMe() ? -256 : -1, -16777216);
		if (GameSrc.gI().focusedEntity == this) {
			if (WoodSkills.counters(gI().idhe, idhe)) {
				mFont.drawString(mFont.smallFont, g, Caption.counterMark, cx, top - 22, 2, -256, -16777216);
			}
			GameSrc.gI().focusMarker.setXY(cx, top - 4);
			GameSrc.gI().focusMarker.drawAt(g, 0, 0);
		}
	}

	/** A look drawn standing at (x, y + offsetY) in the given frame; flip faces it left. */
	public void drawAvatar(Graphics g, int x, int y, Vector look, int frame, int offsetY, boolean flip) {
		paintPreview(g, x, y + offsetY, look, frame, flip ? 3 : 2, false);
	}

	public void paintPreview(Graphics g, int x, int y, Vector look, int frame, int dir, boolean small) {
		int transform = dir == 3 ? -360 : 0;
		for (int i = 0; i < look.size(); i++) {
			LangLa_Part part = (LangLa_Part) look.elementAt(i);
			// The frame number wraps over each part's own frame count.
			LangLa_PartFrame f = part.frames[frame % part.frames.length];
			// Facing left mirrors each part's offset around x.
			int px = dir == 3 ? x - f.dx : x + f.dx;
			LangLa_ImageCache.drawImage(g, f.imageId, transform, px, y + f.dy, 33);
		}
	}
}
