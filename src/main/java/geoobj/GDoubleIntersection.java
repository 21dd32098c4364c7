/*
 * Computes and holds up to two intersection points of its first two parents: a line with a circle,
 * a line with a conic, or two circles. updateParams fills pointList with the coordinates and sets
 * validList to flag each point that is real and lies on the parents. The object draws nothing, and
 * dist always returns 1e20, so it is never picked with the mouse. Other objects read the points by
 * index through getCoords. A third parent, if present, fixes which point ends up at index 1.
 * saveState and restoreState move both points and both flags through the shared stack.
 */
package geoobj;

import canvas.CoordsCanvas;
import canvas.PopupMenu;

import branotec.MyMath;
import branotec.Vector3;

import java.awt.geom.Point2D;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*******************************************************************************
 * Dieses Objekt hält die Schnittpunkte zweier GLineObjs.
 ******************************************************************************/
public class GDoubleIntersection extends GeoObj
{
    public GDoubleIntersection(GeoObjList objlist) {
        super(objlist);
        // Only the flag array is created here. Both flags start false, so getCoords reports no
        // real point until the flags are set.
        validList = new boolean[2];
    }
    
    public GDoubleIntersection(GeoObjList objlist, GeoObj ip1, GeoObj ip2)
    {
        super(objlist);
        pointList[0] = new Point2D.Double(0, 0);
        pointList[1] = new Point2D.Double(0, 0);
        validList = new boolean[2];
        // The parents are added in swapped order when ip2 passes the 32 test or ip1 passes the
        // 8192 test. updateParams selects its case by checking parent 0 against 32 and parent 1
        // against 4096.
        if (ip2.isCompatibleTo(32)
            || ip1.isCompatibleTo(8192)) {
            becomesChildOf(ip2);
            becomesChildOf(ip1);
        }
        else {
            becomesChildOf(ip1);
            becomesChildOf(ip2);
        }
        updateParams(null, 0, 0);
    }

    public GDoubleIntersection(Element objElem, GeoObjList objlist) {
        super(objElem, objlist);
        pointList[0] = new Point2D.Double(0, 0);
        pointList[1] = new Point2D.Double(0, 0);
        validList = new boolean[2];
    }

    public Element createDomNode(Document domDoc) {
        Element domData = super.createDomNode(domDoc);
        Element ptlist = domDoc.createElement("pointlist");
        // The points are written as "x;y" pairs separated by spaces, for example "1.0;2.0
        // 3.0;-1.0". Null entries are skipped, and invalid points are still written.
        String res = "";
        for (int i=0; i<pointList.length; i++) {
            if (pointList[i] != null) {
                if (res.length()>0) res += " ";
                res += new Double(pointList[i].x).toString();
                res += ";";
                res += new Double(pointList[i].y).toString();
            } // if
        } // for
        ptlist.setTextContent(res);
        domData.appendChild(ptlist);
        return domData;
    }

    public boolean hasSameDataAs(GeoObj o) {
        // Equality needs both the base data and the same parents.
        if (super.hasSameDataAs(o) && hasSameParentsAs(o, true)) return true;
        return false;
    }

    public double dist(double mx, double my) {return 1e20;}

    public void draw(CoordsCanvas cc) {
    }
    
