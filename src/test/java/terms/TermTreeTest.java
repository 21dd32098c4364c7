/*
 * Tests TermTree and BoolTermTree parsing, evaluation and derivatives against one GeoObjList d,
 * which JUnit creates fresh for each test method. Objects inserted and named in d can be
 * referenced by name inside terms, and their values are read when the term is evaluated rather
 * than when it is parsed. The tests also check that GGraph and GTerm take the objects a term names
 * as parents, that equal graphs are found as duplicates, and that both parse errors and evaluation
 * errors clear isOkay.
 */
package terms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geoobj.GGraph;
import geoobj.GNumber;
import geoobj.GPoint;
import geoobj.GSegment;
import geoobj.GTerm;
import geoobj.GeoObj;
import geoobj.GeoObjList;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class TermTreeTest {

    private final GeoObjList d = new GeoObjList();

    /**
     * isOkay is asserted both after parsing and after evaluating, so a domain error raised by
     * getValue fails the test instead of passing unnoticed.
     */
    private double val(String term, double x) {
        TermTree t = new TermTree(term, 0, d, TermTree.isRadMode);
        assertTrue(t.isOkay(), term);
        double v = t.getValue(x);
        assertTrue(t.isOkay(), term);
        return v;
    }

    private GPoint point(String name, double x, double y) {
        GPoint p = (GPoint) d.insertGO(new GPoint(d, x, y, true));
        // setName returns 0 on success.
        assertEquals(0, p.setName(name));
        return p;
    }

    @Test
    void parsesAndEvaluates() {
        // 2*4 - 3.5*2 + 1 = 2, so the comma is read as a decimal separator.
        assertEquals(2.0, val("2*x^2 - 3,5*x + 1", 2), 1e-12);
        // -9 rather than 9: the power binds tighter than the unary minus.
        assertEquals(-9.0, val("-x^2", 3), 1e-12);
        assertEquals(0.0015 * 4, val("1.5E-3*x", 4), 1e-15);
        assertEquals(2.0, val("SQRT(abs(x))", -4), 1e-12);
        assertEquals(0.5, val("sin(30°)", 0), 1e-12);
        assertEquals(Math.PI / 2, val("pi/2", 0), 1e-12);
        assertEquals(8.0, val("2^(1+2)", 0), 1e-12);
        // In degree mode a bare 30 is taken as degrees; in radian mode the degree sign does the
        // conversion.
        assertEquals(0.5, new TermTree("sin(30)", 0, d, TermTree.isDegMode).getValue(0), 1e-12);
    }

    @Test
    void ifChoosesBranchByCondition() {
        assertEquals(2.0, val("if(x<0; -x; x)", -2), 1e-12);
        assertEquals(3.0, val("if(x<0; -x; x)", 3), 1e-12);
        assertEquals(1.0, val("if(x>=1 and x<2; 1; 0)", 1.5), 1e-12);
        // At x = 2 the condition x < 2 fails, so the else branch gives 0.
        assertEquals(0.0, val("if(x>=1 and x<2; 1; 0)", 2), 1e-12);
    }

    @Test
    void derivative() {
        TermTree t = new TermTree("x^2*3 + x*sin(x) + e^x", 0, d, TermTree.isRadMode);
        assertTrue(t.hasDiffTerm());
        double x = 0.7;
        assertEquals(6 * x + Math.sin(x) + x * Math.cos(x) + Math.exp(x), t.getDiffValue(x), 1e-9);
        assertEquals(3 * x * x + x * Math.sin(x) + Math.exp(x), t.getValue(x), 1e-9);
        TermTree q = new TermTree("(x+1)/(x-1)", 0, d, TermTree.isRadMode);
        // Quotient rule: ((x-1) - (x+1)) / (x-1)² = -2/9 at x = 4.
        assertEquals(-2.0 / 9, q.getDiffValue(4), 1e-12);
        TermTree a = new TermTree("if(x<0; -x; x^2)", 0, d, TermTree.isRadMode);
        // The derivative of if is taken per branch: -1 for x < 0, and 2x = 6 at x = 3.
        assertEquals(-1.0, a.getDiffValue(-2), 1e-12);
        assertEquals(6.0, a.getDiffValue(3), 1e-12);
        assertEquals(9.0, a.getValue(3), 1e-12);
        assertFalse(new TermTree("random(6)", 0, d, TermTree.isRadMode).hasDiffTerm());
    }

    @Test
    void objectValuesAreReadAtEvaluation() {
        GPoint a = point("A", 1, 2);
        GPoint b = point("B", 4, 6);
        GeoObj s = d.insertGO(new GSegment(d, a, b, true));
        s.setName("s");
        GeoObj n = d.insertGO(new GNumber(d, new double[] {-3, 2, 5}, new double[] {0, 0, 1, 1}, true));
        n.setName("a");
        TermTree t = new TermTree("x(A) + d(A;B) + s/5 + a*x", 0, d, TermTree.isRadMode);
        assertTrue(t.isOkay());
        // x(A) = 1, d(A;B) = 5 (a 3-4-5 triangle), s/5 = 1, and a contributes 2*3.
        assertEquals(1 + 5 + 1 + 2 * 3, t.getValue(3), 1e-12);
        BoolTermTree c = new BoolTermTree("y(B) > 5 and not (x(A) > 3)", d, true);
        assertTrue(c.getValue(0));

        // The drag list must be filled before updateDraggedObjs so the segment follows A;
        // afterwards x(A) = 4, d(A;B) = 4, s/5 = 0.8.
        a.setPoint(4, 2);
        d.fillDragList(a);
        d.updateDraggedObjs(a, 4, 2);
        assertEquals(4 + 4 + 0.8 + 2 * 3, t.getValue(3), 1e-12);
        assertFalse(c.getValue(0));
        assertTrue(new BoolTermTree("[x=1] or [x=2]", d, true).getValue(2));
        assertTrue(new BoolTermTree("x(A)>0 and a>=2", d, true).getValue(0));   // the relation after and or not
        assertTrue(new BoolTermTree("1=1 and not 2<1", d, true).getValue(0));
        assertFalse(new BoolTermTree("1>0 and 3<2", d, true).getValue(0));
        assertFalse(new BoolTermTree("true and false", d, true).getValue(0));   // a constant, a function after and or not
        assertFalse(new BoolTermTree("not true", d, true).getValue(0));
        assertTrue(new BoolTermTree("valid(A) and 1<2", d, true).getValue(0));
        assertTrue(new BoolTermTree("1<2 and valid(A)", d, true).getValue(0));

        // a term's objects become its owner's parents; a second equal graph is found as a duplicate
        GGraph g = (GGraph) d.insertGO(new GGraph(d, "x(A)*x^2 + if(x<0;1;2)", true));
        assertTrue(g.getParent(0) == a);
        // An equal term returns the existing graph, while changing either the condition bound or a
        // branch constant gives a new object.
        assertSame(g, d.insertGO(new GGraph(d, "x(A)*x^2 + if(x<0;1;2)", true)));
        assertTrue(g != d.insertGO(new GGraph(d, "x(A)*x^2 + if(x<1;1;2)", true)));
        assertTrue(g != d.insertGO(new GGraph(d, "x(A)*x^2 + if(x<0;1;3)", true)));
    }

    @Test
    void tvTermHangsOnItsThreePointsUntilEdited() {
        point("A", 0, 0);
        GPoint b = point("B", 4, 0);
        point("C", 1, 0);
        GTerm t = new GTerm(d, "tv(C;A;B)", new double[] {0, 0, 1, 1}, true);
        t.updateParams(null, 0, 0);
        d.insertGO(t);
        // The value matches AC divided by AB: 1/4, and 1/2 once B is at (2, 0).
        assertEquals(0.25, t.getValue(0), 1e-12);
        b.setPoint(2, 0);
        d.fillDragList(b);
        d.updateDraggedObjs(b, 2, 0);
        assertEquals(0.5, t.getValue(0), 1e-12);
        t.setTermStr("x(C)");   // as the term dialog does: deleting B no longer deletes the term
        d.deleteGO(b);
        assertSame(t, d.getObjectById(t.getId()));
    }

    @Test
    void errorsClearOkay() {
        // Each fails at parse time: implicit products, missing brackets, an unknown object, an if
        // with two arguments, an unknown operator, an empty condition and an empty string.
        for (String bad : new String[] {"2x", "sin x", "2e", "(1+2", "1+", "x(Q)", "if(x<0; 1)", "if(x<1 und x>0; 1; 0)", "if(; 1; 0)", ""})
            assertFalse(new TermTree(bad, 0, d, TermTree.isRadMode).isOkay(), bad);
        // Run under a preemptive timeout, so that parsing a name without its bracket must end with
        // an error within five seconds.
        assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> new TermTree("if(valid A; 1; 2)", 0, d, TermTree.isRadMode).isOkay()));   // no bracket after the name
        // These parse, but at x = 1 each leaves its domain: division by zero, sqrt(-1), ln(0),
        // arcsin(2), and evaluation clears isOkay.
        for (String bad : new String[] {"1/(x-1)", "sqrt(x-2)", "ln(x-1)", "arcsin(x+1)"}) {
            TermTree t = new TermTree(bad, 0, d, TermTree.isRadMode);
            assertTrue(t.isOkay(), bad);
            t.getValue(1);
            assertFalse(t.isOkay(), bad);
        }
    }
}
