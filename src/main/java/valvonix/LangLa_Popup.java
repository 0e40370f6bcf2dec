package valvonix;

/** A transient child of a form or screen, drawn at its own (0, 0) relative to its parent. */
public class LangLa_Popup extends LangLa_Widget {
}