    public void updateParams(GeoObj mousedObj, double lmx, double lmy) {
        double res[];
        
        // The object as a whole always stays valid. Whether each point is real is tracked only in
        // validList.
        setValid(true);
        if (parent.get(0).isCompatibleTo(32)) {
            if (parent.get(1).isCompatibleTo(4096)) {
                Vector3 g = ((GLine)parent.get(0)).getEq();
                Vector3 c = ((GCircle)parent.get(1)).getCoordData();
                res = MyMath.intersectLineAndCircle(g, c);
            } else { // parent.get(1) instanceof GConic
                Vector3 g = ((GLine)parent.get(0)).getEq();
                double[] c = ((GConic)parent.get(1)).eq;
                res = MyMath.intersectLineAndConic(g, c);
            }
        } else { // beide sind Kreise
            Vector3 c1 = ((GCircle)parent.get(0)).getCoordData();
            Vector3 c2 = ((GCircle)parent.get(1)).getCoordData();
            res = MyMath.intersectCircles(c1, c2);
        }
        // In res, indices 0 and 1 hold the first point and index 2 is its flag, which counts as
        // real when above 0.5. Indices 3 to 5 hold the second point the same way.
        if (res[2]>0.5) {
            // A point counts as valid only if both parents contain it. When parent 1 is a GConic,
            // the check on parent 0 alone decides.
            validList[0] = (((GLineObj)parent.get(0)).containsPt(res[0], res[1])
                && (((GLineObj)parent.get(1)).containsPt(res[0], res[1])
                    // beim Schnitt mit konischen Objekten reicht einer
                    || (parent.get(1) instanceof GConic)));
            // The coordinates are updated only for a real point. Otherwise the previous values
            // stay in place and the flag marks them invalid.
            pointList[0].setLocation(res[0], res[1]);
        } else {
            validList[0] = false;
        }
            
        if (res[5]>0.5) {
            validList[1] = (((GLineObj)parent.get(0)).containsPt(res[3], res[4])
                && (((GLineObj)parent.get(1)).containsPt(res[3], res[4])
                    || (parent.get(1) instanceof GConic)));
            pointList[1].setLocation(res[3], res[4]);
        } else {
            validList[1] = false;
        }
            
        // Ist beim Strahl nur der erste Schnittpunkt gültig, wird er
        // als zweiter Schnittpunkt geführt.
        if ((parent.get(0) instanceof GRay) && validList[0] && !validList[1]) {
            pointList[1].setLocation(pointList[0]);
            validList[0] = false;
            validList[1] = true;
        }
        // A third parent is used only when both points are valid, so that check4Parent3 can order
        // them.
        if (validList[0] && validList[1] && parent.size()==3)
            check4Parent3();
    }
    
    public void addToContextMenu(PopupMenu contextMenu) {}

    /***************************************************************************
     * Liefert die x- und y-Koordinaten eines Schnittpunktes mit der Nummer n
     * und 1.0 als 3. Koordinate zurück. Ist der Punkt nicht reell, wird als 3.
     * Koordinate 0.0 zurückgeliefert.
     * 
     * @param n Nummer des Punktes, 0 oder 1
     * @return x- und y-Koordinaten sowie 1.0 oder 0.0.
     **************************************************************************/
    public double[] getCoords(int n) {
        double res[] = new double[3];
        
        // For an index out of range or an invalid point, all three values stay 0.
        if (n<0 || n>=pointList.length || !validList[n]) {
            res[2] = 0;
        } else {
            res[0] = pointList[n].x;
            res[1] = pointList[n].y;
            res[2] = 1;
        }
        return res;
    }

    /***************************************************************************
     * Alle Daten in den Stack einlesen.
     **************************************************************************/
    public void saveState()
    {
        super.saveState();
        for(int i=0; i<pointList.length; i++) {
            // Each point pushes x, then y, then its flag. restoreState pops in reverse, taking the
            // last point first and the flag before y before x.
            stack.pushDouble(pointList[i].x); stack.pushDouble(pointList[i].y);
            stack.pushBool(validList[i]);
        }
    }

    /***************************************************************************
     * Alle Daten vom Stack auslesen.
     **************************************************************************/
    public void restoreState()
    {
        for(int i=pointList.length-1; i>=0; i--) {
            validList[i] = stack.popBool();
            pointList[i].y = stack.popDouble();
            pointList[i].x = stack.popDouble();
        }
        super.restoreState();
    }
    
    protected String defName() {return "DI";}

    protected Point2D.Double[] pointList = new Point2D.Double[2];
    protected boolean[] validList;

    /**
     * The two points are swapped when point 0 is closer to the third parent, so the point nearer
     * to that parent always ends up at index 1. For example, with p3=(0,0), point 0 at (1,0) and
     * point 1 at (5,0): d0=1 is less than d1=5, so (1,0) moves to index 1. The flags are not
     * swapped, which works because both are true here.
     */
    protected void check4Parent3() {
        double d0, d1;
        Point2D.Double buf;
        GPoint p3 = (GPoint)parent.get(2);
  
        d0 = MyMath.hypot(pointList[0].x - p3.x, pointList[0].y - p3.y);
        d1 = MyMath.hypot(pointList[1].x - p3.x, pointList[1].y - p3.y);
        if (d0<d1) {
            buf = pointList[0];
            pointList[0] = pointList[1];
            pointList[1] = buf;
        } // if d0...
    }
}
