/*
 * Drives the canvas's context menus as a user would: each test reloads contextmenu.geo into a
 * fresh AppletFixture, right-presses at user coordinates, picks items by their German labels with
 * choose, and works the dialogs that open with fill and press. Results are checked on the objects
 * themselves, on the attributes an object writes into XML (attr), or on the pixels the canvas
 * paints (image). Zooming changes the static Options.ppcm, so the test that reads it compares
 * against the value taken at its own start.
 */
package applet;

import static applet.AppletFixture.choose;
import static applet.AppletFixture.dialog;
import static applet.AppletFixture.find;
import static applet.AppletFixture.onEdt;
import static applet.AppletFixture.press;
import static applet.AppletFixture.shownMenu;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geoobj.GGraph;
import geoobj.GTextBox;
import geoobj.GeoObj;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import terms.TermTree;

/** Context menus opened by a right press on the canvas, their items and the dialogs they open. */
class ContextMenuTest {

    /**
     * Set anew before each test; the test of failing save and reload replaces it with a fixture on
     * a writable copy of the drawing.
     */
    AppletFixture f;

    @BeforeEach
    void start() throws Exception {
        f = AppletFixture.start("src/test/resources/drawings/contextmenu.geo");
    }

    /** a base attribute as the object writes it */
    static String attr(GeoObj o, String a) throws Exception {
        // Builds a throwaway DOM document only so the object can serialise itself, then reads one
        // attribute of the returned element, so styles are checked as the strings a saved file
        // would hold.
        return o.createDomNode(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()).getAttribute(a);
    }

    /** fills the dialog's text fields in order and presses Ok */
    static void fill(JDialog d, String... texts) throws Exception {
        // The i-th text goes into the i-th text component in the order AppletFixture.all returns
        // them; fields past the given texts keep their content.
        for (int i = 0; i < texts.length; i++) AppletFixture.all(d, JTextComponent.class).get(i).setText(texts[i]);
        // Ok is pressed only after every field is set, so the dialog checks the entry as a whole.
        press(d, "Ok");
    }

    @Test
    void rightPressOpensTheObjectsOrTheDrawingsMenu_hideAndShowAll() throws Exception {
        // A right press on B at (3|2) yields a menu; the later press at (6|4) hits no object and
        // yields the drawing's menu instead.
        assertNotNull(f.rightClick(3, 2));
        choose("Verbergen");
        assertFalse(f.obj("B").isVisible());
        assertNotNull(f.rightClick(6, 4));
        choose("Alle verborgenen Objekte zeigen");
        assertTrue(f.obj("B").isVisible());
    }

    /** the canvas as it paints itself */
    int[] image() throws Exception {
        final int w = f.canvas.getWidth(), h = f.canvas.getHeight();
        final BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Painting happens on the event thread; the returned array is row-major with scan width w,
        // so pixel (x, y) sits at index y * w + x.
        onEdt(new Runnable() { public void run() { f.canvas.paint(bi.getGraphics()); } });
        return bi.getRGB(0, 0, w, h, null, 0, w);
    }

    @Test
    void renameRefusesEmptyUsedAndBadNamesThenTheNewNameWorksInTerms() throws Exception {
        GeoObj a = f.obj("A");
        // Snapshot taken before renaming and compared at the end to show that the label was
        // repainted.
        int[] before = image();
        f.rightClick(-2, 1);
        choose("Name \u00e4ndern...");
        JDialog d = dialog("Objektnamen \u00e4ndern...");
        // Each pair is an entered name and a word the error message must contain: empty, the name
        // B already in use, and a name with a semicolon. After each refusal the error box is
        // dismissed, A keeps its name and the rename dialog stays open for the next try.
        for (String[] c : new String[][] {{"", "leer"}, {"B", "schon"}, {"P;", "ung\u00fcltiges Zeichen"}}) {
            fill(d, c[0]);
            JDialog m = dialog("Bitte korrigieren Sie Ihre Eingabe!");
            assertTrue(((String) find(m, JOptionPane.class, null).getMessage()).contains(c[1]), c[0]);
            press(m, UIManager.getString("OptionPane.okButtonText"));
            assertEquals("A", a.getName());
        }
        fill(d, "P");
        assertFalse(d.isVisible());
        // A valid name closes the dialog, and the same object is now found as P and no longer as
        // A.
        assertSame(a, f.obj("P"));
        assertNull(f.obj("A"));
        assertFalse(Arrays.equals(before, image()), "the name label shows the new name");
        // The term parser resolves the new name: A was right-pressed at (-2|1), so x(P) + 1 gives
        // -2 + 1 = -1.
        assertEquals(-1.0, new TermTree("x(P)+1", 0, f.drawing(), TermTree.isRadMode).getValue(0), 1e-9);
    }

