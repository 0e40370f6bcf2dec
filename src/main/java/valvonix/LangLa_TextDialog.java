/*
 * Dialog centred on screen that shows multi-line text in a scrolling list, under a title and with
 * a close button. The constructor splits the text into lines and rebuilds both scrollers so the
 * list's item count matches. getWidgets maps the list area to id 1000, the close-button area to
 * 1001, and adds a whole-dialog area. handleEvent closes the dialog on 1001 and ignores 1000.
 * update focuses the close button while its scroller holds a candidate index.
 */
package valvonix;

import java.util.Vector;

public class LangLa_TextDialog extends LangLa_Dialog
{

  private LangLa_Scroller listView;
  private LangLa_Scroller scrollView;
  private Vector lines;
  private LangLa_Button closeButton;
  private String title;

  public LangLa_TextDialog(int x, int y, LangLa_Container parent, String text, String title)
  {
    this.title = title;
    setSize(240, 155);
    // The parent's offset is subtracted because the position is relative to the parent. Example:
    // on an 800-wide screen with the parent at x 0, x = 400 - 120 = 280.
    setXY(DataCenter.gI().widthScreen / 2 - width / 2 - parent.cx, DataCenter.gI().heightScreen / 2 - height / 2 - parent.cy);
    this.parent = parent;
    closeButton = new LangLa_Button(width - 19, 5, 0, 0, "", parent, 1001, 2 * 26);
    lines = new Vector();
    // The list scroller is created empty here, and setLines replaces both scrollers once the line
    // count is known.
    listView = new LangLa_Scroller((byte) 1, 5, 30, width - 10, 120, 12, lines.size());
    scrollView = new LangLa_Scroller((byte) 1, closeButton.cx, closeButton.cy, closeButton.width, closeButton.height, closeButton.height, 1);
    setLines(text);
  }

  // splits the text on CRLF and rebuilds the list for the new line count
  private void setLines(String lines)
  {
    try
    {
      // Only CRLF separates lines, so a text with bare LF stays a single line. A null text throws
      // inside the try and is only logged, leaving the list empty.
      String[] list = lines.split("\r\n");
      this.lines.clear();
      for (int i = 0; i < list.length; i++)
      {
        this.lines.addElement(list[i]);
      }
      listView = new LangLa_Scroller((byte) 1, 5, 30, width - 10, 120, 12, this.lines.size());
      scrollView = new LangLa_Scroller((byte) 1, closeButton.cx, closeButton.cy, closeButton.width, closeButton.height, closeButton.height, 1);
    }
    catch (Exception ex)
    {
      Utlis.println(ex);
    }
  }

  @Override
  public Vector getWidgets()
  {
    Vector events = new Vector();
    events.addElement(new LangLa_TouchArea(1000, listView.cx, listView.cy, listView.cx + listView.width,
            listView.cy + listView.height, listView, this));
    events.addElement(new LangLa_TouchArea(1001, scrollView.cx, scrollView.cy, scrollView.cx + scrollView.width,
            scrollView.cy + scrollView.height, scrollView, this));
    // Covers the whole dialog with id 1000, which handleEvent ignores.
    events.addElement(new LangLa_TouchArea(1000, 0, 0, width, height, null, this));
    return events;
  }

  @Override
  public void paint(Graphics g)
  {
    // Saves the translation so the close button, drawn last, is placed relative to the dialog
    // origin.
    int cx = g.translateX;
    int cy = g.translateY;
    drawPanel(g, 0, 0, width, height, -11, 55, 56);
    g.setColor(16577687);
    g.fillRect(3, 25, width - 3, 1);
    mFont.drawBorderedString(mFont.titleFont, g, title, width / 2, 13, 2, -2560, -16777216);
    drawContent(g, listView);
    for (int i = 0; i < lines.size(); i++)
    {
      if (listView.isIndexVisible(i))
      {
        // Rows are 12 px apart, which matches the list scroller's item height of 12.
        mFont.drawString(mFont.normalFont, g, lines.elementAt(i).toString(), 5, (6 + i * 12), 0, -1);
      }
    }
    drawWidget(g);
    setTranslate(g, cx, cy);
    g.translate(closeButton.cx, closeButton.cy);
    closeButton.paint(g);
    setTranslate(g, cx, cy);
  }

  @Override
  public void update()
  {
    listView.animate();
    scrollView.animate();
    // The close button shows as focused while its scroller reports a candidate index other than
    // -1.
    if (scrollView.candidateIndex != -1)
    {
      closeButton.focused = true;
    }
    else
    {
      closeButton.focused = false;
    }
  }

  @Override
  public void handleEvent(LangLa_TouchArea e, int x, int y)
  {
    switch (e.id)
    {
      case 1000:
        return;
      case 1001:
        close();
        return;
      default:
        break;
    }
  }
}
