package valvonix;

/**
 * Plain holder: fields are public and assigned directly.
 */
public class ArrayServer {

	/** Danh sách server */
	public Server[] servers;
	/** Tên tất cả server */
	public String nameServers;

}
