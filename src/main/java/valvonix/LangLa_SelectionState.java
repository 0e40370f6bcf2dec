/*
 * Tracks focus, last and pending indices, each starting at -1, plus a changed flag.
 */
package valvonix;

public class LangLa_SelectionState
{

  public int focusIndex = -1;
  public int lastIndex = -1;
  public int pendingIndex = -1;
  public boolean changed;
}
