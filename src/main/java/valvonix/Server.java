package valvonix;

/** One game server of the list: its address, the port probed for its status, its tag and label. */
public class Server {
	public String ip;
	public int port;
	public int portCheck;
	public String name = "";
	public String TEXT = "";
	public String STR_STATUS = "";
	public int typeServer;
	public String[] arrayData = new String[0];

	public Server cloneServer() {
		Server s = new Server();
		s.ip = ip;
		s.port = port;
		s.portCheck = portCheck;
		s.name = name;
		s.TEXT = TEXT;
		s.STR_STATUS = STR_STATUS;
		s.typeServer = typeServer;
		s.arrayData = arrayData;
		return s;
	}

	public String getName() {
		return STR_STATUS.length() == 0 ? name : name + " (" + STR_STATUS + ")";
	}
}
