/*
 * Builds a hyperbola from two asymptote lines and a point on it. updateParams multiplies the two
 * line equations into conic coefficients, shifts the constant term so the point satisfies the
 * equation, and then hands the coefficients to the shared GConic parameter and rotation setup.
 */
package geoobj;

import branotec.MyMath;
import branotec.Vector3;

import org.w3c.dom.Element;

public class GHyperbelA extends GConic
{	
	
	public GHyperbelA( GeoObjList pl, GeoObj[] ipts, boolean isVisible) {
		super( pl, ipts, isVisible);
	}
	
	public GHyperbelA( GeoObjList pl) {
		super( pl);
	}
	
	public GHyperbelA( Element objElem, GeoObjList pl) {
		super( objElem, pl);
	}
	
	@Override
	public void updateParams( GeoObj mousedObj, double mx,double my) {
		// abhängig von den Eigenschaften von parent[0-2] die internen Parameter
		// des Objektes so setzen, wie dieses "übereinstimmen" und zum Zeichnen
		// notwendig sind
		if (ptList != null) {
			GLine PA1 = (GLine)parent.get( 0);
			GLine PA2 = (GLine)parent.get( 1);
			GPoint PP = (GPoint)parent.get( 2);
			if (!PA1.isValid() || !PA2.isValid() || !PP.isValid()) {
				// bei ungültigen Eltern bleiben die bisherigen Parameter erhalten
				return;
			}
			Vector3 as1 = PA1.getCoordData();
			Vector3 as2 = PA2.getCoordData();
			// Coefficients of the product (a1 x + b1 y − c1)(a2 x + b2 y − c2), with each line's
			// coordinate data read as (x, y, z) = (a, b, c).
			eq[0]  = as1.x * as2.x;
			eq[1]  = as1.x * as2.y + as1.y * as2.x;
			eq[2]  = as1.y * as2.y;
			eq[3]  = -(as1.x * as2.z + as1.z * as2.x);
			eq[4]  = -(as1.y * as2.z + as1.z * as2.y);
			eq[5]  = as1.z * as2.z;
			double v = eq[0] * MyMath.sqr( PP.x)
					 + eq[1] * PP.x * PP.y
					 + eq[2] * MyMath.sqr( PP.y)
					 + eq[3] * PP.x
					 + eq[4] * PP.y
					 + eq[5];
			// Subtracting the product's value at PP puts PP on the curve. Example: the axes x=0
			// and y=0 with PP (2,3) give xy − 6 = 0.
			eq[5] = eq[5] - v;
			// Halving the mixed and linear terms gives the a x² + 2b xy + c y² + 2d x + 2e y + f
			// layout that getConicParamsFromCoeff takes.
			eq[4] = eq[4]/2l;
			eq[3] = eq[3]/2l;
			eq[1] = eq[1]/2l;
			params = MyMath.getConicParamsFromCoeff( eq, get_alpha());
			rotmat = MyMath.initRotMat( -get_alpha());
			setValid( isHyperbel());
			
			curve = null;
		}
	}
}
