/*
 * Holds up to four intersection points of two conic-type parents, recomputed in updateParams from
 * the parents' equation coefficients. Each constructor sizes pointList and validList to four
 * slots, and a slot's point counts only while its validList entry is true.
 */
package geoobj;

import branotec.MyMath;

import java.awt.geom.Point2D;

import org.w3c.dom.Element;

/**
 *  quadratic intersection implementation.
 */
public class GQuadIntersection extends GDoubleIntersection {
    /**
     *  initializes the arrays to hold 4 locations.
     */
    public GQuadIntersection(GeoObjList dl){ 
        super(dl); 
        pointList = new Point2D.Double[4];
        validList = new boolean[4];
    };
    
    /**
     *  creates an object containing the intersections of the quadrics <code>
     *  p1</code> and <code>p2</code>.
     */
    public GQuadIntersection(GeoObjList dl, GeoObj p1, GeoObj p2){
	super(dl); 
        pointList = new Point2D.Double[4];
        validList = new boolean[4];
        // p1 is registered first only when it passes isCompatibleTo(4096); otherwise p2 goes
        // first, so the order of the constructor's arguments does not decide the order of the
        // parents.
        if (p1.isCompatibleTo(4096)) {
            becomesChildOf(p1);
            becomesChildOf(p2);
        } else {
            becomesChildOf(p2);
            becomesChildOf(p1);
        }
        updateParams(null, 0, 0);
    };
    
    /**
     *  constructs the <code>GQuadIntersection</code> from the passed data. 
     */
    public GQuadIntersection(Element objElem, GeoObjList dl) {
        super(objElem, dl);
        pointList = new Point2D.Double[4];
        validList = new boolean[4];
    }
    
    public void updateParams(GeoObj mousedObj, double lmx, double lmy){
        setValid(true);

        double[] c1;
        if (parent.get(0).isCompatibleTo(8192))
            c1 = ((GConic)parent.get(0)).getEq();
        else 
            c1 = ((GCircle)parent.get(0)).getConicEquation();
        double[] c2 = ((GConic)parent.get(1)).getEq();
        // res is read as four triples of x, y and a flag, where a flag above 0.5 marks a found
        // point; for example, slot 2 uses res[6], res[7] and res[8].
        double[] res = MyMath.intersectConics(c1, c2);
        for (int i = 0;i <= 3;i++) {
            validList[i] = res[i*3+2] > 0.5;
            // A slot whose flag is not set keeps its earlier Point2D, which is null if that slot
            // has never had a valid result.
            if (validList[i]) { 
                pointList[i] = new Point2D.Double(res[i*3+0], res[i*3+1]);
            }
        }
    }
    
    protected String defName() {return "QI";}
}
