/*
 * Menu of the line styles (Appearance.lsSolid..lsDashDot); its commands 1010-1015 are
 * cmd_SetNewLineStyle plus the style.
 */
package canvas;

import applet.Controller;

import geoobj.Appearance;

import javax.swing.JMenuItem;

public class LinesMenu extends PopupMenu {

	private static final long serialVersionUID = 1L;

	public LinesMenu(Controller c) {
		super(c);
		String[] s = { "d\u00fcnn (1 Pixel)", "dick (3 Pixel)", "fett (5 Pixel)",
			"gestrichelt", "gepunktet", "strichpunktiert" };
		for (int i = 0; i < s.length; i++)
			add2List(new JMenuItem(s[i]), Controller.cmd_SetNewLineStyle + Appearance.lsSolid + i);
	}
}
