/*
 * Reads messages for one session in a loop while it is connected, waiting 500 ms whenever no
 * reader is set yet, and closes the session on any exception.
 */
package valvonix;

public class TRecvMessage extends Thread {

	public Session session;

	public TRecvMessage(Session s) {
		this.session = s;
	}

	@Override
	public void run() {
		while (this.session.isConnected) {
			try {
				if (this.session.reader != null) {
					this.session.waitThreadRecv = false;
					Session.readMessage(this.session, this.session.reader, false);
				} else {
					Utlis.sleep(500L);
				}
			} catch (Exception e) {
				this.session.close();
				currentThread().interrupt();
			}
		}
	}
}
