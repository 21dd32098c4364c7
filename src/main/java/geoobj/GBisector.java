/*
 * An angle bisector of three parent points, where parent 1 is the vertex and parents 0 and 2 lie
 * on the arms. The line direction is the sum of the unit vectors toward the arm points. A straight
 * angle falls back to a perpendicular direction and is recorded in a flag. Parameter-to-coordinate
 * lookups then collapse to the vertex, and the flag is saved and restored with the undo stack.
 */
package geoobj;

import branotec.MyMath;

import org.w3c.dom.Element;

public class GBisector extends GLine
{
	/**
	 * False only for a straight angle; it is recomputed by every updateParams.
	 */
	private boolean useInheritedGetCoords = true;   //only needed for coord calculation!
	
	public GBisector(GeoObjList list, GeoObj ip1, GeoObj ip2, GeoObj ip3, boolean iIsVisible)
	{
		super(list);
		becomesChildOf(ip1);
		becomesChildOf(ip2);
		becomesChildOf(ip3);
        setVisible(iIsVisible);
		updateParams(null,0,0);
	}

	public GBisector(GeoObjList list)
	{
		super(list);
	}

	public GBisector (Element objElem, GeoObjList list)
	{
		super(objElem,list);
	}

	@Override
	public boolean hasSameDataAs(GeoObj o)
	{
		if (o == null) return false;
		if (o == this) return true;
		// Two bisectors count as equal when they are of the same class and have the same parents,
		// whatever their coordinates.
		if (!(o.getClass().equals(this.getClass()))) return false;    
		if (!hasSameParentsAs(o, true)) return false;
		return true;
	}

	@Override
	public void updateParams(GeoObj mousedObj,double mx, double my)
	{
		GPoint p;
		double[] px = new double[3];
		double[] py = new double[3];
		
		setValid(true);
		for (int i=0;i<3;i++) {
			// All three parents must be GPoints; if any is invalid, the bisector becomes invalid.
			p = (GPoint) parent.get(i);
			if (p.isValid()) {
				px[i] = p.getx(0); py[i] = p.gety(0);
			} else setValid(false);
		}

		if (isValid()) {
			//          P0
			//           \
			//P1 .. /\ ...x...Controlpoint P1
			//         \
			//          \
			//          P2
			
			x1 = px[1]; y1 = py[1];
			double dx1 = px[0] - x1, dy1 = py[0] - y1;			// dx21, dy21
			double dx2 = px[2] - x1, dy2 = py[2] - y1;			// dx23, dy23
			double nf1 = MyMath.hypot(dx1, dy1);
			// An arm point within 1e-6 of the vertex gives no direction, so the bisector becomes
			// invalid.
			if (nf1 < 1e-06) setValid(false);     
			else {
				double nf2 = MyMath.hypot(dx2, dy2);
				if (nf2 < 1e-06) setValid(false);
				else {
					dx1/=nf1; dy1/=nf1;
					dx2/=nf2; dy2/=nf2;			
					double dx0 = dx1 + dx2, dy0 = dy1 + dy2;
					if (MyMath.hypot(dx0, dy0) > 1e-12) {
						x2 = x1 + dx0; y2 = y1 + dy0; 						
						useInheritedGetCoords = true;
					} else {			
						//straight angle: use the perpendicular direction
						x2 = x1 + dy1 - dy2; y2 = y1 + dx2 - dx1;			
						useInheritedGetCoords = false;
					}
					setEq(MyMath.getHesseEqFromPtAndDir(new double[] {x1,y1}, 
						new double[] {x2-x1, y2-y1}));
				}
			}
		}	
	}

	@Override
	public double[] getCoordsFromParam(double param)
	{
		//straight angle: every parameter maps to the vertex
		if (useInheritedGetCoords) return super.getCoordsFromParam(param);
		else return new double[] {x1,y1};
	}
		
	@Override
	public void saveState()
	{
		super.saveState();
		// The flag is pushed after the superclass state, so restoreState must pop it first before
		// the superclass pops its own values.
		stack.pushBool(useInheritedGetCoords);
	}

	@Override
	public void restoreState()
	{
		useInheritedGetCoords = stack.popBool();
		super.restoreState();
	}
}
