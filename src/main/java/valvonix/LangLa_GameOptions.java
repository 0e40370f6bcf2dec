package valvonix;

/**
 * Plain option flags; isAdvancedGraphics reads stored config, not these fields.
 */
public class LangLa_GameOptions
{

  public int level;
  public boolean soundOn;
  public boolean vibrateOn;
  public boolean fullScreen;
  public boolean showFps;
  public boolean debugMode;
  public static int instanceCount;

  public static boolean isAdvancedGraphics()
  {
    return mConfig.gI().readByte(18) > 1;
  }

}
