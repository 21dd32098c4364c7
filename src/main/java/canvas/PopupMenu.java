/*
 * Context menu of the drawing. Each item carries its command number as action command and reports
 * to the Controller, which decodes it in handlePopupCmd.
 */
package canvas;

import applet.Controller;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class PopupMenu extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	private Controller controller;

	public PopupMenu(Controller c) {
		controller = c;
	}

	/** appends item with command number cmd; a null item appends a separator */
	public void add2List(JMenuItem item, int cmd) {
		if (item == null) {
			addSeparator();
			return;
		}
		item.setActionCommand(String.valueOf(cmd));
		item.addActionListener(controller);
		add(item);
	}

	/** empties the menu before it is refilled */
	public void reset() {
		removeAll();
	}
}
