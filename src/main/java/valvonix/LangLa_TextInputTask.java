/*
 * Carries the title, default text, hint text and listener of one text-input request in a Runnable
 * whose run has no body.
 */
package valvonix;

import com.badlogic.gdx.Input;

class LangLa_TextInputTask implements Runnable {
	
	String title;
	String defaultText;
	String hintText;
	Input.TextInputListener listener;
	
	LangLa_TextInputTask(String _title, String _defaultText, String _hinText, Input.TextInputListener _listener) {
		this.title = _title;
		this.defaultText = _defaultText;
		this.hintText = _hinText;
		this.listener = _listener;
	}
	
	@Override
	public void run() {
	}
}
