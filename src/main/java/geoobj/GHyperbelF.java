package geoobj;

import branotec.MyMath;

import org.w3c.dom.Element;

public class GHyperbelF extends GConic
{
	public GHyperbelF( GeoObjList pl) {
		super( pl);
	}
	
	public GHyperbelF( Element objElem, GeoObjList pl) {
		super( objElem, pl);
	}
	
	public GHyperbelF( GeoObjList pl, GeoObj[] ipts, boolean isVisible) {
		super( pl, ipts, isVisible);
	}
	
	@Override
	public void updateParams( GeoObj mousedObj, double mx,double my) {
		// abhängig von den Eigenschaften von parent[0-2] die internen Parameter
		// des Objektes so setzen, wie dieses "übereinstimmen" und zum Zeichnen
		// notwendig sind
		if (ptList != null) {
			
			double ppts[] = new double[6];
			// Brennpunkte und Punkt auf dem Hyperbel-Bogen kommen von den ersten 3 Parents
			GPoint pp;
			for (int i=0; i<3; i++) {
				pp = (GPoint)parent.get( i);
				ppts[2*i] = pp.getx( 0);
				ppts[2*i + 1] = pp.gety( 0);
			}
			eq = MyMath.getConicCoeffFromFFP( ppts, false);
			params = MyMath.getConicParamsFromCoeff( eq, get_alpha());
			rotmat = MyMath.initRotMat( -get_alpha());
			
			setValid( isHyperbel());
			
			curve = null;
		}
	}
}
