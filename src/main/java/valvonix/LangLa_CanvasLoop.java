/*
 * Runs canvas frames back to back while the canvas reports it is running; an exception ends the
 * loop and is printed.
 */
package valvonix;

class LangLa_CanvasLoop implements Runnable {
	
	Canvas canvas;
	
	LangLa_CanvasLoop(Canvas canvas) {
		this.canvas = canvas;
	}
	
	@Override
	public void run() {
		try {
			while (Canvas.isRunning(this.canvas)) {
				Canvas.runFrame(this.canvas, false);
			}
		} catch (Exception e) {
			Utlis.println(e);
		}

	}
	
}
