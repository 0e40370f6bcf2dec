/*
 * Holds one login's user, password, server, version and flags for a LoginPCScreen. The port and
 * both indices start at -1.
 */
package valvonix;

class LangLa_LoginEntry
{

  String userName;
  String password;
  String serverAddress;
  int serverPort;
  int selectedIndex;
  int lastIndex;
  String version;
  short flags;
  LoginPCScreen screen;

  LangLa_LoginEntry(LoginPCScreen loginPCScreen)
  {
    screen = loginPCScreen;
    serverPort = -1;
    selectedIndex = -1;
    lastIndex = -1;
  }
}
