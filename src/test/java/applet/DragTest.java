package applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geoobj.GeoObj;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drag, move, pan, zoom, resize and Esc on drawings/drag.geo, driven as the canvas's listeners drive the Controller. */
class DragTest {

    static final double PX = 0.03; // about one pixel in cm at the loaded scale

    AppletFixture f;

    @BeforeEach
    void start() throws Exception {
        f = AppletFixture.start("src/test/resources/drawings/drag.geo");
        paint();
    }

    /** painting sets the slider's and the area's hit zones, as the shown frame does before a user acts */
    void paint() throws Exception {
        AppletFixture.onEdt(() -> f.canvas.paintImmediately(0, 0, f.canvas.getWidth(), f.canvas.getHeight()));
    }

    void at(String name, double x, double y) {
        assertEquals(x, f.obj(name).getx(0), PX, name + ".x");
        assertEquals(y, f.obj(name).gety(0), PX, name + ".y");
    }

    /** left drag in screen pixels, the events made before any is handled (the mouse does not follow a pan) */
    void dragPx(int x0, int y0, int x1, int y1, int mods) throws Exception {
        MouseEvent[] ev = new MouseEvent[7];
        ev[0] = new MouseEvent(f.canvas, MouseEvent.MOUSE_MOVED, 0, mods, x0, y0, 0, false);
        ev[1] = new MouseEvent(f.canvas, MouseEvent.MOUSE_PRESSED, 0, mods | InputEvent.BUTTON1_DOWN_MASK, x0, y0, 1, false, MouseEvent.BUTTON1);
        for (int i = 1; i <= 4; i++)
            ev[i + 1] = new MouseEvent(f.canvas, MouseEvent.MOUSE_DRAGGED, 0, mods | InputEvent.BUTTON1_DOWN_MASK,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0, false, MouseEvent.BUTTON1);
        ev[6] = new MouseEvent(f.canvas, MouseEvent.MOUSE_RELEASED, 0, mods, x1, y1, 1, false, MouseEvent.BUTTON1);
        AppletFixture.onEdt(() -> {
            f.brains.mouseMoved(ev[0]);
            f.brains.mousePressed(ev[1]);
            for (int i = 2; i < 6; i++) f.brains.mouseDragged(ev[i]);
            f.brains.mouseReleased(ev[6]);
        });
    }

    String cursorAt(double x, double y, int mods) throws Exception {
        AppletFixture.onEdt(() -> f.brains.mouseMoved(f.event(MouseEvent.MOUSE_MOVED, x, y, MouseEvent.NOBUTTON, mods)));
        return f.canvas.getCursor().getName();
    }

    @Test
    void dragFreePointDependantsFollow() throws Exception {
        assertEquals("zangeCursor", cursorAt(-2, 1, 0));
        assertEquals("handCursor", cursorAt(-6.8, 4.9, 0));       // text box
        assertEquals("handCursor", cursorAt(0, 0, 0));            // origin
        assertEquals("pfeilCursor", cursorAt(-7, -5, 0));
        assertEquals("handCursor", cursorAt(-7, -5, InputEvent.SHIFT_DOWN_MASK));
        assertFalse(f.obj("V").isVisible());                      // its group's condition x(A) > 0 is false
        f.drag(-2, 1, 1, 3, 0);
        at("A", 1, 3);
        at("M", 2, 2.5);
        at("P", 2, 2.5);                                          // bound to s1 at its middle
        assertEquals(1, f.obj("T1").getValue(0), PX);             // term x(A)
        assertTrue(f.obj("V").isVisible());
        f.drag(2, 2.5, 2, 0, 0);                                  // P pulled off s1 stays on it
        GeoObj p = f.obj("P");
        assertEquals(0, (p.getx(0) - 1) * (2 - 3) - (p.gety(0) - 3) * (3 - 1), 1e-9);
        f.drag(1, 3, -1, 3, 0);
        assertFalse(f.obj("V").isVisible());
        f.drag(-5, 2, -3.8, 2.7, 0);                              // quant 0.5
        assertEquals(-4.0, f.obj("Q").getx(0), 1e-12);
        assertEquals(2.5, f.obj("Q").gety(0), 1e-12);
    }

    @Test
    void constructionBecomesInvalidAndValidAgain() throws Exception {
        f.drag(5, -3, 5, -1, 0);                                  // circle C through D (radius 0.5) misses g: y = -4
        for (String n : new String[] {"S1", "s2"}) {
            assertFalse(f.obj(n).isValid(), n);
            assertFalse(f.obj(n).isVisible(), n);
        }
        f.drag(5, -1, 4.5, -3, 0);
        GeoObj s = f.obj("S1"), c = f.obj("C"), d = f.obj("D");
        assertTrue(s.isVisible() && f.obj("s2").isVisible());
        assertEquals(-4, s.gety(0), 1e-9);
        assertEquals(Math.hypot(d.getx(0) - c.getx(0), d.gety(0) - c.gety(0)), Math.hypot(s.getx(0) - c.getx(0), s.gety(0) - c.gety(0)), 1e-9);
    }

