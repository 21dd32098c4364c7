package geoobj;

import canvas.CoordsCanvas;

import branotec.MyMath;
import branotec.Vector3;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import xml.Helpers;

/**
 *  RegPoly (regular polygon) implementation.
 */
public class GRegPoly extends GPolygon {
    /**
     *  constructs a regular polygon from the passed points and with vcount 
     *  many vertices.
     */
    public GRegPoly(GeoObjList dl, GeoObj p1, GeoObj p2, int iVCount){
        super(dl, null);
        this.becomesChildOf(p1);
        this.becomesChildOf(p2);
        vcount = iVCount;
        initPointList();
    }
    
    /**
     *  constructs the <code>GRegPoly</code> from the passed DOM data.
     */
    public GRegPoly(Element objElem, GeoObjList dl) {
        super(objElem, dl);
	Element pos_Elem = Helpers.getChildElementByName("position", objElem);
        String at = "vcount";
        if (pos_Elem.hasAttribute(at))
            vcount = Integer.parseInt(pos_Elem.getAttribute(at));
	at = "reversed";
        if (pos_Elem.hasAttribute(at) && "-1".equals(pos_Elem.getAttribute(at)))
            reversed = true;
    }
    
    // methods from GPolygon/GeoObj
    /**
     *  creates a <code>position</code> DOM node containing the passed points'
     position and with a fitting <code>typeId</code> and all the data required
     to restore the object.
     *  @param  domDoc  the DOM document for which the node is created
     */
    public Element createDomNode(Document domDoc){
        Element domData = super.createDomNode(domDoc);
        Element pos = Helpers.getChildElementByName("position", domData);
        if (this.getClass() == GRegPoly.class) {
            pos.setAttribute("x1", String.valueOf(parent.get(0).x));
            pos.setAttribute("y1", String.valueOf(parent.get(0).y));
            pos.setAttribute("x2", String.valueOf(parent.get(1).x));
            pos.setAttribute("y2", String.valueOf(parent.get(1).y));
        }
        pos.setAttribute("vcount", String.valueOf(vcount));
        if (this.isReversed())
            pos.setAttribute("reversed", "-1");
        return domData;
    }

    /**
     *  returns the number of vertices of the polygon.
     */
    public int getVCount() {
        return vcount;
    }
    
    /**
     *  returns the reversed flag.
     */
    public boolean isReversed() {
        return reversed;
    }
    
    /**
     *  returns the coordinates of the formal vertex <code>n</code> (0 is the first 
     *  point) or <code>null</code> if there's none.
     */
    public double[] getVCoords(int n) {
        if (isValid() && n >= 0 && n < vcount) {
            double[] res = {ptList.get(n).x, ptList.get(n).y};
            return res;
        } else 
            return null;
    }
    
    /**
     *  fills the point list and then updates the regular polygon's
     *  circumference and area.
     */
    public void updateParams(GeoObj mousedObj, double mx, double my) {
        fillPointList(null);
        if (isValid()) {
            double side = MyMath.hypot(ptList.get(1).x - ptList.get(0).x, ptList.get(1).y - ptList.get(0).y);
            circum = vcount * side;
            polyArea = circum * MyMath.distPt2ShortLn(ptList.get(0).x, ptList.get(0).y, ptList.get(1).x, ptList.get(1).y, polyCOG[0], polyCOG[1]) / 2;
        }
    }

    /**
     *  number of vertices.
     */
    protected int vcount = -1;
    
    /**
     *  computed from side length and number of vertices.
     */
    protected double circum = 0;
    
    /**
     *  determines on which side of the parents 0-1 the remaining vertices are placed.
     */
    protected boolean reversed = false;
    
    /**
     *  initializes the polygon's first two points from the parent points and
     adds the remaining vertices at the origin.
     */
    protected void initPointList() {
        for (int i = 0;i < 2; i++) {
            GPoint v = (GPoint)parent.get(i);
	    int nv = 0;
	    if ( ! v.isValid()) {
		nv = -2;
		setValid(false);
	    }
            ptList.insertAt(i, new Vector3(v.x, v.y, (double)i, nv));
        }
        for (int i = 2; i < vcount; i++) {
            ptList.insertAt(i, new Vector3(0, 0, (double)i));
        }
    }

    /**
     *  gets the first 2 points' data from the parent vertices. If invalidity of 
     the parent vertices is noticed, the polygon is invalidated and no 
     evaluation is done.
     */
    protected void fillPointList(CoordsCanvas cc) {
        setValid(true);
        for (int i = 0;i< 2; i++) {
            GPoint v = (GPoint)parent.get(i);
	    int nv = 0;
	    if ( ! v.isValid()) {
		nv = -2;
		setValid(false);
	    }
            ptList.get(i).assign(v.x, v.y, (double)i, nv);
        }
        if (isValid()) { // now we may do the evaluation
            double a = Math.PI*(0.5 - (double)1/(double)vcount);
            double []ds = {ptList.get(1).x - ptList.get(0).x, ptList.get(1).y - ptList.get(0).y};
			double bds = MyMath.hypot(ds[0], ds[1]);
			if (bds > 1e-12) {
				double d = Math.tan(a)/2;
				// side A-B may be reversed, which means the polygon is mirrored also
				if (isReversed()) {
					polyCOG[0] = (ptList.get(0).x + ptList.get(1).x)/2 + d*ds[1];    // = (x_A + x_B)/2 + d*(y_B - y_A)
					polyCOG[1] = (ptList.get(0).y + ptList.get(1).y)/2 - d*ds[0];    // = (y_A + y_B)/2 + d*(x_A - x_B)
				} else {
					polyCOG[0] = (ptList.get(0).x + ptList.get(1).x)/2 - d*ds[1];    // = (x_A + x_B)/2 + d*(y_A - y_B)
					polyCOG[1] = (ptList.get(0).y + ptList.get(1).y)/2 + d*ds[0];    // = (y_A + y_B)/2 + d*(x_B - x_A)
				}
				double mw = (isReversed() ? -2 : 2)*Math.PI/vcount;
				double dw = 0;
				ds[0] = ptList.get(1).x - polyCOG[0];
				ds[1] = ptList.get(1).y - polyCOG[1];
				for (int i = 2;i < vcount;i++) {
					dw += mw;
					double [] dr = MyMath.rotateVector2(ds, dw);
					ptList.get(i).x = polyCOG[0] + dr[0];
					ptList.get(i).y = polyCOG[1] + dr[1];
				}
			} else 
				setValid(false);
			
        }
    }
    
}
