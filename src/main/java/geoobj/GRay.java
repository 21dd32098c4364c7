package geoobj;

import canvas.CoordsCanvas;

import branotec.MyMath;
import branotec.V3List;
import branotec.Vector3;

import org.w3c.dom.Element;

/**
 *  Ray implementation.
 */
public class GRay extends GLine {
    /**
     *  constructs the ray from the passed points and with the specified 
     *  drawing state.
     *  @param  isVisible   whether the object shall be drawn, <code>true</code> 
     *                      normally.
     */
    public GRay(GeoObjList dl, GeoObj ip1, GeoObj ip2, boolean isVisible){
	super(dl, ip1, ip2, isVisible);
    }
    
    /**
     *  constructs the ray from the passed <code>GeoObjList</code>
     */
    public GRay(GeoObjList dl){
	super(dl);
    }
    
    /**
     *  constructs the ray from the passed DOM data
     */
    public GRay(Element objElem, GeoObjList dl){
	super(objElem, dl);
    }
    
    /**
     *  returns the default name for labelled objects (i.e. "h").
     */
    protected String defName() {return "h";}
    
    /**
     *  returns the distance used for <code>hasPoint(mx, my)</code>.
     *  Additionally this must be a point of the ray, so 
     *
     *  <code>(sx - x1)*(x2 - x1) + (sy - y1)*(y2 - y1) >= 0</code>.
     */
    public double dist(double mx, double my) {
	if (isValid()) {
	    double []p = {mx, my};
	    Vector3 f = MyMath.getPedalPoint(getEq(), p);	// the pedal point to the line
	    if ((x2 - x1)*(f.x - x1) + (y2 - y1)*(f.y - y1) < 0) {
		return MyMath.hypot(mx - x1, my - y1);
	    } else 
		return super.dist(mx, my);
	} else 
	    return 1e20;
    }
    
    /**
     *  draws the ray on the passed canvas.
     *  @param  cc  the <code>CoordsCanvas</code>
     */
    public void draw(CoordsCanvas cc) {
	if (isVisible())
	    cc.drawRay(x1, y1, x2, y2, appearance.getPenStyle(), 
		       appearance.getLineWidth(), appearance.getColor());
    }

    /**
     *  initializes the passed <code>V3List</code> with sample points to 
     *  display the ray. The range is determined by intersecting the line with
     *  the enlarged boundaries of the passed canvas, starting no earlier than
     *  parameter 0; the list is cleared if the ray lies outside.
     *  @param  cc  the <code>CoordsCanvas</code> instance for which evaluation 
     *  is done.
     *  @param  ptList  the vector list to reset
     */
    public void resetOLCPList(CoordsCanvas cc, V3List ptList) {
        if (cc == null)
            ptList.reset2zList(30, 0, 15D);
        else {
            double[] range = cc.getCoordsRange();
            double w = range[2] - range[0];
            double h = range[3] - range[1];
            range[0] = range[0] - w;
            range[1] = range[1] - h;
            range[2] = range[2] + w;
            range[3] = range[3] + h;
            double [] ip = MyMath.intersectLineAndRectangle(getEq(), range);
            if (!(ip[2] + ip[5] > 1.5 && MyMath.hypot(ip[0]-ip[3], ip[1]-ip[4]) > 1))
                ptList.reset2zList(30, 0, 15D);
            else {
                double p1 = getParamFromCoords(ip[0], ip[1]);
                double p2 = getParamFromCoords(ip[3], ip[4]);
                if (p1 > p2)  {
                    w = p1; p1 = p2; p2 = w;
                }
                if (p2 > 0)  {
                    if (p1 < 0) p1 = 0;
                    ptList.reset2zList(40, p1, p2);
                } else
                    ptList.clear();
            }
        }
    }
    
}
