package geoobj;

import branotec.MyMath;
import branotec.Vector3;

import org.w3c.dom.Element;

/**
 * Class for representing a parabola given by two points and the tangents in them.
 */
public class GParabelT extends GConic {
	
	
	/**
	 * Create a new GParabelT from a DOM element.
	 * 
	 * @param objElem	DOM element containing all necessary
	 * 					parameters for loading this parabola.
	 */
	public GParabelT(Element objElem, GeoObjList parentList) {
    	super(objElem, parentList);
    }
    
    /**
	 * Create a new GParabelT from a number of interactively selected points.
	 * 
	 * @param ipts      Array of pointers to parent-GeoObjs.
	 * @param isVisible Visibility of object.
	 */
    public GParabelT(GeoObjList parentList, GeoObj[] ipts, boolean isVisible) {
    	super(parentList, ipts, isVisible);
    }
    
    
    /**
	 * Create empty parabola. This is needed to create GEL-purified DOM-structure
	 * of complex GeoObjects.
	 */
	public GParabelT(GeoObjList parentList) {
		super(parentList);
	}
    
    
	/**
	 * Update params of parabola. To compute the 5 points along the parabola, we first compute
	 * the intersection point of the tangents, then we use the (analytically) offered points.
	 * Then we compute the parabola from this set of points.
	 */
	public void updateParams(GeoObj mousedObj, double mx, double my) {
		if(ptList != null) {
			setValid(false);
			
			// get parents
			GPoint pa = (GPoint) parent.get(0);		// Point on the parabola
			GPoint pb = (GPoint) parent.get(1);		// Other point on the parabola
            GLine la = (GLine) parent.get(2);		// (Main) tangent through pa
            GLine lb = (GLine) parent.get(3);		// The other tangent, through pb

            if(pa.isValid() && pb.isValid() && la.isValid() && lb.isValid()) {
                Vector3 gla = la.getEq(); 			// Parent lines
                Vector3 glb = lb.getEq();
                Vector3 isp = MyMath.intersectLines(gla, glb); // Intersection point of the lines

                if(isp.getValid()) {
                    double[] pts = new double[10];

                    pts[0] = pa.getx(0);	// A
                    pts[1] = pa.gety(0);
                    pts[8] = pb.getx(0);	// B
                    pts[9] = pb.gety(0);
                    pts[2] = 0.64*pts[0] + 0.32*isp.x + 0.04*pts[8];	// C
                    pts[3] = 0.64*pts[1] + 0.32*isp.y + 0.04*pts[9];
                    pts[4] = 0.25*pts[0] + 0.50*isp.x + 0.25*pts[8];	// D
                    pts[5] = 0.25*pts[1] + 0.50*isp.y + 0.25*pts[9];
                    pts[6] = 0.04*pts[0] + 0.32*isp.x + 0.64*pts[8];	// E
                    pts[7] = 0.04*pts[1] + 0.32*isp.y + 0.64*pts[9];

                    eq = MyMath.getConicCoeffFromPoints(pts);					// Compute conic from the analytic points, pA and pB
                    params = MyMath.getConicParamsFromCoeff(eq, get_alpha());	// Compute remaining parameters from set of points or conic coordinates.
                    rotmat = MyMath.initRotMat(-get_alpha());					// Rotation angle of conic
                    setValid(isParabel());
                    curve = null;
                }
            }
		} // end if
	} // end updateParams()

}
