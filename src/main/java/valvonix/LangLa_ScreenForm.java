/*
 * An abstract dialog base whose constructor only sets dialogType to 1.
 */
package valvonix;

public abstract class LangLa_ScreenForm extends LangLa_Dialog
{

    public LangLa_ScreenForm()
    {
        dialogType = 1;
    }
}
