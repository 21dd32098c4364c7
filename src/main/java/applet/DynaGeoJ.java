/*
 * Applet that loads one drawing file named by its geofile parameter and shows it on a canvas,
 * optionally next to a column of command buttons. init reads and checks the file off the event
 * thread and keeps the header, window data and object list in fields. It then builds the GUI on
 * the event thread; any failure replaces the GUI with a text description of the exception. One
 * Controller, shared by the canvas, the buttons and the applet, handles modes, cursors and
 * resizing.
 */
package applet;

import canvas.CoordsCanvas;

import geoobj.GeoObjList;

import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import xml.DynaGeoFileIO;
import xml.HeaderData;
import xml.WindowData;

/**
 * Applet showing a DynaGeo drawing given by the "geofile" parameter.
 */
public class DynaGeoJ extends JApplet implements Runnable {

    private static final long serialVersionUID = 1L;

    private static final String APPLET_INFO_STRING = "DynaGeoJ applet, v "
            + Options.versionStr + ", (c) Sample Team 2004-2011 & Jan Muster";

    /**
     * Each row gives a parameter's name, its kind and its meaning, in the layout
     * Applet.getParameterInfo expects.
     */
    private static final String APPLET_PARAMETER_INFO[][] = {
            new String[]{"geofile", "url or path", "The drawing to present"},
    };

