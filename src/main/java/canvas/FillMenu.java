/*
 * Menu of the fill patterns of areas (Appearance.bsSolid..bsUserDef); its commands 1100-1108 are
 * cmd_SetNewFillStyle plus the pattern.
 */
package canvas;

import applet.Controller;

import geoobj.Appearance;

import javax.swing.JMenuItem;

public class FillMenu extends PopupMenu {

	private static final long serialVersionUID = 1L;

	public FillMenu(Controller c) {
		super(c);
		String[] s = { "voll (halbtransparent)", "leer", "waagerecht schraffiert",
			"senkrecht schraffiert", "schr\u00e4g schraffiert (\\)", "schr\u00e4g schraffiert (/)",
			"kariert", "schr\u00e4g kariert", "benutzerdefiniert (Punkte)" };
		for (int i = 0; i < s.length; i++)
			add2List(new JMenuItem(s[i]), Controller.cmd_SetNewFillStyle + Appearance.bsSolid + i);
	}
}
