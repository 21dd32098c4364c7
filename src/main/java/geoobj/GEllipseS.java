/*
 * Builds an ellipse from a centre, a vertex hs and a co-vertex nk, and feeds two foci plus hs into
 * the pipeline GEllipseF uses. The longer of the two distances from the centre is taken as the
 * major semi-axis, so the points may be given in either role.
 */
package geoobj;

import branotec.MyMath;

import org.w3c.dom.Element;

public class GEllipseS extends GEllipseF {
    public GEllipseS(GeoObjList objlist) {
        super(objlist);
    }

    public GEllipseS(Element objElem, GeoObjList objlist) {
        super(objElem, objlist);
    }

    public GEllipseS(GeoObjList objlist, GeoObj[] ipts, boolean isVisible) {
        super(objlist, ipts, isVisible);
    }

    /*
     * Ellipse aus Mittelpunkt, Scheitelpunkt und Nebenscheitelpunkt: Die
     * Brennpunkte liegen im Abstand c = sqrt(a^2 - b^2) vom Mittelpunkt auf
     * der Hauptachse und werden zusammen mit dem Scheitelpunkt an
     * getConicCoeffFromFFP übergeben.
     */
    public void updateParams(GeoObj mousedObj, double lmx, double lmy) {
        if (ptList != null) {
            double  d, a, b, c, x_m, y_m, ax, ay;
            double[]ppts = new double[2*3];
            GPoint  mp, hs, nk;
            boolean rea = false;

            // The object stays invalid unless all three parents are valid and hs is apart from the
            // centre.
            setValid(false);
            mp = (GPoint)parent.get(0);
            hs = (GPoint)parent.get(1);
            nk = (GPoint)parent.get(2);
            if ((mp.isValid() & hs.isValid() & nk.isValid())) {
                x_m = mp.x;
                y_m = mp.y;
                ax = hs.x-x_m;
                ay = hs.y-y_m;
                a = MyMath.hypot(ax, ay);
                b = MyMath.hypot(nk.x-x_m, nk.y-y_m);
                // When nk is farther than hs, the semi-axes are swapped and the major direction
                // becomes hs-M turned by 90°, giving (hs.y-y_m, x_m-hs.x).
                if (a<b) {
                    d = a;
                    a = b;
                    b = d;
                    ax = hs.y-y_m;
                    ay = x_m-hs.x;
                }
                // After the swap a is at least b, so the root has a non-negative argument. For
                // example, with M=(0,0), hs=(5,0) and nk=(0,3), c=4 and the foci are (±4,0).
                c = Math.sqrt(MyMath.sqr(a)-MyMath.sqr(b));
                d = MyMath.hypot(ax, ay);
                // d is zero only when hs coincides with the centre. rea then stays false.
                if (d>1e-12) {
                    ax /= d;
                    ay /= d;
                    ppts[0] = mp.x+c*ax;
                    ppts[1] = mp.y+c*ay;
                    ppts[2] = mp.x-c*ax;
                    ppts[3] = mp.y-c*ay;
                    // The third point is always hs, whether or not the semi-axes were swapped.
                    ppts[4] = hs.x;
                    ppts[5] = hs.y;
                    rea = true;
                } // if d...
                if (rea) {
                    eq = MyMath.getConicCoeffFromFFP(ppts, true);
                    params = MyMath.getConicParamsFromCoeff(eq, get_alpha());
                    rotmat = MyMath.initRotMat(-get_alpha());
                    setValid(isEllipse());
                    curve = null;
                } // if rea
            }
        } // if ptList
    }
}
