/*
 * Draws the mount panel through MountPanel and turns its touches into actions. Ids 1590 and 1593
 * set and clear a flag that only changes what paint shows; 1591 and 1592 pass 1 and 2 to
 * EcologyVisual.click with the screen; any other id goes to the dialog's own handling.
 */
package valvonix;

import java.util.Vector;

/** The mount panel: the pet, its stats, and ride / recall / store. */
public class LangLa_PetPanel extends LangLa_Dialog {
	public boolean mountInfoOpen;
	private final MountPanel.Layout layout;

	public LangLa_PetPanel(MainScreen screen) {
		this.screen = screen;
		setDialogSize(180, 174);
		// The layout is built after setDialogSize because it reads width and height.
		layout = new MountPanel.Layout(0, 0, width, height);
		EcologyVisual.showPanel(Char.gI());
	}

	@Override
	public void paint(Graphics g) {
		MountPanel.paint(g, layout, mountInfoOpen);
	}

	@Override
	public Vector getWidgets() {
		Vector v = layout.hits(this);
		v.addAll(super.getWidgets());
		return v;
	}

	@Override
	public void handleEvent(LangLa_TouchArea e, int x, int y) {
		switch (e.id) {
		case 1590:
			mountInfoOpen = true;
			break;
		case 1593:
			mountInfoOpen = false;
			break;
		case 1591:
			EcologyVisual.click(1, screen);
			break;
		case 1592:
			EcologyVisual.click(2, screen);
			break;
		default:
			super.handleEvent(e, x, y);
		}
	}
}
