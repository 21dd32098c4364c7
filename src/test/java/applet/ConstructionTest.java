/*
 * Builds objects by command id on commands.geo, clicking its points, lines and circles at their
 * user coordinates. Positions, lengths, distances and conic equations are then checked against
 * values worked out from the known layout. Commands that ask for a term are clicked without
 * waiting so their dialog can be answered.
 */
package applet;

import static applet.AppletFixture.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geoobj.*;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.Test;

/** Construction commands driven as the canvas's mouse listener drives them, on drawings/commands.geo:
 *  A(-2,1), B(2,1), C(0,-2), D(-6,-4), E(6,-4), segment s=AB, line g=DE (y=-4), circle k (M(5,3) through R(6,3)),
 *  P on g at (0,-4), number N=2 */
class ConstructionTest {

    static final String GEO = "src/test/resources/drawings/commands.geo";

    static void at(double x, double y, GeoObj p, double tol) {
        assertEquals(x, p.getx(0), tol, p.getName() + ".x");
        assertEquals(y, p.gety(0), tol, p.getName() + ".y");
    }

    /** the conic's equation at (x, y), relative to its largest coefficient: 0 on the curve */
    static double on(GConic c, double x, double y) {
        // Scaling by the largest absolute coefficient keeps the tolerance independent of how the
        // equation is scaled, e.g. x²−1 and 2x²−2 both give 3 at x = 2.
        double[] e = c.getEq();
        double m = 0;
        for (double v : e)
            m = Math.max(m, Math.abs(v));
        return (e[0] * x * x + 2 * e[1] * x * y + e[2] * y * y + 2 * e[3] * x + 2 * e[4] * y + e[5]) / m;
    }

    /** the two points of an intersection, in either order */
    static void pair(List<GeoObj> l, double x1, double y1, double x2, double y2) {
        // Elements 1 and 2 are read as the two points; i is 1 if the first has x1, else 2, and 3−i
        // picks the other.
        int i = Math.abs(l.get(1).getx(0) - x1) < 1e-6 ? 1 : 2;
        at(x1, y1, l.get(i), 1e-6);
        at(x2, y2, l.get(3 - i), 1e-6);
    }

    @Test
    void pointsLinesCirclesPolygon() throws Exception {
        AppletFixture f = AppletFixture.start(GEO);
        at(3, 4, last(f.command(121, 3, 4), GPoint.class), 0.05);
        GPoint onG = last(f.command(109, -3, -4), GPoint.class);
        assertEquals(f.obj("g"), onG.getParent(0));
        at(-3, -4, onG, 0.05);
        assertEquals(Math.sqrt(13), last(f.command(122, -2, 1, 0, -2), GSegment.class).getValue(3), 1e-9);
        // Line BC has slope 3/2, so from B(2|1) two steps right and three up reach (4|4).
        assertEquals(0, last(f.command(123, 2, 1, 0, -2), GLine.class).dist(4, 4), 1e-9);
        GRay ray = last(f.command(43, 0, -2, 2, 1), GRay.class);
        assertEquals(0, ray.dist(4, 4), 1e-9);
        assertTrue(ray.dist(-2, -5) > 1, "behind its start");
        GVector v = last(f.command(45, 0, -2, 2, 1), GVector.class);
        assertEquals(2, v.getValue(1), 1e-9);
        assertEquals(3, v.getValue(2), 1e-9);
        assertEquals(Math.sqrt(13), last(f.command(124, 0, -2, -2, 1), GCircle.class).getValue(4), 1e-9);

        // polygon: open until the first vertex is clicked again
        f.command(131, -2, 1, 2, 1, 0, -2);
        assertEquals(131, f.brains.getModus());
        List<GeoObj> poly = f.command(131, -2, 1);
        assertEquals(0, f.brains.getModus());
        assertEquals(3, last(poly, GPolygon.class).getParentCount());
        // Triangle ABC has base 4 and height 3, so area 6.
        assertEquals(6, last(poly, GPolygon.class).getValue(5), 1e-9);
        assertNotNull(last(poly, GArea.class));

        // One click on segment AB gives its midpoint (0|1); two clicks take points M and R.
        at(0, 1, last(f.command(133, 1, 1), GMidPoint.class), 1e-9);
        at(5.5, 3, last(f.command(133, 5, 3, 6, 3), GMidPoint.class), 1e-9);
        assertEquals(0, last(f.command(135, -2, 1, 2, 1), GPerpBisector.class).dist(0, 5), 1e-9);
        assertEquals(0, last(f.command(136, -2, 1, 0, -2, 2, 1), GBisector.class).dist(0, 4), 1e-9);
        // Through M, parallel and perpendicular to g (y = −4): y = 3 contains (−5|3), and x = 5
        // contains (5|−2).
        assertEquals(0, last(f.command(137, 5, 3, 3, -4), GParallelLine.class).dist(-5, 3), 1e-9);
        assertEquals(0, last(f.command(138, 5, 3, 3, -4), GPerpendicular.class).dist(5, -2), 1e-9);
    }

