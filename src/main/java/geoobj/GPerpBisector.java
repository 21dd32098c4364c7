package geoobj;

import branotec.MyMath;

import org.w3c.dom.Element;

/**
 * Class for representing the perpendicular bisector	<BR>
 * of two given points.									<BR>
 *                                                                      
 */
public class GPerpBisector extends GLine {
	
	/**
	 * Create a new GPerpBisector from two points.
	 */
	public GPerpBisector(GeoObjList parentList, GeoObj ip1, GeoObj ip2, boolean iIsVisible) {
		super(parentList, ip1, ip2, iIsVisible);
	}
	
	
	/**
	 * Create empty line. This is needed to create GEL-purified DOM-structure
	 * of complex GeoObjects.
	 */
	public GPerpBisector(GeoObjList parentList) {
		super(parentList);
	}
    
	
	/**
	 * Load a GPerpBisector from a DOM element.
	 */
	public GPerpBisector(Element objElem, GeoObjList parentList) {
		super(objElem, parentList);
	}
	
	
	public void updateParams(GeoObj mousedObj, double mx, double my) {
		setValid(false);
		GPoint p1 = (GPoint) parent.get(0);
		GPoint p2 = (GPoint) parent.get(1);
		if(p1.isValid() && p2.isValid() ) {
			x1 = (p1.x + p2.x)*0.5;
			y1 = (p1.y + p2.y)*0.5;
			eq[0] = p2.x - p1.x;		// DIFFERENCE
			eq[1] = p2.y - p1.y;		// DIFFERENCE

			double c = MyMath.hypot(eq[0], eq[1]);
			if(Math.abs(c) > 1e-12) {
			eq[0] = eq[0]/c;			// direct norming
			eq[1] = eq[1]/c;			// direct norming
			eq[2] =  eq[0]*x1 + eq[1]*y1;
			x2 = x1 + eq[1];	y2 = y1 - eq[0];
			setValid(true);
			}
		}
	}
	
}
