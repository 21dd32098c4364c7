package geoobj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import applet.AppletFixture;
import applet.Controller;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Objects built as the user builds them (command mode + clicks), then dragged and deleted. */
@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // an error dialog would block
class DependencyTest {

    private static void mode(AppletFixture f, int cmd) throws Exception {
        AppletFixture.onEdt(() -> f.brains.setModus(cmd));
    }

    /** C(-5|-2), D(5|-2), segment CD, circle about C through F(-5|2), intersection of both. */
    private static AppletFixture build() throws Exception {
        AppletFixture f = AppletFixture.start("src/test/resources/drawings/dependency.geo");
        mode(f, Controller.cmd_SCreate);
        f.click(-5, -2);
        f.click(5, -2);
        mode(f, Controller.cmd_KCreate);
        f.click(-5, -2);
        f.click(-5, 2);
        mode(f, Controller.cmd_Schnitt);
        f.click(2, -2);
        f.click(-5 + 4 * Math.sqrt(0.5), -2 + 4 * Math.sqrt(0.5));
        return f;
    }

    /** the valid intersection points lie on the circle (through F about C) and on segment CD */
    private static int checkIntersections(AppletFixture f) {
        GeoObj c = f.obj("P1"), d = f.obj("P2"), fp = f.obj("P3");
        double r = Math.hypot(fp.x - c.x, fp.y - c.y);
        int valid = 0;
        for (GeoObj p : new GeoObj[] {f.obj("P4"), f.obj("P5")}) {
            assertTrue(p instanceof GIntersectPoint);
            if (!p.isValid()) continue;
            valid++;
            assertEquals(r, Math.hypot(p.x - c.x, p.y - c.y), 1e-9);
            double cross = (d.x - c.x) * (p.y - c.y) - (d.y - c.y) * (p.x - c.x);
            assertEquals(0, cross, 1e-9);
        }
        return valid;
    }

    @Test
    void dependantsFollowDraggedPoint() throws Exception {
        AppletFixture f = build();
        GeoObj c = f.obj("P1");
        assertSame(c, f.obj("s1").getParent(0));
        assertSame(c, f.obj("k1").getParent(0));
        assertTrue(f.obj("DI1") instanceof GDoubleIntersection);
        assertEquals(1, checkIntersections(f));
        assertEquals(-1, f.obj("P4").isValid() ? f.obj("P4").x : f.obj("P5").x, 0.05);

        // C is parent of the segment and the circle: the intersection must be updated after both
        f.drag(-5, -2, -5, -4, 0);
        assertEquals(-4, c.y, 0.05);
        GeoObj d = f.obj("P2");
        assertEquals(Math.hypot(d.x - c.x, d.y - c.y), f.obj("s1").getValue(0), 1e-9);
        assertEquals(1, checkIntersections(f));

        // F only changes the radius; D only the segment (its other end)
        f.drag(-5, 2, -5, 0, 0);
        f.drag(5, -2, 0, 1, 0);
        assertEquals(0, f.obj("P2").x, 0.05);
        assertEquals(1, checkIntersections(f));
    }

    @Test
    void areaMeasureLineEndsAtItsLabel() throws Exception {
        AppletFixture f = AppletFixture.start("src/test/resources/drawings/commands.geo");
        f.command(131, 5, 3, 6, 3, 6, -4, 5, 3);
        GMeasureArea m = AppletFixture.last(f.command(159, 5.8, 2), GMeasureArea.class);
        AppletFixture.onEdt(() -> f.canvas.paintImmediately(0, 0, f.canvas.getWidth(), f.canvas.getHeight()));
        f.drag(m.x - 0.8, m.y, m.x - 3.8, m.y - 2, 0);           // the label's left end, off the thin triangle MRE
        f.drag(5, 3, 4, 3, 0);                                   // M moves the polygon
        // the line's end lies between the area's point and the label's centre, on the line through both
        double t = (m.xn - m.x1) / (m.x - m.x1);
        assertTrue(t > 0 && t < 1, "t=" + t);
        assertEquals(m.y1 + t * (m.y - m.y1), m.yn, 1e-9);
    }

