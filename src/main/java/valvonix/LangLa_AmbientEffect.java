/*
 * Moves one background sprite across a fixed area and puts it back once it leaves. The constructor
 * places the wrapped effect and calls respawn(true). Each move() advances the animation, then
 * either respawns the sprite (once its right edge is below zero or its top is past the area
 * height) or shifts it left by speedX and down by speedY. The type byte decides how respawn picks
 * speeds and start points. For types 1 and 4, the bounds come from the sprite width or height
 * around the centre rather than from the effect itself. paint() clips to the rectangle given to
 * setClip when that rectangle is not zero-sized.
 */
package valvonix;

public class LangLa_AmbientEffect extends Entity
{

  public LangLa_Effect body;
  private byte type;
  public byte rangeX;
  public byte rangeY;
  public byte speedX;
  public byte speedY;
  private int areaWidth;
  private int areaHeight;
  private int spriteWidth;
  private int spriteHeight;
  private int spawnSpacing;
  private int clipX;
  private int clipY;
  private int clipWidth;
  private int clipHeight;

  /**
   * The first argument goes to LangLa_Effect and is also matched against fixed values to choose
   * the sprite size. y and action become the speed ranges, sprite becomes the type, and z is the
   * tile index used to offset the start position.
   */
  public LangLa_AmbientEffect(int x, int y, int action, int sprite, int z, int yDelta, int w, int h)
  {
    body = new LangLa_Effect(x, Utlis.nextInt(w), Utlis.nextInt(h), -1);
    if (sprite == 1)
    {
      if (x == 2)
      {
        spriteWidth = 269;
        spriteHeight = 150;
      }
      else if (x == 229)
      {
        spriteWidth = 112;
        spriteHeight = 10;
      }
      // Worked example: for type 1 with x 229 (width 112) and z 3, cx starts at 3*112 - 56 = 280.
      body.cx = (short) (z * spriteWidth - spriteWidth / 2);
      body.cy = (short) (h - spriteHeight / 2);
    }
    else if (sprite == 4)
    {
      if (x == 242)
      {
        spriteWidth = 32;
        spriteHeight = 146;
      }
      // Type 4 sprites are centred horizontally on GameSrc's maxX and stacked vertically by z
      // times the sprite height.
      body.cx = (short) (GameSrc.gI().maxX / 2);
      body.cy = (short) (z * spriteHeight);
    }
    rangeX = (byte) y;
    rangeY = (byte) action;
    type = (byte) sprite;
    areaWidth = w;
    areaHeight = h;
    spawnSpacing = yDelta;
    respawn(true);
  }

  /**
   * Builds a type-8 effect with both ranges set to 8 and spacing set to 95, with the initial x
   * shifted by minX.
   */
  public LangLa_AmbientEffect(int x, int y, int action, int sprite, int z, int yDelta, int minX, int w, int h)
  {
    body = new LangLa_Effect(x, minX + Utlis.nextInt(w), Utlis.nextInt(h), -1);
    rangeX = (byte) 8;
    rangeY = (byte) 8;
    type = (byte) 8;
    areaWidth = w;
    areaHeight = h;
    spawnSpacing = 95;
    respawn(true);
  }

  /**
   * A zero width and zero height (the defaults) make paint draw without clipping.
   */
  public void setClip(int x, int y, int w, int h)
  {
    clipX = x;
    clipY = y;
    clipWidth = w;
    clipHeight = h;
  }

  public void setX(int x)
  {
    body.cx = (short) x;
  }

  public void setY(int y)
  {
    body.cy = (short) y;
  }

