/*
 * Shows a modal text area for the text of one GTextBox, or for new text when no box is given. The
 * constructor fills the area either from the box's HTML text passed through
 * Helpers.killAllHTMLTags or with a fixed English sample, and then blocks until the dialog is
 * hidden. On Ok the typed text is stored on the box with setHtmlText; without a box it stays in
 * the area for getResult. Cancel and the window's close box both clear the area.
 */
package applet;

import geoobj.GTextBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import xml.Helpers;

/**
 * Dialog for editing a {@link geoobj.GTextBox GTextBox} object<br>
 * This dialog allows adding a text comments or labels on an applet's
 * drawing area.
 * 
 */
public class EditTextBoxDialog extends JDialog implements PropertyChangeListener
{
	private static final long serialVersionUID = 1L;
	private GTextBox actObj = null;
	private JTextArea ta;
	private JOptionPane optionPane;
	
	
	public EditTextBoxDialog(Component p, GTextBox aobj)
	{
		super(JOptionPane.getFrameForComponent(p), "Textbox editieren...", true);
		actObj = aobj;
		//Create the panel holding the components to be displayed.
		JPanel win = new JPanel(new BorderLayout(0,3));
		// Sample text, shown only when no box is passed.
		String s = "This is the new Textbox with the bottomless "
						+"ability built-in.Now we can try to put some text in "
						+ "it and build a new GTextBox object.";
		if(aobj!=null)
			s = Helpers.killAllHTMLTags(aobj.getHtmlText());
		ta = new JTextArea(s);
		ta.setSize(new Dimension(150,50));
		ta.setLineWrap(true); //automatischer Zeilenumbruch
		ta.setWrapStyleWord(true); //umbruch nur an Wortgrenzen
		win.add(ta, BorderLayout.NORTH);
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
		//Handle window closing correctly.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		// Closing the window becomes a CLOSED_OPTION value. This listener runs before
		// HIDE_ON_CLOSE hides the dialog, so propertyChange still sees it as visible and treats
		// the close like Abbrechen, clearing the text.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent we) {
				//Instead of directly closing the window,
				//we're going to change the JOptionPane's
				//value property.
				optionPane.setValue(new Integer(
									JOptionPane.CLOSED_OPTION));
			}
		});
		//Ensure the text field always gets the first focus.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent ce) {
				ta.requestFocusInWindow();
			}
		});
		//Register an event handler that reacts to option pane state changes.
		optionPane.addPropertyChangeListener(this);
		pack();
		setLocationRelativeTo(p);
		setVisible(true);
	}
	
	
	public void propertyChange(PropertyChangeEvent ce)
	{
		String prop = ce.getPropertyName();
		if (isVisible() && ce.getSource() == optionPane && 
						(JOptionPane.VALUE_PROPERTY.equals(prop) ||
						JOptionPane.INPUT_VALUE_PROPERTY.equals(prop))) 
		{
			Object mod = optionPane.getValue();
			if (mod == JOptionPane.UNINITIALIZED_VALUE)
				return;
			optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE); //reset the value
			if (mod.equals("Ok"))
			{
				// With a box, the text is stored and the area is cleared. Without a box, the area
				// is only hidden.
				if (actObj != null)
				{
					String nn = ta.getText();
					actObj.setHtmlText(nn);
					clearAndHide();
				}
				else
					setVisible(false); //result wird trotzdem zurückgegeben!
			}
			else
			{
				clearAndHide();
			}
		}
	}
	
	
	/**
	 * Returns the area's text whatever f is. After Ok without a box it holds the typed text; after
	 * cancel or close it is empty.
	 */
	public String getResult(int f)
	{
		return(ta.getText());
	}
	
	
	/**
	 * Textbox als Rectangle-Objekt ermitteln
	 * @return Rechteckige Textbox
	 */
	public Rectangle getTextRect()
	{
		// The area's bounds within its container, shifted by the dialog's offset from its owner.
		// For example, an area at (5,5), a dialog at (300,200) and an owner at (100,50) give
		// (205,155).
		Rectangle r = ta.getBounds();
		r.x += getX()-getParent().getX();
		r.y += getY()-getParent().getY();
		return (r);
	}
	
	
	/** This method clears the dialog and hides it.*/
	public void clearAndHide()
	{
		ta.setText(null);
		setVisible(false);
	}
	
}
