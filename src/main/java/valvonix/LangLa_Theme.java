package valvonix;

/** The look of a widget; the widgets keep one but nothing sets it. */
public class LangLa_Theme {
}
