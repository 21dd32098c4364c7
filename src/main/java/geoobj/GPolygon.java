package geoobj;

import applet.InpItemList;

import canvas.CoordsCanvas;

import branotec.MyMath;
import branotec.V3List;
import branotec.Vector3;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import xml.Helpers;

/**
 *  Polygon implementation.
 */
public class GPolygon extends GCurve {
    /**
     *  constructs the polygon from the passed <code>InpItemList</code> vertices. 
     *  <code>ccMask</code> is changed so points may be dragged/applied and
     *  value changes are allowed.
     */
    public GPolygon(GeoObjList dl, InpItemList vertices) {
	super(dl);
	ccMask = ccMask | 0x20000 | 0x10000;
        if (vertices != null) {
	    for (int i = 0;i < vertices.size();i++) {
		if (i == 0 || vertices.get(i).go.id != vertices.get(0).go.id)  
		    becomesChildOf(vertices.get(i).go);
	    }
	    initPointList();
	    updateParams(null, 0, 0);
	}
    }
    
    /**
     *  constructs the polygon from the passed DOM data. 
     *  <code>ccMask</code> is changed so points may be dragged/applied and
     *  value changes are allowed.
     */
    public GPolygon(Element objElem, GeoObjList dl) {
        super(objElem, dl);
	ccMask = ccMask | 0x20000 | 0x10000;
    }
    
    // methods from GeoObj
    /**
     *  performs initPointList() and updateParams().
     */
    public void afterLoading(CoordsCanvas cc) {
        initPointList();
        updateParams(null, 0, 0);
    }
    
    /**
     *  creates a <code>position</code> DOM node and returns a <code>root</code>
     *  DOM node with a fitting <code>typeId</code> and all the data required to 
     *  restore the object.
     *  @param  domDoc  the DOM document for which the node is created
     */
    public Element createDomNode(Document domDoc) {
        Element domData = super.createDomNode(domDoc);
        Element pos = domDoc.createElement("position");
        pos.setAttribute("x1", "0");
        pos.setAttribute("y1", "0");
        pos.setAttribute("x2", "0");
        pos.setAttribute("y2", "0");
        Element pts = Helpers.getChildElementByName("points", domData);
        domData.replaceChild(pos, pts);
        return domData;
    }
    
    /**
     *  returns <code>true</code> if the point's distance from the polygon is
     *  less than <code>1e-6</code>, false otherwise.
     */
    public boolean includes(GPoint gp) {
        if (dist(gp.x, gp.y) < 1e-6)
	    return true;
	else
	    return false;
    }
    
    /**
     *  returns the tangential direction to the curve at the passed coordinates
     *  within the object's logical coordinate system or <code>null</code> if
     *  evaluating fails.
     */
    public double[] getTangentDirIn(double xp, double yp) {
	double p = getParamFromCoords(xp, yp);
	int n = (int)Math.floor(p);
	if (n >= 0 && n < parent.size()) {
	    GPoint p1 = (GPoint)parent.get(n);
	    GPoint p2 = (GPoint)parent.get((n+1) % parent.size());
	    double[] res = {p2.getx(0) - p1.getx(0), p2.gety(0) - p1.gety(0)};
	    double len = MyMath.hypot(res[0], res[1]);
	    if (len > 1e-6) {
		res[0] /= len;
		res[1] /= len;
		return res;
	    }
	} 
	return null;
    }
    
    /**
     *  returns the normal direction to the curve at the passed coordinates
     *  within the object's logical coordinate system or <code>null</code> if
     *  evaluating fails.
     */
    public double[] getNormalDirIn(double xp, double yp) {
	double p = getParamFromCoords(xp, yp);
	int n = (int)Math.floor(p);
	if (n >= 0 && n < parent.size()) {
	    GPoint p1 = (GPoint)parent.get(n);
	    GPoint p2 = (GPoint)parent.get((n+1) % parent.size());
	    double[] res = {p1.gety(0) - p2.gety(0), p2.getx(0) - p1.getx(0)};
	    double len = MyMath.hypot(res[0], res[1]);
	    if (len > 1e-6) {
		res[0] /= len;
		res[1] /= len;
		return res;
	    }
	} 
	return null;
    }
    
    /**
     *  returns the default name for labelled objects (i.e. "N").
     */
    public String defName() {
        return "N";
    }
    
