package geoobj;

import org.w3c.dom.Element;

/**
 *   
 *   Point mapped by a mapping
 */

//--------------------------------------------
public class GMappedPoint extends GPoint {
//--------------------------------------------

    public GMappedPoint(final GeoObjList geolist) {
        super(geolist);
        ccMask = 2;  //point needs maps to be computed before it
    }

    public GMappedPoint(final GeoObjList geolist, final GPoint iSource, final GMapping iMap, final boolean isVisible) {
        super(geolist, 0.0, 0.0, false);
        ccMask = 2;  //point needs maps to be computed before it
        becomesChildOf(iSource);
        becomesChildOf(iMap);
        updateParams(null, 0, 0);  //also calculates x & y
        setVisible(isVisible);
    }

    public GMappedPoint(Element objElem, final GeoObjList geolist) {
        super(objElem, geolist);
        ccMask = 2;  //point needs maps to be computed before it
    }

    public boolean hasSameDataAs(final GeoObj a) {
        if (super.hasSameDataAs(a) && hasSameParentsAs(a, true)) return true;
        return false;
    }

    public void updateParams(final GeoObj mousedObj, final double lmx, final double lmy) {

        setValid(false);

        // get source object and map
        final GPoint source = (GPoint) parent.get(0);
        final GMapping map = (GMapping) parent.get(1);
        if ((source == null) || (map == null) || !source.isValid() || !map.isValid()) {
            setValid(false);
            return;
        }

        // calculate mapped point
        final double[] p = { source.getx(0), source.gety(0) };
        double[] q = new double[2];
        if (map.getMappedPoint(p, q)) {
            x = q[0];
            y = q[1];
            setValid(true);
        }
    }

}
