package valvonix;

import com.tgame.model.Caption;

class LangLa_ServerPing implements Runnable {
    LangLa_ServerScreen _me;

    LangLa_ServerPing(LangLa_ServerScreen me) {
        _me = me;
    }


    @Override
    public void run() {
        ArrayServer as = LangLa_ServerScreen.getServerGroups(_me)[LangLa_ServerScreen.getTabBar(_me).tabs.selectedIndex];
        for (int j = 0; j < as.servers.length; j++) {
            Server se = as.servers[j];

            if(Utlis.canConnect(se.ip, se.portCheck))
                se.STR_STATUS = Caption.serverOnline;
            else
                se.STR_STATUS = Caption.serverOffline;
        }
    }
}
