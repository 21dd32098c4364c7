/*
 * The chordal line of two parents, where a circle parent gives its centre and radius and a point
 * parent counts as a circle of radius 0. The line is valid only when both parents are valid and
 * MyMath returns a valid result, which then becomes the line equation.
 */
package geoobj;

import branotec.MyMath;
import branotec.Vector3;

import org.w3c.dom.Element;

public class GChordal extends GLine
{
	public GChordal(GeoObjList list, GeoObj ip1, GeoObj ip2, boolean isVisible)
	{
		super(list,ip1,ip2,isVisible);
	}

	public GChordal(GeoObjList list)
	{
		super(list);
	}
	
	public GChordal (Element objElem, GeoObjList list)
	{
		super(objElem,list);
	}		

	@Override
	public void updateParams(GeoObj mousedObj,double mx, double my)
	{
		// Starting invalid means that any early failure leaves the line invalid.
		setValid(false);
		//a point parent counts as a circle with radius 0
		Vector3 c[] = {new Vector3(0,0,0,-2),new Vector3(0,0,0,-2)};
		Vector3 chordal;
		for (int i=0; i<=1; i++) {
			// A parent passing isCompatibleTo(4096) is cast to GCircle; otherwise one passing
			// isCompatibleTo(2) is cast to GPoint and gets radius 0.
			if (parent.get(i).isCompatibleTo(4096)) {
				c[i] = ((GCircle) parent.get(i)).getCoordData();
				c[i].setValid(parent.get(i).isValid());
			} else if (parent.get(i).isCompatibleTo(2)) {
				GPoint p = (GPoint) parent.get(i);
				c[i].assign(p.x,p.y,0);
				c[i].setValid(parent.get(i).isValid());
			}
		}
		if (c[0].getValid() && c[1].getValid()) {
			chordal = MyMath.getChordalLineFromCircles(c[0],c[1]);
			if (chordal != null && chordal.getValid()) {
				setEq(chordal);
				this.setValid(true);				
			};
		};		
	}

}
