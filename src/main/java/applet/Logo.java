/*
 * Anchor class whose class loader finds the image resources of the about dialog.
 */
package applet;

public class Logo {
}
