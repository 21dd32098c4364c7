package applet;

import canvas.CoordsCanvas;

import geoobj.GeoObj;
import geoobj.GeoObjList;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

import host.AppletHost;

/**
 * Starts the applet through the host's stand-in on a test drawing and drives its Controller as
 * the canvas's mouse listeners do, with MouseEvents at points given in user coordinates.
 */
public class AppletFixture {

    public final DynaGeoJ applet;
    public final Controller brains;
    public final CoordsCanvas canvas;

    public AppletFixture(DynaGeoJ applet) {
        this.applet = applet;
        this.brains = applet.getBrains();
        this.canvas = applet.getCanvas();
    }

    /** geofile relative to the project directory, e.g. src/test/resources/drawings/basic.geo */
    public static AppletFixture start(String geofile) throws Exception {
        return new AppletFixture(AppletHost.start(new String[] {"geofile=" + geofile, "width=700", "height=500"}));
    }

    public GeoObjList drawing() {
        return canvas.getObjectList();
    }

    public GeoObj obj(String name) {
        return drawing().getObjectByName(name);
    }

    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    public MouseEvent event(int id, double ux, double uy, int button, int modifiers) {
        Point2D.Double p = new Point2D.Double();
        canvas.getScreenPtCoords(ux, uy, p);
        return new MouseEvent(canvas, id, System.currentTimeMillis(), modifiers,
                (int) Math.round(p.x), (int) Math.round(p.y), 1, button == MouseEvent.BUTTON3 && id == MouseEvent.MOUSE_PRESSED, button);
    }

    /** a left click as the listeners see it: moved, pressed, released, clicked */
    public void click(final double ux, final double uy) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                brains.mouseMoved(event(MouseEvent.MOUSE_MOVED, ux, uy, MouseEvent.NOBUTTON, 0));
                brains.mousePressed(event(MouseEvent.MOUSE_PRESSED, ux, uy, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK));
                brains.mouseReleased(event(MouseEvent.MOUSE_RELEASED, ux, uy, MouseEvent.BUTTON1, 0));
                brains.mouseClicked(event(MouseEvent.MOUSE_CLICKED, ux, uy, MouseEvent.BUTTON1, 0));
            }
        });
    }

    /** a left drag in drag mode from one user point to another, with the given modifiers (e.g. shift) */
    public void drag(final double x0, final double y0, final double x1, final double y1, final int modifiers) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                brains.mouseMoved(event(MouseEvent.MOUSE_MOVED, x0, y0, MouseEvent.NOBUTTON, modifiers));
                brains.mousePressed(event(MouseEvent.MOUSE_PRESSED, x0, y0, MouseEvent.BUTTON1, modifiers));
                for (int i = 1; i <= 4; i++)
                    brains.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4,
                            MouseEvent.BUTTON1, modifiers));
                brains.mouseReleased(event(MouseEvent.MOUSE_RELEASED, x1, y1, MouseEvent.BUTTON1, modifiers));
            }
        });
    }
}