    /**
     *  returns <code>nx - polyCOG[0], ny - polyCOG[1]</code> ("polygon 
     *  relative coordinates"). 
     */
    public double[] getNameParamsFromCoords(double nx, double ny) {
        double [] res = {nx - polyCOG[0], ny - polyCOG[1]};
        return res;
    }
    
    /**
     *  returns <code>{polyCOG[0] + np[0], polyCOG[1] + np[1]}</code>. 
     */
    public double[] getNameCoordsFromParams(double[] np) {
        double [] res = {polyCOG[0] + np[0], polyCOG[1] + np[1]};
        return res;
    }
    
    // polygon methods
    /**
     *  returns the number of vertices of the polygon (determined by the number of 
     *  parents).
     */
    public int getVCount() {
        return parent.size();
    }
    
    /**
     *  returns the valid ordinal values (<code>select</code> 0 to 3 and 5),
     *  otherwise the superclass' result is returned.
     */
    public double getValue(int select) {
        double res = 0;
        switch (select) {
            case 0:
                res = (double)parent.size();
            break;
            
            case 1:
                res = polyCOG[0];
            break;
                
            case 2:
                res = polyCOG[1];
            break;
                
            case 3:
                res = MyMath.getPolyCircumf(ptList);
            break;
                
            case 5:
                res = polyArea;
            break;
                
            default:
                res = super.getValue(select);
            break;
        }
        return res;
    }
    
    /**
     *  returns whether the polygon may be dragged, i.e. as soon as one but not 
     *  all of the parent points' position is determined by a fixed point, the 
     *  object may not be dragged.
     */
    public boolean canMoveFree() {
        boolean res = true;
        for (int i = 0;i < parent.size();i++) {
            if ( ! parent.get(i).canMoveFree()) 
                res = false;
        }
        if ( ! res) {
            RelationList fvL = new RelationList();
            RelationList dvL = new RelationList();
            RelationList dragL = new RelationList();
            for (int i = 0; i < parent.size();i++) {
                GeoObj go = getParent(i);
                if (go instanceof GPoint && go.parent.size() == 0)
                    fvL.add(go);            // =^ fixed vertices
                else
                    dvL.add(go);            // =^ dragged vertices
            }
            for (int i = 0; i < fvL.size();i++) 
                registerObjAndDescendents(fvL.get(i), dragL, fvL);
            dragL.sortByDependencies();
            check4FixedVertices(dragL, fvL, dvL);
            if (dvL.size() == 0)
                res = true;
        }

        return res;
    }
    
    /**
     *  returns <code>true</code> if there is a <code>GArea</code> child in the
     *  children list.
     */
    public boolean isFilled() {
        boolean res = false;
        for (int i = 0;i < child.size();i++) {
            if (child.get(i) instanceof GArea) res = true;
        }
        return res;
    }
    
    /**
     *  returns the coordinates of the point on the line indicated by the fractional 
     *  part of the parameter which specifies a point moving smoothly through the 
     *  <code>GPolygon</code>'s points with the integer part selecting the segment.
     */
    public double[] getCoordsFromParam(double param) {
        if (param < 0 || param > ptList.count())
            return new double[] {ptList.get(0).x, ptList.get(0).y};
        else {
            int i = (int)Math.floor(param);
	    double dp = param - i;
            double nx = ptList.get(i).x;
            double ny = ptList.get(i).y;
            double mx = ptList.get((i+1) % ptList.count()).x;
            double my = ptList.get((i+1) % ptList.count()).y;
            nx = nx + dp*(mx-nx);
            ny = ny + dp*(my-ny);
            return new double[] {nx, ny};
        }
    }
    
    /**
     *  returns the parameter (see getCoordsFromParam) corresponding to the point 
     *  on the line closest to the passed coordinates.
     */
    public double getParamFromCoords(double px, double py) {
        double [] pt = getPtNextTo(px, py);
        return pt[2];
    }
    
    /**
     *  returns boundaries for the parameter (see getCoordsFromParam) representing
     *  the section of the polygon controlled by the parameter.
     */
    public double[] getParamRange() {
        double[] res = {0, getVCount()};
        return res;
    }
    
    /**
     *  initializes the passed <code>V3List</code> with sample points to 
     *  display the polygon.
     *  @param  cc  the <code>CoordsCanvas</code> instance for which evaluation 
     *  is done.
     *  @param  ptList  the vector list to reset
     */
    public void resetOLCPList(CoordsCanvas cc, V3List ptList) {
        ptList.clear();
        double [] piv = getParamRange();
        double p = piv[0];
        final double dp = (1D/16D);
        for (int i = 0;i <= piv[1]*16D;i++) {
            if (ptList.get(i) == null) 
                ptList.insertAt(i, new Vector3(0, 0, p));
            p = p + dp;
        }
        ptList.get(ptList.count()-1).z = piv[1];	// just to be exactly over the last vertex
    }
                
