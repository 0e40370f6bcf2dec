package valvonix;

class LangLa_ConnectTask implements Runnable {
	DataCenter owner;
	
	LangLa_ConnectTask (DataCenter gameCanvas) {
		this.owner = gameCanvas;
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
