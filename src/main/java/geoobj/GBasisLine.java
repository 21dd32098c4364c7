/*
 * A free line given by two points, stored in normalized normal form eq. x2,y2 is then reset to lie
 * one unit from x1,y1 along the line. Dragging shifts the line parallel so that it passes through
 * the mouse.
 */
package geoobj;

import canvas.CoordsCanvas;

import branotec.MyMath;
import branotec.Vector3;

import org.w3c.dom.Element;

public class GBasisLine extends GLine
{
	public GBasisLine(GeoObjList list, double[] pos, boolean isVisible)
	{
		// The superclass is created invisible and visibility is set only after afterLoading has
		// computed the equation.
		super(list,null,null,false);
		x1 = pos[0];
		y1 = pos[1];
		x2 = pos[2];
		y2 = pos[3];
		afterLoading(null);
		this.setVisible(isVisible);
		ccMask |= 1;
	}

	public GBasisLine(GeoObjList list)
	{
		super(list);
		ccMask |= 1;
	}

	public GBasisLine (Element objElem, GeoObjList list)
	{
		super(objElem,list);
		ccMask |= 1;
	}

	@Override
	public void afterLoading(CoordsCanvas canvas)
	{
		// Example: (0,0)-(3,0) gives the normal (0,3), normalized to (0,1), with eq[2]=0; x2,y2
		// becomes (1,0). Coincident points (length ≤ 1e-12) make the line invalid.
		eq[0] = y1 - y2; eq[1] = x2 - x1;
		double c = MyMath.hypot(eq[0], eq[1]);
		if (Math.abs(c) > 1e-12) {
			eq[0] /= c; eq[1] /= c;
			eq[2] = eq[0] * x1 + eq[1] * y1;
			x2 = x1 + eq[1]; y2 = y1 - eq[0]; 			//for correct dist-calculation
			this.setValid(true);
		} else this.setValid(false);
	}

	@Override
	public void updateParams(GeoObj mousedObj,double mx, double my)
	{
		setValid(true);   
		
		//dragged: shift the line parallel through the mouse position
		if (this == mousedObj) {
			// The normal is kept and only the constant changes; x1,y1 moves to its foot point on
			// the shifted line, so the one-unit spacing to x2,y2 is kept.
			eq[2] = eq[0] * mx + eq[1] * my;
			double[] pt = {x1, y1};
			Vector3 fp = MyMath.getPedalPoint(eq, pt);
			x1 = fp.x; y1 = fp.y;
			x2 = x1+eq[1]; y2 = y1-eq[0];
		}
	}

}
