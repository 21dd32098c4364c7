/*
 * Lets the user pick a new colour for one geometric object in a modal colour chooser, and writes
 * it back only when the dialog is confirmed.
 */
package applet;

import geoobj.GeoObj;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class ColorSettingsDialog implements ActionListener {

    private GeoObj actObj;
    private JDialog myColorDlg;
    private JColorChooser myColorChooser;

    public ColorSettingsDialog(GeoObj geoObj) {
        actObj = geoObj;
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        myColorChooser = new JColorChooser(actObj.getColor());
        // The dialog is modal, so the constructor returns only after it closes; OK calls this
        // object, while cancel has no listener and leaves the colour unchanged.
        myColorDlg = JColorChooser.createDialog(frame, "", true, myColorChooser, this, null);
        myColorDlg.setVisible(true);
        frame.dispose();
    }

    public void actionPerformed(ActionEvent e) {
        Color newCol = myColorChooser.getColor();
        if (newCol != null) {
            actObj.setColor(newCol);
        }
        myColorDlg.setVisible(false);
    }
}
