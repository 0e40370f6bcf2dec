/*
 * Waits up to 20 seconds on lockTimeOut, or less if notified, then closes the session if it is
 * still marked as connecting.
 */
package valvonix;

public class RWaitTimeOut implements Runnable {
	public Session session;
	public RWaitTimeOut(Session client) {
		this.session = client;
	}

	@Override
	public void run() {
		try {
			synchronized (session.lockTimeOut) {
				try {
					session.lockTimeOut.wait(20000);
				} catch (Exception e) {
					Utlis.println(e);
				}
			}
			if (session.isConnecting) {
				session.close();
			}
		} catch (Exception e) {
			Thread.currentThread().interrupt();
		}
	}
}
