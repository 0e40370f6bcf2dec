/*
 * Opens a new message channel and asks it to create a session, logging any exception. The finally
 * block closes the message whenever one was obtained, even after a failure.
 */
package valvonix;

class LangLa_ConnectTask implements Runnable {
	DataCenter owner;
	
	LangLa_ConnectTask(DataCenter owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Message m = null;
		try {
			m = DataCenter.newMessage();
			m.createSession();
		} catch (Exception e) {
			Utlis.println(e);
		} finally {
			if (m != null) m.close();
		}
	}
}
