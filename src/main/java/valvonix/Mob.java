package valvonix;

import java.util.Vector;

/** A monster on the map. id is its template; status: 1 walking, 2 attacking, 3 dead, 5 hurt. */
public class Mob extends Entity {
	public int id;
	public int hp;
	public int hpFull;
	public int animFrame;
	public int knockbackX;
	public int knockbackY;
	public Vector vEffect = new Vector();
	private int hurtTicks;

	public Mob(int idEntity, int templateId, int x, int y) {
		this.idEntity = idEntity;
		this.id = templateId;
		setXY(x, y);
		MobTemplate t = getTemplate();
		setSize(t.width, t.height);
		InheritanceVisual.setMobBounds(this);
	}

	public MobTemplate getTemplate() {
		return DataCenter.gI().MobTemplate[id];
	}

	public boolean isDead() {
		return status == 3;
	}

	public boolean isVisible() {
		return status != 0;
	}

	public boolean isImmune() {
		return false;
	}

	@Override
	public String getName() {
		return getTemplate().name;
	}

	/** Hurt for a few ticks, then back to walking. */
	@Override
	public void onHit() {
		status = 5;
		hurtTicks = 6;
	}

	/** The knock-back shakes and fades; hurt passes; the walk animates. */
	@Override
	public void update() {
		// The knock-back moves one unit toward zero each tick, so 3 becomes 2, 1, 0 and -2 becomes
		// -1, 0.
		knockbackX -= Integer.signum(knockbackX);
		knockbackY -= Integer.signum(knockbackY);
		// The hurt state from onHit lasts six updates, then the mob walks again.
		if (status == 5 && --hurtTicks <= 0) {
			status = 1;
		}
		// animFrame cycles 0 to 3, and paint halves it, so each walk frame shows for two ticks.
		animFrame = (animFrame + 1) % 4;
	}

	/** The body (or the inheritance maps' own), its status visuals and its HP bar; nothing once dead. */
	@Override
	public void paint(Graphics g) {
		if (isDead()) {
			return;
		}
		int x = cx + knockbackX;
		int y = cy + knockbackY;
		if (!InheritanceVisual.drawMob(g, this)) {
			LangLa_Frame[] frames = getTemplate().frames;
			if (frames != null && frames.length > 0) {
				// A hurt mob always shows frame 3; the modulo keeps the index in range, so a
				// 2-frame mob shows frame 1.
				LangLa_Frame f = frames[(status == 5 ? 3 : animFrame / 2) % frames.length];
				for (int i = 0; i < f.slots.length; i++) {
					LangLa_Frame.Slot slot = f.slots[i];
					boolean left = isFacingLeft();
					LangLa_ImageCache.drawImage(g, slot.imageId, left ? Utlis.mirroredTransform(slot.transform) : Utlis.transform(slot.transform), left ? x - slot.dx : x + slot.dx, y + slot.dy, 33);
				}
			}
		}
		WoodVisual.drawDebuffs(g, this, vEffect);
		Ninja65.drawThongKho(g, this, vEffect);
		// The bar sits 6 px above the health height.
		int top = cy - InheritanceVisual.healthHeight(this, height) - 6;
		g.setColor(-16777216);
		g.fillRect(cx - 15, top, 30, 4);
		g.setColor(-65536);
		// The 30 px bar scales by hp share: 50 of 200 gives 7 px. Negative hp draws empty, and
		// hpFull 0 gives an empty bar instead of dividing by zero.
		g.fillRect(cx - 15, top, hpFull <= 0 ? 0 : 30 * Math.max(0, hp) / hpFull, 4);
	}

	@Override
	public String getHpText() {
		return hp + "/" + hpFull;
	}
}
