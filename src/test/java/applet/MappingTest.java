package applet;

import static applet.AppletFixture.last;
import static applet.ConstructionTest.at;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geoobj.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** Mapping commands on drawings/commands.geo (see ConstructionTest) */
class MappingTest {

    /** user coordinates of a number box's slider knob, which picks the number */
    static double[] knob(AppletFixture f, GeoObj n) {
        int x = f.canvas.userToScreenX(n.getx(0)), y = f.canvas.userToScreenY(n.gety(0));
        double rel = (n.getValue(0) - n.getValue(6)) / (n.getValue(7) - n.getValue(6));
        return new double[] {f.canvas.screenToUserX(x + 5 + (int) (239 * rel)), f.canvas.screenToUserY(y + 3 * 33 / 4 + 2)};
    }

    static List<GeoObj> of(List<GeoObj> l, Class<?> type) {
        return l.stream().filter(type::isInstance).collect(Collectors.toList());
    }

    @Test
    void mappingsOfPointsLinesCirclesAreas() throws Exception {
        AppletFixture f = AppletFixture.start(ConstructionTest.GEO);
        double[] n = knob(f, f.obj("N"));

        // 47 reflection of M in g, with its trace
        List<GeoObj> l = f.command(47, 5, 3, 3, -4);
        at(5, -11, last(l, GMappedPoint.class), 1e-9);
        assertEquals(14, last(l, GSegment.class).getValue(3), 1e-9);

        // 49 segment s reflected in C: a segment between the images of A and B
        l = f.command(49, 1, 1, 0, -2);
        List<GeoObj> pts = of(l, GMappedPoint.class);
        at(2, -5, pts.get(0), 1e-9);
        at(-2, -5, pts.get(1), 1e-9);
        assertTrue(l.stream().anyMatch(s -> s instanceof GSegment && s.getParent(0) == pts.get(0) && s.getParent(1) == pts.get(1)));

        // 51 circle k translated by the vector C->B
        f.command(45, 0, -2, 2, 1);
        l = f.command(51, 5, 4, 1, -0.5);
        GMappedCircle mc = last(l, GMappedCircle.class);
        assertEquals(7, mc.getValue(1), 1e-9);
        assertEquals(6, mc.getValue(2), 1e-9);
        assertEquals(1, mc.getValue(4), 1e-9);
        assertNotNull(last(l, GVector.class));

        // 53 the area of polygon ABC rotated about C by N = 2 (rad): a new polygon and area
        f.command(131, -2, 1, 2, 1, 0, -2, -2, 1);
        l = f.command(53, 0, 0.5, 0, -2, n[0], n[1]);
        assertEquals(3, of(l, GMappedPoint.class).size());
        at(-2 * Math.cos(2) - 3 * Math.sin(2), -2 - 2 * Math.sin(2) + 3 * Math.cos(2), of(l, GMappedPoint.class).get(0), 1e-9);
        assertEquals(6, last(l, GPolygon.class).getValue(5), 1e-9);
        assertEquals(3, last(l, GPolygon.class).getParentCount());
        assertNotNull(last(l, GArea.class));

        // 55 A stretched from C by N = 2
        at(-4, 4, last(f.command(55, -2, 1, 0, -2, n[0], n[1]), GMappedPoint.class), 1e-9);

        // 56 A inverted in k, 58 the same mapping for B, without a trace
        at(5 - 7 / 53.0, 3 - 2 / 53.0, last(f.command(56, -2, 1, 5, 4), GMappedPoint.class), 1e-9);
        l = f.command(58, 2, 1);
        assertEquals(1, l.size());
        at(5 - 3 / 13.0, 3 - 2 / 13.0, l.get(0), 1e-9);
    }

    @Test
    void aCircleIsNoMirrorAxis() throws Exception {
        AppletFixture f = AppletFixture.start(ConstructionTest.GEO);
        assertTrue(f.command(47, 5, 3, 5, 4).isEmpty());
        assertEquals(47, f.brains.getModus());
        at(5, -11, last(f.command(47, 3, -4), GMappedPoint.class), 1e-9);
    }
}
