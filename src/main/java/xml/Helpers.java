/*
 * Static helpers for strings, colors, DOM lookup and a byte codec: they strip tags or line breaks
 * from text, convert colors to and from a "$"-prefixed hex string in blue-green-red order, find a
 * matching descendant element, and encode or decode bytes with a 64-character alphabet. The two
 * codec methods share the ccl alphabet and the lut reverse table built from it. Both pack each 3
 * bytes into 4 characters with the least significant 6 bits first, so each method inverts the
 * other.
 */
package xml;

import java.awt.Color;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Helpers {

    public static String killAllHTMLTags(String htmlStr) {
        // Scans from the end, and each '>' found starts a run that deletes characters back through
        // the matching '<', so "a<b>c" becomes "ac". A '>' with no earlier '<' removes everything
        // before it.
        int i = htmlStr.length() - 1;
        StringBuilder buf = new StringBuilder(htmlStr);
        char ec = '>';
        while (i >= 0) {
            //jump into HTML tags
            while ((i >= 0) && (buf.charAt(i) != ec)) {
                i--;
            }
            ec = '<';
            //kill stuff until jump outside of HTML tags
            while ((i >= 0) && (buf.charAt(i) != ec)) {
                buf.deleteCharAt(i);
                i--;
            }
            if (i >= 0) {
                buf.deleteCharAt(i);
                i--;
            }
            ec = '>';
        }
        return buf.toString();
    }

    public static String killAllUnixTags(String htmlStr) {
        StringBuilder buf = new StringBuilder(htmlStr);
        int n = -1;
        //remove all line breaks and tabs
        do {
            // Only '\n' and '\t' are removed; '\r' and spaces stay.
            n = buf.indexOf("\n");
            if (n >= 0) {
                buf.deleteCharAt(n);
            }
        } while (n >= 0);
        do {
            n = buf.indexOf("\t");
            if (n >= 0) {
                buf.deleteCharAt(n);
            }
        } while (n >= 0);        
        return buf.toString();
    }

    public static String toHexColorString(Color col) {
        StringBuffer str = new StringBuffer();
        str.insert(0, "$");
        // Red sits in the low byte, so Color(255,0,0) gives "ff", which the loop below pads to
        // "$000000ff". Alpha is dropped.
        str.append(Integer.toHexString(col.getBlue() << 16 | col.getGreen() << 8 | col.getRed()));
        //make sure the string has exactly 8 hex digits
        for (int i = str.length(); i < 9; i++) {
            str.insert(1, "0");
        }
        return str.toString();
    }

    public static Color fromHexColorString(String col) {
        // Skips the first character and reads the rest as hex, reversing toHexColorString: the low
        // byte is red, then green, then blue.
        int val = Integer.parseInt(col.substring(1), 16);
        return new Color(val & 0xFF, (val >> 8) & 0xFF, (val >> 16) & 0xFF);
    }
    
    /**
     * Returns the first descendant element with the given tag name, or null.
     */
    public static Element getChildElementByName(String name,Element node) {
        NodeList children = node.getElementsByTagName(name);
        Element ch = null;
        int i=0;
        while ((ch==null) && (i<children.getLength())) {
            if (children.item(i).getNodeName().equals(name))
                ch=(Element)children.item(i);
            i++;
        }
        return ch;
    }

    /**
     * Converts a String (not an ArrayList<Byte>) to a byte[]. It is also possible
     * to pass a longer String containing whitespaces, tabs or multiple lines.
     */
    public static byte[] b64_string2bytes(String s) {
        //Eliminate whitespaces characters (tabs, line breaks, etc.)
        StringBuilder sb = new StringBuilder(s);
        for (int i = sb.length()-1;i>=0;i--) {
            if (sb.charAt(i)<=' ')
                sb.deleteCharAt(i);
        }
        // Every 4 characters carry 3 bytes, and a trailing group of r characters carries r-1
        // bytes; e.g. 10 characters give bc=2 and a=1, so 7 bytes.
        int msi = sb.length();
        int bc = msi / 4;
        int a = msi % 4;
        if (a>0)
            a--;
        int n = bc*3 + a;
        byte[] res = new byte[n];
        n = 0;
        for (a=3;a<=bc*4;a=a+4) {
            int pu = 0;
            for (int i=a;i>=a-3;i--) {
                // Characters are folded from last to first, so the group's first character ends up
                // in the lowest 6 bits and the first output byte is the low byte of pu.
                pu = (pu << 6) + lut[(byte)sb.charAt(i)];
            }
            for (int i=n;i<=n+2;i++) {
                res[i] = (byte)pu;
                pu = pu >> 8;
            }
            n = n + 3;
        }
        // After the loop a equals bc*4+3, so this drops the full groups and leaves only the
        // remainder.
        sb.delete(0,a-3);
        if (sb.length()>0) {
            int pu = 0;
            for (int i=sb.length()-1;i>=0;i--) {
                pu = (pu << 6) + lut[(byte)sb.codePointAt(i)];
            }
            // Writes sb.length()-1 bytes, so a single leftover character yields none.
            for (int i=n;i<=n+sb.length()-2;i++) {
                res[i] = (byte)pu;
                pu = pu >> 8;
            }
        }
        return res;
    }

    /**
     * Converts an unsigned byte[] to String (not an ArrayList<Byte>).
     */
    public static String b64_bytes2string(byte[] b) {
        StringBuilder res = new StringBuilder("");
        int n;
        // Bytes are read unsigned with the first byte lowest, and each 6-bit chunk is emitted low
        // first, mirroring the decoder.
        for (n = 0; n < b.length - 2; n += 3) {
            int pu = 0;
            for (int i = n + 2; i >= n; i--) {
                if (b[i] < 0) {
                    pu = (pu << 8) + 256 + b[i];
                } else {
                    pu = (pu << 8) + b[i];
                }
            }
            for (int i = 0; i <= 3; i++) {
                res = res.append(ccl.charAt(pu & 63));
                pu = pu >> 6;
            }
            // n steps by 3, so this fires after the groups starting at bytes 27, 84, 141 and so
            // on: the first line has 40 characters and each later one 76. The decoder strips these
            // breaks.
            if ((n % 57) == 27) {
                res = res.append(Character.toChars(10));
            }
        }
        if (n < b.length) {
            int pu = 0;
            // k ends at one more than the leftover byte count: 1 byte gives 2 characters, 2 bytes
            // give 3.
            int k = 1;
            for (int i = b.length - 1; i >= n; i--) {
                pu = (pu << 8) + (b[i] & 0xFF);
                k++;
            }
            for (int i = 0; i < k; i++) {
                res = res.append(ccl.charAt(pu & 63));
                pu = pu >> 6;
            }
        }
        return res.toString();
    }    
    
    private static final String ccl = new String("+-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz");
    /**
     * lut must stay declared after ccl, because loadLUT reads ccl during static initialization,
     * which runs in textual order.
     */
    private static byte[] lut = loadLUT();
    
    private static byte[] loadLUT() {
        // Characters outside the alphabet map to (byte)255, i.e. -1, and each alphabet character
        // maps to its index 0 to 63.
        byte[] res = new byte[256];
        for (int i=0;i<256;i++)
            res[i] = (byte)255;
        for (int i=0;i<ccl.length();i++) {
            res[ccl.codePointAt(i)] = (byte)i;
        }
        return res;
    }
}
