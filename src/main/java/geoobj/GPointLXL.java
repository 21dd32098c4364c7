/*
 * Places a point at the intersection of two parent lines. The point is invalid unless both lines
 * are valid and MyMath.intersectLines reports a proper intersection.
 */
package geoobj;

import branotec.MyMath;
import branotec.Vector3;

import org.w3c.dom.Element;

public class GPointLXL extends GPoint {
	public GPointLXL(final GeoObjList list) {
		super(list);
				
		this.ccMask = 2;
	}
	
	public GPointLXL(final GeoObjList list, final GeoObj iPL1, final GeoObj iPL2, final boolean iIsVisible) {
		super(list, 0, 0, iIsVisible);
		
  	this.ccMask = 2;
		
		this.becomesChildOf(iPL1);
		this.becomesChildOf(iPL2);
		
		this.updateParams(null, 0.0, 0.0);
	}

	public GPointLXL(final Element objElem, final GeoObjList list) {
		super(objElem, list);
		
  	this.ccMask = 2;
	}
	
	@Override
	public void updateParams(final GeoObj mousedObj, final double lmx, final double lmy) {
		this.setValid(false);
		
		final GLine p1 = (GLine) this.parent.get(0);
		final GLine p2 = (GLine) this.parent.get(1);
		
		if (p1.isValid() && p2.isValid()) {
			/* r1 und r2: */
			final Vector3 eq1 = p1.getEq();
			final Vector3 eq2 = p2.getEq();
			
			final Vector3 res = MyMath.intersectLines(eq1, eq2);
			// A missing result or a flag z at or below 0.5 leaves the point invalid with its old
			// coordinates.
			if (res != null && res.z > 0.5) {
   			this.x = res.x;
   			this.y = res.y;

   			this.setValid(true);
			}			
		}
	}
}
