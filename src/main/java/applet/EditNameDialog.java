/*
 * Modal dialog for renaming one geometric object and optionally showing its name in the drawing. A
 * JOptionPane with Ok and Abbrechen buttons serves as the content pane. Pressing a button, hitting
 * Enter in the text field or closing the window all set the pane's value, and propertyChange
 * reacts to that value. An invalid name keeps the dialog open with an error message, while a valid
 * name or a cancel hides it.
 */
package applet;

import geoobj.GObjectName;
import geoobj.GeoObj;
import geoobj.GeoObjList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class EditNameDialog extends JDialog implements ActionListener, PropertyChangeListener {

    private static final long serialVersionUID = 1L;
    private GeoObj actObj;

    /**
     * Text field for entering an object's name.
     */
    private JTextField tf;

    /**
     * Switch for displaying the name of an object.
     */
    private JCheckBox sn;

    private JOptionPane optionPane;

    /**
     * Because the dialog is modal, the constructor returns only after clearAndHide has hidden it.
     */
    public EditNameDialog(Component owner, GeoObj geoObj) {
        super(JOptionPane.getFrameForComponent(owner), "Objektnamen ändern...", true);
        actObj = geoObj;

        JPanel win = new JPanel(new BorderLayout(0, 3));
        tf = new JTextField(geoObj.getName());
        win.add(tf, BorderLayout.NORTH);

        sn = new JCheckBox("Namen anzeigen", true);
        win.add(sn, BorderLayout.SOUTH);

        Object[] options = {"Ok", "Abbrechen"};

        optionPane = new JOptionPane(win,
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION,
                null,
                options,
                options[0]);

        setContentPane(optionPane);

        // Closing the window is routed through the option pane as CLOSED_OPTION, which
        // propertyChange handles like cancel.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        addWindowListener(
                new WindowAdapter() {
                    public void windowClosing(WindowEvent we) {
                        optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
                    }
                }
        );

        addComponentListener(
                new ComponentAdapter() {
                    // Puts the cursor in the name field each time the dialog appears.
                    public void componentShown(ComponentEvent ce) {
                        tf.requestFocusInWindow();
                    }
                }
        );

        tf.addActionListener(this);
        optionPane.addPropertyChangeListener(this);

        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        // Enter in the text field acts like the Ok button.
        optionPane.setValue("Ok");
    }

    public void propertyChange(PropertyChangeEvent e) {

        String prop = e.getPropertyName();
        // Ignores events that arrive while the dialog is hidden, and all properties other than
        // value and inputValue.
        if (isVisible()
                && (e.getSource() == optionPane)
                && ("value".equals(prop) || "inputValue".equals(prop))) {
            Object value = optionPane.getValue();

            // The reset below fires another change event, and this return ignores it.
            if (value == JOptionPane.UNINITIALIZED_VALUE) {
                return;
            }
            // Resetting the value lets the same button fire again after an error message, since
            // setting an unchanged value raises no event.
            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

            if (value.equals("Ok")) {
                String nn = tf.getText();
                // setName's result picks the reaction: 0 means accepted, -2 an empty name, -1 a
                // name already in use, and any other value is taken as the position of an invalid
                // character.
                int n = actObj.setName(nn);
                switch (n) {
                    case 0:
                        // A name object is added only when the box is ticked and none exists yet;
                        // unticking the box removes nothing.
                        if (sn.isSelected() && !actObj.hasNameObj()) {
                            GeoObjList list = actObj.getDrawing();
                            list.insertGO(new GObjectName(list, actObj));
                        }
                        clearAndHide();
                        break;
                    case -2:
                        JOptionPane.showMessageDialog(this,
                                "Ein Name darf nicht leer sein. Er muss \n" +
                                        "mindestens einen Buchstaben enthalten.",
                                "Bitte korrigieren Sie Ihre Eingabe!",
                                JOptionPane.ERROR_MESSAGE);
                        tf.requestFocusInWindow();
                        break;
                    case -1:
                        JOptionPane.showMessageDialog(this,
                                "Der Name \"" + nn + "\"\n" +
                                        "wird schon für ein anderes Objekt verwendet.\n" +
                                        "Jeder Name muss eindeutig sein.",
                                "Bitte korrigieren Sie Ihre Eingabe!",
                                JOptionPane.ERROR_MESSAGE);
                        tf.selectAll();
                        tf.requestFocusInWindow();
                        break;
                    default:
                        JOptionPane.showMessageDialog(this,
                                "Der Name \"" + nn + "\"\n" +
                                        "enthält ein ungültiges Zeichen. Namen dürfen \n" +
                                        "lediglich Buchstaben und Ziffern enthalten.",
                                "Bitte korrigieren Sie Ihre Eingabe!",
                                JOptionPane.ERROR_MESSAGE);
                        // Selects just the offending character: n = 3 selects the fourth
                        // character, from offset 3 to 4.
                        tf.setSelectionStart(n);
                        tf.setSelectionEnd(n + 1);
                        tf.requestFocusInWindow();
                        break;
                }
            } else {
                // Abbrechen and window closing both end here and discard the input.
                clearAndHide();
            }
        }
    }

    public void clearAndHide() {
        tf.setText(null);
        setVisible(false);
    }

}
