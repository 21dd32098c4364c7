package applet;

import static applet.AppletFixture.last;
import static applet.AppletFixture.onEdt;
import static applet.ConstructionTest.at;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geoobj.GPoint;
import geoobj.GTrace;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

/** Locus line, delete, bind, release, animation and move on drawings/commands.geo (see ConstructionTest) */
class OtherCommandTest {

    /** a key pressed on the canvas */
    static void key(AppletFixture f, int code) {
        f.brains.myKeyListener.keyPressed(new KeyEvent(f.canvas, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    void locusDeleteBindReleaseAnimation() throws Exception {
        final AppletFixture f = AppletFixture.start(ConstructionTest.GEO);
        // 158: choose the midpoint Q of P and C, then drag P: the trace records Q's path
        f.command(133, 0, -4, 0, -2);
        f.command(158, 0, -3);
        f.drag(0, -4, 3, -4, 0);
        GTrace tr = (GTrace) f.drawing().get(f.drawing().size() - 1);
        assertEquals(0, tr.dist(0.75, -3), 0.05);
        assertTrue(tr.dist(0.75, -2) > 0.5);
        assertEquals(0, f.brains.getModus());

        // 114: R goes, and with it the circle k
        f.command(114, 6, 3);
        assertNull(f.obj("R"));
        assertNull(f.obj("k"));

        // 152: A bound to g where g was clicked; s follows; 153: released, A moves freely again
        f.command(152, -2, 1, -4, -4);
        GPoint a = (GPoint) f.obj("A");
        assertEquals(f.obj("g"), a.getParent(0));
        at(-4, -4, a, 0.05);
        assertEquals(0, f.obj("s").dist(a.getx(0), a.gety(0)), 1e-9);
        f.command(153, -4, -4);
        assertEquals(0, a.getParentCount());
        f.drag(-4, -4, -4, 2, 0);
        at(-4, 2, a, 0.05);

        // 215: the timer moves P along g; number-pad keys * + - steer it, Esc stops it
        final GPoint p = (GPoint) f.obj("P");
        final double[] step = new double[4];
        onEdt(() -> {
            f.brains.setModus(215);
            int[] keys = {0, KeyEvent.VK_ADD, KeyEvent.VK_MULTIPLY, KeyEvent.VK_SUBTRACT};
            for (int i = 0; i < 4; i++) {
                if (keys[i] != 0)
                    key(f, keys[i]);
                double p0 = p.getLinePosition();
                f.brains.actionPerformed(new ActionEvent(f.canvas, ActionEvent.ACTION_PERFORMED, "")); // a timer tick
                step[i] = p.getLinePosition() - p0;
            }
        });
        assertTrue(step[0] > 0);
        assertEquals(1.5 * step[0], step[1], 1e-9);
        assertEquals(-1.5 * step[0], step[2], 1e-9);
        assertEquals(-step[0], step[3], 1e-9);
        double x = p.getx(0);
        Thread.sleep(300);
        assertTrue(p.getx(0) != x, "the timer moves P");
        onEdt(() -> key(f, KeyEvent.VK_ESCAPE));
        assertEquals(0, f.brains.getModus());
        x = p.getx(0);
        Thread.sleep(300);
        assertEquals(x, p.getx(0), 0);
    }

    @Test
    void aFreePointCannotBeReleased() throws Exception {
        AppletFixture f = AppletFixture.start(ConstructionTest.GEO);
        assertTrue(f.command(153, 2, 1).isEmpty());
        assertEquals(153, f.brains.getModus());
        f.command(153, 0, -4);
        assertEquals(0, f.obj("P").getParentCount());
    }

    @Test
    void moveTakesTheRightClickedObjectToTheClick() throws Exception {
        AppletFixture f = AppletFixture.start(ConstructionTest.GEO);
        f.rightClick(-2, 1);   // A's menu, closed unused
        onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
        f.command(Controller.cmd_Move, -1, 3);
        at(-1, 3, f.obj("A"), 0.05);
    }
}
