/*
 * Places a point at the pole of a parent line with respect to a parent conic, using
 * MyMath.getPolFromPolareAndConic.
 */
package geoobj;

import branotec.MyMath;
import branotec.Vector3;

import org.w3c.dom.Element;

public class GPolPoint extends GPoint {
	public GPolPoint(final GeoObjList list, final GeoObj iPL, final GeoObj iConic, final boolean iIsVisible) {
		super(list, 0.0, 0.0, iIsVisible);
		
		this.becomesChildOf(iPL);
		this.becomesChildOf(iConic);

		this.setVisible(iIsVisible);
	}
	
	public GPolPoint(final Element objElem, final GeoObjList list) {
		super(objElem, list);
	}
	  
    @Override
    public void updateParams(final GeoObj mousedObj, final double lmx, final double lmy) {    	
 		this.setValid(false);
    	 	
 		// Parent 0 must be a GLine and parent 1 a GConic, otherwise the casts fail.
 		final GLine pl = (GLine) this.parent.get(0);
		final GConic co = (GConic) this.parent.get(1);

 		if (pl != null && pl.isValid() && co != null && co.isValid()) {
			final Vector3 pe = pl.getCoordData();
			final double[] ce = co.getEq();

			final double[] res = MyMath.getPolFromPolareAndConic(pe, ce);
			// A null result leaves the point invalid with its previous coordinates.
			if (res != null) {
				this.x = res[0];
				this.y = res[1];
				this.setValid(true);
			}			
		}
    }
}
