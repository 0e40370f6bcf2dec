/*
 * A single static slot for the dialog-text listener, shared across the program.
 */
package valvonix;

import com.listener.IDialogTextListener;

public class LangLa_DialogTextHolder {

    public static IDialogTextListener listener;

}
