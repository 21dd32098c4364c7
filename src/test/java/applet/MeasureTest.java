/*
 * Measures a distance, an angle and an area on commands.geo through fixture commands, and checks
 * that picking a segment for an area creates nothing.
 */
package applet;

import static applet.AppletFixture.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geoobj.GAngle;
import geoobj.GMeasureAngle;
import geoobj.GMeasureArea;
import geoobj.GMeasureDistance;

import org.junit.jupiter.api.Test;

/** Measuring commands on drawings/commands.geo (see ConstructionTest) */
class MeasureTest {

    @Test
    void distanceAngleArea() throws Exception {
        AppletFixture f = AppletFixture.start(ConstructionTest.GEO);
        // (-2|1) to (2|1) is 4.
        assertEquals(4, last(f.command(156, -2, 1, 2, 1), GMeasureDistance.class).getValue(0), 1e-9);
        // The second distance is 7, the vertical gap between y = 3 and y = -4.
        assertEquals(7, last(f.command(156, 5, 3, 3, -4), GMeasureDistance.class).getValue(0), 1e-9);

        GMeasureAngle w = last(f.command(155, 2, 1, 0, -2, -2, 1), GMeasureAngle.class);
        assertTrue(w.getParent(0) instanceof GAngle);
        // The vectors (2, 3) and (-2, 3) from (0|-2) each make atan(2/3) with the vertical, so the
        // angle is twice that.
        assertEquals(2 * Math.atan(2 / 3.0), w.getValue(0), 1e-9);

        f.command(131, -2, 1, 2, 1, 0, -2, -2, 1);
        // The triangle has base 4 and height 3, so its area is 6.
        assertEquals(6, last(f.command(159, 0, 0.5), GMeasureArea.class).getValue(0), 1e-9);
    }

    @Test
    void aSegmentHasNoArea() throws Exception {
        AppletFixture f = AppletFixture.start(ConstructionTest.GEO);
        assertTrue(f.command(159, 1, 1).isEmpty());
        assertEquals(159, f.brains.getModus());
    }
}
