/*
 * The column of command buttons left of the drawing. It builds the buttons from the command ids of
 * the drawing's header and records the active button: a click on a button cancels the active one
 * and activates the clicked one (a second click on the active button only cancels it).
 */
package applet;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class ControlPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** the button whose mode is on, or null */
    private CommandButton active = null;

    /** counts resetAllButtons calls, to notice a reset during activateAction */
    private int resets = 0;

    public ControlPanel(int width, int height, Iterator<String> ids) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        setMinimumSize(new Dimension(width, 0));
        setPreferredSize(new Dimension(width, height));
        setMaximumSize(new Dimension(width, Integer.MAX_VALUE));
        addButtons(ids);
    }

    public void initButtons(Controller c) {
        for (Component b : getComponents())
            ((CommandButton) b).setListener(c);
    }

    public void reloadButtons(Iterator<String> ids, Controller c) {
        removeAll();
        active = null;
        addButtons(ids);
        initButtons(c);
        revalidate();
        repaint();
    }

    /** releases every button and clears the active one */
    public void resetAllButtons() {
        resets++;
        active = null;
        for (Component b : getComponents())
            ((CommandButton) b).setPressed(false);
    }

    public void setActiveButton(CommandButton b) {
        CommandButton old = active;
        active = null;
        if (old != null)
            old.cancelAction();
        if (old == b)
            return;
        int r = resets;
        if (b.activateAction()) {
            // the mode may already have ended inside (executed at once, or an error)
            if (r == resets)
                active = b;
            else
                b.setPressed(false);
        }
    }

    public CommandButton getActiveButton() {
        return active;
    }

    /** adds a button per id, in a column; ids without resources or not numeric are skipped */
    private void addButtons(Iterator<String> ids) {
        while (ids.hasNext()) {
            String id = ids.next();
            try {
                CommandButton b = CommandButtonFactory.createButton(id);
                if (b != null)
                    add(b);
            } catch (BadButtonException | NumberFormatException e) {
                System.err.println("Button " + id + " skipped: " + e);
            }
        }
    }
}
