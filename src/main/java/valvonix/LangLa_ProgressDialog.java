/*
 * Shows a timed progress bar near the bottom of the screen and reports to the server when the
 * player taps or presses back. update recomputes progress from startTime each frame, capped at
 * maxValue. paint turns progress into a percentage, fills the bar with an image strip, prints the
 * label with the percentage, and draws a border from corner and edge images. closable is false, so
 * the player has no close control on it.
 */
package valvonix;

import java.util.Vector;

public class LangLa_ProgressDialog extends LangLa_Dialog
{

    public int progress;
    public int maxValue;
    public int type;
    public long startTime;
    public String label;
    public LangLa_Dialog owner;

    public LangLa_ProgressDialog(MainScreen mainScreen, int maxValue, String label, int type)
    {
        screen = mainScreen;
        this.label = label;
        this.type = type;
        owner = screen.activeDialog;
        setSize(150, 16);
        // The bar is 150 wide, so subtracting 75 centres it; it sits 100 px above the screen
        // bottom.
        setXY(DataCenter.gI().widthScreen / 2 - 75, DataCenter.gI().heightScreen - 100);
        closable = false;
        this.maxValue = maxValue;
        startTime = Utlis.time();
    }

    @Override
    public void onAction(int id, Object data, LangLa_Component sender)
    {
    }

    @Override
    public void onAction(int id, Object data)
    {
    }

    @Override
    public void paint(Graphics g)
    {
        // Integer math throughout: with maxValue 2000 and progress 500, pct is 25, and with innerW
        // 148 the fill is 37 px.
        int pct = (progress * 100) / maxValue;
        int innerW = width - 2;
        int innerH = height - 2;
        int fillW = (pct * innerW) / 100;
        g.setColor(-16777216);
        g.fillRect(2, 2, innerW, innerH);
        LangLa_ImageCache.drawImageRect(g, 93, 0, 2, 2, fillW, innerH);
        mFont.drawString(g, label + ": " + pct + "%", width / 2, height / 2, 2, -7079423);
        // Four corner images are drawn with different rotation arguments, then the four edges are
        // stretched between them.
        LangLa_ImageCache.drawImage(g, 376, 0, width, height, 0);
        LangLa_ImageCache.drawImage(g, 376, -180, width, 0, 0);
        LangLa_ImageCache.drawImage(g, 376, -360, 0, height, 0);
        LangLa_ImageCache.drawImage(g, 376, 180, 0, 0, 0);
        LangLa_ImageCache.drawImageRect(g, 375, 90, 2, height, width - 2, 2);
        LangLa_ImageCache.drawImageRect(g, 375, -270, 2, 0, width - 2, 2);
        LangLa_ImageCache.drawImageRect(g, 375, 0, width, 2, 2, height - 2);
        LangLa_ImageCache.drawImageRect(g, 375, -360, 0, 2, 2, height - 2);
    }

    @Override
    public void update()
    {
        // Progress is the time elapsed since construction in the units Utlis.time() returns,
        // capped so pct stays at 100 or below.
        progress = (int)(Utlis.time() - startTime);
        if(progress > maxValue)
            progress = maxValue;
    }

    @Override
    public Vector getWidgets()
    {
        Vector buttons = new Vector<>();
        // a touch anywhere on the screen reaches handleEvent
        buttons.add(new LangLa_TouchArea(1000, -cx, -cy, DataCenter.gI().widthScreen - cx, DataCenter.gI().heightScreen - cy, null, this));
        return buttons;
    }

    /** The back key does what a tap does: the server hears that the action stopped. */
    @Override
    public void onBackKey()
    {
        handleEvent(null, 0, 0);
    }

    @Override
    public void handleEvent(LangLa_TouchArea e, int x, int y)
    {
        try
        {
            // A failure while sending is ignored and the dialog stays open either way.
            new Message(Cmd.PROGRESS).send();
        }
        catch(Exception exception) { }
    }
}