    @Test
    void termDialogCommands() throws Exception {
        AppletFixture f = AppletFixture.start(GEO);
        // 139: line through the second point B, its direction BA turned by the angle term
        f.command(139, -2, 1);
        // This click opens the term dialog modally, so clickLater queues it; a quarter turn of BA
        // gives the line x = 2.
        FutureTask<Void> t = f.clickLater(2, 1);
        AppletFixture.answer("pi/2", "Ok");
        AppletFixture.await(t);
        GLineWDD l = (GLineWDD) f.drawing().get(f.drawing().size() - 1);
        assertEquals(0, l.dist(2, 5), 1e-6);
        // 129: circle about M with the radius term typed in the dialog; it follows B
        f.command(129);
        t = f.clickLater(5, 3);
        // x(B)/2 = 2/2 = 1, and after B is dragged to (4|1) the radius is 2.
        AppletFixture.answer("x(B)/2", "Ok");
        AppletFixture.await(t);
        GCircleWDR c = (GCircleWDR) f.drawing().get(f.drawing().size() - 1);
        assertEquals(f.obj("M"), c.getParent(0));
        assertEquals(1, c.getValue(4), 1e-9);
        f.drag(2, 1, 4, 1, 0);
        assertEquals(2, c.getValue(4), 0.05);

        assertEquals(0, f.brains.getModus());
    }

    @Test
    void intersections() throws Exception {
        AppletFixture f = AppletFixture.start(GEO);
        f.command(123, 2, 1, 0, -2);
        // Line BC, y − 1 = 1.5(x − 2), meets y = −4 where x − 2 = −10/3, so x = −4/3.
        at(-4.0 / 3, -4, last(f.command(132, -4, -4, 1, -0.5), GPointLXL.class), 1e-9);

        f.command(124, 0, -2, -2, 1);
        // Radius sqrt(13) about C; on g, x² + (−4 + 2)² = 13 gives x = ±3.
        List<GeoObj> lc = f.command(132, -4, -4, Math.sqrt(13), -2);
        assertNotNull(last(lc, GDoubleIntersection.class));
        pair(lc, 3, -4, -3, -4);

        // Circle about R through M; with k both have radius 1 and centres 1 apart, so they meet at
        // x = 5.5, y = 3 ± sqrt(0.75).
        f.command(124, 6, 3, 5, 3);
        List<GeoObj> cc = f.command(132, 5, 4, 7, 3);
        pair(cc, 5.5, 3 - Math.sqrt(0.75), 5.5, 3 + Math.sqrt(0.75));
    }

    @Test
    void conics() throws Exception {
        AppletFixture f = AppletFixture.start(GEO);
        double[] five = {-2, 1, 2, 1, 0, -2, -6, -4, 6, -4};
        GConic c = last(f.command(221, five), GConic.class);
        for (int i = 0; i < 10; i += 2)
            assertEquals(0, on(c, five[i], five[i + 1]), 1e-9);

        GConic ell = last(f.command(222, -2, 1, 2, 1, 0, -2), GEllipseF.class);
        // Foci A and B through C: the distance sum is 2·sqrt(13), and (0|4) is sqrt(13) from each
        // focus.
        assertEquals(0, on(ell, 0, 4), 1e-9);
        GConic par = last(f.command(225, 0, -2, 3, -4), GParabelF.class);
        // Checked as focus C and directrix g: (4|1) is 5 from both, (0|−3) is 1 from both.
        assertEquals(0, on(par, 4, 1), 1e-9);
        assertEquals(0, on(par, 0, -3), 1e-9);
        GConic hyp = last(f.command(228, -2, 1, 2, 1, 6, 3), GHyperbelF.class);
        assertEquals(0, on(hyp, 6, 3), 1e-9);
        assertEquals(0, on(hyp, (Math.sqrt(68) - Math.sqrt(20)) / 2, 1), 1e-9);

        // conic x line: D and E
        List<GeoObj> cl = f.command(132, 4, 1.757, 3, -4);
        // The conic clicked passes through D and E on g; the list holds the intersection object
        // and its two points.
        pair(cl, -6, -4, 6, -4);
        assertEquals(3, cl.size());
        // conic x circle k: four intersection points, two of them real
        List<GeoObj> ck = f.command(132, 4, 1.757, 5, 4);
        assertNotNull(last(ck, GQuadIntersection.class));
        int real = 0;
        for (GeoObj p : ck)
            if (p instanceof GIntersectPoint && p.isValid()) {
                real++;
                assertEquals(0, on(c, p.getx(0), p.gety(0)), 1e-6);
                assertEquals(1, Math.hypot(p.getx(0) - 5, p.gety(0) - 3), 1e-6);
            }
        assertEquals(2, real);
    }

    @Test
    void pointOnAnEllipseNearTheVertexWhereItsSamplesStart() throws Exception {
        AppletFixture f = AppletFixture.start(GEO);
        // foci A, B through C: centre (0|1), a = sqrt(13), b = 3; the sampled curve starts and ends at (-a|1)
        f.command(222, -2, 1, 2, 1, 0, -2);
        final BufferedImage bi = new BufferedImage(700, 500, BufferedImage.TYPE_INT_RGB);
        AppletFixture.onEdt(() -> f.canvas.paint(bi.getGraphics()));   // drawn, the ellipse has its samples
        // A point at parameter 0.025 past the vertex (−a|1), with a = sqrt(13) and b = 3, just
        // after the start of the samples.
        double x = -Math.sqrt(13) * Math.cos(0.025), y = 1 - 3 * Math.sin(0.025);
        GPoint p = last(f.command(109, x, y), GPoint.class);
        at(x, y, p, 0.03);
    }

    @Test
    void aPointWhereALineIsExpectedIsNotRegistered() throws Exception {
        AppletFixture f = AppletFixture.start(GEO);
        // Clicking C where a line is expected adds nothing and keeps mode 137; the next click on g
        // at (3|−4), away from P, completes the parallel through M.
        assertTrue(f.command(137, 5, 3, 0, -2).isEmpty());
        assertEquals(137, f.brains.getModus());
        assertEquals(0, last(f.command(137, 3, -4), GParallelLine.class).dist(-5, 3), 1e-9);
    }
}
