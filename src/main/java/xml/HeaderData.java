/*
 * Header of a drawing file: the name and version of the program that wrote it and the ids of
 * the command buttons to show, kept as the Strings the file spells them.
 */
package xml;

import java.util.List;

public class HeaderData {
    public HeaderData(String editedName, String editedVersion, List<String> commandIDs) {
        this.editedName = editedName;
        this.editedVersion = editedVersion;
        this.commandIDs = commandIDs;
    }

    public List<String> getCommandIDs() {
        return commandIDs;
    }

    public String getEditedName() {
        return editedName;
    }

    public String getEditedVersion() {
        return editedVersion;
    }

    private final String editedName;
    private final String editedVersion;
    private final List<String> commandIDs;
}