    @Test
    void moveBoxesNumbersTermsAndAreas() throws Exception {
        f.drag(-6.8, 4.9, -5.8, 3.9, 0);                          // text box
        at("TB1", -6, 4);
        f.drag(2, 4.9, 3, 3.9, 0);                                // number, upper half
        at("Z1", 2, 4);
        assertEquals(1, f.obj("Z1").getValue(0), 1e-12);
        f.drag(2, 3.3, 2.5, 3, 0);                                // term
        at("T1", 1.5, 3.2);
        f.drag(-5, -1.5, -4, -0.5, 0);                            // area of the free triangle GHK
        at("G", -5, 0);
        at("H", -3, 0);
        at("K", -4, -2);
        paint();
        // slider knob at value 1 of 0..4: 5 + 239/4 px right of the box, 26 px below its top
        int kx = f.canvas.userToScreenX(2) + 5 + 59, ky = f.canvas.userToScreenY(4) + 26;
        dragPx(kx, ky, kx + 60, ky, 0);
        assertEquals(2, f.obj("Z1").getValue(0), 0.05);
        at("Z1", 2, 4);
        dragPx(kx + 60, ky, kx + 400, ky, 0);
        assertEquals(4, f.obj("Z1").getValue(0), 1e-9);
    }

    @Test
    void panByShiftDragOrByTheOrigin() throws Exception {
        int ox = f.canvas.userToScreenX(0), oy = f.canvas.userToScreenY(0);
        dragPx(600, 450, 640, 470, 0);                            // plain drag on empty canvas: nothing
        assertEquals(ox, f.canvas.userToScreenX(0));
        dragPx(600, 450, 640, 470, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(ox + 40, f.canvas.userToScreenX(0));
        assertEquals(oy + 20, f.canvas.userToScreenY(0));
        at("A", -2, 1);
        assertEquals(f.canvas.screenToUserX(0), f.canvas.getCoordsRange()[0], 1e-9);
        dragPx(ox + 40, oy + 20, ox + 10, oy + 30, 0);            // the origin
        assertEquals(ox + 10, f.canvas.userToScreenX(0));
        assertEquals(oy + 30, f.canvas.userToScreenY(0));
        f.drag(-2, 1, 0, -1, 0);
        at("A", 0, -1);
    }

    @Test
    void zoomByWheel() throws Exception {
        double ppcm = Options.ppcm;
        int ox = f.canvas.userToScreenX(0);
        AppletFixture.onEdt(() -> f.brains.mouseWheelMoved(new MouseWheelEvent(f.canvas, MouseEvent.MOUSE_WHEEL, 0, 0,
                300, 200, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 2)));
        assertEquals(ppcm * 1.05 * 1.05, Options.ppcm, 1e-9);     // toward the user zooms in, about the origin
        assertEquals(ox, f.canvas.userToScreenX(0));
        assertEquals(-ox / Options.ppcm, f.canvas.getCoordsRange()[0], 1e-9);
        f.drag(-2, 1, 1, 1, 0);
        at("A", 1, 1);
    }

    @Test
    void resizeScalesTheDrawing() throws Exception {
        double ppcm = Options.ppcm;
        AppletFixture.onEdt(() -> {
            Window w = SwingUtilities.getWindowAncestor(f.applet);
            w.setSize(w.getWidth() + 652, w.getHeight() + 500);   // applet 700x500 -> 1352x1000, drawing 652 -> 1304 wide
            w.validate();
        });
        AppletFixture.onEdt(() -> { });                           // the applet's componentResized has run
        assertEquals(1304, f.canvas.getWidth());
        assertEquals(ppcm * 2, Options.ppcm, 1e-9);
        assertEquals(6 * Options.ppcm, f.canvas.userToScreenX(-2), 2); // left border stays x = -8
        assertEquals(5 * Options.ppcm, f.canvas.userToScreenY(1), 2);  // top border stays y = 6
        f.drag(-2, 1, 1, 3, 0);
        at("A", 1, 3);
        at("M", 2, 2.5);
    }

    @Test
    void escReturnsToDragMode() throws Exception {
        Component segButton = f.applet.getControlPanel().getComponent(1);  // 122 segment
        int n = f.drawing().size();
        AppletFixture.onEdt(() -> segButton.dispatchEvent(new MouseEvent(segButton, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
        assertEquals(122, f.brains.getModus());
        f.click(-2, 1);
        Runnable esc = () -> f.canvas.dispatchEvent(new KeyEvent(f.canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
        AppletFixture.onEdt(esc);
        assertEquals(Controller.cmd_Drag, f.brains.getModus());
        assertNull(f.applet.getControlPanel().getActiveButton());
        assertEquals("pfeilCursor", f.canvas.getCursor().getName());
        f.click(3, 2);
        f.click(-6, -5);
        assertEquals(n, f.drawing().size());                      // no segment, no new point
        f.drag(-2, 1, -1, 1, 0);
        at("A", -1, 1);
        AppletFixture.onEdt(() -> f.brains.setModus(158));       // locus line left before its point is picked
        AppletFixture.onEdt(esc);
        f.drag(-1, 1, 0, 1, 0);
        at("M", 1.5, 1.5);
    }
}
