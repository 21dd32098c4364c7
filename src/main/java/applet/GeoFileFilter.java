/*
 * File chooser filter for drawing files (*.geo).
 */
package applet;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class GeoFileFilter extends FileFilter {

    /**
     * Directories are accepted so the chooser can still be browsed; other files only when the name
     * ends in .geo in any letter case.
     */
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".geo");
    }

    public String getDescription() {
        return "Zeichnungen (*.geo)";
    }
}
