/*
 * Orders entities with the focused mob first, then by range from Char.gI()'s position, nearest
 * first.
 */
package valvonix;

import java.util.Comparator;

class LangLa_TargetComparator implements Comparator {
	
	@Override
	public int compare(Object o1, Object o2) {
		Entity e1 = (Entity) o1;
		Entity e2 = (Entity) o2;
		Entity e = e1;
		if (e1 instanceof Mob && ((Mob) e).id == GameSrc.gI().focusMobId
				&& (!(e2 instanceof Mob) || ((Mob) e2).id != GameSrc.gI().focusMobId)) {
			return -1;
		} else if (e2 instanceof Mob && ((Mob) e2).id == GameSrc.gI().focusMobId
				&& (!(e instanceof Mob) || ((Mob) e).id != GameSrc.gI().focusMobId)) {
			return 1;
		} else {
			// Plain range difference; two entities that both match the focus mob, or that neither
			// match it, fall through to this.
			int r1 = Utlis.getRange(Char.gI().cx, Char.gI().cy, e.cx, e.cy);
			int r2 = Utlis.getRange(Char.gI().cx, Char.gI().cy, e2.cx, e2.cy);
			return r1 - r2;
		}
	}
	
}
