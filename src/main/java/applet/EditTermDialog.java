/*
 * Shows a modal dialog with one or two term fields; the mode number goa decides the layout and the
 * target. Modes 67 and 42 show an x and a y field. Modes 74 and 79 add checkboxes for showing the
 * term and the name, plus radio buttons for the display format. The fields start from the edited
 * object's terms via getTermStringFromObj. On Ok every field is checked by parsing it with
 * TermTree. Valid input is written into the object in modes 67, 65, 76 and 74; otherwise it is
 * kept in result, result2, showTerm, showName and showFormat, which the caller reads through the
 * getters after the constructor returns.
 */
package applet;

import geoobj.GCircleWDR;
import geoobj.GGraph;
import geoobj.GPointWDC;
import geoobj.GTerm;
import geoobj.GeoObj;
import geoobj.GeoObjList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import terms.TermTree;

/**
 * 
 * Dialog to edit coordinates and equations
 * 
 */
public class EditTermDialog extends JDialog implements PropertyChangeListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * The mode number passed as goa. It decides which controls exist, how actObj is cast and where
	 * the input ends up.
	 */
	private int actMode = 0;
	private GeoObj actObj = null;
	/**
	 * Passed to every TermTree, so that terms are parsed against this drawing.
	 */
	private GeoObjList actDrawing = null;
	
	private JOptionPane optionPane = null;
	/**
	 * tf2 is non-null only in modes 67 and 42. allTermsAreValid relies on this to decide whether a
	 * second term must be checked.
	 */
	private JTextField tf = null, tf2 = null;
	/**
	 * cb, cb2 and the radio buttons below are created only in modes 74 and 79.
	 */
	private JCheckBox cb = null, cb2 = null;
	private JRadioButton rb0 = null, rb1 = null, rb2 = null; //für die Anzeigeformate
	private boolean showTerm = true;
	private boolean showName = true;
	private int showFormat = 0; //0=normal, 1=Grad, 2=Pi
	/**
	 * The text of the field that last failed to parse, quoted in the error message.
	 */
	private String errorStr = "";
	/**
	 * Input left for the caller. It is set to an empty string after cancel or after a failed
	 * check.
	 */
	private String result = "";
	private String result2 = "";
	
	
	public EditTermDialog(Component p, int goa, String text, GeoObj aobj, GeoObjList drawing)
	{
		super(JOptionPane.getFrameForComponent(p), text, true);
		actMode = goa;
		actObj = aobj;
		actDrawing = drawing; //globale Referenz setzen
		//Create the panel holding the components to be displayed.
		JPanel win = new JPanel(new BorderLayout(3,3));
		tf = new JTextField(getTermStringFromObj(0));
		win.add(tf, BorderLayout.NORTH);
		if ((actMode == Controller.cmd_EditCoords) || (actMode == Controller.cmd_PointWDC)) //zwei Termfelder (x und y)
		{
			tf2 = new JTextField(getTermStringFromObj(1));
			win.add(tf2, BorderLayout.PAGE_END);
		}
		else if ((actMode == Controller.cmd_EditTerm) || (actMode == Controller.cmd_TermObj))
		{
			JPanel jp = new JPanel(new BorderLayout());
			Box bx = new Box(BoxLayout.Y_AXIS);
			// Without an object the checkboxes start ticked and the format starts at normal, from
			// the field defaults. With an object, actObj must be a GTerm.
			if (actObj != null)
			{
				showTerm = ((GTerm) actObj).getShowsTerm();
			}
			cb = new JCheckBox("Term anzeigen", showTerm);
			bx.add(Box.createVerticalGlue());
			bx.add(cb);
			//---------------------------------------------------
			if (actObj != null)
			{
				showName = ((GTerm) actObj).getShowsName();
			}
			cb2 = new JCheckBox("Name anzeigen", showName);
			bx.add(cb2);
			bx.add(Box.createVerticalGlue());
			jp.add(bx, BorderLayout.WEST); //innerhalb von jp...
			//---------------------------------------------------
			if (actObj != null)
			{
				showFormat = ((GTerm) actObj).getShowFormat();
			}
			rb0 = new JRadioButton("normal");
			rb1 = new JRadioButton("Gradmaß");
			rb2 = new JRadioButton("Vielfaches von \u03c0");
			// Any stored format other than 1 or 2 selects normal.
			switch (showFormat)
			{
				case 1: rb1.setSelected(true);
						break;
				case 2: rb2.setSelected(true);
						break;
				default: rb0.setSelected(true);
						break;
			}
			ButtonGroup bg = new ButtonGroup();
			bg.add(rb0);
			bg.add(rb1);
			bg.add(rb2);
			bx = new Box(BoxLayout.Y_AXIS); 
			bx.add(Box.createVerticalStrut(8));
			bx.add(new JLabel("Anzeige-Format:",JLabel.RIGHT));
			bx.add(Box.createVerticalStrut(5));
			bx.add(rb0);
			bx.add(rb1);
			bx.add(rb2);
			jp.add(bx, BorderLayout.EAST); //innerhalb von jp...
			//---------------------------------------------------
			win.add(jp, BorderLayout.PAGE_END); //...und jp wird hinzugefügt
		}
		//Create an array specifying the number of dialog buttons
		//and their text.
		Object[] options = { "Ok", "Abbrechen" };
		//Create the JOptionPane.
		optionPane = new JOptionPane(
						win,
						JOptionPane.PLAIN_MESSAGE,
						JOptionPane.OK_CANCEL_OPTION,
						null, // no icon
						options, // button titles
						options[0]); // default button title
		//Make this dialog display it.
		setContentPane(optionPane);
		//Register an event handler that reacts to option pane state changes.
		optionPane.addPropertyChangeListener(this);
		//Handle window closing correctly.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
			}
		});
		pack();
		setLocationRelativeTo(p);
		// The dialog is modal, so the constructor returns only once clearAndHide has hidden it,
		// and only then are the results ready.
		setVisible(true);
	}

	
	public void propertyChange(PropertyChangeEvent CE)
	{
		String prop = CE.getPropertyName();
		if (isVisible() && CE.getSource() == optionPane &&
						(JOptionPane.VALUE_PROPERTY.equals(prop) || 
						JOptionPane.INPUT_VALUE_PROPERTY.equals(prop))) 
		{
			Object mod = optionPane.getValue();
			if (mod == JOptionPane.UNINITIALIZED_VALUE)
				return;
			// Resetting the value lets a repeated press fire again. The change caused by the reset
			// returns early at the check above.
			optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE); //reset the value
			if (mod.equals("Ok"))
			{
				if (allTermsAreValid())
				{
					// Every case reads tf before clearAndHide empties it, so this order must stay.
					// In mode 65 without an object, the radius text is only kept in result.
					switch(actMode)
					{
						case Controller.cmd_EditCoords: //Punkt mit Koordinaten-Termen
							((GPointWDC)actObj).setXTerm(tf.getText());
							((GPointWDC)actObj).setYTerm(tf2.getText());
							actObj.updateParams(null, 0, 0);
							break;
						case Controller.cmd_EditRadius: //Kreis mit Radius-Term
							if (actObj != null)
							{
								((GCircleWDR)actObj).setRadiusTerm(tf.getText());
							}
							else
								result = tf.getText();
							break;
						case Controller.cmd_EditFunction: //Graph
							((GGraph)actObj).setTermString(tf.getText());
							break;
						case Controller.cmd_EditTerm: //Term
							((GTerm)actObj).setTermStr(tf.getText());
							((GTerm)actObj).setShowsTerm(cb.isSelected());
							((GTerm)actObj).setShowsName(cb2.isSelected());
							((GTerm)actObj).setShowFormat(getShowFormat());
							break;
						// Mode 79 writes nothing to an object. The caller reads the choices
						// through getResult, getShowTerm, getShowName and getShowFormat.
						case Controller.cmd_TermObj:
							result = tf.getText();
							showTerm = cb.isSelected();
							showName = cb2.isSelected();
							showFormat = getShowFormat();
							break;
						// Covers every mode without its own case. The null checks skip controls
						// that the mode did not create.
						default: //auch für Modus 42
							result = tf.getText();
							if (tf2 != null)
								result2 = tf2.getText();
							if (cb !=null)
								showTerm = cb.isSelected();
							if (cb2 !=null)
								showName = cb2.isSelected();
					}
					clearAndHide();
				}
				else
				{
					JOptionPane.showMessageDialog(this,
						"Der Term \"" + errorStr + "\"\n" + 
						"enthält einen Syntaxfehler.\n", 
							"Bitte korrigieren Sie Ihre Eingabe!", JOptionPane.ERROR_MESSAGE);
					// The dialog stays open with the faulty field selected, so the user can
					// correct it and press Ok again.
					result = "";
				}
			}
			else
			{
				// After cancel, getResult(1) returns an empty string.
				result = "";
				clearAndHide();
			}
		}
	}
	
	/** This method clears the dialog and hides it.*/
	public void clearAndHide()
	{
		// Only the first field is cleared; its text has already been copied into result or into
		// the object.
		tf.setText(null);
		setVisible(false);
	}
	
	
	/**
	 * Ergebnis abfragen; nach dem onClick()=="ok" erforderlich
	 * @param feld Gibt an, ob der Term von Feld 1 (x) oder von Feld 2 (y) erfragt wird.
	 * @return Der Term aus Feld x bzw. y
	 */
	public String getResult(int feld)
	{
		// Any feld other than 2 returns the first term.
		if(feld == 2)
			return (result2);
		else return(result);
	}
	
	
	/**
	 * Angabe, ob Term angezeigt werden soll
	 * @return Sichtbarkeitszustand des Terms
	 */
	public boolean getShowTerm()
	{
		return (showTerm);
	}
	
	
	/**
	 * Angabe, ob Name angezeigt werden soll
	 * @return Sichtbarkeitszustand des Namens
	 */
	public boolean getShowName()
	{
		return (showName);
	}
	
	
	/**
	 * Gewähltes Anzeigeformat ermitteln
	 * @return 0=normal, 1=Grad, 2=Pi
	 */
	public int getShowFormat()
	{
		// Reads the radio buttons into showFormat, so it works only in modes 74 and 79, where they
		// exist. After the dialog closes it still reports the last selection, because the buttons
		// are not reset.
		if (rb1.isSelected())
			showFormat = 1;
		else if (rb2.isSelected())
			showFormat = 2;
		else //rb0 ist selektiert
			showFormat = 0;
		return (showFormat);
	}

	
	/**
	 * Term des Objekts für das entspr. Textfeld ermitteln
	 * @param feld Gibt an, welcher Term abgefragt wird
	 * @return Der Term des Objekts oder ein leerer String
	 */
	private String getTermStringFromObj(int feld)
	{
		// In mode 67, feld 0 gives the x term and any other feld gives the y term. A null object,
		// modes 42 and 79, and any other mode all start with an empty field.
		if (actObj != null)
			switch(actMode)
			{
				case Controller.cmd_EditCoords:
					if (feld == 0)
						return (((GPointWDC)actObj).getXTerm());
					else
						return (((GPointWDC)actObj).getYTerm());
				case Controller.cmd_EditRadius:
					return (((GCircleWDR)actObj).getRadiusTerm());
				case Controller.cmd_EditFunction:
					return (((GGraph)actObj).getTermString());
				case Controller.cmd_EditTerm:
					return (((GTerm)actObj).getTermStr());
				default:
					return("");
			}
		return ("");
	}
	
	
	/**
	 * Prüfung eines Terms auf Korrektheit
	 * @param inputString Der eingegebene Term
	 * @return true = Syntax der Eingabe ist korrekt.
	 */
	private boolean isValidTermString(String inputString)
	{
		// Only the parse outcome is used here; the term's value is ignored.
		TermTree tb = new TermTree(inputString,0, actDrawing, TermTree.isRadMode);
		return (tb.isOkay());
	}
	
	
	/**
	 * Prüfen, ob Terme gültig sind
	 * @return Gesamtergebnis der Terme-Prüfung
	 */
	private boolean allTermsAreValid()
	{   //---- Term x / Gerade / ....
		boolean b1 = isValidTermString(tf.getText());
		if (!b1)
		{
			errorStr = tf.getText();
			tf.selectAll(); tf.requestFocusInWindow();
			return false;
		}
		//---- Term y / Kreis / ....
		boolean b2 = ((tf2 == null) || isValidTermString(tf2.getText()));
		if (!b2)
		{
			errorStr = tf2.getText();
			tf2.selectAll(); tf2.requestFocusInWindow();
			return false;
		}
		return (b1 && b2);
	}
}
