/*
 * Stand-in for the browser's Java plug-in (the applet's host). It takes the applet tag's values
 * as name=value arguments (at least geofile, width and height), gives the applet an AppletStub
 * whose document and code base are the current directory, sizes it, puts it into a JFrame and
 * calls init(), shows the frame and calls start(). Example: java host.AppletHost geofile=examples/demo.geo width=700 height=500
 */
package host;

import applet.DynaGeoJ;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AppletHost implements AppletStub {

	private final Map<String, String> params = new HashMap<String, String>();
	private final URL base;
	private final DynaGeoJ applet = new DynaGeoJ();
	private final JFrame frame = new JFrame();

	public AppletHost(String[] args) throws MalformedURLException {
		for (String a : args) {
			int n = a.indexOf('=');
			if (n > 0) params.put(a.substring(0, n).toLowerCase(), a.substring(n + 1));
		}
		base = new File("").getAbsoluteFile().toURI().toURL();
	}

	/** Creates the applet, sizes it, shows it in a frame and runs init() and start(). */
	public static DynaGeoJ start(String[] args) throws Exception {
		final AppletHost host = new AppletHost(args);
		host.applet.setStub(host);
		host.applet.setSize(Integer.parseInt(host.getParameter("width")), Integer.parseInt(host.getParameter("height")));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				host.frame.setTitle(host.getParameter("geofile"));
				host.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				host.frame.add(host.applet);
				host.appletResize(host.applet.getWidth(), host.applet.getHeight());
			}
		});
		host.applet.init();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				host.frame.setVisible(true);
			}
		});
		host.applet.start();
		return host.applet;
	}

	public static void main(String[] args) throws Exception {
		start(args);
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return base;
	}

	public URL getCodeBase() {
		return base;
	}

	public String getParameter(String name) {
		return params.get(name.toLowerCase());
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
		applet.setPreferredSize(new Dimension(width, height));
		frame.pack();
	}
}
