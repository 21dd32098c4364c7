/*
 * Shows a fixed HTML text in a scroll pane without scrollbars and scrolls it upward on its own. A
 * Swing Timer calls actionPerformed every delay milliseconds, and setVisible resets the time
 * counter to -wait. The text first rests for the wait period, then the viewport moves down one
 * pixel per tick until it nears the stored view height. It then jumps back to the top and rests
 * again.
 */
package applet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class ScrollableTextWin extends JPanel implements Scrollable, ActionListener {
	private static final long serialVersionUID = 1L;

	private String data = "<html>"
                        + "<font face=\"Arial\" size=\"3\">"
                        + "<font color=\"blue\"><b>Copyright 2005 - 2011<br>&nbsp;&nbsp;Anton Beispiel</b></font><br>"
                        + "<font color=\"blue\">Mein Dank gilt all den<br>fleißigen Mitarbeitern:</font><br><br>"
                        + "<font color=\"red\"><b>2005/2006: "+"</b></font><br>"
                        + "<i>&nbsp;&nbsp;Paul Muster,<br>&nbsp;&nbsp;Bernd Probe,<br>&nbsp;&nbsp;Stefan Test,<br>&nbsp;&nbsp;Arno Vorlage,<br>"
                        + "&nbsp;&nbsp;Nico Platzhalter,<br>&nbsp;&nbsp;Carl Entwurf,<br>&nbsp;&nbsp;Simon Schablone,<br>&nbsp;&nbsp;Albert Modell;<br>"
                        + "</i>"
                        + "<br><font color=\"red\"><b>2010/2011: </b></font><br>"
                        + " <i>"
                        + "&nbsp;&nbsp;Tobias Skizze,<br>&nbsp;&nbsp;Leon Abbild,<br>&nbsp;&nbsp;Jonas Kopie,<br>&nbsp;&nbsp;Lena Fiktiv,"
                        + "<br>&nbsp;&nbsp;Jakob Erfunden,<br>&nbsp;&nbsp;Moritz Anonym,<br>&nbsp;&nbsp;Yvonne Dummy."
                        + "</i>"
                        + "<br><br><br><br>";

	private String data2 = "<font color=\"blue\"><b>Copyright 2005 - 2011<br>&nbsp;&nbsp;Anton Beispiel</b></font><br>"
		          + "<font color=\"blue\">Mein Dank gilt all den<br>fleißigen Mitarbeitern:</font><br><br>"
		          + "<font color=\"red\"><b>2005/2006: "+"</b></font><br>"
                  + "<i>&nbsp;&nbsp;Paul Muster,<br>&nbsp;&nbsp;Bernd Probe,<br>&nbsp;&nbsp;Stefan Test,<br>&nbsp;&nbsp;Arno Vorlage,<br>"
                  + "&nbsp;&nbsp;Nico Platzhalter,<br>";

	private JEditorPane txt = null;
    private JScrollPane scrollPane = null;
    
    private int maxUnitIncrement = 1;
    /**
     * View size captured while the pane held only data. actionPerformed uses its height as the
     * point at which scrolling wraps to the top.
     */
    private Dimension vpSize = null;
    private Timer timer = null;
    /**
     * Millisecond counter: negative while resting and raised by delay each tick. Scrolling runs
     * once it is above zero.
     */
    private int time = 0;
    private int delay = 50;
    private int wait = 2000;

    public ScrollableTextWin(int iWidth, int iHeight) {
    	super();
        //Create the text area used for output.
    	txt = new JEditorPane("text/html",data);
        txt.setCaretPosition(0);
        txt.enableInputMethods(false);
        scrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, 
        							 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setViewportView(txt);
        scrollPane.setPreferredSize(new Dimension(iWidth, iHeight));
        JViewport vp = scrollPane.getViewport();
        vp.setScrollMode(JViewport.BLIT_SCROLL_MODE);
        // Measured before setText adds data2, so vpSize reflects data alone. data2 repeats the top
        // lines of data, so the text continues past that height and the jump back to 0 lands on
        // almost the same lines.
        vpSize = vp.getViewSize();
        
        txt.setText(data+data2);
        txt.setCaretPosition(0);
        
        scrollPane.setViewportBorder( BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        scrollPane.setVisible(true);
        add(scrollPane);
        // Created before setVisible(true) below, because the overridden setVisible starts the
        // timer.
        timer = new Timer(delay, this);
        setVisible(true);

    }

    public Dimension getPreferredSize(){
    	return super.getPreferredSize();
    }
    
	public void setVisible(boolean vis){
		if (vis){
	    	super.setVisible(vis);
	    	// With wait 2000 and delay 50 the counter climbs -2000, -1950, and so on, and first
	    	// exceeds zero on the 41st tick, about two seconds later.
	    	time = -wait;
			timer.start();
		}
		else {
			timer.stop();
	    	super.setVisible(vis);
		}
	}

    public void actionPerformed(ActionEvent evt) {
        JViewport vp = scrollPane.getViewport();
        Point vpos = vp.getViewPosition();
        // While scrolling, time is left unchanged, so it stays positive until the wrap sets it
        // back to -wait.
        if (time > 0) {
			// Stops 6 short of the stored view height. Reaching that point resets the view to the
			// top and starts a new rest period.
			if (vpos.y < vpSize.height-6) {
				vpos.y += maxUnitIncrement;
			}
			else {
				vpos.y = 0;
				time = -wait;
			}
        }
        else {
            time += delay;
        }
        vp.setViewPosition(vpos);
    }

	public Dimension getPreferredScrollableViewportSize(){
		return getPreferredSize();
	}
	
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        if (orientation == SwingConstants.HORIZONTAL)
            return visibleRect.width - maxUnitIncrement;
        else
            return visibleRect.height - maxUnitIncrement;
    }

    /**
     * false for both directions, so the view keeps its preferred size instead of being stretched
     * to the viewport.
     */
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    /**
     * Returns the distance to the next multiple of maxUnitIncrement in the scroll direction, or a
     * full unit when already on one while scrolling back. With increment 10 at position 23,
     * scrolling back gives 3 and forward gives 7; with the current increment of 1 both give 1.
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        //Get the current position.
        int currentPosition = 0;
        if (orientation == SwingConstants.HORIZONTAL)
            currentPosition = visibleRect.x;
        else
            currentPosition = visibleRect.y;

        //Return the number of pixels between currentPosition
        //and the nearest tick mark in the indicated direction.
        if (direction < 0) {
            int newPosition = currentPosition -
                             (currentPosition / maxUnitIncrement)
                              * maxUnitIncrement;
            return (newPosition == 0) ? maxUnitIncrement : newPosition;
        } else {
            return ((currentPosition / maxUnitIncrement) +1)
                    * maxUnitIncrement - currentPosition;
        }
    }

}
