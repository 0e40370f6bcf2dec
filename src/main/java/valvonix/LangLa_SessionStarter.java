/*
 * Runnable that builds the login message from the screen and opens a session with it. It logs any
 * exception and closes the message whenever one was created.
 */
package valvonix;

class LangLa_SessionStarter implements Runnable {
LoginPCScreen screen;
LangLa_SessionStarter(LoginPCScreen screen){
    this.screen=screen;
}
    @Override
    public void run() {
        Message msg = null;
        try {
            msg = screen.createLoginMessage();
            msg.createSession();
        } catch (Exception e) {
            Utlis.println(e);
        } finally {
            if (msg != null) {
                msg.close();
            }
        }
    }
}
