package geoobj;

import org.w3c.dom.Element;

/**
 * Class for representing a line that is parallel	<BR>
 * to a given line and goes through a given point.	<BR>
 *                                                                      
 */
public class GParallelLine extends GLine {
	
	/**
	 * Create a new GParallelLine from a point and a line.
	 */
	public GParallelLine(GeoObjList parentList, GeoObj ip1, GeoObj ip2, boolean iIsVisible) {
		super(parentList, ip1, ip2, iIsVisible);
	}
	
	
	/**
	 * Create empty line. This is needed to create GEL-purified DOM-structure
	 * of complex GeoObjects.
	 */
	public GParallelLine(GeoObjList parentList) {
		super(parentList);
	}
    
	
	/**
	 * Load a GParallelLine from a DOM element.
	 */
	public GParallelLine(Element objElem, GeoObjList parentList) {
		super(objElem, parentList);
		// Swap parents if needed, so that the point comes first and the line second.
        if (parent.get(0) instanceof GLine && parent.get(1) instanceof GPoint) {
            GeoObj  buf1 = parent.get(0);
            GeoObj  buf2 = parent.get(1);
            parent.clear();
            parent.add(buf2);
            parent.add(buf1);
        }
	}
	
	public void updateParams(GeoObj mousedObj, double mx, double my) {
		setValid(false);
		GPoint p1=(GPoint) parent.get(0);
		GLine  p2=(GLine)  parent.get(1);
		if(p1.isValid() && p2.isValid() ) {
			x1 = p1.x;	y1= p1.y;
			// Take the normal of the given line and pass it through the point.
			eq[0] =  p2.eq[0];
			eq[1] =  p2.eq[1];
			eq[2] =  eq[0]*x1 + eq[1]*y1;
			x2 = x1 + eq[1];	y2 = y1 - eq[0];
			setValid(true);
		}
	}

}
