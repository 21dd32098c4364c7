/*
 * Builds an ellipse from three parent points by handing their coordinates to getConicCoeffFromFFP.
 * The resulting coefficients give the parameters and rotation matrix, and the object is valid only
 * when those coefficients describe an ellipse.
 */
package geoobj;

import branotec.MyMath;

import org.w3c.dom.Element;

public class GEllipseF extends GConic {
    public GEllipseF(GeoObjList objlist) {
        super(objlist);
    }

    public GEllipseF(Element objElem, GeoObjList objlist) {
        super(objElem, objlist);
    }

    public GEllipseF(GeoObjList objlist, GeoObj[] ipts, boolean isVisible) {
        super(objlist, ipts, isVisible);
    }

    public void updateParams(GeoObj mousedObj, double lmx, double lmy) {
        // Nothing is recomputed while ptList is null.
        if (ptList != null) {
            double[] ppts = new double[2*3];
            GPoint pp;
            
            for (int i=0; i<3; i++) {
                pp = (GPoint)parent.get(i);
                // Each parent is read through getx(0) and gety(0). The six values go in pairs in
                // parent order.
                ppts[2*i  ] = pp.getx(0);
                ppts[2*i+1] = pp.gety(0);
            }
            eq = MyMath.getConicCoeffFromFFP(ppts, true);
            params = MyMath.getConicParamsFromCoeff(eq, get_alpha());
            rotmat = MyMath.initRotMat(-get_alpha());
            setValid(isEllipse());
            // Clearing the path makes the next draw resample the curve.
            curve = null;
        }
    }
}