    @Test
    void colourDialogColoursTheObject() throws Exception {
        f.rightClick(0.5, 1.5);
        choose("Farbe \u00e4ndern...");
        // The colour dialog is found by an empty title.
        final JDialog d = dialog("");
        // The chooser is a Swing component, so its colour is set on the event thread; the OK label
        // comes from UIManager so the press matches the current look and feel's text.
        onEdt(new Runnable() { public void run() { find(d, JColorChooser.class, null).setColor(Color.RED); } });
        press(d, UIManager.getString("ColorChooser.okText"));
        assertEquals(Color.RED, f.obj("s1").getColor());
    }

    @Test
    void styleMenusSetLinePointAndFillStyle() throws Exception {
        f.rightClick(0.5, 1.5);
        choose("Linienart...");
        choose("gestrichelt");
        // Each style choice is read back as the code the object writes: dashed lines give
        // pen_style 1, the thick x cross gives shape 5, the checkered fill gives brush_style 6.
        assertEquals("1", attr(f.obj("s1"), "pen_style"));
        f.rightClick(6, -3);
        choose("Punktform...");
        choose("Kreuz x (dick)");
        assertEquals("5", attr(f.obj("D"), "shape"));
        f.rightClick(-4, -1);
        choose("F\u00fcllmuster \u00e4ndern...");
        choose("kariert");
        assertEquals("6", attr(f.obj("F1"), "brush_style"));
        // Choosing from the submenu leaves no popup shown.
        assertNull(shownMenu());
        f.rightClick(-4, -1);
        choose("F\u00fcllmuster \u00e4ndern...");
        choose("benutzerdefiniert (Punkte)");
        int[] im = image();
        // The 8 by 8 pixel block starting at the screen position of (-4|-1), inside F1, is
        // sampled; a solid fill would give one colour there, the dot pattern more than one.
        int w = f.canvas.getWidth(), x0 = f.canvas.userToScreenX(-4), y0 = f.canvas.userToScreenY(-1);
        Set<Integer> colours = new HashSet<Integer>();
        for (int y = y0; y < y0 + 8; y++)
            for (int x = x0; x < x0 + 8; x++)
                colours.add(im[y * w + x]);
        assertTrue(colours.size() > 1, "dots, not a solid fill");
    }

    @Test
    void termDialogsEditCoordinatesRadiusTermAndFunction() throws Exception {
        f.rightClick(0, 1);
        choose("Koordinaten editieren...");
        // C is set to x(B) and y(B) - n; the asserted 3 and 0 follow from B at (3|2) and n = 2.
        fill(dialog("Koordinaten editieren"), "x(B)", "y(B)-n");
        assertEquals(3.0, f.obj("C").getx(0), 1e-9);
        assertEquals(0.0, f.obj("C").gety(0), 1e-9);
        f.rightClick(5, 2);
        choose("Radius editieren...");
        // With n = 2 the radius term n + 1 gives 3, which k2 returns from getValue(4).
        fill(dialog("Radius editieren"), "n+1");
        assertEquals(3.0, f.obj("k2").getValue(4), 1e-9);
        f.rightClick(-6, -5.1);
        choose("Term editieren...");
        fill(dialog("Term editieren"), "n*n");
        // n * n with n = 2 gives 4.
        assertEquals(4.0, f.obj("T").getValue(0), 1e-9);
        f.rightClick(4, -3);
        choose("Funktions-Term editieren...");
        fill(dialog("Funktions-Term editieren"), "x/2");
        // The function keeps the entered term as the text that was typed.
        assertEquals("x/2", ((GGraph) f.obj("f")).getTermString());
    }

    @Test
    void numberRangeDialogSetsTheNumberAndItsDependantsFollow() throws Exception {
        f.rightClick(-6, -4.1);
        choose("Bereich editieren...");
        // The three fields get 1, 4 and 10 and n takes 4; T, k2 and C are then recomputed from the
        // terms stored in the file, giving 12, 4 and 2.
        fill(dialog("Zahlobjekt editieren"), "1", "4", "10");
        assertEquals(4.0, f.obj("n").getValue(0), 1e-9);
        assertEquals(12.0, f.obj("T").getValue(0), 1e-9);
        assertEquals(4.0, f.obj("k2").getValue(4), 1e-9);
        assertEquals(2.0, f.obj("C").getx(0), 1e-9);
    }

