/*
 * Represents the polar line of a parent point with respect to a parent circle or conic, stored in
 * the inherited eq coefficients.
 */
package geoobj;

import branotec.MyMath;
import branotec.Vector3;

import org.w3c.dom.Element;

public class GPolar extends GLine {
	public GPolar(final GeoObjList list, final GeoObj iPL, final GeoObj iConic, final boolean isVisible) {
		super(list, iPL, iConic, isVisible);
	}

	public GPolar(final GeoObjList list) {
		super(list);
	}

    public GPolar(final Element objElem, final GeoObjList list) {
    	super(objElem, list);
    }
   
	@Override
	public void updateParams(final GeoObj mousedObj, final double mx, final double my) {
		this.setValid(false);  	
		
		final GPoint pp = (GPoint) this.parent.get(0);
		final GLineObj coc = (GLineObj) this.parent.get(1);
		
		if (pp == null || !pp.isValid() || coc == null || !coc.isValid()) return;

		/* Pol- und Konikkoordinaten, bzw. Gleichung: */
		double[] coeff = null;
		
		// A circle is converted to its conic equation so both carrier kinds use the same formula;
		// any other carrier leaves the line invalid.
		if (coc instanceof GCircle) 
			coeff = ((GCircle) coc).getConicEquation();
		else if (coc instanceof GConic)
			coeff = ((GConic) coc).getEq();
		
		if (coeff != null) {
			final Vector3 res = MyMath.getPolareFromPolAndConic(pp.x, pp.y, coeff);

			this.eq[0] = res.x;
			this.eq[1] = res.y;
			this.eq[2] = -res.z;

			this.setValid(true);
		}
	}	
}
