/*
 * One animation frame: caster pose, plus an optional effect and projectile with their pixel
 * offsets.
 */
package valvonix;

public class LangLa_SkillFrame {

	public byte state;

	public byte flag;

	public short effectId;

	public byte offsetX;

	public byte offsetY;

	public short projectileId;

	public byte projectileOffsetX;

	public byte projectileOffsetY;
}
