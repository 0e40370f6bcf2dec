/*
 * Runnable that downloads one resource entry and installs it as game data. On success it stores
 * the downloaded length under a key built from the entry's priority.
 */
package valvonix;

public class LangLa_ResourceLoader implements Runnable
{
  private final CheckVersionScreen screen;
  private final LangLa_ResourceEntry entry;

  public LangLa_ResourceLoader(CheckVersionScreen screen, LangLa_ResourceEntry entry)
  {
    this.screen = screen;
    this.entry = entry;
  }

  @Override
  public void run()
  {
    DataCenter game = DataCenter.gI();
    try
    {
      byte[] packed = Binary.downloadStartupResource(game.resourceUrl + this.entry.path);
      if ((packed != null) && (game.installGameData(packed)))
      {
        Binary.writeInt("arr_check_" + this.entry.priority, packed.length);
      }
    }
    catch (RuntimeException error)
    {
      Utlis.println("Không nạp được " + this.entry.path + ": " + error);
    }
    finally
    {
      // The finally block runs even after a failed download or a RuntimeException, so the screen
      // is told about every entry, whether it loaded or not.
      this.entry.loaded = true;
      CheckVersionScreen.onResourceLoaded(this.screen);
    }
  }
}
