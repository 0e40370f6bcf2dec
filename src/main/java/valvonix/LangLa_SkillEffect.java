/*
 * Countdown for a skill applied to an entity. Template 36 lasts 50 ticks with an attached effect,
 * and any other template lasts 20. tick() returns true once the count reaches zero.
 */
package valvonix;

public class LangLa_SkillEffect
{

  public Skill skill;
  public Entity owner;
  public LangLa_Effect effect;
  public int remainingTicks;

  public LangLa_SkillEffect(Skill s, Entity e)
  {
    skill = s;
    owner = e;
    if (s.idTemplate == 36)
    {
      remainingTicks = 50;
      effect = new LangLa_Effect(390, 0, -18);
    }
    else
    {
      remainingTicks = 20;
    }
  }

  public boolean tick()
  {
    remainingTicks--;
    return remainingTicks <= 0;
  }
}
