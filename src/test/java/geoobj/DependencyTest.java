package geoobj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import applet.AppletFixture;
import applet.Controller;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.FutureTask;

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

    static final String GEO = "src/test/resources/drawings/geoobj.geo";

    /** the user x coordinate the mouse reaches at x, on whole pixels */
    private static double mouseX(AppletFixture f, double x) {
        return f.canvas.screenToUserX(f.canvas.userToScreenX(x));
    }

    private static void at(double x, double y, GeoObj o) {
        assertTrue(o.isValid(), o.getName());
        assertEquals(x, o.x, 1e-9, o.getName());
        assertEquals(y, o.y, 1e-9, o.getName());
    }

    @Test
    void loadedLinesKeepTheirPointsInPlace() throws Exception {
        AppletFixture f = AppletFixture.start(GEO);
        // the tangent at P on g is g itself, the normal goes through P and P + (-1|4)
        GeoObj t = f.obj("t"), n = f.obj("n");
        assertEquals(0, t.dist(-6, -5), 1e-9);
        assertEquals(0, t.dist(-2, -4), 1e-9);
        assertEquals(0, n.dist(2, -3), 1e-9);
        assertEquals(0, n.dist(1, 1), 1e-9);
        // W on the line through V turned by pi from VU
        at(-3, -5.5, f.obj("W"));
        // K on the conic through Q1..Q5, the lines y = 1 and x = 7.5, follows the mouse along y = 1
        GeoObj k = f.obj("K");
        at(1.5, 1, k);
        f.drag(1.5, 1, 3.3, 1, 0);
        at(mouseX(f, 3.3), 1, k);
    }

    @Test
    void radiusTermsInRadiansFollowTheirObjects() throws Exception {
        AppletFixture f = AppletFixture.start(GEO);
        f.command(129);
        FutureTask<Void> t = f.clickLater(5, -3);
        AppletFixture.answer("2*sin(pi/6)", "Ok");
        AppletFixture.await(t);
        assertEquals(1, f.drawing().get(f.drawing().size() - 1).getValue(4), 1e-9);
        // kr's radius -x(B)/2, loaded, follows B
        GeoObj kr = f.obj("kr");
        assertEquals(1, kr.getValue(4), 1e-9);
        f.drag(-2, -4, -4, -4, 0);
        assertEquals(-mouseX(f, -4) / 2, kr.getValue(4), 1e-9);
    }

    @Test
    void mappedPicturesFollowEachMapping() throws Exception {
        AppletFixture f = AppletFixture.start(GEO);
        // pic2 is pic moved by v1 = (1|0), then by v2 = (0|-1)
        GeoObj pic = f.obj("pic"), pic2 = f.obj("pic2"), pic3 = f.obj("pic3");
        for (int i = 0; i < 3; i++) {
            assertEquals(pic.getx(i) + 1, pic2.getx(i), 1e-9);
            assertEquals(pic.gety(i) - 1, pic2.gety(i), 1e-9);
        }
        // pic3 is pic inverted in kr, whose radius -x(B)/2 turns negative when B crosses x = 0
        assertTrue(pic3.isValid());
        f.drag(-2, -4, 1, -4, 0);
        assertFalse(f.obj("kr").isValid());
        assertFalse(pic3.isValid());
    }

    @Test
    void pointOnLocusLineFollowsTheMouse() throws Exception {
        AppletFixture f = AppletFixture.start(GEO);
        // the locus of R, midpoint of F and Z on DE, runs from (2.5|4) to (5.5|4), sampled every 3/23
        GeoObj p = f.obj("T");
        at(2.5, 4, p);
        double x = 2.5 + 3 * 10.5 / 23;   // between two samples
        f.drag(2.5, 4, x, 4, 0);
        at(mouseX(f, x), 4, p);
        f.drag(p.x, 4, 6, 4, 0);          // past the end: the end point
        at(5.5, 4, p);
    }

    @Test
    void reversedArcsAndRegularPolygons() throws Exception {
        AppletFixture f = AppletFixture.start(GEO);
        // the quarter arc b about H from I to J, reflected in g: reversed, a quarter again
        GArc m = AppletFixture.last(f.command(47, -6 + Math.sqrt(2), 2 + Math.sqrt(2), -4, -4.5), GArc.class);
        assertTrue(m.getReversed());
        assertEquals(Math.PI / 2, m.getValue(0), 1e-9);
        // N1 on Y1(5|0), Y2(6|0), loaded reversed: the square below Y1Y2
        GRegPoly n1 = (GRegPoly) f.obj("N1");
        assertEquals(6, n1.getVCoords(2)[0], 1e-9);
        assertEquals(-1, n1.getVCoords(2)[1], 1e-9);
        assertEquals(5, n1.getVCoords(3)[0], 1e-9);
        assertEquals(-1, n1.getVCoords(3)[1], 1e-9);
        // N2 is N1 stretched from Y1 by |s3| = 2: four times the area, about the image of N1's centre
        GeoObj n2 = f.obj("N2");
        assertEquals(4, n2.getValue(5), 1e-9);
        assertEquals(6, n2.getValue(1), 1e-9);
        assertEquals(-1, n2.getValue(2), 1e-9);
    }

    @Test
    void riemannAreaWithoutIntervalsIsInvalid() throws Exception {
        String geo = new String(Files.readAllBytes(new File("src/test/resources/drawings/dependency.geo").toPath()));
        File file = new File("target/riemann.geo");
        Files.writeString(file.toPath(), geo.replace("  </objects>", "    <Point id=\"6\" name=\"A\"><position x=\"-2\" y=\"1\"/></Point>\n"
                + "    <Point id=\"7\" name=\"B\"><position x=\"2\" y=\"1\"/></Point>\n    <Graph id=\"8\" name=\"f\" term=\"x*x\"/>\n"
                + "    <RiemannArea id=\"9\" name=\"R0\" intervals=\"0\"><parents>6;7;8</parents></RiemannArea>\n"
                + "    <RiemannArea id=\"10\" name=\"R1\" intervals=\"-2\"><parents>6;7;8</parents></RiemannArea>\n  </objects>"));
        AppletFixture f = AppletFixture.start(file.getPath());
        assertFalse(f.obj("R0").isValid());
        assertFalse(f.obj("R1").isValid());
    }

    @Test
    void graphEnteringAtTheRightEdgeIsDrawn() throws Exception {
        AppletFixture f = AppletFixture.start("src/test/resources/drawings/dependency.geo");
        // the graph falls below the top edge a sample and a quarter before the right edge, with slope -1/4
        double[] r = f.canvas.getCoordsRange();
        String term = String.format(Locale.ROOT, "%.6f-(x-%.6f)/4", r[3], r[2] - 1.25 * (r[2] - r[0]) / 399);
        FutureTask<Void> t = AppletFixture.later(() -> f.brains.startExecution(230));
        AppletFixture.answer(term, "Ok");
        AppletFixture.await(t);
        GeoObj g = f.drawing().get(f.drawing().size() - 1);
        assertTrue(g instanceof GGraph);
        AppletFixture.onEdt(() -> f.canvas.paintImmediately(0, 0, f.canvas.getWidth(), f.canvas.getHeight()));
        assertTrue(g.isValid());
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
