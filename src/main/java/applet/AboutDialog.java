/*
 * Builds and shows a modal information dialog. A title panel with an image and HTML version text
 * sits on top, a logo on the left and a 150 by 150 scrollable text window on the right, and all of
 * it is passed as the message component of a plain JOptionPane.
 */
package applet;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AboutDialog {

    /**
     * Shows the "about" dialog with logo, version and info text.
     *
     * @param owner Reference to the main window, used for dialog
     * position.
     */
    public static void showAboutDlg(JApplet owner) {
        JPanel win = new JPanel(new BorderLayout(10, 10));

        JPanel titlePanel = new JPanel(new BorderLayout());

        // Images are looked up as classpath resources through the class loader of Logo, so they
        // must be packaged under graphics/.
        ImageIcon title = new ImageIcon(Logo.class.getClassLoader().getResource("graphics/dynageoj.png"));
        JLabel header1 = new JLabel(title);
        titlePanel.add(header1, BorderLayout.NORTH);

        JLabel header2 = new JLabel("<html><br><center>Java-Viewer für <b>EUKLID DynaGeo</b> - Dateien<br><b>Version "
                + Options.versionStr + "</b></center></html>", SwingConstants.CENTER);
        titlePanel.add(header2, BorderLayout.SOUTH);

        win.add(titlePanel, BorderLayout.NORTH);

        ImageIcon logo = new ImageIcon(Logo.class.getClassLoader().getResource("graphics/euklicon.png"));
        win.add(new JLabel(logo), BorderLayout.WEST);

        ScrollableTextWin txtWin = new ScrollableTextWin(150, 150);
        win.add(txtWin, BorderLayout.EAST);

        // Blocks until the user closes the dialog; owner only decides where the dialog appears.
        JOptionPane
                .showMessageDialog(owner, win, "Über...", JOptionPane.PLAIN_MESSAGE);
    }

}
