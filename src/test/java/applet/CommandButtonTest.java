/*
 * Presses the control panel's buttons with mouse events dispatched on the event thread. It checks
 * the mode each press sets, which button the panel holds as active, and when the border is drawn
 * lowered: while a construction waits for clicks, only while the mouse is down for a command run
 * on release, and for a mode until a second click ends it.
 */
package applet;

import static applet.AppletFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geoobj.GNumber;
import geoobj.GSegment;

import java.awt.Component;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

/** The command buttons as a user clicks them */
class CommandButtonTest {

    ControlPanel panel;

    /**
     * Finds a button by its tooltip; every component of the panel is cast to CommandButton.
     */
    CommandButton button(String tooltip) {
        for (Component c : panel.getComponents())
            if (tooltip.equals(((CommandButton) c).getToolTipText()))
                return (CommandButton) c;
        throw new AssertionError(tooltip);
    }

    static final int[] CLICK = {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED};

    /** mouse events on the button, as a user's press, release and click give them */
    static void mouse(CommandButton b, int... ids) throws Exception {
        onEdt(() -> {
            for (int id : ids)
                b.dispatchEvent(new MouseEvent(b, id, 0, 0, 20, 20, 1, false, MouseEvent.BUTTON1));
        });
    }

    @Test
    void buttonSetsTheModeAndIsReleasedWhenTheCommandEnds() throws Exception {
        AppletFixture f = AppletFixture.start(ConstructionTest.GEO);
        panel = f.applet.getControlPanel();
        assertEquals(41, panel.getComponentCount(), "a button for every command id of the header");

        CommandButton seg = button("Strecke zeichnen");
        mouse(seg, CLICK);
        assertEquals(122, f.brains.getModus());
        assertSame(seg, panel.getActiveButton());
        assertSame(seg.loweredBorder, seg.getBorder());
        // Clicking A alone leaves the command waiting, so the button stays lowered; the click on C
        // completes segment AC, after which the mode is 0 and no button is active.
        f.click(-2, 1);
        assertSame(seg.loweredBorder, seg.getBorder());
        f.click(0, -2);
        assertTrue(f.drawing().get(f.drawing().size() - 1) instanceof GSegment);
        assertEquals(0, f.brains.getModus());
        assertNull(panel.getActiveButton());
        assertNotSame(seg.loweredBorder, seg.getBorder());

        // at-once: drawn pressed while the mouse is down, the command runs on release
        CommandButton num = button("Zahlobjekt erstellen");
        mouse(num, MouseEvent.MOUSE_PRESSED);
        assertSame(num.loweredBorder, num.getBorder());
        mouse(num, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED);
        assertTrue(f.drawing().get(f.drawing().size() - 1) instanceof GNumber);
        assertNotSame(num.loweredBorder, num.getBorder());

        // animation: a second click on its button stops it
        CommandButton ani = button("Animation starten / stoppen");
        mouse(ani, CLICK);
        assertEquals(215, f.brains.getModus());
        assertSame(ani.loweredBorder, ani.getBorder());
        mouse(ani, CLICK);
        assertEquals(0, f.brains.getModus());
        assertNotSame(ani.loweredBorder, ani.getBorder());
        // With the mode ended P must not move, so its x taken now is compared with its x 300 ms
        // later.
        double x = f.obj("P").getx(0);
        Thread.sleep(300);
        assertEquals(x, f.obj("P").getx(0), 0);
    }
}
