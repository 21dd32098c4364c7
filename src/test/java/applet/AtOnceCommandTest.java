/*
 * Starts commands that act at once, each queued off the test thread so a modal dialog can be
 * answered from the test. Each run checks the object it adds and that the mode is back to 0.
 */
package applet;

import static applet.AppletFixture.await;
import static applet.AppletFixture.later;
import static org.junit.jupiter.api.Assertions.assertEquals;

import geoobj.GGraph;
import geoobj.GNumber;
import geoobj.GTerm;
import geoobj.GTextBox;
import geoobj.GeoObj;

import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.Test;

/** At-once commands as their buttons start them (startExecution), dialogs answered from the test */
class AtOnceCommandTest {

    AppletFixture f;

    /** starts the command, answers its dialog (text, button) unless text is null, returns the newest object */
    GeoObj run(final int id, String text, String button) throws Exception {
        // startExecution can block in a modal dialog, so it is queued without waiting, and answer
        // finds the dialog while the task still runs.
        FutureTask<Void> t = later(() -> f.brains.startExecution(id));
        if (text != null)
            AppletFixture.answer(text, button);
        await(t);
        assertEquals(0, f.brains.getModus());
        return f.drawing().get(f.drawing().size() - 1);
    }

    @Test
    void numberTermGraphTextBox() throws Exception {
        f = AppletFixture.start(ConstructionTest.GEO);
        GNumber n = (GNumber) run(78, null, null);
        assertEquals(1, n.getValue(0), 0);
        assertEquals(-3, n.getValue(6), 0);
        assertEquals(5, n.getValue(7), 0);

        // B is at (2|1), so x(B)+1 is 3, and after B is dragged to (4|1) the term follows to 5.
        GTerm t = (GTerm) run(79, "x(B)+1", "Ok");
        assertEquals(3, t.getValue(0), 1e-9);
        f.drag(2, 1, 4, 1, 0);
        assertEquals(5, t.getValue(0), 0.05);

        // x^2-1 at parameter 3 gives 3·3 − 1 = 8.
        GGraph g = (GGraph) run(230, "x^2-1", "Ok");
        assertEquals(8, g.getCoordsFromParam(3)[1], 1e-9);

        assertEquals("Hallo", ((GTextBox) run(90, "Hallo", "Ok")).getHtmlText());
    }

    @Test
    void cancelledTermMakesNothing() throws Exception {
        f = AppletFixture.start(ConstructionTest.GEO);
        int n = f.drawing().size();
        run(79, "x(B)+1", "Abbrechen");
        assertEquals(n, f.drawing().size());
    }
}
