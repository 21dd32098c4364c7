/*
 * Keeps a curve as a list of sampled points and caches a drawable path built from that list. Each
 * Vector3 sample holds x and y, and its z component holds the curve parameter. Subclasses fill the
 * list in fillPointList, usually through addPoints2List and getCoordsFromParam. updateParams and
 * resize only clear the cached path, and draw refills the list and rebuilds the path when it is
 * needed. dist and getCurvePtNextTo find nearness from the samples, and getCurvePtNextTo then
 * refines the parameter. saveState and restoreState push and pop a copy of the list on the shared
 * stack in mirrored order around the superclass state.
 */
package geoobj;

import canvas.CoordsCanvas;

import branotec.MyMath;
import branotec.V3List;
import branotec.Vector3;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class GCurve extends GLineObj {
    public GCurve(GeoObjList objlist) {
        super(objlist);
        ccMask = 16;
    }

    public GCurve(Element objElem, GeoObjList objlist) {
        super(objElem, objlist);
        ccMask = 16;
    }

    /**
     * Soll nach Laden des gesamten Kontruktionsbaumes die Ableitung dieser
     * Methode implementiert werden, dann für Berechnungen, die Bezug auf die
     * "Welt" benötigen.
     */
    public void afterLoading(CoordsCanvas cc) {
        // The list is filled here, after the whole tree is loaded, because filling needs the
        // canvas and the parents' final data.
        fillPointList(cc);
    }

    public Element createDomNode(Document domDoc) {
        Element domData = super.createDomNode(domDoc);
        Element pts = domDoc.createElement("points");
        // The points are written in whatever text form V3List.toString produces, so reading them
        // back depends on that format.
        String ptsStr = ptList.toString();
        pts.setTextContent(ptsStr);
        domData.appendChild(pts);
        return domData;
    }

    public void updateParams(GeoObj mousedObj, double lmx, double lmy) {
        // The arguments are ignored. Setting curve to null marks the cache as stale, and the next
        // draw or getBorder rebuilds it.
        curve = null;
    }

    public void draw(CoordsCanvas cc) {
        if(isVisible()) {
            if (curve==null) {
                // draw refills the samples before it builds the path, so changes to the parents
                // appear on the next repaint after updateParams.
                fillPointList(cc);
                curve = ptList.getSegmentedCurve(cc);
            }
            // getSegmentedCurve can still return null. In that case each non-null, valid sample is
            // drawn as a single dot instead of a line.
            if (curve==null) {
                for (int i=0; i<ptList.count(); i++) {
                    Vector3 v = ptList.get(i);
                    if (v!=null && v.getValid()) {
                        cc.drawPoint(v.x, v.y, 1, 2, 2, appearance.getColor());
                    }
                }
                return;
            }
            cc.drawCurve(curve, appearance.getPenStyle(),
                         appearance.getLineWidth(), appearance.getColor());
        }
    }
    
    public void resize(CoordsCanvas cc) {
        updateParams(null, 0., 0.);
    }

    public Shape getBorder(CoordsCanvas cc) {
        // Unlike draw, getBorder does not refill ptList, so the path is built from whatever
        // samples the list holds at that moment.
        if (curve==null) curve = ptList.getSegmentedCurve(cc);
        return curve;
    }

    public void resetOLCPList(CoordsCanvas cc, V3List ptList) {
        // This works on the list passed in, which shadows the field of the same name.
        ptList.reset2zList(20, 0, 1);
    }

    /***************************************************************************
     * Liefert den (minimalen) Abstand der Kurve zum Punkt (xm, ym).
     * 
     * @param xm x-Koordinate des Punktes
     * @param ym y-Koordinate des Punktes
     * @return der Abstand
     **************************************************************************/
    public double dist(double xm, double ym)
    {
        if (isValid()) {
            // The result is the smallest of three distances: to the nearest sample, and to the
            // segments leading to its neighbours. For example, if sample n is 5 away but segment
            // n-1..n passes at 2, the result is 2.
            int n = ptList.getPtIndexNextToXY(xm, ym);
            if (n>=0 && ptList.get(n)!=null) {
                double dp = MyMath.hypot(ptList.get(n).x - xm,
                    ptList.get(n).y - ym);
                if(n>0 && ptList.get(n-1)!=null) {
                    double dv = MyMath.distPt2ShortLn(
                        ptList.get(n-1).x, ptList.get(n-1).y,
                        ptList.get(n).x, ptList.get(n).y, xm, ym);
                    if(dv<dp) dp = dv;
                }
                if(n<ptList.count()-1 && ptList.get(n+1) != null) {
                    double dn = MyMath.distPt2ShortLn(
                        ptList.get(n).x, ptList.get(n).y,
                        ptList.get(n+1).x, ptList.get(n+1).y, xm, ym);
                    if (dn<dp) dp = dn;
                }
                return (lastDist=dp);
            }
            // When no nearest sample is found, 1e20 stands for "far away". An invalid curve
            // returns the last stored lastDist unchanged.
            lastDist = 1e20;
        }
        return lastDist;
    }

    public void saveState() {
        super.saveState();
        // A copy is pushed so that later changes to ptList cannot alter the saved state.
        stack.pushObj(new V3List(ptList));
    }

    public void restoreState() {
        // The list is popped before super.restoreState because it was pushed after
        // super.saveState, and the stack is last-in, first-out.
        ptList = (V3List)stack.popObj();
        super.restoreState();
    }
    
    protected V3List ptList = new V3List();
    /**
     * null means the cached path is stale and must be rebuilt from ptList.
     */
    protected GeneralPath curve = null;

    protected String defName() {return "c_";}
    
    /***************************************************************************
     * Erzeugt eine Liste von mehr oder weniger sinnvollen Punkten zum
     * Zeichnen des Objektes in ptList.
     **************************************************************************/
    protected abstract void fillPointList(CoordsCanvas cc);

    protected void addPoints2List(double zmin, double zmax, int n) {
        // This inserts n samples evenly spaced from zmin to zmax. The loop makes n-1 of them, and
        // zmax is added afterwards so the last one is exact. For example, with zmin=0, zmax=1 and
        // n=5, dz is 0.25, the loop inserts 0, 0.25, 0.5 and 0.75, and then 1 is added. With n=1
        // the loop never runs and only zmax is inserted.
        for (double z=zmin, dz=(zmax-zmin)/(double)(n-1), parr[];
             --n>0;
             ptList.insert(new Vector3(parr[0],parr[1],z)), z+=dz) {
            parr = getCoordsFromParam(z);
        }
        double[] pp = getCoordsFromParam(zmax);
        ptList.insert(new Vector3(pp[0], pp[1], zmax));
    }

    /***************************************************************************
     * Liefert den Kurvenpunkt, welcher dem Punkt (mx, my) am nächsten ist.
     * 
     * @param mx x-Koordinate
     * @param my y-Koordinate
     * @return der nächste Kurvenpunkt
     **************************************************************************/
    protected Vector3 getCurvePtNextTo(double mx, double my) {
        double dt, tn, xp, yp, t, nsd, lsd;
        int i=-1, j, k=-1;
        double[] q;

        // The search starts from the nearest sample. Its z value is the parameter t that the loop
        // then refines.
        if ((j=ptList.getPtIndexNextToXY(mx,my)) >= 0) {
            xp = ptList.get(j).x;
            yp = ptList.get(j).y;
            t = ptList.get(j).z;
            if (j>0) {
                i = j-1;
            }
            else if (ptList.isClosed()) {
                // On a closed list, the predecessor of the first sample is taken from index
                // count-2, so the last entry is skipped.
                i = ptList.count()-2;
            } // if ptList...
            // When j is the last index, k stays -1. The refinement is then skipped and the sample
            // itself is returned.
            if (j < ptList.count()-1) k = j + 1;
            if (!(i<0 || k<0)) {
                // The first step is one third of the parameter gap between the two neighbours.
                // Gaps above 0.5 are measured the other way around a period of 1. For example, if
                // z(i)=0.95 and z(k)=0.05, the gap is 0.9, which becomes 0.1, and the step is
                // about 0.033.
                dt = Math.abs(ptList.get(k).z - ptList.get(i).z);
                if (dt>0.5) dt = Math.abs(1-dt);
                dt /= 3;
                // On each pass the search tries t+dt, and if that point is farther away it tries
                // t-dt. A move is accepted only when it brings the point closer. dt is halved each
                // time until it drops to 1e-6.
                for(lsd = MyMath.hypot(xp-mx, yp-my);
                    dt>1e-6;
                    dt/=2) {
                    q = getCoordsFromParam(tn = t + dt);
                    if ((nsd = MyMath.hypot(q[0]-mx, q[1]-my))>lsd) {
                        q = getCoordsFromParam(tn = t - dt);
                        nsd = MyMath.hypot(q[0]-mx, q[1]-my);
                    } // if nsd...
                    if (nsd<lsd) {
                        lsd = nsd;
                        xp = q[0];
                        yp = q[1];
                        t = tn;
                    } // if nsd...
                } // for dt...
            } // if !(i<0...
            return new Vector3(xp, yp, t);
        } // if j>=0
        // null is returned only when the list yields no nearest index.
        return null;
    }
}
