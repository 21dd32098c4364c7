/*
 * A segment that also carries a stored length. The length starts at 0.0 and is saved to and
 * restored from a "length" child element in XML; the value is kept apart from the endpoint
 * distance that the segment computes.
 */
package geoobj;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import xml.Helpers;

/**
 * Abgeleitetes Objekt: Strecke mit gespeicherter Länge
 * 
 */

public class GStick extends GSegment {

    /**
     * Konstruktor
     */
    public GStick(GeoObjList iL) {
        super(iL);
        ccMask = 112;
        length = 0.0;
    }

    public GStick(GeoObjList iL, GeoObj ip1, GeoObj ip2, boolean iIsVisible) {
        super(iL, ip1, ip2, iIsVisible);
        ccMask = 112;
        length = 0.0;
    }

    public GStick(Element objElem, GeoObjList iL) {
        super(objElem, iL);
        ccMask = 112;
        length = 0.0;
        Element childElem = Helpers.getChildElementByName("length", objElem);
        if (childElem != null) {
            String lengthInfo = childElem.getTextContent().trim();
            // The text is trimmed before parsing; non-numeric content makes Double.parseDouble
            // throw NumberFormatException.
            length = Double.parseDouble(lengthInfo);
        }
    }

    public Element createDomNode(Document domDoc) {
        Element domData = super.createDomNode(domDoc);
        Element len = domDoc.createElement("length");
        // Double.toString writes a form that parseDouble reads back to the same value.
        len.setTextContent(Double.toString(length));
        domData.appendChild(len);
        return domData;
    }
    protected double length;

    public double getLength() {
        return length;
    }
}
