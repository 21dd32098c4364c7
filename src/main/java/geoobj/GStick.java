package geoobj;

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
            length = Double.parseDouble(lengthInfo);
        }
    }
    protected double length;

    public double getLength() {
        return length;
    }
}