    public void init() {
        System.out.println("Start DynaGeoJApplet.init().");

        // Options and strings are set up before anything else reads them.
        Options.init(this);
        MyStrings.initStrings();
        // If the system look and feel cannot be applied, the failure is only logged and the applet
        // keeps the default one.
        String laf = UIManager.getSystemLookAndFeelClassName();
        try {
            UIManager.setLookAndFeel(laf);
        } catch (UnsupportedLookAndFeelException e) {
            System.err.println("Warning: Unsupported Look and Feel: " + laf);
        } catch (Exception e) {
            System.err.println("Error loading " + laf + ": " + e);
        }
        Container cp = this.getContentPane();
        cp.setLayout(new BoxLayout(cp, BoxLayout.X_AXIS));

        try {
            readGeoFile();
            // Runs run(), and so createGUI, on the event dispatch thread and waits for it, so the
            // data read above is complete before any component uses it.
            SwingUtilities.invokeAndWait(this);
        } catch (final Exception e) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        createErrorGUI(e);
                    }
                });
            } catch (Exception ex) {
                System.err.println(ex.getMessage());
            }
        }

        System.out.println("Finished DynaGeoJApplet.init().");
    }

    /**
     * Forces the creation of the drawing canvas and the control
     * panel with the drawing, if the geo-file will be loaded
     * successfully.
     */
    public void run() {
        createGUI();
    }

    /**
     * This method returns a string describing the applet.
     */
    public String getAppletInfo() {
        return APPLET_INFO_STRING;
    }

    /**
     * Returns the "brains" of this application.
     */
    public Controller getBrains() {
        return brains;
    }

    /**
     * Returns the control panel holding the command buttons.
     */
    public ControlPanel getControlPanel() {
        return controlPanel;
    }

    /**
     * Returns the drawing canvas, where the depicted drawing is or
     * will be shown.
     */
    public CoordsCanvas getCanvas() {
        return canvas;
    }

    /**
     * Returns the fileIO object, which contains the actual data, see
     * also class DynaGeoFileIO.
     */
    public DynaGeoFileIO getFileIO() {
        return fileIO;
    }

    /**
     * Fills / reloads the whole button panel with new appropriate
     * button objects for the actually loaded file.
     */
    public void reloadButtons() {
        // Does nothing when the drawing had no command ids, since no panel was created then.
        if (controlPanel != null)
            controlPanel.reloadButtons(headerdata.getCommandIDs().iterator(), brains);
    }


    /**
     * This routine resets the Mode to "Drag Mode". Especially all buttons
     * are reset and the arrow cursor is restored.
     */
    public void reset2DragMode() {
        // Buttons are released first, then the controller's mode is reset, then the canvas gets
        // the arrow cursor back.
        if (controlPanel != null)
            controlPanel.resetAllButtons();
        brains.resetModus();
        canvas.setCursor(brains.getPfeilCursor());
    }


    /**
     * This method returns an array of parameter information objects that describe
     * this Applet's parameters.
     */
    public String[][] getParameterInfo() {

        return APPLET_PARAMETER_INFO;

    }

    /**
     * Load and process the GEO file, which is given by the geofile parameter of the applet.
     * If loading is not successfull, an exception is thrown. This can happen, if the drawing is too old,
     * or the geofile parameter of the applet is wrong, or the connection to the server could not be established.
     *
     * @throws BadParameterException
     * @throws MalformedURLException
     * @throws IOException
     */
    public void readGeoFile() throws BadParameterException, MalformedURLException, IOException {

        filename = getParameter("geofile");
        // A missing parameter becomes an exception, which init turns into the error display.
        if (filename == null)
            throw (new BadParameterException("geofile", "Parameter is empty"));
        URL url;
        // Values starting with http, which includes https, are used as complete URLs; anything
        // else is resolved against the directory of the page holding the applet.
        if (!filename.startsWith("http")) {
            StringBuilder path = new StringBuilder(getDocumentBase().toString());
            System.out.println("DocBasePath = " + path);
            int n = path.lastIndexOf("/");
            path.delete(n + 1, path.length());
            StringBuilder fname = new StringBuilder(filename);
            // Every double-quote character in the file name is replaced by a slash.
            n = fname.lastIndexOf("\"");
            while (n >= 0) {
                fname.setCharAt(n, '/');
                n = fname.lastIndexOf("\"");
            }
            // Leading slashes are dropped so the name stays relative to that directory: /sub/a.geo
            // resolved against dir/ gives dir/sub/a.geo.
            while (fname.toString().startsWith("/"))
                fname.deleteCharAt(0);
            path.append(fname);
            url = new URL(path.toString());
        } else {
            url = new URL(filename);
        }
        System.out.println("Try to load GEO file : " + url.toString());
        doLoadGeoFile(url);
        System.out.println("Successfully loaded GEO file.");
    }

    /**
     * Place the depicted drawing (data holder element:
     * objects) on the canvas.
     */
    private void createGUI() {
        System.out.println("Started createGUI().");

        this.getRootPane().setDoubleBuffered(true);

        Container cp = this.getContentPane();
        brains.registerCursorsAndCanvas(canvas);
        // With no header or an empty command list, the controller is told there are no buttons and
        // only the canvas is added.
        if (headerdata == null || headerdata.getCommandIDs().size() <= 0) {
            brains.setHasButtons(false);
        } else {
            // The panel is 48 pixels wide, the same width doLoadGeoFile subtracts from the applet
            // width when it sizes the drawing.
            controlPanel = new ControlPanel(48, getHeight(), headerdata.getCommandIDs().iterator());
            cp.add(controlPanel);
            controlPanel.initButtons(brains);
        }
        cp.add(canvas);

        this.addComponentListener(brains);
        System.out.println("Finished createGUI().");
    }

    /**
     * In case of loading the geofile from the server errors occur, the function createErrorGui
     * is invoked, so that a short description of the occured error is shown in the applet window.
     *
     * @param e Exception thrown by loading the drawing.
     */
    private void createErrorGUI(Exception e) {
        e.printStackTrace();
        Container cp = this.getContentPane();
        cp.setLayout(new BoxLayout(cp, BoxLayout.Y_AXIS));
        JLabel hdrLbl = new JLabel("   An error occured [ " + e.getClass().getName() + " ] :");
        hdrLbl.setAlignmentX(LEFT_ALIGNMENT);
        cp.add(hdrLbl);

        StringBuilder s = new StringBuilder(String.valueOf(e.getMessage()));
        // A message with an opening parenthesis after its first character is split there onto two
        // lines: a.geo (not found) shows a.geo on one line and (not found) on the next.
        int n = s.indexOf("(");
        if (n > 0) {
            String s1 = s.substring(0, n);
            String s2 = s.substring(n, s.length());
            cp.add(new JLabel("        \"" + s1));
            cp.add(new JLabel("         " + s2 + "\""));
        } else {
            cp.add(new JLabel("         " + s));
        }
        // Every cause in the chain gets its own line, with the innermost cause last.
        Throwable t = e.getCause();
        while (t != null) {
            cp.add(new JLabel("(Caused by " + composeExceptionDescription(t) + ")"));
            t = t.getCause();
        }
    }

    private String composeExceptionDescription(Throwable t) {
        return "\"" + t.getMessage() + "\"";
    }

    private boolean fileIsNewEnough(String ed_prog, String ed_vers) {
        boolean res = false;
        String[] vs = new String[4];
        vs = ed_vers.split("[.]");
        int[] vn = new int[4];
        for (int i = 0; i < vs.length; i++) {
            vn[i] = Integer.parseInt(vs[i]);
        }
        if (ed_prog.equals("EUKLID DynaGeo") && (vn[0] > 3
                || (vn[0] == 3 && vn[1] > 2)
                || (vn[0] == 3 && vn[1] == 2 && vn[2] > 0)
                || (vn[0] == 3 && vn[1] == 2 && vn[2] == 0 && vn[3] >= 240))) {
            res = true;
        } else if (ed_prog.equals("DynaGeoJ") && (vn[0] > 0
                || (vn[0] == 0 && vn[1] == 9 && vn[2] == 9 && vn[3] >= 1))) {
            res = true;
        }
        return res;
    }

    /*
     * Loads the GEO file from the given URL; files older than
     * 3.2.0.240 are rejected with a BadParameterException.
     */
    private void doLoadGeoFile(URL url) throws IOException, BadParameterException {
        // Cleared first, so a rejected file leaves objects null.
        objects = null;
        InputStream is = url.openStream();
        fileIO = new DynaGeoFileIO(is);
        headerdata = fileIO.getHeaderData();
        String hd_ed_vers = "0.0.0.0";
        if (headerdata != null && headerdata.getEditedVersion().length() > 0)
            hd_ed_vers = headerdata.getEditedVersion();
        if (headerdata != null && fileIsNewEnough(headerdata.getEditedName(), hd_ed_vers)) {
            windowdata = fileIO.getWindowData();
            // The drawing area is the applet size minus the 48-pixel button column when the
            // drawing lists command ids, and the window data is zoomed to fit it: a 600 by 400
            // applet gives 552 by 400.
            double act_drawWin_width = getWidth() * 1.0;
            if (headerdata.getCommandIDs().size() > 0)
                act_drawWin_width = act_drawWin_width - 48.0;
            double act_drawWin_height = getHeight() * 1.0;
            windowdata.zoom(act_drawWin_width, act_drawWin_height);
            System.out.println("Actual draw window =  ( "
                    + (new Double(act_drawWin_width)).toString()
                    + " | "
                    + (new Double(act_drawWin_height)).toString()
                    + " )");
            // Window data and the object list reach the canvas and the controller before
            // afterLoading receives the canvas and the visibility mask is updated.
            objects = fileIO.getObjectList();
            canvas.setWindow(windowdata);
            canvas.setObjectList(objects);
            brains.registerObjList(objects);
            objects.afterLoading(canvas);
            objects.getVisGroups().updateVisMask();
        } else {
            System.out.println(	"This GEO file's version is \"" + hd_ed_vers + "\", "
                    + "but the earliest version admitted is \"" + "3.2.0.240" + "\" !");
            throw (new BadParameterException("geofile", "has wrong version " + hd_ed_vers
                    + ", should have at least " + "3.2.0.240" + " !"));
        }
    }


    private ControlPanel controlPanel;

    /**
     * Must be declared before canvas, because the canvas initializer passes this controller and
     * fields initialize in declaration order.
     */
    private Controller brains = new Controller(this, 0);

    private CoordsCanvas canvas = new CoordsCanvas(brains);

    private GeoObjList objects;

    private HeaderData headerdata;

    /**
     * Set only when a file passes the version check.
     */
    public WindowData windowdata;

    private DynaGeoFileIO fileIO;

    private String filename;
}
