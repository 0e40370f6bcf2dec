/*
 * Holds a titled block of text lines with a scale factor.
 */
package valvonix;

import java.util.Vector;

public class LangLa_TextBlock
{

  public String title;
  public float scale;
  public Vector lines = new Vector();
}
