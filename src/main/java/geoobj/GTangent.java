/*
 * A line whose Hesse equation is the tangent to a line object at a point on it, recomputed from
 * its two parents on each update.
 */
package geoobj;

import branotec.MyMath;
import branotec.Vector3;

import org.w3c.dom.Element;

/**
 *Abgeleitetes Objekt: Tangente
 */
public class GTangent extends GLine {

    /**
     * Konstruktor
     */
    public GTangent(GeoObjList iL, GeoObj ip1, GeoObj ip2, boolean isVisible) {
        super(iL, ip1, ip2, isVisible);
    }

    public GTangent(GeoObjList iL) {
        super(iL);
    }
    public GTangent(Element objElem,GeoObjList iL) {
        super(objElem,iL);
    }

    // Gleichung der Tangente
    @Override
    public void updateParams(GeoObj mousedObj, double lmx, double lmy) {
        // Parent 0 must be a point and parent 1 a line object; other types fail these casts with
        // ClassCastException.
        GPoint pt = (GPoint) parent.get(0);
        GLineObj line = (GLineObj) parent.get(1);
        // Invalid when the point is off the object or getTangentDirIn gives no direction;
        // otherwise eq is rebuilt from the point and the direction.
        if (line.includes(pt)) {
            double dir[] = line.getTangentDirIn(pt.x, pt.y);
            if (dir != null) {
                double p[] = {pt.x, pt.y};
                Vector3 veq = MyMath.getHesseEqFromPtAndDir(p, dir);
                eq[0] = veq.x;
                eq[1] = veq.y;
                eq[2] = veq.z;
                setValid(true);
            } else {
                setValid(false);
            }
        } else {
            setValid(false);
        }
    }
}
