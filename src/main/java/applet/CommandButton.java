/*
 * Draws a fixed-size toolbar button as a panel with an icon and a bevel border that shows hover
 * and pressed state. For the listed at-once commands, pressing draws the button down and releasing
 * asks the listener to start execution. For all other commands, a click makes the parent
 * ControlPanel mark this button active. The panel then calls activateAction and cancelAction,
 * which switch the listener's mode and the pressed look.
 */
package applet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class CommandButton extends JPanel {

    private static final long serialVersionUID = 1L;

    public CommandButton(int btnId, String label, Icon btnIcon,
                         Icon pressedIcon) throws BadButtonException {
        icon = btnIcon;
        pressed_icon = pressedIcon;
        cmdId = btnId;
        setToolTipText(label);
        Dimension dim = new Dimension(bwidth, bheight);
        setMinimumSize(dim);
        setPreferredSize(dim);
        setMaximumSize(dim);
        MouseListener listener = new MouseListener();
        addMouseListener(listener);
    }

    public void setListener(CommandButtonListener l) {
        btnListener = l;
    }

    public CommandButtonListener getListener() {
        return btnListener;
    }

    /**
     * The parent must be a ControlPanel, or the cast fails; the panel, not this button, records
     * which button is active.
     */
    public void setActive() {
        ((ControlPanel) getParent()).setActiveButton(this);
    }

    public boolean getActive() {
        if (((ControlPanel) getParent()).getActiveButton() == this)
            return true;
        else
            return false;
    }

    public void repaintAll() {
        repaint(new Rectangle(0, 0, getWidth(), getHeight()));
    }

    /**
     * The button is drawn pressed only when the listener accepts the command id as the new mode;
     * with no listener nothing changes and false is returned.
     */
    public boolean activateAction() {
        boolean res = false;
        if (btnListener != null) {
            res = btnListener.setModus(cmdId);
            if (res) setPressed(true);
        }
        return res;
    }

    public void cancelAction() {
        if (btnListener != null) btnListener.resetModus();
        setPressed(false);
    }

    private class MouseListener implements java.awt.event.MouseListener {

        public void mouseClicked(MouseEvent e) {
            if (!isAtOnceCmd())
                setActive();
        }

        /**
         * Hover borders appear only while no button is active, so passing the mouse over other
         * buttons does not disturb an active mode.
         */
        public void mouseEntered(MouseEvent e) {
            if (((ControlPanel) getParent()).getActiveButton() == null)
                setHover(true);
        }

        public void mouseExited(MouseEvent e) {
            if (((ControlPanel) getParent()).getActiveButton() == null)
                setHover(false);
        }

        public void mousePressed(MouseEvent e) {
            if (isAtOnceCmd())
                setPressed(true);
        }

        /**
         * A listener must be set before an at-once button is released, because it is called here
         * without a null check.
         */
        public void mouseReleased(MouseEvent e) {
            if (isAtOnceCmd())
                btnListener.startExecution(cmdId);
        }
    }

//************************  private section  ***********************

    /**
     *   Icon for the button
     */
    private Icon icon;

    /**
     *   Icon for the pressed button
     */
    private Icon pressed_icon = null;

    /**
     *   the EUKLID Command Id of Button.
     */
    private int cmdId;

    /**
     *   Listener which is notified if this button was pressed
     */
    private CommandButtonListener btnListener = null;

    /**
     *   States of button
     */
    private boolean hover, pressed;

    /**
     *   Background color of button
     */
    private Color bgColor = new Color(0xc0, 0xc0, 0xc0);
    /**
     * Shared by all buttons: equal minimum, preferred and maximum sizes pin every button to 40 by
     * 40.
     */
    static int bwidth = 40, bheight = 40;

    /**
     *   Border types
     */
    Border noBorder = BorderFactory.createEmptyBorder();
    Border raisedBorder = BorderFactory.createRaisedBevelBorder();
    Border loweredBorder = BorderFactory.createLoweredBevelBorder();

    protected void paintComponent(Graphics g) {

        g.setColor(bgColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        // A pressed button draws its icon one pixel further right and down (5,5 instead of 4,4),
        // which together with the lowered border gives a sunken look.
        if (pressed) {
            if (pressed_icon != null)
                pressed_icon.paintIcon(this, g, 5, 5);
            else
                icon.paintIcon(this, g, 5, 5);
        } else {
            icon.paintIcon(this, g, 4, 4);
        }
    }

    protected void setHover(boolean state) {
        hover = state;
        if (hover) {
            if (pressed) {
                setBorder(loweredBorder);
            } else {
                setBorder(raisedBorder);
            }
        } else {
            // While the button is pressed, leaving it keeps the lowered border; only an unpressed
            // button loses its border.
            if (!pressed) {
                setBorder(noBorder);
            }
        }
    }

    protected void setPressed(boolean state) {
        pressed = state;
        if (pressed) {
            setBorder(loweredBorder);
        } else {
            // Releasing restores the raised border if the mouse is still over the button, and
            // otherwise removes the border.
            if (hover) {
                setBorder(raisedBorder);
            } else {
                setBorder(noBorder);
            }
        }
    }

    /**
     * If it is a command, which works "at once" after pressing the
     * button, this routine returns "true".
     *
     * @return "true" only, if it is a command, which works "at once".
     */
    private boolean isAtOnceCmd() {
        // Only these five command ids are at-once commands; every other id takes the
        // click-to-activate path.
        if (cmdId == Controller.cmd_NumberObj || cmdId == Controller.cmd_TermObj || cmdId == Controller.cmd_Graph ||
                cmdId == Controller.cmd_SaveAs || cmdId == Controller.cmd_Comment)
            return true;
        else
            return false;
    }

}
