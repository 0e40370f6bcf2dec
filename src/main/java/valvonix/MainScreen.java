package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * The base of every full screen. It holds the stack of open forms; the canvas updates and paints the
 * screen and then its forms, and gives touches and keys to the top form, or to the screen when none is open.
 */
public class MainScreen extends LangLa_Container {
	public LangLa_Dialog activeDialog;
	public MainScreen subScreen;
	public boolean loading;
	String message;
	private int messageColor;
	private long messageEnd;
	/** The form whose update runs: if it closes itself there, it leaves the screen once its update returns. */
	private LangLa_Dialog updating;
	private boolean closedInUpdate;

	/** A screen covers the whole window. */
	public MainScreen() {
		setSize(DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
	}

	public void updateKey() {
	}

	public void onResume() {
	}

	public void onBack() {
	}

	public void openDialog(LangLa_Dialog d) {
		if (d.screen == null) {
			d.screen = this;
		}
		// Removing first moves an open form to the top instead of adding it twice.
		dialogs.removeElement(d);
		dialogs.addElement(d);
		activeDialog = d;
		// Opening any form ends the loading text.
		loading = false;
		for (int i = 0; i < d.widgets.size(); i++) {
			((LangLa_Widget) d.widgets.elementAt(i)).onOpen();
		}
	}

	public void removeDialog(LangLa_Dialog d) {
		// A form closing itself inside its own update is only marked; updateDialogs removes it
		// once update returns, and it gets no widget update that frame.
		if (d == updating) {
			closedInUpdate = true;
			return;
		}
		dialogs.removeElement(d);
		// The new top is the last form in the stack.
		activeDialog = dialogs.isEmpty() ? null : (LangLa_Dialog) dialogs.lastElement();
	}

	@Override
	public void removePanel(LangLa_Dialog d) {
		removeDialog(d);
	}

	/** A line of text at the top of the screen for three seconds. */
	public void showMessage(String text, int color) {
		message = text;
		messageColor = color;
		// Shown until three seconds after this call.
		messageEnd = Utlis.time() + 3000;
	}

	/** Asks to confirm; OK reaches listener's handleEvent with actionId. */
	public LangLa_MessageDialog showConfirm(String text, int actionId, LangLa_Component listener) {
		LangLa_MessageDialog d = new LangLa_MessageDialog(text, this, 0);
		((LangLa_Button) d.buttons.firstElement()).id = actionId;
		d.addButton(Caption.cancel, -7);
		d.callback = listener;
		openDialog(d);
		return d;
	}

	/** A message box; its buttons can be cleared to wait for the program. */
	public LangLa_MessageDialog showNotice(String text) {
		LangLa_MessageDialog d = new LangLa_MessageDialog(text, this, 0);
		openDialog(d);
		return d;
	}

	/** Shows that the screen waits for the server; the next screen or answer ends it. */
	public void showLoading() {
		loading = true;
	}

	public void resetInput() {
		unfocus(focusedWidget);
		Canvas.keys.reset();
	}

	/** The form that takes touches and keys: the top one, or this screen. */
	LangLa_Container top() {
		return activeDialog != null ? activeDialog : this;
	}

	/** Updates the open forms and gives the keys to the focused widget; Escape closes the top form. */
	void updateDialogs() {
		// Iterates a copy, so forms opened or closed during updates do not disturb the loop; a
		// form opened now first updates next frame.
		Object[] open = dialogs.toArray();
		for (int i = 0; i < open.length; i++) {
			LangLa_Dialog d = (LangLa_Dialog) open[i];
			try {
				updating = d;
				d.update();
				updating = null;
				if (closedInUpdate) {
					closedInUpdate = false;
					removeDialog(d);
				} else {
					d.updateWidgets();
				}
			} catch (RuntimeException e) {
				updating = null;
				Utlis.println(e);
				if (closedInUpdate) {
					closedInUpdate = false;
					removeDialog(d);
				}
			}
		}
		updateWidgets();
		LangLa_Container top = top();
		if (top.focusedWidget != null) {
			top.focusedWidget.processKeys();
		}
		// Key 13 goes to the top form, or to the screen's onBack when none is open.
		if (Canvas.keys.pressed[13]) {
			if (activeDialog == null) {
				onBack();
			} else {
				activeDialog.onBackKey();
			}
		}
	}

	void paintDialogs(Graphics g) {
		// Painted bottom to top, so later forms cover earlier ones.
		for (int i = 0; i < dialogs.size(); i++) {
			LangLa_Dialog d = (LangLa_Dialog) dialogs.elementAt(i);
			translateTo(g, d.getScreenX(), d.getScreenY());
			d.paint(g);
			translateTo(g, 0, 0);
			d.paintWidgets(g);
		}
		translateTo(g, 0, 0);
		if (loading) {
			mFont.drawString(mFont.defaultFont, g, Caption.loadingText, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen / 2, 2, -1, -16777216);
		}
		if (message != null && Utlis.time() < messageEnd) {
			mFont.drawString(mFont.defaultFont, g, message, DataCenter.gI().widthScreen / 2, 20, 2, messageColor, -16777216);
		}
		// The guide arrow is painted over every form.
		DataCenter.gI().guideArrow.paint(g);
	}

	/** The touch areas of the top form, or of this screen and its widgets. */
	Vector touchAreas() {
		return top().collectAreas();
	}
}
