package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/** A component that owns child widgets, the focus and one transient popup, and makes its widgets. */
public class LangLa_Container extends LangLa_Component {
	public Vector widgets = new Vector();
	public LangLa_Widget focusedWidget;
	public LangLa_Widget infoPopup;
	/** The forms open on this one, the top one last (a screen's dialogs). */
	public Vector dialogs = new Vector();

	public void addWidget(LangLa_Widget w) {
		// parent is set even if w is already a child; a widget is never listed twice.
		w.parent = this;
		if (!widgets.contains(w)) {
			widgets.addElement(w);
		}
	}

	public void addPopup(LangLa_Widget w) {
		addWidget(w);
	}

	public void removeWidget(LangLa_Widget w) {
		widgets.removeElement(w);
		// A removed widget must not keep the keyboard.
		unfocus(w);
	}

	public void hideButton(LangLa_Button b) {
		b.setHidden(true);
	}

	public void showButton(LangLa_Button b) {
		b.setHidden(false);
	}

	/**
	 * Only clears infoPopup when it is the widget removed; focus is left as it is.
	 */
	public void removePopup(LangLa_Widget p) {
		widgets.removeElement(p);
		if (infoPopup == p) {
			infoPopup = null;
		}
	}

	/** Gives the keyboard to w. */
	public void focus(LangLa_Widget w) {
		// w must not be null; the old widget loses focus first, so only one is focused.
		unfocus(focusedWidget);
		focusedWidget = w;
		w.focused = true;
	}

	public void unfocus(LangLa_Widget w) {
		if (w != null) {
			w.focused = false;
			if (focusedWidget == w) {
				focusedWidget = null;
			}
		}
	}

	/** Appends this container's own base areas. */
	public void addBaseWidgets(Vector v) {
	}

	@Override
	public Vector getWidgets() {
		Vector v = new Vector();
		addBaseWidgets(v);
		return v;
	}

