package valvonix;

/** A clan skill: its price in clan money and the clan level it needs. */
public class SkillClan {
	/**
	 * The price is in clan money, not the character's.
	 */
	public int moneyBuy;
	public int levelNeed;
}
