/*
 * Shows a modal form with a lower bound, a current value, an upper bound and an optional step
 * width for one GNumber, and writes the numbers back only when every field parses and lower <=
 * current <= upper holds. The constructor loads the working fields newMin, newVal, newMax and
 * newQuant from the number, builds the text fields, and then blocks in setVisible until the dialog
 * is hidden. On Ok, allTermsAreValid parses each field with TermTree into those working fields,
 * and setAllValues and updateParams apply them. Any other button only hides the dialog.
 */
package applet;

import geoobj.GNumber;
import geoobj.GeoObj;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import terms.TermTree;

/**
 * Dialog for editing a {@link geoobj.GNumber GNumber} object
 */
public class EditNumberDialog extends JDialog implements PropertyChangeListener,
				ItemListener
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The number being edited. The constructor casts its GeoObj argument, so anything other than a
	 * GNumber throws ClassCastException.
	 */
	private GNumber actNumber = null;
	
	private JTextField tfval = null;
	private JTextField tfmin = null;
	private JTextField tfmax = null;
	
	private Checkbox cbisqua = null;
	private JTextField tfquant = null;
	
	private JOptionPane optionPane = null;

	
	public EditNumberDialog(Component p, String text, GeoObj nu)
	{
		super(JOptionPane.getFrameForComponent(p), text, true);
		actNumber = (GNumber) nu;
		// These assignments overwrite the field initialisers at the end of the class, which run
		// before the constructor body. The defaults -3, 1, 5 and 0 therefore never reach the text
		// fields.
		newMin = actNumber.getValue(6); //untere Grenze
		newVal = actNumber.getValue(0); //aktueller Wert
		newMax = actNumber.getValue(7); //obere Grenze
		newQuant = actNumber.getValue(8); //Schrittweite
		//Create the panel holding the components to be displayed
		JPanel win = new JPanel(new GridLayout(0, 3, 20, 10));
		JPanel labmin = getLabeledTextField(" Untere Grenze :", 1, newMin);
		win.add(labmin);
		JPanel labval = getLabeledTextField(" Aktueller Wert :", 2, newVal);
		win.add(labval);
		JPanel labmax = getLabeledTextField(" Obere Grenze :", 3, newMax);
		win.add(labmax);
		// The box starts ticked exactly when the stored step width is positive, and the step field
		// can be edited only while the box is ticked.
		JPanel labisqua = getLabeledCheckBox(" Quantisiert ", 4, newQuant > 0);
		win.add(labisqua);
		JPanel labquant = getLabeledTextField(" Schrittweite :", 5, newQuant);
		win.add(labquant);
		// The listener is added only after tfquant exists, because itemStateChanged writes to that
		// field.
		cbisqua.addItemListener(this);
		tfquant.setEditable(cbisqua.getState());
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
		// The dialog is modal, so this call blocks until clearAndHide hides it, and the
		// constructor returns only after editing ends.
		setVisible(true);
	}
	
	
	/*
	 * Handle the property event when a button is pressed
	 */
	public void propertyChange(PropertyChangeEvent CE)
	{
		String prop = CE.getPropertyName();
		if (isVisible() && CE.getSource() == optionPane
						&& (JOptionPane.VALUE_PROPERTY.equals(prop) ||
						JOptionPane.INPUT_VALUE_PROPERTY.equals(prop)))
		{
			Object mod = optionPane.getValue();
			if (mod == JOptionPane.UNINITIALIZED_VALUE)
				return;
			// Resetting the value lets a second press of the same button fire a new change. The
			// reset itself fires propertyChange again, which stops at the UNINITIALIZED_VALUE
			// check above.
			optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE); //reset the value
			if (mod.equals("Ok"))
			{
				// On failure the dialog stays open, and the working fields keep whatever values
				// were parsed before the failing field.
				if (allTermsAreValid())
				{
					actNumber.setAllValues(newMin, newVal, newMax, newQuant);
					actNumber.updateParams(null, 0, 0);
					clearAndHide();
				}
				else
				{
					JOptionPane.showMessageDialog(this,
					"Entweder enthält ein Eingabefeld keine gültige Dezimalzahl \n\n" +
					"oder die 3 Zahlen sind nicht korrekt angeordnet;\n"+
					"es muss stets gelten: \n    Untere Grenze <= Aktueller Wert <= Obere Grenze", 
						"Bitte korrigieren Sie Ihre Eingabe!", JOptionPane.ERROR_MESSAGE);
					
				}
			}
			else
				clearAndHide();
		}
	}
	
	
	public void itemStateChanged(ItemEvent ev)
	{
		if (ev.getSource() instanceof Checkbox)
		{
			// Toggling the box overwrites the step text: ticking proposes 0,5 (written with a
			// comma), and unticking writes 0 and locks the field.
			if (cbisqua.getState())
			{
				tfquant.setEditable(true);
				tfquant.setText("0,5");
			}
			else
			{
				tfquant.setEditable(false);
				tfquant.setText("0");
			}
		}
	}
	
	
	/** This method clears the dialog and hides it.*/
	public void clearAndHide()
	{
		tfmin.setText(null);
		tfval.setText(null);
		tfmax.setText(null);
		setVisible(false);
	}
	

	private double newMin = -3;
	private double newVal = 1;
	private double newMax = 5;
	private	double newQuant = 0;
	
	
	/**
	 * Builds a label above a 12-column text field that shows newNumber with five decimals in the
	 * default locale, so 2.5 becomes 2.50000, or 2,50000 in a German locale. The field is stored
	 * in tfmin, tfval, tfmax or tfquant for nr 1, 2, 3 or 5; any other nr leaves it unreferenced.
	 */
	private JPanel getLabeledTextField(String c, int nr, double newNumber)
	{
		JPanel p = new JPanel(new BorderLayout());
		JLabel lab = new JLabel(c);
		p.add(lab, BorderLayout.NORTH);
		// The Double array is passed as the varargs array itself, so its single element is the
		// value that %.5f formats.
		Double[] v = {newNumber};
		JTextField tf = new JTextField(String.format("%.5f", v), 12);
		
		p.add(tf, BorderLayout.SOUTH);
		if(nr == 1)
			tfmin = tf;
		else if(nr == 2)
			tfval = tf;
		else if(nr == 3)
			tfmax = tf;
		
		else if(nr == 5)
			tfquant = tf;
		return (p);
	}
	
	
	/**
	 * Each call replaces cbisqua, so only the most recently built checkbox is tracked.
	 */
	private JPanel getLabeledCheckBox(String c, int nr, boolean internState)
	{
		JPanel p = new JPanel();
		cbisqua = new Checkbox(c, internState);
		p.add(cbisqua);
		return (p);
	}
	
	
	/**
	 * Parses field feld (1 min, 2 value, 3 max, 5 step, matching getLabeledTextField) with
	 * TermTree against the number's drawing and stores the result in the matching working field.
	 * It returns false only when non-empty text fails to parse. An unknown feld reads nothing and
	 * returns true.
	 */
	private boolean isValidDoubleString(int feld)
	{
		String cs = "";
		if(feld == 1)
			cs = tfmin.getText();
		else if(feld == 2)
			cs = tfval.getText();
		else if(feld == 3)
			cs = tfmax.getText();
		 
		else if(feld == 5)
			cs = tfquant.getText();
		
		if (cs.length() > 0)
		{
			TermTree tb = new TermTree(cs, 0, actNumber.getDrawing(), TermTree.isRadMode);
			if (tb.isOkay())
			{
				if(feld == 1)
					newMin = tb.getValue(0);
				else if(feld == 2)
					newVal = tb.getValue(0);
				else if(feld == 3)
					newMax = tb.getValue(0);
				else if(feld == 5)
				{
					// The step width is stored as its magnitude, so -0.25 becomes 0.25. With the
					// box unticked it is forced to 0 whatever was typed.
					if (cbisqua.getState())
						newQuant = Math.abs(tb.getValue(0));
					else
					{
						newQuant = 0;
						tfquant.setText("0");
					}
				}
				return (true);
			}
			else
				return (false);
		}
		else
			return (true); //empty input keeps the previous value
	}
	
	
	/**
	 * Checks the fields in the order min, value, max, step, and stops at the first one that fails
	 * to parse, selecting and focusing it.
	 */
	private boolean allTermsAreValid()
	{
		boolean b1 = isValidDoubleString(1);
		if (!b1)
		{
			tfmin.selectAll(); tfmin.requestFocusInWindow();
			return false;
		}
		boolean b2 = isValidDoubleString(2);
		if (!b2)
		{
			tfval.selectAll(); tfval.requestFocusInWindow();
			return false;
		}
		boolean b3 = isValidDoubleString(3);
		if (!b3)
		{
			tfmax.selectAll(); tfmax.requestFocusInWindow();
			return false;
		}
		boolean b5 = isValidDoubleString(5);
		if (!b5)
		{
			tfquant.selectAll(); tfquant.requestFocusInWindow();
			return false;
		}
		// Equal values pass. For example, min 2, value 1, max 5 fails because value < min, and
		// this kind of failure selects no field.
		if(newMin > newMax || newVal < newMin || newVal > newMax)
			return false;
		return (true);
	}
}
