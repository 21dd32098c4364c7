/*
 * Checks that a drawing saved through DynaGeoFileIO and started again in a new AppletFixture is
 * the same drawing. describe flattens a running drawing into strings: one per object with its
 * serialised element (sampled points removed), validity, visibility and first ten values, plus a
 * last entry with visibility groups, animation source, command IDs, scale and the user point at
 * the screen's top left. assertSameDrawing compares two such lists.
 */
package applet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geoobj.GNumber;
import geoobj.GeoObj;
import geoobj.GeoObjList;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import xml.DynaGeoFileIO;
import xml.Helpers;

/** Save as and open again: the saved file gives the same drawing. */
class FileFormatSaveTest {

    /** each object's element as it would be saved (without the sampled curve points, which are never read), its values and state */
    static List<String> describe(final AppletFixture f) throws Exception {
        // The image is sized like the applet, so painting into it lays out every text as on
        // screen.
        final BufferedImage im = new BufferedImage(f.applet.getWidth(), f.applet.getHeight(), BufferedImage.TYPE_INT_RGB);
        AppletFixture.onEdt(() -> f.applet.paint(im.getGraphics()));   // the texts take their size when drawn
        GeoObjList d = f.drawing();
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // An identity transformer turns each element into text; dropping the XML declaration
        // leaves just the element.
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        List<String> res = new ArrayList<String>();
        for (int i = 0; i < d.size(); i++) {
            GeoObj o = d.get(i);
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(o.createDomNode(doc)), new StreamResult(w));
            // Both forms of the points element are removed, the filled one and the empty one.
            StringBuilder sb = new StringBuilder(w.toString().replaceAll("<points>[^<]*</points>|<points/>", ""));
            sb.append(" valid=" + o.isValid() + " visible=" + o.isVisible());
            // Ten values at six decimals each: differences below about 1e-6 vanish in the
            // rounding, larger ones make the strings differ.
            for (int k = 0; k < 10; k++)
                sb.append(String.format(" %.6f", o.getValue(k)));
            res.add(sb.toString());
        }
        StringWriter w = new StringWriter();
        // Without visibility groups the node is null and the last entry starts with an empty
        // string.
        if (d.getVisGroups().createDomNode(doc) != null)
            t.transform(new DOMSource(d.getVisGroups().createDomNode(doc)), new StreamResult(w));
        res.add(w + " ani_source=" + (d.getAniSource() == null ? null : d.getAniSource().getName()) + " commands=" + f.applet.getFileIO().getHeaderData().getCommandIDs()
                + " ppcm=" + Options.ppcm + " range=" + f.canvas.screenToUserX(0) + ";" + f.canvas.screenToUserY(0));
        return res;
    }

    static void assertSameDrawing(List<String> expected, AppletFixture reloaded) throws Exception {
        List<String> actual = describe(reloaded);
        // Entries are compared one by one first, so a failure names the first object that differs;
        // the size check then catches extra or missing objects.
        for (int i = 0; i < Math.min(expected.size(), actual.size()); i++)
            assertEquals(expected.get(i), actual.get(i));
        assertEquals(expected.size(), actual.size());
    }

    @Test
    void drawingWithEveryClassReadsBackTheSame() throws Exception {
        AppletFixture f = AppletFixture.start(FileFormatOpenTest.ALL);
        List<String> before = describe(f);
        // the sequence of Controller.saveDrawingAs
        DynaGeoFileIO io = f.applet.getFileIO();
        // The canvas's window data goes into the file IO first, so the saved file carries the view
        // that the last entry of describe compares.
        io.updateWindowData(f.canvas);
        io.createDomDocFromObjects(f.drawing());
        io.writeDOMDataToFileStream(new BufferedOutputStream(new FileOutputStream("target/fileformat-saved-all.geo")));
        AppletFixture g = AppletFixture.start("target/fileformat-saved-all.geo");
        assertSameDrawing(before, g);
        // the stick keeps its length: dragging B pulls C along
        g.drag(2, -2, 2, -1, 0);
        // B moves from (2|-2) to (2|-1), and C keeps its distance hypot(2, 5), about 5.385, from
        // B.
        assertEquals(Math.hypot(2, 5), Math.hypot(g.obj("C").getx(0) - 2, g.obj("C").gety(0) + 1), 1e-9);
    }

    @Test
    void pictureBytesWrittenAsTextReadBackTheSame() {
        // GPicture saves its image with b64_bytes2string and loads it with b64_string2bytes; one or two bytes may be left over
        for (byte[] b : new byte[][] {{1, 2, 3, -119}, {1, 2, 3, -119, 80}})
            assertArrayEquals(b, Helpers.b64_string2bytes(Helpers.b64_bytes2string(b)));
    }

    @Test
    void termsKeepValueIdsAndShownNameThroughSaveAs() throws Exception {
        AppletFixture f = AppletFixture.start("src/test/resources/drawings/drag.geo");
        // T2 starts at hypot(5, 1) with the other point at (-2|1) and the dragged one at (3|2);
        // moving it to (6|6) gives hypot(8, 5).
        assertEquals(Math.hypot(5, 1), f.obj("T2").getValue(0), 1e-9);   // d(A;B) makes a helper while the file is read
        f.drag(3, 2, 6, 6, 0);
        double v = f.obj("T2").getValue(0);
        assertEquals(Math.hypot(8, 5), v, 0.01);
        DynaGeoFileIO io = f.applet.getFileIO();
        io.createDomDocFromObjects(f.drawing());
        io.writeDOMDataToFileStream(new BufferedOutputStream(new FileOutputStream("target/fileformat-saved-terms.geo")));
        AppletFixture g = AppletFixture.start("target/fileformat-saved-terms.geo");
        Set<Integer> ids = new HashSet<Integer>();
        // Every object in the reloaded drawing must have its own id; the name labels a failure.
        for (int i = 0; i < g.drawing().size(); i++)
            assertTrue(ids.add(g.drawing().get(i).getId()), g.drawing().get(i).getName());
        assertEquals(v, g.obj("T2").getValue(0), 1e-9);
        // Whether a term shows its name survives the save: T1 does, T2 does not.
        assertTrue(((GNumber) g.obj("T1")).getShowsName());
        assertFalse(((GNumber) g.obj("T2")).getShowsName());
    }

    @Test
    void constructedDrawingSavedAsOpensAgain() throws Exception {
        AppletFixture f = AppletFixture.start("src/test/resources/drawings/basic.geo");
        // A line through (-6|-4) and (4|-2) is made, slope 2/10 = 0.2, and (-1|-3) lies on it;
        // intersecting it with the circle gives two points, checked as the last two objects.
        f.brains.setModus(Controller.cmd_GCreate);
        f.click(-6, -4);
        f.click(4, -2);
        f.brains.setModus(Controller.cmd_Schnitt);
        f.click(-1, -3);                       // the new line y = 0.2x - 2.8
        f.click(-2 - Math.sqrt(26), 1);        // the circle about A(-2|1) through B(3|2)
        GeoObjList d = f.drawing();
        for (int i = 1; i <= 2; i++)
            assertTrue(d.get(d.size() - i).isValid() && d.get(d.size() - i).getClass() == geoobj.GIntersectPoint.class);
        List<String> before = describe(f);

        File file = new File("target/fileformat-saved-constructed.geo");
        // Deleted first, so the file opened at the end is the one this save writes.
        file.delete();
        final CountDownLatch saved = new CountDownLatch(1);
        // The save-as mode is set later on the event thread, leaving the test thread free to find
        // and drive the chooser; the latch falls only once setModus returns, and await allows ten
        // seconds.
        SwingUtilities.invokeLater(() -> {
            f.brains.setModus(Controller.cmd_SaveAs);   // the save-as button
            saved.countDown();
        });
        final JFileChooser c = AppletFixture.find(AppletFixture.dialog(UIManager.getString("FileChooser.saveDialogTitleText")),
                JFileChooser.class, null);
        assertTrue(c.getFileFilter() instanceof GeoFileFilter);
        AppletFixture.onEdt(() -> {
            c.setSelectedFile(file.getAbsoluteFile());
            c.approveSelection();
        });
        assertTrue(saved.await(10, TimeUnit.SECONDS));
        assertSameDrawing(before, AppletFixture.start(file.getPath()));
    }
}
