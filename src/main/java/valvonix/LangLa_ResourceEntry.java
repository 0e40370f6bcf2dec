/*
 * Describes one downloadable resource by path, size, crc, checksum and priority. Its volatile
 * loaded flag can be read safely from other threads. Each is* method tests whether the path
 * contains one fixed file-name fragment.
 */
package valvonix;

import java.util.Hashtable;

public class LangLa_ResourceEntry
{
  public short priority;
  public int fileSize;
  public int crc;
  public String path;
  public String checksum;
  public volatile boolean loaded;
  public Hashtable attributes;

  public boolean isGameData()
  {
    return this.path.contains("arr_data_game");
  }

  public boolean isNativeLib()
  {
    return this.path.contains("jasr.dll");
  }

  public boolean isLauncher()
  {
    return this.path.contains("LangLa.exe");
  }

  public boolean isCoreJar()
  {
    return this.path.contains("core.jar");
  }

  public boolean isGdxJar()
  {
    return this.path.contains("gdx.jar");
  }
}
