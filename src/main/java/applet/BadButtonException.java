/*
 * Signals that a command button cannot be built.
 */
package applet;

public class BadButtonException extends Exception {

    private static final long serialVersionUID = 1L;
}
