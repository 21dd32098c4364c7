/*
 * Holds English and German texts for buttons, hints, dialogs and menus under fixed keys, and looks
 * them up in the current language. initStrings must run once before use: it copies each row of
 * strList into the map content, mapping the key to a two-element array of English then German.
 * Until then, get returns an empty string for any key.
 */
package applet;

import java.util.HashMap;

/**
 * String storage for different languages
 * 
 */
public class MyStrings
{
	public static void initStrings()
	{
		// The initial capacity is 10 plus the row count modulo 3, because multiplying by 4 leaves
		// the remainder modulo 3 unchanged. For example, 50 rows give 200 % 3 = 2 and a capacity
		// of 12, and the map grows as the rows are added.
		content = new HashMap<String, String[]>(strList.length * 4 % 3 + 10, 0.75f);
		for(int k=0; k<strList.length; k++)
		{
			// Column 1 goes to index 0 and column 2 to index 1, so index 0 is English and index 1
			// is German. A repeated key replaces the earlier row.
			String[] data = {strList[k][1], strList[k][2]};
			content.put(strList[k][0], data);
		}
	}
	
	
	public static String get(String nr)
	{
		// Options.langIndex selects the language and must be 0 or 1. An unknown key makes the map
		// return null, and the indexing then throws NullPointerException.
		if(content != null)
			return (content.get(nr)[Options.langIndex]);
		else
			return ("");
	}

	
	/**
	 * Stays null until initStrings runs, which is what makes get fall back to an empty string.
	 */
	private static HashMap<String, String[]> content = null;
	/**
	 * Each row holds the key, the English text and the German text. initStrings reads indices 0 to
	 * 2, so a row with fewer than three entries throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[][] strList =
	{
		//---- internal #,   english                        deutsch
		//---- Button-Inschriften
		{"btn_ok", "Ok", "Ok"},
		{"btn_cancel", "Cancel", "Abbrechen"},
		//---- Hinweis-Texte für Buttons
		{"hint090", "Add a new text comment", "Neue Textbox erstellen"},
		{"hint115", "Zoom in", "Einzoomen"},
		{"hint116", "Zoom out", "Auszoomen"},
		{"hint122", "Draw line", "Strecke zeichnen"},
		{"hint131", "Draw polygon", "Polygon zeichnen"},
		{"hint156", "Measure distance", "Abstand messen"},
		{"hint159", "Measure area", "Fl\ufffdcheninhalt messen"},
		{"hint231", "Mark reference circle (or ellipse)", "Bezugskreis (oder Ellipse) markieren"},
		{"hint232", "Mark reference line", "Bezugslinie markieren"},
		{"hint233", "Mark reference square (or rectangle)", "Bezugsquadrat (oder Parallelogramm) markieren"},
		{"hint234", "Fit image to window", "Bild ans Fenster anpassen"},
		{"hint235", "Load image", "Bilddatei laden"},
		{"img_filter", "JPG-, GIF- and PNG images", "JPG-, GIF- und PNG-Bilder"},
		//---- allgemeine Überschriften für Dialoge
		{"dlg_pcyi", "Please correct your input!", "Bitte korrigieren Sie Ihre Eingabe!"},
		//---- Dialog-Überschriften/Titel
		{"dlg_edName_caption", "Edit object name", "Objektnamen \ufffdndern"},
		{"dlg_edName_sn", "Show name", "Namen anzeigen"},
		{"dlg_edName_empty", "A name must not be empty. It must contain\n"
							+"at least one letter.", 
							"Ein Name darf nicht leer sein. Er muss\n"
							+"mindestens einen Buchstaben enthalten."},
		{"dlg_edName_nau", "This name is already used for another object,\n"
							+"but every name must be unique.", 
							"Dieser Name wird schon f\ufffdr ein anderes Objekt verwendet.\n"
							+"Jeder Name muss eindeutig sein."},
		{"dlg_edName_wrong", "This name contains at least one invalid character.\n"
							+"Names may only contain letters and digits.", 
							"Dieser Name enth\ufffdlt ein ung\ufffdltiges Zeichen. Namen d\ufffdrfen\n"
							+"lediglich Buchstaben und Ziffern enthalten."},
		{"dlg_edColor_caption", "Choose the object's colour:", 
							"W\ufffdhlen Sie die Farbe des Objekts:"},
		{"dlg_edText_caption", "Edit text", "Text editieren"},
		{"dlg_edText_s1", "Please enter your text here!", 
							"Bitte geben Sie hier Ihren Text ein!"},
		{"dlg_edRef_line", "Enter length of reference segment:", 
							"L\ufffdnge der Referenz-Strecke angeben:"},
		{"dlg_edRef_quad", "Enter area of reference quadrangle:", 
							"Fl\ufffdche des Referenz-Vierecks angeben:"},
		{"dlg_edRef_elli", "Enter area of reference ellipse:", 
							"Fl\ufffdche der Referenz-Ellipse angeben:"},
		{"dlg_edRef_termError", "There is a syntax error in this term.", 
							"Dieser Term enth\ufffdlt einen Syntaxfehler."},
		{"dlg_edRef_coinsError", "You must choose a coin first.", 
							"Sie m\ufffdssen zuerst eine M\ufffdnze ausw\ufffdhlen."},
		{"dlg_edRef_choose", "Choose how to set the reference area's size:", 
							"W\ufffdhlen Sie, wie Sie die Fl\ufffdche der Referenz-Ellipse festlegen wollen:"},
		{"dlg_edRef_manu", "giving a value:", 
							"Wert eingeben:"},
		{"dlg_edRef_coin", "with the help of a coin:", 
							"mit Hilfe einer M\ufffdnze:"},
		{"dlg_edRef_cac", "Choose a coin...", 
							"W\ufffdhlen Sie eine M\ufffdnze..."},
		{"dlg_edRef_unit", "Unit:", 
							"Einheit:"},
		//---- Hauptmenü
		{"menu_delObj", "Delete object", "Objekt l\ufffdschen"},
		{"menu_showAll", "Show all hidden objects", "Alle verborgenen Objekte anzeigen"},
		{"menu_refinePoly", "Add vertex to polygon", "Eckpunkt zu Polygon hinzuf\ufffdgen"},
		{"menu_removeVertex", "Remove vertex from polygon", "Eckpunkt aus Polygon l\ufffdschen"},
		{"menu_about", "About MedAreaJ...", "\ufffdber MedAreaJ..."},
		//---- Kontextmenu: Befehle für beliebiges Objekt
		{"menu_hide", "Hide object", "Verbergen"},
		{"menu_name", "Edit name...", "Name \ufffdndern..."},
		{"menu_colour", "Edit colour...", "Farbe \ufffdndern..."},
		{"menu_pattern", "Edit pattern...", "F\ufffdllmuster \ufffdndern..."},
		{"menu_lineStyle", "Edit line style...", "Linienart \ufffdndern..."},
		{"menu_pointStyle", "Edit point style...", "Punktform \ufffdndern..."},
		//---- Kontextmenu: Befehle für spezielle Objekte
		{"menu_edText", "Edit text...", "Text editieren..."},
		{"menu_edRadius", "Edit radius...", "Radius editieren..."},
		{"menu_measarea", "Measure area", "Fl\ufffdche messen"},
		//---- Info-Dialog
		{"dlg_about_caption", "About...", "\ufffdber..."},
		{"dlg_about_s1", "Web version of", "Web-Version von"}
	};
}
