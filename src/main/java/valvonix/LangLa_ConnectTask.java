package valvonix;

class LangLa_ConnectTask implements Runnable {
	LangLa_GameCanvas owner;
	
	LangLa_ConnectTask (LangLa_GameCanvas gameCanvas) {
		this.owner = gameCanvas;
	}

	@Override
	public void run() {
		Message m = null;
		try {
			m = LangLa_GameCanvas.newMessage();
			m.createSession();
		} catch (Exception e) {
			Utlis.println(e);
		} finally {
			if (m != null) m.close();
		}
	}
}
