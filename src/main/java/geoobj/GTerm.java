/*
 * Shows, in a box, a number defined by a term string. The term tree gives actVal and fValid in
 * updateParams. draw builds a title from name, term and comment, formats the value as plain,
 * degrees or a multiple of pi, and lets the canvas draw the box; it then reads back the box corner
 * so dist can hit-test inside it. Display flags, format, term and comment round-trip through XML,
 * with attributes written only when they differ from the defaults the XML constructor assumes.
 */
package geoobj;

import canvas.CoordsCanvas;
import canvas.PopupMenu;

import branotec.MyMath;

import javax.swing.JMenuItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import terms.TermTree;

import xml.Helpers;

/**
 * Abgeleitetes Objekt: Term
 *
 */
public class GTerm extends GNumber {

    /**
     * Standardgröße (Rechteck, Vorschlag) der Box
     */
    public static final int defTermObjWidth = 150, defTermObjHeight = 33;

    /**
     * Konstruktor
     */
    public GTerm(GeoObjList iL, String termStr, double[] ibds, boolean iisVisible) {
        super(iL, null, ibds, iisVisible);

        ccMask = 269484032;
        width = defTermObjWidth;
        height = defTermObjHeight;
        // Built after super, because super receives null; this registration is undone in
        // setTermStr before the term is rebuilt.
        term = new TermTree(termStr, 0, drawing, TermTree.isRadMode);
        term.registerTermParentsIn(this);
    }
    
    /* Konstrukor XML: */
    
    public GTerm(Element objElem, GeoObjList iL) {
        super(objElem, iL);

        ccMask = 269484032;
        width = defTermObjWidth;
        height = defTermObjHeight;
        if (objElem.getAttributes().getNamedItem("show_term") != null) {
            String sn = objElem.getAttributes().getNamedItem("show_term").getNodeValue();
            // A present show_term enables display only on "true" in any case; an absent attribute
            // means shown.
            showsTerm = sn.equalsIgnoreCase("true");
        } else {
            showsTerm = true;
        }
        // getAttribute returns an empty string for a missing attribute, so the name is shown
        // unless the value is "false".
        showsName = !"false".equalsIgnoreCase(objElem.getAttribute("show_name"));
        if (objElem.getAttributes().getNamedItem("show_format") != null) {
            String sn = objElem.getAttributes().getNamedItem("show_format").getNodeValue();
            // Non-integer text throws NumberFormatException.
            showFormat = Integer.parseInt(sn);
        } else {
            showFormat = 0;
        }
        // Without a value child the term stays null, and updateParams then marks the value
        // invalid.
        Element childElem = Helpers.getChildElementByName("value", objElem);
        if (childElem != null) {
            String buf = childElem.getAttribute("term");
            term = new TermTree(buf, 0, drawing, TermTree.isRadMode);
            term.registerTermParentsIn(this);
            // A missing comment attribute yields the empty string, which is the no-comment
            // default.
            commentStr = childElem.getAttribute("comment");

        }
    }

    /**
     * XML
     */
    @Override
    public Element createDomNode(Document domDoc) {
        Element domData = super.createDomNode(domDoc);
        if (!showsName) {
            domData.setAttribute("show_name", "false");
        }
        if (!showsTerm) {
            domData.setAttribute("show_term", "false");
        }
        if (showFormat != 0) {
            domData.setAttribute("show_format", String.valueOf(showFormat));
        }
        Element val = domDoc.createElement("value");
        val.setAttribute("term", getTermStr());
        if (commentStr.length() > 0) {
            val.setAttribute("comment", commentStr);
        }
        domData.appendChild(val);
        return domData;
    }

    /**
     * Default-Name
     */
    @Override
    protected String defName() {
        return "T";
    }
    /**
     * Term
     */
    private TermTree term = null;

    /**
     * Query-Set-Term
     */
    public String getTermStr() {
        return term.getTermString();
    }