    /**
     *  returns the <code>java.awt.Polygon</code> associated with the 
     *  <code>GPolygon</code> for the specified <code>CoordsCanvas</code>.
     */
    public Shape getBorder(CoordsCanvas cc) {
        Polygon poly = new Polygon();
        Point2D.Double spt = new Point2D.Double();
        for (int i = 0;i < ptList.count();i++) {
            cc.getScreenPtCoords(ptList.get(i).x, ptList.get(i).y, spt);
            poly.addPoint((int)spt.x, (int)spt.y);
        }
        return poly;
    }
    
    /**
     *  receives the update message with the moved object as parameter 
     *  <code>mousedObj</code> and the (logical) distance the object was 
     *  moved.<br>
     *  Calls fillPointList() and, if valid, updates area and center of gravity.
     */
    public void updateParams(GeoObj mousedObj, double mx, double my) {
        fillPointList(null);
        if (isValid()) {
            polyCOG = MyMath.getPolyCOG(ptList);
            polyArea = MyMath.getPolyArea(ptList);
        }
    }
    
    /**
     *  receives the move message with distance moved (logical canvas coordinates)
     *  and moves each parent by the given amount. Then updates the affected 
     *  children by calling <code>fillDragList(GeoObj go)</code> and 
     *  <code>updateDraggedObjs(GeoObj newObj, double dx, double dy)</code> of the
     *  parent <code>GeoObjList</code>.
     */
    public void moveBy(double dx, double dy, CoordsCanvas cc) {
        for (int i = 0; i < parent.size(); i++) {
            parent.get(i).moveBy(dx, dy, cc);
            getDrawing().fillDragList(parent.get(i));
            getDrawing().updateDraggedObjs(this, dx, dy);
        }
    }
    
    /**
     *  draws nothing.
     */
    public void draw(CoordsCanvas cc){}
    
    // state management
    /**
     *  saves the object's current state to the stack in order to be 
     *  restored later.
     */
    public void saveState() {
        super.saveState();
	stack.pushDouble(polyCOG[0]);
	stack.pushDouble(polyCOG[1]);
	stack.pushDouble(polyArea);
    }
    
    /**
     *  restores a saved state, see <code>saveState</code>.
     */
    public void restoreState() {
        polyArea = stack.popDouble();
	polyCOG[1] = stack.popDouble();
	polyCOG[0] = stack.popDouble();
        super.restoreState();
    }
    
    // internal helpers
    protected double[] polyCOG = {0, 0};
    protected double polyArea = 0;
    
    /**
     *  initializes the data from the parent vertices.
     */
    protected void initPointList() {
        ptList.clear();
        for (int i = 0; i <= parent.size(); i++) {
            GPoint v = (GPoint)parent.get(i % parent.size());
            ptList.insert(new Vector3(v.x, v.y, (double)i));
        }
    }
    
    /**
     *  gets the data from the parent vertices; the first vertex is repeated
     *  at the end to close the polygon.
     */
    protected void fillPointList(CoordsCanvas cc) {
        for (int i = 0; i <= parent.size(); i++) {
            GPoint v = (GPoint)parent.get(i % parent.size());
            ptList.get(i).assign(v.x, v.y, (double)i);
        }
    }
    
