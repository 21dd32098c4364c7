/*
 * The font of a drawing window as the file stores it: name, size in points, the charset number
 * (only kept for writing back) and the style flags.
 */
package xml;

public class FontSettings implements Cloneable {
    public FontSettings() {
    }

    public FontSettings(String name, int size, int charset, boolean bold, boolean italic, boolean underline, boolean strikeout) {
        this.name = name;
        this.size = size;
        this.charset = charset;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strikeout = strikeout;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public int getCharset() {
        return charset;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isStrikeout() {
        return strikeout;
    }

    private String name = "SansSerif";
    private int size = 12;
    private int charset = 0;
    private boolean bold, italic, underline, strikeout;
}
