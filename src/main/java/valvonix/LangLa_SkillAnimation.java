/*
 * Animation data for one skill: frames[variant][frame], where variant 1 is used while the caster
 * is mounted.
 */
package valvonix;

public class LangLa_SkillAnimation {

	public short idTemplate;

	public int effectId;

	public int effectType;

	public LangLa_SkillFrame[][] frames;
}
