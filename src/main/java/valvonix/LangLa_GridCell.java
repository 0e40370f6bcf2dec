package valvonix;

/**
 * Column and row position tied to the tab form that made it.
 */
public class LangLa_GridCell
{

  public int col;
  public int row;
  public short span;
  public byte kind;
  LangLa_TabForm owner;

  public LangLa_GridCell(LangLa_TabForm itemScreen, int col, int row)
  {
    this.owner = itemScreen;
    this.col = col;
    this.row = row;
  }
}
