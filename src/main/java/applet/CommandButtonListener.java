/*
 * Receiver of the command buttons' actions (the Controller).
 */
package applet;

public interface CommandButtonListener {

    /** switches to the mode of command cmdId; false if it was refused */
    boolean setModus(int cmdId);

    /** ends the current mode */
    void resetModus();

    /** runs an at-once command */
    void startExecution(int cmdId);
}
