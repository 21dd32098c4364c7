/*
 * The html-like text of a text object laid out in lines: <br> and a newline break a line, <p>,
 * </p> and <div> start a new paragraph, other tags are ignored, common entities are decoded, and
 * words wrap at the box width when that is positive. The size used is handed back in the bounds.
 */
package xml;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class FormattedText {
    /**
     * @param bounds in: box size in pixels (signs ignored, width 0 = no wrap);
     *               out: the size used, at least the given width
     */
    public FormattedText(Graphics2D g, Font font, String htmlText, Point2D bounds) {
        this.font = font;
        FontMetrics fm = g.getFontMetrics(font);
        ascent = fm.getAscent();
        lineHeight = fm.getHeight();
        int maxW = (int) Math.abs(bounds.getX());
        int usedW = 0;
        List<String> res = new ArrayList<String>();
        for (String para : splitParagraphs(htmlText == null ? "" : htmlText)) {
            StringBuilder line = new StringBuilder();
            for (String w : para.trim().split(" +")) {
                // 2 pixels of slack, so a width measured before is not wrapped again
                if (line.length() > 0 && maxW > 0 && fm.stringWidth(line + " " + w) > maxW + 2) {
                    res.add(line.toString());
                    line.setLength(0);
                }
                if (line.length() > 0) line.append(' ');
                line.append(w);
            }
            res.add(line.toString());
        }
        lines = res.toArray(new String[res.size()]);
        for (String l : lines)
            usedW = Math.max(usedW, fm.stringWidth(l));
        bounds.setLocation(Math.max(maxW, usedW), lines.length * lineHeight);
    }

    /** draws the lines with (x, y) as the top-left corner, in the graphics' colour */
    public void draw(Graphics2D g, int x, int y) {
        g.setFont(font);
        for (int i = 0; i < lines.length; i++)
            g.drawString(lines[i], x, y + ascent + i * lineHeight);
    }

    private static List<String> splitParagraphs(String s) {
        List<String> res = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int e = (c == '<') ? s.indexOf('>', i) : (c == '&') ? s.indexOf(';', i) : -1;
            if (c == '<' && e > i + 1 && (Character.isLetter(s.charAt(i + 1)) || "/!".indexOf(s.charAt(i + 1)) >= 0)) {
                String tag = s.substring(i + 1, e).replaceAll("^/|[\\s/].*$", "").toLowerCase();
                if (tag.equals("br")) {
                    res.add(cur.toString());
                    cur.setLength(0);
                } else if ((tag.equals("p") || tag.equals("div")) && cur.toString().trim().length() > 0) {
                    res.add(cur.toString());
                    cur.setLength(0);
                }
                i = e + 1;
            } else if (c == '&' && e > i && e - i <= 8 && entity(s.substring(i + 1, e)) != null) {
                cur.append(entity(s.substring(i + 1, e)));
                i = e + 1;
            } else {
                if (c == '\n') {
                    res.add(cur.toString());
                    cur.setLength(0);
                } else if (c != '\r')
                    cur.append(c == '\t' ? ' ' : c);
                i++;
            }
        }
        if (cur.toString().trim().length() > 0 || res.isEmpty())
            res.add(cur.toString());
        return res;
    }

    private static String entity(String n) {
        switch (n) {
            case "amp": return "&";
            case "lt": return "<";
            case "gt": return ">";
            case "quot": return "\"";
            case "apos": return "'";
            case "nbsp": return "\u00A0";
        }
        try {
            if (n.startsWith("#x") || n.startsWith("#X"))
                return new String(Character.toChars(Integer.parseInt(n.substring(2), 16)));
            if (n.startsWith("#"))
                return new String(Character.toChars(Integer.parseInt(n.substring(1))));
        } catch (IllegalArgumentException e) {
            // not a valid character reference: kept as text
        }
        return null;
    }

    private final Font font;
    private final String[] lines;
    private final int ascent, lineHeight;
}