  // reset == true on creation, false when the sprite has left the area
  private void respawn(boolean reset)
  {
    // Type 0 only drifts left. After leaving, it re-enters 100 px past the right edge at a random
    // height.
    if (type == 0)
    {
      speedX = (byte) Utlis.nextInt(1, rangeX);
      speedY = (byte) 0;
      if (!reset)
      {
        body.setXY(areaWidth + 100, Utlis.nextInt(areaHeight));
      }
      else
      {
        body.setXY(Utlis.nextInt(areaWidth), Utlis.nextInt(areaHeight));
      }
    }
    else if (type == 1)
    {
      speedX = (byte) rangeX;
      speedY = (byte) 0;
      if (!reset)
      {
        // Strip tiles jump back by spawnSpacing sprite widths minus speedX, because the frame that
        // respawns skips the normal move. Example: spacing 3, width 112, speed 2 gives cx += 336 -
        // 2 = 334.
        body.cx += spawnSpacing * spriteWidth - speedX;
      }
    }
    else if (type == 4)
    {
      speedX = (byte) 0;
      speedY = (byte) rangeY;
      if (!reset)
      {
        // Vertical strips move up by spawnSpacing sprite heights, less speedY for the skipped
        // move.
        body.cy -= spawnSpacing * spriteHeight - speedY;
      }
    }
    else if (type == 2)
    {
      // The falling types restart at the top edge at a random x after leaving. On creation they
      // are scattered over the whole area so it is filled from the start.
      speedX = (byte) Utlis.nextInt(1, rangeX);
      speedY = (byte) Utlis.nextInt(1, rangeY);
      if (!reset)
      {
        body.setXY(Utlis.nextInt(areaWidth), 0);
      }
      else
      {
        body.setXY(Utlis.nextInt(areaWidth), Utlis.nextInt(areaHeight));
      }
    }
    else if (type == 3 || type == 6)
    {
      speedX = (byte) Utlis.nextInt(1, rangeX);
      speedY = (byte) (rangeY + Utlis.nextInt(1, 5));
      if (!reset)
      {
        body.setXY(Utlis.nextInt(areaWidth), 0);
      }
      else
      {
        body.setXY(Utlis.nextInt(areaWidth), Utlis.nextInt(areaHeight));
      }
    }
    else if (type == 8)
    {
      // speedX may be negative here, and move subtracts it, so negative values push the sprite
      // right.
      speedX = (byte) Utlis.nextInt(-rangeX, rangeX);
      speedY = (byte) (rangeY + Utlis.nextInt(1, 5));
      if (!reset)
      {
        body.setXY(Utlis.nextInt(areaWidth), 0);
      }
      else
      {
        body.setXY(Utlis.nextInt(areaWidth), Utlis.nextInt(areaHeight));
      }
    }
    else if (type == 7)
    {
      // Type 7 sets only speedY, so speedX keeps its previous value, which is zero on a new
      // object.
      speedY = (byte) (rangeY + Utlis.nextInt(1, 15));
      if (!reset)
      {
        body.setXY(Utlis.nextInt(areaWidth), 0);
      }
      else
      {
        body.setXY(Utlis.nextInt(areaWidth), Utlis.nextInt(areaHeight));
      }
    }
    else if (type == 5)
    {
      speedX = (byte) Utlis.nextInt(1, rangeX);
      speedY = (byte) (rangeY + Utlis.nextInt(1, 3));
      if (!reset)
      {
        body.setXY(Utlis.nextInt(areaWidth), 0);
      }
      else
      {
        body.setXY(Utlis.nextInt(areaWidth), Utlis.nextInt(areaHeight));
      }
    }
  }

  /**
   * Type 1 spans one sprite width on each side of cx. All other types use the effect's own bounds.
   */
  @Override
  public int getLeft()
  {
    return type == 1 ? body.cx - spriteWidth : body.getLeft();
  }

  @Override
  public int getTop()
  {
    return type == 4 ? body.cy - spriteHeight : body.getTop();
  }

  @Override
  public int getRight()
  {
    return type == 1 ? body.cx + spriteWidth : body.getRight();
  }

  @Override
  public int getBottom()
  {
    return type == 4 ? body.cy + spriteHeight : body.getBottom();
  }

  /**
   * The draw layer is the id of the effect's current action.
   */
  @Override
  public int getLayer()
  {
    return body.currentAction().actionId;
  }

  public void move()
  {
    body.advanceFrame();
    // The exit test runs before moving, so a respawning frame does not advance the sprite.
    if (body.getRight() < 0 || body.getTop() > areaHeight)
    {
      respawn(false);
      return;
    }
    body.cx -= speedX;
    body.cy += speedY;
  }

  @Override
  public void paint(Graphics g)
  {
    // Saves the translation so it can be restored after the clip reset clears it.
    int xOrigin = g.translateX;
    int yOrigin = g.translateY;
    if (clipWidth != 0 || clipHeight != 0)
    {
      g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    body.drawAt(g, 0, 0);
    if (clipWidth != 0 || clipHeight != 0)
    {
      // The full-screen clip is set under a zero translation, so it applies in screen coordinates.
      // The saved origin is then reapplied.
      g.translate(-g.translateX, -g.translateY);
      g.translate(0, 0);
      g.setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
      g.translate(xOrigin, yOrigin);
    }
  }

  @Override
  public void paintOverlay(Graphics g)
  {
  }

  @Override
  public String getName()
  {
    return null;
  }

  @Override
  public String getHpText()
  {
    return null;
  }

  @Override
  public String getInfo()
  {
    return null;
  }
}
