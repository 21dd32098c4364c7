/*
 * A free circle whose centre and radius are stored directly in fData rather than derived from
 * parent points. ccMask gets bit 1 added. Dragging moves the centre so that the circle passes
 * through the mouse while the radius stays the same.
 */
package geoobj;

import branotec.MyMath;

import org.w3c.dom.Element;

import xml.Helpers;

public class GBasisCircle extends GCircle
{
	public GBasisCircle(GeoObjList list, double ix, double iy, double ir, boolean isVisible)
	{
		super(list,null,null,isVisible);
		fData.x = ix;
		fData.y = iy;
		fData.z = ir;
		ccMask |= 1;
	}

	public GBasisCircle(GeoObjList list)
	{
		super(list);
		ccMask |= 1;
	}

	public GBasisCircle (Element objElem, GeoObjList list)
	{
		super(objElem,list);
		//fill params
		Element childElem = Helpers.getChildElementByName("radius", objElem);
		// The GCircle XML constructor reads the radius only for plain GCircle objects, so this
		// subclass has to read it itself.
		if (childElem != null) fData.z = Double.parseDouble(childElem.getTextContent());
		ccMask |= 1;
	}
			
	@Override
	public void updateParams(GeoObj mousedObj,double mx, double my)
	{
		setValid(true);
		
		//dragged: move the centre so that the circle passes through the mouse, keeping the radius
		if (this == mousedObj) {
			double dx = fData.x - mx;
			double dy = fData.y - my;
			double new_r = MyMath.hypot(dx, dy);
			// Example: centre (0,0), r=2, mouse (1,0): the unit vector is (-1,0), so the new
			// centre is (-1,0), at distance 2 from the mouse. Within 1e-6 of the centre there is
			// no direction, so nothing changes.
			if (new_r > 1e-06) {
				dx /= new_r; dy /= new_r;
				fData.x = mx + dx * fData.z;
				fData.y = my + dy * fData.z;
				setValid(true);
			}
		} 
	}

}