	/** Paints the child widgets, the popup last. */
	public void paintWidgets(Graphics g) {
		int x = g.translateX;
		int y = g.translateY;
		// The clip covers the whole screen, measured from the current translation.
		g.setClip(-x, -y, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
		for (int i = 0; i < widgets.size(); i++) {
			LangLa_Widget w = (LangLa_Widget) widgets.elementAt(i);
			// The popup is skipped here and painted last, on top of the rest.
			if (w != infoPopup && !w.hidden) {
				translateTo(g, w.getScreenX(), w.getScreenY());
				w.paint(g);
			}
		}
		if (infoPopup != null) {
			translateTo(g, infoPopup.getScreenX(), infoPopup.getScreenY());
			infoPopup.paint(g);
		}
		// Puts back the translation the caller had.
		translateTo(g, x, y);
	}

	public void updateWidgets() {
		for (int i = 0; i < widgets.size(); i++) {
			((LangLa_Widget) widgets.elementAt(i)).update();
		}
	}

	/** The touch areas in screen coordinates: the popup's first, then the widgets', then this one's own. */
	public Vector collectAreas() {
		Vector out = new Vector();
		// The popup's areas go in first. An expanded combo box's areas follow, and it is added
		// again in the loop below.
		if (infoPopup != null) {
			addAreas(out, infoPopup, infoPopup.getScreenX(), infoPopup.getScreenY());
		}
		for (Object o : widgets) { // an open drop-down lies over the widgets beside it
			LangLa_Widget w = (LangLa_Widget) o;
			if (w instanceof LangLa_ComboBox && ((LangLa_ComboBox) w).expanded) {
				addAreas(out, w, w.getScreenX(), w.getScreenY());
			}
		}
		for (int i = 0; i < widgets.size(); i++) {
			LangLa_Widget w = (LangLa_Widget) widgets.elementAt(i);
			// Hidden widgets get no areas; the popup was added already.
			if (w != infoPopup && !w.hidden) {
				addAreas(out, w, w.getScreenX(), w.getScreenY());
			}
		}
		addAreas(out, this, getScreenX(), getScreenY());
		return out;
	}

	private static void addAreas(Vector out, LangLa_Component c, int dx, int dy) {
		Vector v = c.getWidgets();
		// A null list from getWidgets counts as no areas.
		if (v == null) {
			v = new Vector();
		}
		for (int i = 0; i < v.size(); i++) {
			LangLa_TouchArea a = (LangLa_TouchArea) v.elementAt(i);
			// Areas are moved to screen coordinates in place, so getWidgets must make new areas on
			// every call, or the shifts would pile up.
			a.x += dx;
			a.right += dx;
			a.y += dy;
			a.bottom += dy;
			out.addElement(a);
		}
		if (c instanceof LangLa_Widget) {
			((LangLa_Widget) c).setAreas(v);
		}
	}

	public LangLa_Button createButton(int x, int y, String text, LangLa_Container l, int id, int imageId) {
		LangLa_Button b = new LangLa_Button(x, y, 0, 0, text, l, id, imageId);
		// Added straight to widgets without addWidget, so the button's parent stays l as set in
		// its constructor.
		widgets.addElement(b);
		return b;
	}

	public mTextBox createTextBox(int x, int y, int w, String text, LangLa_Container l, int type) {
		return createTextBox(x, y, w, text, l, 0, type);
	}

	public mTextBox createTextBox(int x, int y, int w, String text, LangLa_Container l, int id, int type) {
		mTextBox box = new mTextBox(x, y, w, text, l, id, type);
		widgets.addElement(box);
		return box;
	}

	public LangLa_TextArea createTextArea(int x, int y, int w, String hint, LangLa_Container l, int lines) {
		LangLa_TextArea area = new LangLa_TextArea(x, y, w, hint, l, 0, lines);
		widgets.addElement(area);
		return area;
	}

	public LangLa_CheckBox createCheckBox(int x, int y, String text, int id) {
		return createCheckBox(x, y, text, this, id);
	}

	public LangLa_CheckBox createCheckBox(int x, int y, String text, LangLa_Container l, int id) {
		LangLa_CheckBox box = new LangLa_CheckBox(x, y, text, l, id);
		widgets.addElement(box);
		return box;
	}

	public LangLa_RadioButton createRadioButton(int x, int y, String text, LangLa_Container l, LangLa_RadioGroup group) {
		LangLa_RadioButton r = new LangLa_RadioButton(x, y, text, l, group);
		widgets.addElement(r);
		return r;
	}

	public LangLa_ComboBox createComboBox(int x, int y, int w, int rows, LangLa_ListModel m, LangLa_Container l, int direction) {
		LangLa_ComboBox box = new LangLa_ComboBox(x, y, w, rows, m, l, direction, true);
		widgets.addElement(box);
		return box;
	}

	public LangLa_ComboBox addComboBox(int x, int y, int w, int rows, LangLa_ListModel m, LangLa_Container l, int direction) {
		return createComboBox(x, y, w, rows, m, l, direction);
	}

	/** The chat's channel chooser: the channels by number, opening upward from the window's bottom. */
	public LangLa_ComboBox createComboBox(int x, int y, int w, LangLa_Container l, int id) {
		return createComboBox(x, y, w, 5, new LangLa_ListModel(id, Caption.chatChannels), l, 1);
	}

	/**
	 * The menu of an item touched in a cell of e (a quick menu for an item that can be used at once), shown
	 * under the touched list on owner; null without an item. The caller keeps it in infoPopup.
	 */
	public LangLa_Widget showItemInfo(LangLa_TouchArea e, LangLa_Container owner, Item it) {
		if (it == null) {
			return null;
		}
		// e is in screen coordinates, so the owner's position is taken off. x stays within
		// 0..owner.width - WIDTH; y goes two pixels under the touched area, at most owner.height -
		// 60.
		int x = Math.max(0, Math.min(owner.width - LangLa_ItemMenu.WIDTH, e.x - owner.getScreenX()));
		int y = Math.max(0, Math.min(owner.height - 60, e.bottom - owner.getScreenY() + 2));
		LangLa_ItemMenu menu = new LangLa_ItemMenu(owner, it, x, y);
		// When the item fits a quick menu, the quick menu wraps the full one and is shown instead.
		LangLa_Widget shown = menu.fitsQuickMenu() ? new LangLa_QuickItemMenu(x, y, menu) : menu;
		owner.addWidget(shown);
		return shown;
	}

	/** An item's menu at (x, y) of owner, for an item shown in no cell of a list. */
	public LangLa_Widget showItemInfo(LangLa_Container owner, int x, int y, int size, Item it) {
		if (it == null) {
			return null;
		}
		LangLa_ItemMenu menu = new LangLa_ItemMenu(owner, it, Math.max(0, Math.min(owner.width - LangLa_ItemMenu.WIDTH, x)), Math.max(0, y));
		owner.addWidget(menu);
		return menu;
	}

	public LangLa_Widget createSlotPopup(LangLa_TouchArea e, LangLa_Container owner, Item it) {
		return showItemInfo(e, owner, it);
	}

	/** A hint at (x, y) of owner, a text that reads only; the caller keeps it in infoPopup. */
	public LangLa_Widget showHint(String text, LangLa_Container owner, int x, int y, int w) {
		// x is held within 0..owner.width - 120.
		LangLa_TextPopup hint = new LangLa_TextPopup(Math.max(0, Math.min(owner.width - 120, x)), y, owner, text);
		owner.addWidget(hint);
		return hint;
	}

	/** A form that sits on this one closes. */
	public void removePanel(LangLa_Dialog d) {
		// Only drops d from the list; the form itself is not closed here.
		dialogs.removeElement(d);
	}
}
