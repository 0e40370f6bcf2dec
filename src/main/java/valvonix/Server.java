package valvonix;

/** One game server of the list: its address, the port probed for its status, its tag and status text. */
public class Server {
	public String ip;
	public int port;
	public int portCheck;
	public String name = "";
	public String tag = "";
	public String status = "";
	public int typeServer;
	public String[] arrayData = new String[0];

	public Server cloneServer() {
		Server s = new Server();
		s.ip = ip;
		s.port = port;
		s.portCheck = portCheck;
		s.name = name;
		s.tag = tag;
		s.status = status;
		s.typeServer = typeServer;
		// The clone shares the arrayData array, so an element changed in one shows in the other.
		s.arrayData = arrayData;
		return s;
	}

	public String getName() {
		// The status is shown in parentheses only when it is not empty.
		return status.length() == 0 ? name : name + " (" + status + ")";
	}
}