    /**
     *  returns within an 3-element array in the first 2 elements the next point 
     *  on the polygon and as third value the parameter describing the position 
     *  on the polygon.
     *  @param  qx  the (logical) x-coordinate of the point
     *  @param  qy  the (logical) y-coordinate of the point
     */
    protected double[] getPtNextTo(double qx, double qy) {
        double minDist = 1e10;
        double[] res = new double[3];
        double[] pts = {qx, qy, 0d, 0d, 0d, 0d};
        for (int i = 0;i < getVCount();i++) {
            pts[2] = (ptList.get(i)).x;
            pts[3] = (ptList.get(i)).y;
            pts[4] = (ptList.get((i+1) % getVCount())).x;
            pts[5] = (ptList.get((i+1) % getVCount())).y;
            // first of all, get the base point and adjust the parameter
            double[] foot = MyMath.getSegmentParamFromPt(null, pts);
            if (foot[2] >= 0)
                if (foot[2] >= 1) {
                    // prepare for next segment - which also handles the end point
                    double aDist = MyMath.hypot(pts[4]-qx, pts[5]-qy);
                    if (aDist < minDist) {
                        minDist = aDist;
                        res[0] = pts[4];
                        res[1] = pts[5];
                        res[2] = i+1;
                    }
                } else {
                    // we hit a point on the line
                    double aDist = MyMath.hypot(foot[0]-qx, foot[1]-qy);
                    if (aDist < minDist) {
                        minDist = aDist;
                        res[0] = foot[0];
                        res[1] = foot[1];
                        res[2] = i+foot[2];
                    }
                }
            else {
                // preset start point in any case
                double aDist = MyMath.hypot(pts[2]-qx, pts[3]-qy);
                if (aDist < minDist) {
                    minDist = aDist;
                    res[0] = pts[2];
                    res[1] = pts[3];
                    res[2] = 0;
                }
            }
        }
        return res;
    }
    
    /**
     *  helper that permits to sort the correct order in <code>RelationList
     *  </code> <code>dragL</code>.
     *  Appends <code>go</code> to <code>dragL</code> if not present in 
     *  <code>freeList</code> otherwise it's inserted at top of <code>dragL</code>.
     *  Then calls itself recursively for all of <code>go</code>'s children.
     */
    protected void registerObjAndDescendents(GeoObj go, RelationList dragL, RelationList freeList) {
        if (freeList.indexOf(go) >= 0) { 
	    dragL.insert(0, go);
	} else {
	    dragL.add(go);
	}
        for (int i = 0;i < go.getChildrenCount();i++) {
            registerObjAndDescendents(go.getChild(i), dragL, freeList);
        }
    }
    
    // helper class for check4FixedVertices
    class TCheck {
        public GPoint go;
        public double x_old, y_old, dr;
        
        TCheck(GPoint igo) {
            go = igo;
            x_old = go.x;
            y_old = go.y;
            dr = 0;
        }
    };
    
    /**
     *  checks whether all free vertices in the obj list which passed as 
     *  <code>dragL</code> are fixed regarding the fixed points <code>fvL
     *  </code>.
     */
    protected void check4FixedVertices(RelationList dragL, RelationList fvL, RelationList dvL) {
        for (int i = 0;i < parent.size();i++) ((GPoint)parent.get(i)).saveState();
        ArrayList<TCheck> DVData = new ArrayList<TCheck>();	// auxiliary data for dragged (=^ free) vertices
        for (int i = 0;i < dvL.size();i++) DVData.add(new TCheck((GPoint)dvL.get(i)));
        try {
                for (int j = 0;j < 4;j++) {
                    double d_x = 5 * (MyMath.random(0) - 0.5);
                    double d_y = 5 * (MyMath.random(0) - 0.5);
                    int i = 0;
                    while (i < dragL.size() && (dragL.get(i).getClass().equals(GPoint.class) &&
                            dragL.get(i).getParentCount() == 0)) {
                        dragL.get(i).x += d_x;
                        dragL.get(i).y += d_y;
                        i++;
                    }
                    while (i < dragL.size()) {
                        dragL.get(i).updateParams(null, 0, 0);
                        i++;
                    }
                    for (int k = 0;k < dvL.size();k++) {
                        // get the distance [difference] between actual point coords and the coords 
                        // due to move by (d_x,d_y)
                        TCheck ac = DVData.get(k);
                        // -- in order to register deviations we must pass the 1st cycle
                        if (j > 0) {
                            double ddr = Math.hypot(ac.go.x - ac.x_old - d_x, ac.go.y - ac.y_old - d_y);
                            ac.dr += ddr;
                        }
                        ac.x_old = ac.go.x;
                        ac.y_old = ac.go.y;
                    }
                }
            for (int i = dvL.size() -1;i >= 0;i--) {
                if (DVData.get(i).dr < 1e-12) dvL.remove(DVData.get(i).go);
            }
        } finally {
                for (int i = 0; i < parent.size(); i++) ((GPoint)parent.get(i)).restoreState();
                int i = 0;
                while (i < dragL.size() && (dragL.get(i).getClass().equals(GPoint.class) && dragL.get(i).parent.size() == 0)) i++;
                while (i < dragL.size()) {
                    dragL.get(i).updateParams(null, 0, 0);
                    i++;
                }
        }
    }
    
}
