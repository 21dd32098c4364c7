/*
 * Checks MyMath's affine-map and pole solvers on small systems with known answers: a map fitted to
 * three point pairs, a collinear triple that must be refused, and the pole of a line with respect
 * to the unit circle, where an all-zero conic gives null.
 */
package branotec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The equation solver through MyMath's callers. */
class LgsTest {

    @Test
    void affineMapOfThreePointsIsSolved() {
        // q = (2x - y + 1, x + 3y - 2)
        double[][] p = {{0, 0}, {1, 0}, {0, 1}};
        double[][] q = {{1, -2}, {3, -1}, {0, 1}};
        double[][] mat = new double[3][2];
        assertTrue(MyMath.getAffineMapFromPts(p, q, mat));
        // Row 0 is the image of the x unit point minus the translation: (3, -1) - (1, -2) = (2,
        // 1); row 1 likewise from (0, 1) - (1, -2) = (-1, 3); row 2 is the image of the origin.
        assertArrayEquals(new double[] {2, 1}, mat[0], 1e-9);
        assertArrayEquals(new double[] {-1, 3}, mat[1], 1e-9);
        assertArrayEquals(new double[] {1, -2}, mat[2], 1e-9);
    }

    @Test
    void collinearPointsGiveNoMap() {
        // All three lie on y = x, so no unique affine map exists and the call must return false.
        double[][] p = {{0, 0}, {1, 1}, {2, 2}};
        double[][] q = {{1, 0}, {2, 0}, {5, 0}};
        assertFalse(MyMath.getAffineMapFromPts(p, q, new double[3][2]));
    }

    @Test
    void poleOfAPolarIsFoundAndSingularConicGivesNone() {
        // unit circle x^2 + y^2 - 1 = 0 and the line x = 1/2, whose pole is (2, 0)
        double[] circle = {1, 0, 1, 0, 0, -1};
        Vector3 polar = new Vector3(1, 0, 0.5);
        // The polar of (2, 0) with respect to x² + y² = 1 is 2x = 1, which is why (2, 0) is
        // expected.
        assertArrayEquals(new double[] {2, 0}, MyMath.getPolFromPolareAndConic(polar, circle), 1e-9);
        assertNull(MyMath.getPolFromPolareAndConic(polar, new double[] {0, 0, 0, 0, 0, 0}));
    }
}
