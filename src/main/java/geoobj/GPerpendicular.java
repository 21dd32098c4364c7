package geoobj;

import org.w3c.dom.Element;

/**
 * Class for representing a line that is per-  		<BR>
 * pendicular to a given line and goes through a given point.			<BR>
 *                                                                      
 */
public class GPerpendicular extends GLine {
	
	/**
	 * Create a new GPerpendicular from a point and a line.
	 */
	public GPerpendicular(GeoObjList parentList, GeoObj ip1, GeoObj ip2, boolean iIsVisible) {
		super(parentList, ip1, ip2, iIsVisible);
	}

	/**
	 * Create empty line. This is needed to create GEL-purified DOM-structure
	 * of complex GeoObjects.
	 */
	public GPerpendicular(GeoObjList parentList) {
		super(parentList);
	}
    
	
	/**
	 * Load a GPerpendicular from a DOM element.
	 */
	public GPerpendicular(Element objElem, GeoObjList parentList) {
		super(objElem, parentList);
	}
	
	
	public void updateParams(GeoObj mousedObj, double mx, double my) {
		setValid(false);
		GPoint p1=(GPoint) parent.get(0);
		GLine  p2=(GLine)  parent.get(1);
		if(p1.isValid() && p2.isValid() ) {
			x1 = p1.x;	y1 = p1.y;
			x2 = x1 + p2.eq[0];		// Use the direction vector directly
			y2 = y1 + p2.eq[1];
			eq[0]=-p2.eq[1];			// Like direct computation of direction vector
			eq[1]=p2.eq[0];
			eq[2]= eq[0]*x1 + eq[1]*y1;
			setValid(true);
		}
	}
	
}
