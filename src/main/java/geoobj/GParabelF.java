package geoobj;

import branotec.MyMath;
import branotec.Vector3;

import org.w3c.dom.Element;

/**
 * Class for representing a parabola given by its focus and its directrix.
 */
public class GParabelF extends GConic {

	/**
	 * Create a new GParabelF from a DOM element.
	 * 
	 * @param objElem	DOM element containing all necessary
	 * 					parameters for loading this parabola.
	 */
	public GParabelF(Element objElem, GeoObjList parentList) {
		super(objElem, parentList);
	}

	/**
	 * Create a new GParabelF from a number of interactively selected points and/or lines.
	 * 
	 * @param ipts      Array of parent-GeoObjs.
	 * @param isVisible Visibility of object.
	 */
	public GParabelF(GeoObjList parentList, GeoObj[] ipts, boolean isVisible) {
		super(parentList, ipts, isVisible);
	}
	
	
	/**
	 * Create empty parabola. This is needed to create GEL-purified DOM-structure
	 * of complex GeoObjects.
	 */
	public GParabelF(GeoObjList parentList) {
		super(parentList);
	}
	
	/**
	 * Updates parameters for internal representation for using by the routines
	 * that compute distances and intersections. Normally this method has to
	 * be overwritten and be called after changes of the positions of the 
	 * parents or their own coordinates. Derived classes must call their parent's 
	 * definition of updateParams() wherever appropriate, so we can use
	 * polymorphism on GeoObjs.
	 */
	public void updateParams(GeoObj mousedObj, double mx, double my) {
		if(ptList != null) {
			setValid(false);
			GPoint F = (GPoint) parent.get(0);
			GLine L = (GLine) parent.get(1);
			
			if(F.isValid()  &&  L.isValid()) {
				Vector3 lv = L.getEq();
				
				eq[0] = 1-MyMath.sqr(lv.x);
				eq[1] = -lv.x*lv.y;
				eq[2] = 1-MyMath.sqr(lv.y);
				eq[3] = -F.getx(0) + lv.x*lv.z;
				eq[4] = -F.gety(0) + lv.y*lv.z;
				eq[5] = MyMath.sqr(F.getx(0)) + MyMath.sqr(F.gety(0)) - MyMath.sqr(lv.z);
				// Get normingValue, take sign of it from its first coefficient
				double norm = MyMath.getNormingValue(eq[0], eq[1], eq[2], 1e-3);
				if(eq[0] < 0)
					norm = -norm;
				// If normingValue is too small, then init method's result may be invalid and it will be corrected by setValid(isParabel());
				if(Math.abs(norm) > 1e-12) {
					// Now we have verified, that: (eq[0] >= 0)
					for(int i=0; i<=5; i++) {
						eq[i] = eq[i]/norm;
					}
				}
				params = MyMath.getConicParamsFromCoeff(eq, get_alpha());
				rotmat = MyMath.initRotMat(-get_alpha());
				setValid(isParabel());
				curve = null;									// For recomputation of points to display.
			}	
		}
	}

}
