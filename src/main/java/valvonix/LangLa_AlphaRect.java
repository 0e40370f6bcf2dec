/*
 * Plain holder pairing a rectangle's left, top, width and height with an alpha value, all stored
 * as shorts.
 */
package valvonix;

public class LangLa_AlphaRect
{

  public short left;
  public short top;
  public short width;
  public short height;
  public short alpha;

  public LangLa_AlphaRect(short x, short y, short w, short h, short a)
  {
    left = x;
    top = y;
    width = w;
    height = h;
    alpha = a;
  }
}
