/*
 * Drains the session's queued byte arrays oldest first, writing, flushing and counting each into
 * countSend. When the queue is empty it waits on lockSendMessage for up to one second. A write
 * failure closes the session and interrupts the thread.
 */
package valvonix;

public class RSendMessage implements Runnable {
	public Session session;
	public RSendMessage(Session client) {
		this.session = client;
	}

	@Override
	public void run() {
		while (session.isConnected) {
			try {
				session.waitThreadSend = false;
				while (session.vMessage.size() > 0) {
					byte[] data = (byte[]) session.vMessage.firstElement();
					session.vMessage.removeElement(data);
					Writer writer = session.writer;
					for (int i = 0; i < data.length; i++) {
						writer.dos.writeByte(data[i]);
					}
					session.writer.dos.flush();
					session.countSend += data.length;
				}
				synchronized (session.lockSendMessage) {
					try {
						if (session.vMessage.isEmpty() && session.isConnected) {
							session.lockSendMessage.wait(1000);
						}
					} catch (Exception e) {
						Utlis.println(e);
					}
				}
			} catch (Exception e) {
				session.close();
				Thread.currentThread().interrupt();
			}
		}
	}
}
