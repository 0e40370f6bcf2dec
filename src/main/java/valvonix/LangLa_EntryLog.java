/*
 * Rolling log: once over 100 entries, the oldest is removed before adding, so it holds at most
 * 101.
 */
package valvonix;

import java.util.Vector;

public class LangLa_EntryLog
{

  public Vector entries = new Vector();

  public void add(LangLa_LogEntry entry)
  {
    if (entries.size() > 100)
    {
      entries.remove(0);
    }
    entries.addElement(entry);
  }
}
