package valvonix;

/** A form that shows money boxes without their amount line; nothing in the code opens one yet. */
public class LangLa_DialogPanel extends LangLa_Dialog {
}
