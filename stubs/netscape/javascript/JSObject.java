/*
 * Stand-in for the browser's JavaScript bridge (the Java plug-in's netscape.javascript.JSObject).
 * JDK 17's jdk.jsobject module lacks getWindow; outside a web page there is no browser window,
 * so the call fails as the plug-in's did, and the applet prints its warning and goes on.
 */
package netscape.javascript;

import java.applet.Applet;

public abstract class JSObject {

	public static JSObject getWindow(Applet applet) {
		throw new IllegalStateException("No browser window holds this applet.");
	}
}