    @Test
    void deletingPointDeletesDependants() throws Exception {
        AppletFixture f = build();
        GeoObj c = f.obj("P1"), k = f.obj("k1");
        GeoObj[] gone = {f.obj("P2"), f.obj("s1"), f.obj("DI1"), f.obj("P4"), f.obj("P5")};
        mode(f, Controller.cmd_DelObj);
        f.click(5, -2);
        for (GeoObj o : gone) {
            assertTrue(f.drawing().indexOf(o) < 0, o.getName());
            assertNull(f.obj(o.getName()));
            assertEquals(0, o.getParentCount());
        }
        assertSame(k, c.getChild(0));
        assertNull(c.getChild(1));
        assertNotNull(f.obj("P3"));

        mode(f, Controller.cmd_DelObj);
        f.click(-5, -2);
        assertTrue(f.drawing().indexOf(k) < 0);
        assertNull(f.obj("P3").getChild(0));
    }

    @Test
    void translationsByVectorFollow() throws Exception {
        AppletFixture f = AppletFixture.start("src/test/resources/drawings/dependency.geo");
        GeoObjList d = f.drawing();
        AppletFixture.onEdt(() -> { // a filled regular polygon as a drawing file holds it
            GRegPoly rp = (GRegPoly) d.insertGO(new GRegPoly(d, d.insertGO(new GPoint(d, -4, -4, true)),
                    d.insertGO(new GPoint(d, -2, -4, true)), 4));
            rp.updateParams(null, 0, 0);
            d.insertGO(new GArea(d, rp, true));
            for (int i = 0; i < 4; i++) d.insertGO(new GVertex(d, rp, i, true));
        });
        GeoObj src = d.get(7);
        mode(f, Controller.cmd_Vector);
        f.click(1, 3);
        f.click(3, 4);
        mode(f, Controller.cmd_Vector); // a copy of v1 starting at (-4|3)
        f.click(-4, 3);
        f.click(2, 3.5);
        mode(f, Controller.cmd_MoveObj);
        f.click(-6, 1.5);
        f.click(-3, 3.5);
        GeoObj mapped = d.get(d.size() - 2), w = mapped.getParent(0);
        mode(f, Controller.cmd_MoveObj);
        f.click(-3, -4);
        f.click(2, 3.5);
        GeoObj v1 = f.obj("v1"), v2 = f.obj("v2"), img = null;
        for (int i = 0; i < d.size(); i++) if (d.get(i) instanceof GMappedRegPoly) img = d.get(i);
        assertSame(v1, v2.getParent(1));
        assertSame(v1, ((GVector) v2).getAncestorVector());
        assertSame(mapped.getParent(1), img.getParent(1)); // one translation for both

        checkTranslated(v1, src, img, w, mapped);
        f.drag(3, 4, 5, 2, 0);
        assertEquals(4, v1.getValue(1), 0.05);
        assertEquals(-1, v1.getValue(2), 0.05);
        assertEquals(v1.getValue(1), v2.getValue(1), 1e-9);
        assertEquals(v1.getValue(2), v2.getValue(2), 1e-9);
        checkTranslated(v1, src, img, w, mapped);
    }

    /** w and the vertices of src, moved by v, give mapped and the vertices of img */
    private static void checkTranslated(GeoObj v, GeoObj src, GeoObj img, GeoObj w, GeoObj mapped) {
        double dx = v.getValue(1), dy = v.getValue(2);
        assertEquals(w.x + dx, mapped.x, 1e-9);
        assertEquals(w.y + dy, mapped.y, 1e-9);
        for (int i = 0; i < 4; i++) { // vertex i of the image is child i, even with the area made first
            GeoObj iv = img.getChild(i), sv = src.getChild(i);
            assertTrue(iv instanceof GVertex && sv instanceof GVertex, "vertex " + i);
            assertEquals(sv.x + dx, iv.x, 1e-9);
            assertEquals(sv.y + dy, iv.y, 1e-9);
        }
    }

    @Test
    void renameCodes() throws Exception {
        AppletFixture f = AppletFixture.start("src/test/resources/drawings/dependency.geo");
        GeoObjList d = f.drawing();
        GeoObj p = d.insertGO(new GPoint(d, 1, 1, true));
        GObjectName label = (GObjectName) d.insertGO(new GObjectName(d, p));
        assertTrue(p.hasNameObj());
        assertEquals(-2, p.setName(""));
        assertEquals(-2, p.setName("1a"));
        assertEquals(2, p.setName("Ab c"));
        assertEquals(-1, p.setName("O"));
        String old = p.getName();
        assertEquals(0, p.setName("Q_1'"));
        assertSame(p, f.obj("Q_1'"));
        assertNull(f.obj(old));
        assertEquals("Q_1'", label.getText());
        assertEquals(0, p.setName("Q_1'"));
        assertFalse(d.getObjectByName("Q_1'") == null);
    }
}