    public void setTermStr(String ns) {
        // Unregisters while the old tree is still in place, rebuilds, registers the new tree, then
        // recomputes the value.
        term.unregisterTermParentsIn(this);
        term.buildTermTree(ns, 0);
        term.registerTermParentsIn(this);
        updateParams(null, 0, 0);
    }
    /**
     * Anzeigen des Terms oder nicht
     */
    private boolean showsTerm = true;

    public boolean getShowsTerm() {
        return showsTerm;
    }

    public void setShowsTerm(boolean nv) {
        showsTerm = nv;
    }
    /**
     * Anzeigeformat: standard, Grad oder Vielfaches von Pi
     */
    private int showFormat = 0;

    public int getShowFormat() {
        return showFormat;
    }

    public void setShowFormat(int nv) {
        showFormat = nv;
    }
    /**
     * Kommentar
     */
    private String commentStr = "";

    @Override
    public boolean isVisible() {
        return appearance.getVisible(getDrawing().getVisGroupMask());
    }

    @Override
    public double dist(double mx, double my) {
        // Inside the box rectangle the distance is a negative constant; outside it, or when
        // invalid, it is 1e20.
        if (isValid() && MyMath.ptInRect(mx, my, x, y, x2, y2)) {
            return -0.1;
        }
        return 1e20;
    }

    @Override
    public void addToContextMenu(PopupMenu menu) {
        super.addToContextMenu(menu);
        // An exact class check, so subclasses do not get the edit entry.
        if (this.getClass() == GTerm.class) {
            menu.add2List(new JMenuItem("Term editieren..."), 74);
        }
    }

    // draw...
    @Override
    public void draw(CoordsCanvas canvas) {
        if (isVisible()) {
            double pos[] = {x, y, x2, y2};
            // String erzeugen
            String titleStr = "";
            if (showsName) {
                titleStr = name;
            }
            // With name T1, term 2*a and comment note, the title is "T1 = 2*a  { note }"; with
            // name and term hidden, only the comment remains.
            if (showsTerm) {
                if (showsName) {
                    titleStr += " = ";
                }
                titleStr += term.getTermString();
            }
            // jetzt noch ein Kommentar...
            if (commentStr.length() > 0) {
                if (titleStr.length() == 0) {
                    titleStr = commentStr;
                } else {
                    titleStr += "  { " + commentStr + " }";
                }
            }

            String valStr = "";
            double convActVal;
            // Format 1 converts radians to degrees and format 2 divides by pi; with actVal = pi/2
            // and format 2 the shown value is 0.50000π.
            switch (showFormat) {
                case 1: // Grad
                    convActVal = MyMath.rad2deg(actVal);
                    break;
                case 2: // Vielfaches von Pi
                    convActVal = actVal / Math.PI;
                    break;
                default:
                    convActVal = actVal;
                    break;
            }
            Object arglist[] = {new Double(convActVal)};
            if (fValid) {
                // %.5g gives five significant digits, formatted with the default locale.
                valStr = String.format("%.5g", arglist);
                switch (showFormat) {
                    case 1: // Grad-Zeichen
                        valStr = valStr.concat("\u00b0");
                        break;
                    case 2: // Pi-Zeichen
                        valStr = valStr.concat("\u03c0");
                        break;
                    default:
                        break;
                }
            } else {
                valStr = "< ung\u00fcltig >";
            }

            canvas.drawTermBox(pos, titleStr, valStr, appearance.getColor());

            // pos is read back after drawTermBox, so the stored corner follows the box as drawn.
            x2 = pos[2];
            y2 = pos[3];
        }
    }

    @Override
    public void updateParams(GeoObj mousedObj, double lmx, double lmy) {
        if (term != null) {
            // getValue(0) gives the value and isOkay tells whether evaluation succeeded; both are
            // read again on every update.
            actVal = term.getValue(0);
            fValid = term.isOkay();
        } else {
            fValid = false;
        }
    }
    /**
     * Gültigkeit des Werts
     */
    private boolean fValid = true;
}
