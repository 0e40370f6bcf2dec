/*
 * Probes every server in the server screen's selected tab on a background thread, connecting to ip
 * and portCheck and writing an online or offline caption into each server's status.
 */
package valvonix;

import com.tgame.model.Caption;

class LangLa_ServerPing implements Runnable {
    LangLa_ServerScreen screen;

    LangLa_ServerPing(LangLa_ServerScreen screen) {
        this.screen = screen;
    }


    @Override
    public void run() {
        ArrayServer as = LangLa_ServerScreen.getServerGroups(screen)[LangLa_ServerScreen.getTabBar(screen).tabs.selectedIndex];
        for (int j = 0; j < as.servers.length; j++) {
            Server se = as.servers[j];

            if(Utlis.canConnect(se.ip, se.portCheck))
                se.status = Caption.serverOnline;
            else
                se.status = Caption.serverOffline;
        }
    }
}
