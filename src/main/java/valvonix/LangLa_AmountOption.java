/*
 * Holds a labelled amount together with its minimum and maximum values.
 */
package valvonix;

public class LangLa_AmountOption
{

  public String label;
  public int amount;
  public int minValue;
  public int maxValue;
}
