package applet;

import canvas.CoordsCanvas;

import geoobj.GeoObj;
import geoobj.GeoObjList;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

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
        onEdt(clicks(ux, uy));
    }

    private Runnable clicks(final double ux, final double uy) {
        return new Runnable() {
            public void run() {
                brains.mouseMoved(event(MouseEvent.MOUSE_MOVED, ux, uy, MouseEvent.NOBUTTON, 0));
                brains.mousePressed(event(MouseEvent.MOUSE_PRESSED, ux, uy, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK));
                brains.mouseReleased(event(MouseEvent.MOUSE_RELEASED, ux, uy, MouseEvent.BUTTON1, 0));
                brains.mouseClicked(event(MouseEvent.MOUSE_CLICKED, ux, uy, MouseEvent.BUTTON1, 0));
            }
        };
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

    /** a right press and release at a user point as the listeners see them on Linux (trigger on press); the menu shown */
    public JPopupMenu rightClick(final double ux, final double uy) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                brains.mouseMoved(event(MouseEvent.MOUSE_MOVED, ux, uy, MouseEvent.NOBUTTON, 0));
                brains.mousePressed(event(MouseEvent.MOUSE_PRESSED, ux, uy, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK));
                brains.mouseReleased(event(MouseEvent.MOUSE_RELEASED, ux, uy, MouseEvent.BUTTON3, 0));
            }
        });
        return shownMenu();
    }

    /** the popup menu now shown, or null */
    public static JPopupMenu shownMenu() {
        MenuElement[] p = MenuSelectionManager.defaultManager().getSelectedPath();
        return p.length > 0 && p[0] instanceof JPopupMenu && ((JPopupMenu) p[0]).isVisible() ? (JPopupMenu) p[0] : null;
    }

    /** chooses the item of the shown menu as a mouse release on it does; returns when the EDT is idle or in a modal dialog */
    public static void choose(String item) throws Exception {
        final AbstractButton b = find(shownMenu(), AbstractButton.class, item);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MenuSelectionManager.defaultManager().clearSelectedPath();
                b.doClick(0);
            }
        });
        onEdt(new Runnable() { public void run() {} });
    }

    /** presses a dialog's button as choose does */
    public static void press(Container c, String text) throws Exception {
        final AbstractButton b = find(c, AbstractButton.class, text);
        SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(0); } });
        onEdt(new Runnable() { public void run() {} });
    }

    /** waits for the shown dialog with that title */
    public static JDialog dialog(String title) throws Exception {
        for (int i = 0; i < 100; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
        throw new AssertionError("no dialog " + title);
    }

    /** the components of class k below c, depth first */
    public static <T extends Component> List<T> all(Container c, Class<T> k) {
        List<T> l = new ArrayList<T>();
        for (Component o : c.getComponents()) {
            if (k.isInstance(o)) l.add(k.cast(o));
            if (o instanceof Container) l.addAll(all((Container) o, k));
        }
        return l;
    }

    /** the first of them with that text, or the first if text is null */
    public static <T extends Component> T find(Container c, Class<T> k, String text) {
        for (T o : all(c, k))
            if (text == null || text.equals(((AbstractButton) o).getText())) return o;
        throw new AssertionError("no " + text + " in " + c);
    }

    /** a left click as click() gives, without waiting, for a click that opens a modal dialog; await waits for its end */
    public FutureTask<Void> clickLater(final double ux, final double uy) {
        return later(clicks(ux, uy));
    }

    /** runs r on the event thread without waiting, for calls that block in a modal dialog; get() waits for the end */
    public static FutureTask<Void> later(Runnable r) {
        FutureTask<Void> t = new FutureTask<Void>(r, null);
        SwingUtilities.invokeLater(t);
        return t;
    }

    /** waits for the end of a task started by later */
    public static void await(FutureTask<Void> t) throws Exception {
        t.get(10, TimeUnit.SECONDS);
    }

    /** waits for a visible dialog, sets the text of its first text component (unless text is null) and presses the button labelled button */
    public static void answer(final String text, final String button) throws Exception {
        JDialog d = null;
        for (int i = 0; i < 200 && d == null; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    d = (JDialog) w;
            if (d == null)
                Thread.sleep(50);
        }
        if (d == null)
            throw new AssertionError("no dialog");
        final JDialog dlg = d;
        onEdt(new Runnable() {
            public void run() {
                if (text != null)
                    find(dlg, JTextComponent.class, null).setText(text);
                find(dlg, AbstractButton.class, button).doClick();
            }
        });
    }

    /** sets the mode as a command button does, clicks the user points (x, y pairs) in turn and returns the objects added */
    public List<GeoObj> command(final int id, double... xy) throws Exception {
        final List<GeoObj> res = new ArrayList<GeoObj>();
        onEdt(new Runnable() {
            public void run() {
                for (int i = 0; i < drawing().size(); i++)
                    res.add(drawing().get(i));
                brains.setModus(id);
            }
        });
        for (int i = 0; i + 1 < xy.length; i += 2)
            click(xy[i], xy[i + 1]);
        onEdt(new Runnable() {
            public void run() {
                List<GeoObj> old = new ArrayList<GeoObj>(res);
                res.clear();
                for (int i = 0; i < drawing().size(); i++)
                    if (!old.contains(drawing().get(i)))
                        res.add(drawing().get(i));
            }
        });
        return res;
    }

    /** the last object of the type in the list */
    public static <T> T last(List<GeoObj> l, Class<T> type) {
        T res = null;
        for (GeoObj o : l)
            if (type.isInstance(o))
                res = type.cast(o);
        return res;
    }
}
