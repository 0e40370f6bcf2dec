/*
 * Builds a tabbed server picker. Tab 0 gathers the saved, tagged, selected and current servers
 * without duplicates, and the other tabs list DataCenter's server groups with both the groups and
 * their servers reversed. Each tab owns a scroller of rows, and paint, update and touch handling
 * use only the selected tab's scroller. Choosing a tab starts a background ping that fills in
 * server statuses. Tapping a server starts a short countdown that blocks input, then the screen
 * closes and passes that server to the parent through onAction with id 1005.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_ServerScreen extends LangLa_Dialog {
    private LangLa_TabList list;
    /**
     * chosenIndex is the row picked in the current tab, and countdown counts the updates left
     * before the pick is handed on, with zero meaning no pick is pending.
     */
    private int chosenIndex = 1005, countdown;

    /**
     * Indexed like serverGroups and the tab labels, so index 0 is the recent tab.
     */
    private LangLa_Scroller[] buttons; // the server list of each tab
    private ArrayServer serverGroups[]; //Group of server

    public LangLa_ServerScreen(Server s, MainScreen p, int z) {
        this.parent = p;
        super.setDialogSize(300, 215);

        s = DataCenter.gI().currentServer;

        // Has one slot more than DataCenter's groups, for the recent tab at index 0.
        serverGroups = new ArrayServer[DataCenter.gI().arrayServers.length + 1];

        {
            serverGroups[0] = new ArrayServer();

            serverGroups[0].nameServers = Caption.recentServers;
            Vector servers = new Vector();

            try {
                // The saved value is read as ip:port; if it is missing or malformed, the exception
                // skips the rest of this block and only the current server is added below.
                String saved = Binary.readUTF("arr_server");
                String[] address = saved.split(":");

                Vector vtmp = new Vector();

                for (int i = 0; i < DataCenter.gI().arrayServers.length; i++) {
                    for (int j = 0; j < DataCenter.gI().arrayServers[i].servers.length; j++) {
                        Server se = DataCenter.gI().arrayServers[i].servers[j];
                        // The IP is compared ignoring case and the port exactly. A match gets the
                        // first tag on both the original and the clone and goes into the list at
                        // once, ahead of the tagged servers collected in vtmp.
                        if (se.ip.toLowerCase().equals(address[0].toLowerCase()) && Integer.parseInt(address[1]) == se.port) {
                            // the saved server gets the first tag
                            Server copy = se.cloneServer();
                            copy.tag = se.tag = Caption.serverTags[0];


                            addServerUnique(servers, copy);

                        }
                        else { // tagged servers are listed too
                            // Any other server whose uppercased tag equals a known tag is
                            // collected for the recent tab too.
                            for (int k = 0; k < Caption.serverTags.length; k++) {
                                if (se.tag.toUpperCase().equals(Caption.serverTags[k])) {
                                    se = se.cloneServer();
                                    vtmp.add(se);
                                    break;
                                }
                            }
                        }
                    }
                }

                if(DataCenter.gI().selectServer != null)
                vtmp.add(DataCenter.gI().selectServer);

                // The recent tab lists the saved match, then tagged servers in group order, then
                // selectServer, then the current server; for any repeated ip and port pair, only
                // the first entry is kept.
                for (int i = 0; i < vtmp.size(); i++) {
                    addServerUnique(servers, (Server)vtmp.get(i));
                }
            } catch (Exception e) {
            }

            if (DataCenter.gI().currentServer != null) {

                addServerUnique(servers, DataCenter.gI().currentServer.cloneServer());
            }

            DataCenter.gI().currentServer = s;
            serverGroups[0].servers = new Server[servers.size()];

            for (z = 0; z < servers.size(); z++) {
                serverGroups[0].servers[z] = (Server)servers.get(z);
            }
        }

        // remaining groups in reverse order
        for (z = 0; z < DataCenter.gI().arrayServers.length; z++) {
            ArrayServer as = DataCenter.gI().arrayServers[DataCenter.gI().arrayServers.length - 1 - z];
            serverGroups[z + 1] = new ArrayServer();
            serverGroups[z + 1].nameServers = as.nameServers;
            serverGroups[z + 1].servers = new Server[as.servers.length];

            for (int i = 0; i < as.servers.length; i++) {

                serverGroups[z + 1].servers[i] = as.servers[as.servers.length - 1 - i];
            }
        }

        String[] listServer = new String[serverGroups.length];

        for (int i = 0; i < serverGroups.length; i++) {
            listServer[i] = serverGroups[i].nameServers;
        }

        // list server
        LangLa_ListModel groupNames = new LangLa_ListModel(1001);
        groupNames.labels = listServer;
        list = new LangLa_TabList(groupNames, width, 1, contentTop() - 3, 87, getContentHeight() + 6, 33, this);

        // Holds one scroller per tab label, which is the same count as serverGroups.
        buttons = new LangLa_Scroller[list.tabs.labels.length];

        //list server dialog
        for (int i = 0; i < serverGroups.length; i++) {
            buttons[i] = new LangLa_Scroller((byte)1, list.getRight() + 8, contentTop() + 10, width - 55 * 2, 18 * 9, 27, serverGroups[i].servers.length);
        }

        startPing();
    }


    /**
     * Appends servers2 unless a server with the same ip (compared with case here) and port is
     * already present, so the earlier entry is kept.
     */
    private static void addServerUnique(Vector servers, Server servers2) {
        for (int i = 0; i < servers.size(); i++) {
            if (((Server)servers.get(i)).ip.equals(servers2.ip) && ((Server)servers.get(i)).port == servers2.port) {
                return;
            }
        }
        servers.add(servers2);
    }

    @Override
    public void paint(Graphics g) {
        //bg
        drawFrame(g, cx, cy, width, height, Caption.serverListTitle, (byte)2, closable);
        //painting tab server lable
        list.paintFrame(g, -11);
        list.paint(g, cx, cy);

        //painting button's list dialog
        drawContent(g, buttons[list.tabs.selectedIndex]);
        //paint servers button
        for (int i = 0; i < buttons[list.tabs.selectedIndex].itemCount; i++) {
            if (i == buttons[list.tabs.selectedIndex].pressedIndex) {
                drawPanel(g, 0, i * buttons[list.tabs.selectedIndex].itemSize, buttons[list.tabs.selectedIndex].width, buttons[list.tabs.selectedIndex].itemSize - 1, -14, 84,
                    5, 1, 1);
            } else {
                drawPanel(g, 0, i * buttons[list.tabs.selectedIndex].itemSize, buttons[list.tabs.selectedIndex].width, buttons[list.tabs.selectedIndex].itemSize - 1, -13, 84,
                    5, 1, 1);
            }


            String str = serverGroups[list.tabs.selectedIndex].servers[i].getName();
            if (i == buttons[list.tabs.selectedIndex].candidateIndex)
                mFont.drawString(mFont.defaultFont, g, str, 16, 1 + i * buttons[list.tabs.selectedIndex].itemSize + buttons[list.tabs.selectedIndex].itemSize
                        / 2, 0,
                    -1);
            else
                mFont.drawString(mFont.defaultFont, g, str, 15,  i * buttons[list.tabs.selectedIndex].itemSize + buttons[list.tabs.selectedIndex].itemSize / 2 , 0, -1);


            // tagged servers show their tag in color
            for (int j = 0; j < Caption.serverTags.length; j++) {
                // Only the first matching tag is drawn, right-aligned near the row's right edge,
                // in a color chosen by the tag's position in serverTags; tags beyond the third
                // keep -1.
                if (!serverGroups[list.tabs.selectedIndex].servers[i].tag.toUpperCase().equals(Caption.serverTags[j])) {
                    continue;
                }

                int clr = -1;
                switch (j) {
                case 0:
                    clr = 0xff00ffff;
                    break;
                case 1:
                    clr = 0xfffff600;
                    break;
                case 2:
                    clr = 0xffcbffff;
                    break;
                default:
                    break;
                }
                mFont.drawBorderedString(mFont.defaultFont, g, serverGroups[list.tabs.selectedIndex].servers[i].tag, buttons[list.tabs.selectedIndex].width - 10,
                    i * buttons[list.tabs.selectedIndex].itemSize + buttons[list.tabs.selectedIndex].itemSize / 2, 1,
                    clr,
                    0xFF633600);
                break;
            }


        }

        drawWidget(g);
    }

    @Override
    public void update() {
        list.update();
        buttons[list.tabs.selectedIndex].animate();
        // A server tap sets countdown to 4, so it runs out on the fourth update; the screen then
        // closes and the parent gets the chosen server of the selected tab.
        if (countdown > 0) {
            countdown--;
            if (countdown == 0) {
                close();
                parent.onAction(1005, serverGroups[list.tabs.selectedIndex].servers[chosenIndex], this);
            }
        }
    }

    @Override
    public Vector getWidgets() {
        Vector cmds = super.getWidgets();
        cmds.addElement(list.getControl());
        // Only the visible tab's scroller takes touches.
        cmds.addElement(buttons[list.tabs.selectedIndex].createEvent(1002, this));
        return cmds;
    }

    @Override
    public void handleEvent(LangLa_TouchArea e, int x, int y) {
        // While a pick is pending, all input is ignored, which keeps the selected tab and
        // chosenIndex fixed until update hands the server on.
        if (countdown > 0)
            return;

        super.handleEvent(e, x, y);
        switch (e.id) {
        case 1001:
            if (e.scrollView.pressedIndex >= 0) {
                // Switching tabs also starts a new ping for the servers of the newly selected tab.
                list.select(e.scrollView.pressedIndex);
                startPing();
            }
            break;
        case 1002:
            if (e.scrollView.pressedIndex >= 0) {
                countdown = 4;
                chosenIndex = e.scrollView.pressedIndex;

                // Once a server is chosen, the tag of every server in DataCenter's groups is
                // cleared.
                for (int i = 0; i < DataCenter.gI().arrayServers.length; i++) {
                    ArrayServer as = DataCenter.gI().arrayServers[i];
                    for (int j = 0; j < as.servers.length; j++) {
                        as.servers[j].tag = "";
                    }
                }

            }
            break;
        }
    }

    @Override
    public void onAction(int notifyType, Object data) {
    }

    @Override
    public void onAction(int msgType, Object message, LangLa_Component conn) {
    }

    // refresh the status of the shown servers in the background
    private void startPing() {
        // Each call starts a new thread, and the ping reads whichever tab is selected when it
        // runs.
        new Thread(new LangLa_ServerPing(this)).start();
    }

    static ArrayServer[] getServerGroups(LangLa_ServerScreen screen) {
        return screen.serverGroups;
    }

    static LangLa_TabList getTabBar(LangLa_ServerScreen screen) {
        return screen.list;
    }
}
