/*
 * Keeps the applet's settings in static fields: language, version, initial drawing-window size,
 * screen scale, number formats and units. init must run before the size fields and
 * javaScriptAvailable reflect the running applet. anyOptionChanged compares the display options
 * with their initial values.
 */
package applet;

import java.applet.Applet;
import java.util.Locale;

import netscape.javascript.JSObject;

public class Options {
	
	static public Locale currentLocale = Locale.getDefault();
	
	/**
	 * 1 when the default locale's language is German, 0 for any other language.
	 */
	static public int langIndex = (currentLocale.getLanguage().equals(Locale.GERMAN.getLanguage()) ? 1 : 0);

	final static public String versionStr = "0.9.9.8"; // should be in the format: X.X.X.X (only numbers)	
	/**
	 * 0 to 3 are the positions of the four dot-separated parts that getVersion reads.
	 */
	final static public int mainVersion = 0; 	// = X
	final static public int subVersion = 1; 	// = X
	final static public int debugVersion = 2;	// = X
	final static public int buildVersion = 3; 	// = X

	static public boolean javaScriptAvailable = false;
	
	// width and height of drawing window (initial values!)
	static public int ori_drawWin_width = 400, ori_drawWin_height = 300;
	
	// pixel per centimeter (dpi / 2.54) for screens with 96dpi: 96 / 2.54 = 37.795
	static public double ppcm = 37.795275590551183; 	
    static public String oriDefaultFontSize = "12"; 	 
    static public double fontScale = 1.33; 	 
    
	// number of decimals for showing length, area and angle
	static public int lengthDecimals = 3, areaDecimals = 2, angleDecimals = 1;
	// units for displaying results
	static public String lengthUnit = " cm ", areaUnit = " cm\u00B2 ", angleUnit = " \u00B0 "; 
	
	static public boolean signedAngles = true;

	static public int defLocLineStatus = 7;
	
	public static void init(DynaGeoJ myApplet) {
		String sw = myApplet.getParameter("width");
		String sh = myApplet.getParameter("height");
		// Integer.parseInt throws on a missing or non-numeric parameter. The width loses 48 only
		// when getBrains is non-null and reports hasButtons.
		if ((myApplet.getBrains() != null) && myApplet.getBrains().hasButtons()) {
			ori_drawWin_width = Integer.parseInt(sw) - 48;
		} else {
			ori_drawWin_width = Integer.parseInt(sw);
		}
		ori_drawWin_height = Integer.parseInt(sh);
		
		javaScriptAvailable = check4JavaScript(myApplet); 
	}

	public static boolean anyOptionChanged() {
		// nres stays true only while every option equals its initializer above, so any single
		// difference makes the result true.
		boolean nres = (lengthDecimals == 3) && (areaDecimals == 2) && (angleDecimals == 1)
			&& lengthUnit.equals(" cm ") && areaUnit.equals(" cm\u00B2 ") && (angleUnit.equals(" \u00B0 "))
			&& signedAngles 
			&& (defLocLineStatus == 7);
		return !nres;
	}
	
	public static int getVersion(int sel) {
		int res = 0;
		String[] vStrs = versionStr.split("\\.");
	
		if (sel >= 0 && sel < vStrs.length) {
			res = Integer.parseInt(vStrs[sel]);
		}
		return res;
	}

	
	public static boolean check4JavaScript(Applet myApplet){
		boolean res = false;
        // check whether JavaScript is active
        try {
        	// getWindow throws when no JavaScript window is reachable, which leaves res false.
        	JSObject.getWindow(myApplet);
        	res = true;
        } catch (Exception e) {
        	System.err.println("JAVA Script must be active to run this applet.");
        }
        return res;
	}
}
