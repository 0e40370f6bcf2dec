/*
 * A chat screen that passes null as the third argument to LangLa_ChatScreen.
 */
package valvonix;

public class LangLa_PlainChatScreen extends LangLa_ChatScreen {
    public LangLa_PlainChatScreen(MainScreen screen, int mode) {
        super(screen,mode,null);
    }
}
