/*
 * Signals a bad parameter value; the message joins the parameter name and the description.
 */
package applet;

public class BadParameterException extends Exception {

    private static final long serialVersionUID = 1L;

    public BadParameterException(String paramName, String description) {
        super(paramName + " " + description);
    }
}