    @Test
    void textBoxDialogSetsTheText() throws Exception {
        f.rightClick(-6.5, 4.7);
        choose("Editieren...");
        fill(dialog("Textbox editieren..."), "Bye<br>now");
        // The stored text keeps its HTML tag.
        assertEquals("Bye<br>now", ((GTextBox) f.obj("TB1")).getHtmlText());
        f.rightClick(-6.5, 4.7);
        choose("Editieren...");
        JDialog d = dialog("Textbox editieren...");
        assertEquals("Byenow", AppletFixture.all(d, JTextComponent.class).get(0).getText());   // shown without its tags
        press(d, "Ok");
    }

    @Test
    void bindPointToALineAndReleaseIt() throws Exception {
        GeoObj d = f.obj("D");
        f.rightClick(6, -3);
        choose("An Linie binden");
        // After the item, a left click on s1, at the point used for s1's menus, picks the line,
        // and D gets s1 as its first parent.
        f.click(0.5, 1.5);
        assertSame(f.obj("s1"), d.getParent(0));
        // The release is asked for at D's current place, which binding may have moved, so the
        // press still hits D.
        f.rightClick(d.getx(0), d.gety(0));
        choose("Bindung l\u00f6sen");
        // Releasing leaves D with no parent at all.
        assertEquals(0, d.getParentCount());
    }

    @Test
    void drawingMenuZoomsDeletesSavesReloadsAndShowsAbout() throws Exception {
        double ppcm = Options.ppcm;
        f.rightClick(6, 4);
        choose("Zeichnung vergr\u00f6\u00dfern");
        // Options.ppcm is global: zooming in multiplies it by sqrt(2) and zooming out divides it
        // back, so the two steps restore the scale read at the start.
        assertEquals(ppcm * Math.sqrt(2), Options.ppcm, 1e-9);
        f.rightClick(6, 4);
        choose("Zeichnung verkleinern");
        assertEquals(ppcm, Options.ppcm, 1e-9);
        f.rightClick(6, 4);
        // The delete item waits for the next left click, which picks D at (6|-3).
        choose("Objekt l\u00f6schen");
        f.click(6, -3);
        assertNull(f.obj("D"));
        File out = File.createTempFile("saved", ".geo");
        // The temporary file is removed when the JVM exits.
        out.deleteOnExit();
        f.rightClick(6, 4);
        choose("Zeichnung speichern unter...");
        JDialog d = dialog(UIManager.getString("FileChooser.saveDialogTitleText"));
        find(d, JFileChooser.class, null).setSelectedFile(out);
        press(d, UIManager.getString("FileChooser.saveButtonText"));
        String saved = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        // The saved file holds the drawing as it is now: C present, the deleted D absent.
        assertTrue(saved.contains("name=\"C\"") && !saved.contains("name=\"D\""), saved);
        f.rightClick(6, 4);
        choose("Zeichnung neu laden");
        // Reloading reads the file the fixture started from, not the saved copy, so D returns.
        assertNotNull(f.obj("D"));
        f.rightClick(6, 4);
        choose("\u00dcber DynaGeoJ...");
        press(dialog("\u00dcber..."), UIManager.getString("OptionPane.okButtonText"));
        f.rightClick(6, 4);
        choose("Neu zeichnen");
        // Redrawing closes the menu without opening any dialog.
        assertNull(shownMenu());
    }

    @Test
    void drawingMenuTellsWhenSavingOrReloadingFails() throws Exception {
        File geo = new File("target/contextmenu-reload.geo");
        // The resource is copied into target so the test can later overwrite the loaded file
        // without touching the file under src/test/resources.
        Files.copy(new File("src/test/resources/drawings/contextmenu.geo").toPath(), geo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        f = AppletFixture.start(geo.getPath());
        f.rightClick(6, 4);
        choose("Zeichnung speichern unter...");
        final JFileChooser c = find(dialog(UIManager.getString("FileChooser.saveDialogTitleText")), JFileChooser.class, null);
        // The file is chosen and approved on the event thread; its folder does not exist, so
        // writing fails and a dialog titled Error must appear.
        onEdt(() -> {
            c.setSelectedFile(new File("target/no-such-folder/saved.geo").getAbsoluteFile());
            c.approveSelection();
        });
        press(dialog("Error"), UIManager.getString("OptionPane.okButtonText"));
        // The loaded file is overwritten with text that is no drawing, so reloading fails as well,
        // shows Error, and the drawing in memory keeps D.
        Files.write(geo.toPath(), "no drawing".getBytes("UTF-8"));
        f.rightClick(6, 4);
        choose("Zeichnung neu laden");
        press(dialog("Error"), UIManager.getString("OptionPane.okButtonText"));
        assertNotNull(f.obj("D"));
    }
}
