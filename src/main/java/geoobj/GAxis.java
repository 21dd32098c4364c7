/*
 * A coordinate axis drawn as a line through the origin whose direction depends only on its name:
 * "xa" gives the x-axis and any other name the y-axis. It never counts as a duplicate of another
 * object, and it is drawn through the canvas's axis routine with the line equation and label flag.
 */
package geoobj;

import canvas.CoordsCanvas;

import java.awt.Color;

import org.w3c.dom.Element;

public class GAxis extends GLine
{
	public GAxis(GeoObjList list, String name, GeoObj ori, boolean iIsVisible) {
		super(list, ori, null, iIsVisible);
	    this.name = name;
		appearance.setColor(Color.lightGray);		
		this.updateParams(null,0,0);
	}	

	public GAxis(GeoObjList list, String name)
	{
		super(list);
		this.name = name;
		appearance.setColor(Color.lightGray);		
		this.updateParams(null,0,0);
	}

	public GAxis (Element objElem, GeoObjList list)
	{
		super(objElem,list);
	}
	
	@Override
	public boolean hasSameDataAs(GeoObj o) {
		return false;
	}
	
	@Override
	public void updateParams(GeoObj mousedObj, double mx, double my)
	{
		x1 = 0; y1 = 0;
		// Example: "xa" gives the direction (0,0)→(1,0) and the equation coefficients (0,1,0);
		// otherwise (0,0)→(0,1) and (-1,0,0).
		if (name.equals("xa")) {
			x2 = 1; y2 = 0;
			eq[0] = 0; eq[1] = 1; eq[2] = 0;
		} else {
			x2 = 0; y2 = 1;
			eq[0] = -1; eq[1] = 0; eq[2] = 0;
		}	
	}
	
	@Override
	public void draw(CoordsCanvas canvas)
	{
		if (isVisible()) {
			canvas.drawAxis(eq, appearance.getPenStyle(), 
				appearance.getLineWidth(),appearance.getColor(),fLabel);
		}
	}		
}
