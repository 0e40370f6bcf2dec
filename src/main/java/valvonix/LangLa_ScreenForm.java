package valvonix;

public abstract class LangLa_ScreenForm extends LangLa_Form
{

    public LangLa_ScreenForm()
    {
        formType = 1;
    }
}
