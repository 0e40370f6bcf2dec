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
	public boolean isFacingLeft() {
		return dir == 3;
	}

	@Override
	public String getName() {
		return getTemplate().name;
	}

	@Override
	public String getHpText() {
		return hp + "/" + hpFull;
	}
}
