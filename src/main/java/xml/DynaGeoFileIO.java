/*
 * Reads a drawing file into header, window data and object list, and writes a drawing back.
 * File layout (see also GeoObj.createDomNode for the object elements):
 *   <drawing>
 *     <header program="DynaGeoJ" version="0.9.9.8" commands="121;122"/>
 *     <window xmin= xmax= ymin= ymax= width= height= color="$00bbggrr">
 *       <font name= size= charset= bold= italic= underline= strikeout=/></window>
 *     <objects ani_source="id"> one element per object, tag = class name without the G </objects>
 *     <grouplist> <group .../> </grouplist>
 *   </drawing>
 */
package xml;

import applet.Options;

import canvas.CoordsCanvas;

import geoobj.GeoObj;
import geoobj.GeoObjList;

import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DynaGeoFileIO {
    /** reads the whole drawing and closes the stream; any error becomes an IOException */
    public DynaGeoFileIO(InputStream is) throws IOException {
        // Header and window are read before the objects because readObjects takes the start font
        // from the window data; the visibility groups and the animation source id are applied only
        // after every object is inserted.
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
            readHeader(Helpers.getChildElementByName("header", root));
            readWindow(Helpers.getChildElementByName("window", root));
            Element objs = Helpers.getChildElementByName("objects", root);
            readObjects(objs);
            Element groups = Helpers.getChildElementByName("grouplist", root);
            if (groups != null)
                objectList.loadVisGroups(groups);
            if (objs != null && objs.hasAttribute("ani_source"))
                objectList.setAniSource(Integer.parseInt(objs.getAttribute("ani_source").trim()));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Error reading the drawing file: " + e, e);
        } finally {
            is.close();
        }
    }

    public HeaderData getHeaderData() {
        return headerData;
    }

    public WindowData getWindowData() {
        return windowData;
    }

    public GeoObjList getObjectList() {
        return objectList;
    }

    private void readHeader(Element h) {
        List<String> ids = new ArrayList<String>();
        // Without a header element the drawing gets empty program and version strings and no
        // command ids.
        if (h == null) {
            headerData = new HeaderData("", "", ids);
            return;
        }
        // Each piece is trimmed and empty pieces are dropped, e.g. commands=" 121; ;122" gives the
        // ids 121 and 122.
        for (String s : h.getAttribute("commands").split(";"))
            if (s.trim().length() > 0)
                ids.add(s.trim());
        headerData = new HeaderData(h.getAttribute("program").trim(), h.getAttribute("version").trim(), ids);
    }

    private void readWindow(Element w) {
        // A missing window element or attribute keeps the WindowData default, but calculatePPCm
        // runs either way.
        if (w != null) {
            windowData.setWindowCoordinates(num(w, "xmin", windowData.getXmin()), num(w, "xmax", windowData.getXmax()),
                    num(w, "ymin", windowData.getYmin()), num(w, "ymax", windowData.getYmax()));
            // Width and height are parsed as doubles and truncated, e.g. "640.9" becomes 640.
            windowData.setWidth((int) num(w, "width", windowData.getWidth()));
            windowData.setHeight((int) num(w, "height", windowData.getHeight()));
            if (w.hasAttribute("color"))
                windowData.setColor(w.getAttribute("color").trim());
            Element f = Helpers.getChildElementByName("font", w);
            if (f != null) {
                FontSettings d = windowData.getFont();
                // The name, size and charset fall back to the current font, while each style flag
                // is true only for the exact text "true", so an absent flag clears it.
                windowData.setFont(f.hasAttribute("name") ? f.getAttribute("name") : d.getName(),
                        (int) num(f, "size", d.getSize()), (int) num(f, "charset", d.getCharset()),
                        "true".equals(f.getAttribute("bold")), "true".equals(f.getAttribute("italic")),
                        "true".equals(f.getAttribute("underline")), "true".equals(f.getAttribute("strikeout")));
            }
        }
        windowData.calculatePPCm();
    }

    /**
     * The value is trimmed before parsing; text that is no number throws NumberFormatException,
     * which the constructor turns into an IOException.
     */
    private static double num(Element e, String attr, double def) {
        return e.hasAttribute(attr) ? Double.parseDouble(e.getAttribute(attr).trim()) : def;
    }

    /** each element child of objects becomes a geoobj.G<tag>, inserted in file order */
    private void readObjects(Element objs) throws IOException {
        FontSettings fs = windowData.getFont();
        // The start font is set even when there is no objects element; its size is scaled by
        // Options.fontScale and rounded, e.g. size 10 at scale 1.25 gives Math.round(12.5) = 13.
        objectList.setStartFont(new Font(fs.getName(), (fs.isBold() ? Font.BOLD : 0) | (fs.isItalic() ? Font.ITALIC : 0),
                (int) Math.round(fs.getSize() * Options.fontScale)));
        if (objs == null)
            return;
        // objects made while loading (the helpers of d() and w() in terms) take ids above all of the file's
        int maxId = 0;
        // Only element children carrying an id count; without any, maxId stays 0.
        for (Node n = objs.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).hasAttribute("id"))
                maxId = Math.max(maxId, Integer.parseInt(((Element) n).getAttribute("id")));
        // The empty loop keeps calling getFreeId until it returns maxId or more.
        while (objectList.getFreeId() < maxId)
            ;
        // isLoading stays true for the whole insertion loop, and the finally block clears it even
        // when an object fails.
        objectList.isLoading = true;
        try {
            for (Node n = objs.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element))
                    continue;
                Element el = (Element) n;
                String tag = el.getTagName();
                Constructor<?> c;
                try {
                    // The tag names the class directly, e.g. <Vector> loads geoobj.GVector; a tag
                    // without such a class or without a public (Element, GeoObjList) constructor
                    // is only reported and skipped.
                    c = Class.forName("geoobj.G" + tag).getConstructor(Element.class, GeoObjList.class);
                } catch (ReflectiveOperationException e) {
                    System.err.println("Unknown object <" + tag + "> skipped.");
                    continue;
                }
                try {
                    // Insertion follows file order, and an object's Element constructor looks up
                    // its parents by id in this list, so a parent must come before its children in
                    // the file.
                    objectList.insertGO((GeoObj) c.newInstance(el, objectList));
                } catch (ReflectiveOperationException e) {
                    // Errors thrown inside a constructor arrive wrapped in
                    // InvocationTargetException, so its cause is reported; the first failing
                    // object aborts the whole load.
                    Throwable t = (e instanceof InvocationTargetException) ? e.getCause() : e;
                    throw new IOException("Cannot load object <" + tag + "> with id " + el.getAttribute("id") + ": " + t, t);
                }
            }
        } finally {
            objectList.isLoading = false;
        }
    }

    /** takes the shown coordinate range and the canvas size into the window data */
    public void updateWindowData(CoordsCanvas c) {
        // from the canvas's pixels: getCoordsRange keeps the file's range until the first zoom or pan
        windowData.setWindowCoordinates(c.screenToUserX(0), c.screenToUserX(c.getWidth()),
                c.screenToUserY(c.getHeight()), c.screenToUserY(0));
        // Width and height are the canvas pixel size, matching the conversion just made, where
        // ymin comes from the bottom row getHeight() and ymax from row 0 because screen y grows
        // downward.
        windowData.setWidth(c.getWidth());
        windowData.setHeight(c.getHeight());
    }

    /** builds the document of the drawing d, to be written by writeDOMDataToFileStream */
    public void createDomDocFromObjects(GeoObjList d) throws ParserConfigurationException {
        // Each call replaces domDoc; the command ids come from the header read in the constructor,
        // so a saved drawing keeps the loaded ids.
        domDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = domDoc.createElement("drawing");
        domDoc.appendChild(root);

        Element h = domDoc.createElement("header");
        h.setAttribute("program", "DynaGeoJ");
        h.setAttribute("version", Options.versionStr);
        // Joined with ";" so readHeader can split them back, e.g. 121 and 122 become "121;122".
        h.setAttribute("commands", String.join(";", headerData.getCommandIDs()));
        root.appendChild(h);

        Element w = domDoc.createElement("window");
        // Double.toString keeps full precision, so num parses back the same values.
        w.setAttribute("xmin", Double.toString(windowData.getXmin()));
        w.setAttribute("xmax", Double.toString(windowData.getXmax()));
        w.setAttribute("ymin", Double.toString(windowData.getYmin()));
        w.setAttribute("ymax", Double.toString(windowData.getYmax()));
        w.setAttribute("width", Integer.toString(windowData.getWidth()));
        w.setAttribute("height", Integer.toString(windowData.getHeight()));
        w.setAttribute("color", windowData.getHex8strColor());
        FontSettings fs = windowData.getFont();
        Element f = domDoc.createElement("font");
        f.setAttribute("name", fs.getName());
        f.setAttribute("size", Integer.toString(fs.getSize()));
        f.setAttribute("charset", Integer.toString(fs.getCharset()));
        // Flags are written as "true" or "false", matching readWindow, which compares them with
        // "true".
        f.setAttribute("bold", Boolean.toString(fs.isBold()));
        f.setAttribute("italic", Boolean.toString(fs.isItalic()));
        f.setAttribute("underline", Boolean.toString(fs.isUnderline()));
        f.setAttribute("strikeout", Boolean.toString(fs.isStrikeout()));
        w.appendChild(f);
        root.appendChild(w);

        Element objs = domDoc.createElement("objects");
        // Objects are written in list order, which readObjects later uses as insertion order; the
        // animation source is saved as its id.
        for (int i = 0; i < d.size(); i++)
            objs.appendChild(d.get(i).createDomNode(domDoc));
        if (d.getAniSource() != null)
            objs.setAttribute("ani_source", Integer.toString(d.getAniSource().getId()));
        root.appendChild(objs);

        // The grouplist element is left out when createDomNode returns null, a case the reading
        // constructor also accepts.
        Element groups = d.getVisGroups().createDomNode(domDoc);
        if (groups != null)
            root.appendChild(groups);
    }

    /** writes the document built last as UTF-8 XML, then flushes and closes the stream */
    public void writeDOMDataToFileStream(OutputStream os) throws IOException, TransformerException {
        // domDoc must have been built by createDomDocFromObjects first; the stream is closed in
        // the finally block even when the transform fails.
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.transform(new DOMSource(domDoc), new StreamResult(os));
            os.flush();
        } finally {
            os.close();
        }
    }

    /**
     * headerData is always set by readHeader during construction, even without a header element.
     */
    private HeaderData headerData;
    /**
     * Starts with defaults that readWindow keeps for any missing window attribute.
     */
    private WindowData windowData = new WindowData();
    private GeoObjList objectList = new GeoObjList();
    private Document domDoc;
}
