/*
 * Creates command buttons from numbered classpath resources. For an id it reads a tooltip text
 * from graphics/buttons/<id>.txt and an icon from graphics/buttons/<id>.png, and builds a
 * CommandButton only when both are present.
 */
package applet;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * CommandButtonFactory is a (static) factory class for CommandButton objects.
 * Commands are described by an integer which refers to the
 * corresponding internal EUKLID-Command-numbers. The png-File + label for the
 * corresponding command is loaded using the standard classloader.
 */
public class CommandButtonFactory {

    /**
     * Creates a command button for a command denoted by its internal
     * command number 'id'.
     *
     * @param id switch number specifying the command.
     * @return The button for the command 'id', or null if no label or icon
     *         could be found
     * @throws BadButtonException If this kind of button can't be
     *                            created properly
     */
    public static CommandButton createButton(String id) throws BadButtonException {
        // A non-numeric id makes parseInt throw NumberFormatException.
        int cmdnum = Integer.parseInt(id);
        String label = getLabel(id);
        Icon icon = getIcon(id);
        Icon icon2 = null;
        // Command 215 is the only one with a separate pressed icon, which comes from the resources
        // of id 216.
        if (cmdnum == Controller.cmd_RunAnimaFD)
            icon2 = getIcon("216");
        if (label.length() > 0 && icon != null)
            return new CommandButton(cmdnum, label, icon, icon2);
        else
            return null;
    }

    /* loads the label (Tooltip) of this button.
     */
    private static String getLabel(String id) {
        InputStream in = CommandButton.class.getClassLoader().getResourceAsStream("graphics/buttons/" + id + ".txt");
        byte[] buf = new byte[512];
        byte[] lastBuf;
        int offset = 0;
        try {
            int bytesRead;
            // Reads until end of stream and doubles the buffer whenever it fills. For a 700-byte
            // text the first read fills 512 bytes, the buffer grows to 1024, and the next read
            // brings the offset to 700.
            while ((bytesRead = in.read(buf, offset, buf.length - offset)) != 0 && bytesRead != -1) {
                offset += bytesRead;
                if (offset == buf.length) {
                    lastBuf = buf;
                    buf = new byte[lastBuf.length * 2];
                    System.arraycopy(lastBuf, 0, buf, 0, lastBuf.length);
                }
            }
            in.close();
        } catch (Exception e) {
            // A missing resource leaves the stream null. The resulting exception is caught here,
            // the buffer stays all zero bytes, trim removes them, and the empty label makes
            // createButton return null.
            System.err.println("Error loading ressource with id " + id + ".");
        }
        String lbl;
        try {
            lbl = new String(buf, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            lbl = new String(buf);
        }
        // trim also strips the zero bytes that pad the buffer after the text.
        return lbl.trim();
    }

    /* loads the icon of this button.
     */
    private static Icon getIcon(String id) {
        String path = "graphics/buttons/" + id + ".png";
        URL url = CommandButton.class.getClassLoader().getResource(path);
        if (url != null) {
            return new ImageIcon(url);
        }
        return null;
    }

    private CommandButtonFactory() {
        throw new Error("CommandButtonFactory is uninstantiable");
    }
}
