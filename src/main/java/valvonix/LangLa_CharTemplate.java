/*
 * Holds a character template's stats, price and counts. getIconId maps iconIndex through
 * DataCenter's DataIconChar table to an icon id.
 */
package valvonix;

public class LangLa_CharTemplate
{

  public String name;
  public byte kind;
  public byte iconIndex;
  public short hp;
  public short mp;
  public short attack;
  public short defense;
  public short speed;
  public byte level;
  public int price;
  public int count;
  public boolean stackable;
  public boolean equipped;

  public int getIconId()
  {
    return DataCenter.gI().DataIconChar[iconIndex].idIcon;
  }
}
