package valvonix;

public class LangLa_PlainChatScreen extends LangLa_ChatScreen {
    public LangLa_PlainChatScreen(MainScreen MainScreen, int mode) {
        super(MainScreen,mode,null);
    }
}
