/*
 * Menu of the point styles (Appearance.psFilledCircle..psCrossDiagThin); its commands 1080-1089
 * are cmd_SetNewPointStyle plus the style.
 */
package canvas;

import applet.Controller;

import geoobj.Appearance;

import javax.swing.JMenuItem;

public class PointsMenu extends PopupMenu {

	private static final long serialVersionUID = 1L;

	public PointsMenu(Controller c) {
		super(c);
		String[] s = { "gef\u00fcllter Kreis", "gef\u00fclltes Quadrat",
			"Kreis (dick)", "Quadrat (dick)", "Kreuz + (dick)", "Kreuz x (dick)",
			"Kreis (d\u00fcnn)", "Quadrat (d\u00fcnn)", "Kreuz + (d\u00fcnn)", "Kreuz x (d\u00fcnn)" };
		// Item i gets the command cmd_SetNewPointStyle + psFilledCircle + i, so the labels must
		// stay in the order of the point style numbers; e.g. the third label, i = 2, selects style
		// psFilledCircle + 2.
		for (int i = 0; i < s.length; i++)
			add2List(new JMenuItem(s[i]), Controller.cmd_SetNewPointStyle + Appearance.psFilledCircle + i);
	}
}
