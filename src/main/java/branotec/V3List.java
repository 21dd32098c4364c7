/*
 * Keeps an ordered list of Vector3 points in which null entries split the points into separate
 * runs. Points are added by position, or through insert, which keeps ascending z order; lookups
 * find the entry nearest a z value or an x,y position. The two curve builders map x,y through a
 * CoordsCanvas onto the screen and build a GeneralPath of smooth cubic curves or of straight
 * segments.
 */
package branotec;

import canvas.CoordsCanvas;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;

public class V3List{

    ArrayList<Vector3> data;
    
    public V3List() {
        data = new ArrayList<Vector3>();
    }
    
    public V3List(int n) {
        data = new ArrayList<Vector3>();
    	for (int i=0; i<n; i++) {
    		data.add(new Vector3(0,0,0));
    	}
    }
    
    public V3List(V3List master) {
        data = new ArrayList<Vector3>(master.count());
        for (int i=0;i<master.count();i++) 
        	data.add(new Vector3(master.get(i))); 
    }

    public int count() {
        return data.size();
    }
    
    public int validPtCount(){
        int res = 0;
    	for (int i=0;i<data.size();i++){
        	if (get(i).getValid()) res++;
        }
        return res;
    }
    
    public void clear() {
        data.clear();
    }
    
    /**
     * Example: intCnt 4 from 0 to 1 gives z values 0, 0.25, 0.5, 0.75, 1. The last z is set
     * exactly because repeated addition of dp can drift. With intCnt 0 the single node ends up at
     * last_z.
     */
    public void reset2zList(int intCnt, double first_z, double last_z) {
        clear();
        // create a list with intCnt+1 nodes
        double p = first_z;
        double dp = (last_z - first_z)/intCnt;
        for (int i=0; i<=intCnt; i++) {
            insertAt(i, new Vector3(0, 0, p));
            p += dp;
        }
        get(intCnt).z = last_z;
    }

    /**
     * Returns the index used, or -1 when nothing was added. A z within 1e-6 of the first or last
     * value, or equal to an inner one, is rejected. With z values 0, 1, 2, inserting 1.5 goes to
     * index 2, while inserting 1 returns -1.
     */
    public int insert(Vector3 v) {
        int s = -1;
        if (data.size() == 0)                            s = 0;
        else if (v.z <= get(0).z) {
            if (!(v.z > get(0).z-1e-6))                  s = 0;
        }
        else if (v.z >= get(data.size()-1).z) {
            if (!(v.z < get(data.size()-1).z+1e-6))      s = data.size();
        }
        else {
            s = insSpot(0, data.size()-1, v.z);
        }
        if (s >= 0) data.add(s, v);
        return s;
    }

    public boolean insertAt(int n, Vector3 v) {
        if (n >= 0) {
        	if (n < data.size()) data.add(n, v);
        	else                 data.add(v);
        }
        else return false;
        
        return true;
    }

    public boolean add(Vector3 v) {
        return data.add(v);
     }
    
    public Vector3 remove(int n) {
        if (n >= 0 && n < count()) return data.remove(n);
        return null;
    }  
    
    public Vector3 get(int n) {
        if (n >= 0 && n < data.size()) return data.get(n);
        else return null;
    }

    public String toString(){
        StringBuilder sb = new StringBuilder("");
        
        for(int i = 0; i < count(); i++){
        	if (get(i)!=null){
        		if(sb.length() > 0) sb.append(" ");
        		sb.append(get(i).toString());
        	}
        }
        
        return sb.toString();
    }
    
    /**
     * Entry 0 is the first candidate and only a strictly smaller distance replaces it, so ties go
     * to the lower index. An empty list gives -1.
     */
    public int getPtIndexNextToZ(double z) {
        int res = 0;
        if (data.size() > 0) {
            double dist = 1e20, oldDist;
            res = 0;
            oldDist = Math.abs(get(res).z - z);
            for (int i=1; i<data.size(); i++) {
                if (get(i) != null) {
                    dist = Math.abs(get(i).z - z);
                    if (dist < oldDist) {
                        res = i;
                        oldDist = dist;
                    }
                }
            }
        }
        else res = -1;
        return res;
    }
    
    /**
     * Only non-null points whose getValid is true are compared. If none qualifies in a non-empty
     * list, 0 is returned.
     */
    public int getPtIndexNextToXY(double mx, double my) {
        int res = 0;
        if (data.size() > 0) {
            double dist = 1e20, oldDist;
            res = 0;
            oldDist = 1e20;
            for (int i=0; i<data.size(); i++) {
                if ((get(i) != null) && (get(i).getValid())) {
                    dist = MyMath.hypot(get(i).x - mx, get(i).y - my);
                    if (dist < oldDist) {
                        res = i;
                        oldDist = dist;
                    }
                }
            }
        }
        else res = -1;
        return res;
    }
  
    public boolean isClosed(){
    	return !(data.contains(null)) && 
    	MyMath.hypot((get(0).x - get(data.size()-1).x), 
    			     (get(0).y - get(data.size()-1).y)) < 1e-6;    				
    }
    
    public GeneralPath getBezierCurve(CoordsCanvas canvas1){
    	GeneralPath curve = null;
    	
        if (data.size() > 2) { 			// enough PiWs to draw a bezier curve
        	curve = new GeneralPath();
	    	Point2D.Double spt = new Point2D.Double();
	    	int n = 0, indexLastPIR;
	    	V3List buf = new V3List();
	    	
	    	// Builds buf in screen coordinates. Points the canvas does not know are dropped, and a
	    	// point within 0.5 (sum of x and y differences) of the previous kept point is skipped.
	    	// A null becomes a gap marker once at least one point has been kept.
	    	for(int i = 0; i < data.size(); i++){ 	// transform the data points
	    		if (get(i) != null){
	    			if (canvas1.knowsPt(get(i).x, get(i).y)) {
	    				canvas1.getScreenPtCoords(get(i).x, get(i).y, spt);
	    				if ( (n == 0) 
	    					 || (buf.get(n-1) == null)
	    					 || ((Math.abs(buf.get(n-1).x - spt.x) 
	    						+ Math.abs(buf.get(n-1).y - spt.y)) > 0.5) ){
	    					buf.insertAt(n, new Vector3(spt.x, spt.y, get(i).z));
	    					n++;
	    				}
	    			}
	    		} else if (n > 0) {
	    			buf.insertAt(n, null);
	    			n++;
	    		}
	    	}

	    	if (buf.count() < 3) return null; 
	    	
	    	indexLastPIR = buf.getIndexOfLPIR(0);
	    	Vector3 cp0 = new Vector3(0,0,0);
	    	Vector3 cp1 = new Vector3(0,0,0);
	    	Vector3 cp2 = new Vector3(0,0,0);
	    	Vector3 cpz = new Vector3(0,0,0);
	    	
	    	// For a closed list the start is smoothed using its neighbours across the joint, with
	    	// cpz arriving at the run's end and cp0 leaving its start. Otherwise both ends use
	    	// their own points as control points.
	    	if (isClosed()) {
	        	getBezierCtrlPts(buf.get(indexLastPIR-1), buf.get(0), buf.get(1), cpz, cp0);
	        } else {
	        	cp0.assign(buf.get(0));
	        	cpz.assign(buf.get(indexLastPIR));
	        }
	        
	        int i = 0;
	        while (i < buf.count()-1){
	        	curve.moveTo((float)buf.get(i).x, (float)buf.get(i).y);
	        	// Each inner point gets a cubic segment whose first control point is carried over
	        	// from the previous point. If its neighbours coincide, a straight line is drawn
	        	// instead and cp0 restarts at that point.
	        	for (i++; i < indexLastPIR; i++){
			        if (getBezierCtrlPts(buf.get(i-1), buf.get(i), buf.get(i + 1), cp1, cp2)){
			        	curve.curveTo((float)cp0.x, (float)cp0.y, (float)cp1.x, (float)cp1.y,
					        		  (float)buf.get(i).x, (float)buf.get(i).y);
			        	cp0.assign(cp2);
			        }
			        else {
			        	curve.lineTo((float)buf.get(i).x, (float)buf.get(i).y);
			        	cp0.assign(buf.get(i));
			        }
		        }
	        	if (buf.get(i) != null) curve.curveTo((float)cp0.x, (float)cp0.y, (float)cpz.x, (float)cpz.y,
			        		  							   (float)buf.get(i).x, (float)buf.get(i).y);
	        	
	        	// Skips past the gap to the next non-null entry and sets cp0 and cpz for that run,
	        	// which is treated as open. When none remains, i reaches buf.count() and the loop
	        	// ends.
	        	for (i = indexLastPIR + 2; i < buf.count(); i++) if (buf.get(i) != null) break; // does not run on null pointers
	        	if (i < buf.count()){
	        		indexLastPIR = buf.getIndexOfLPIR(i);
	        		cp0.assign(buf.get(i));
	        		cpz.assign(buf.get(indexLastPIR));
	        	}
	        }	
	    }
		return curve;
    }
    
    public GeneralPath getSegmentedCurve(CoordsCanvas canvas1){
    	GeneralPath curve = null; 
    	
        if (data.size() > 2) { 			// enough PiWs to draw a GeneralPath
        	curve = new GeneralPath();
	    	Point2D.Double lspt = new Point2D.Double();
	    	Point2D.Double aspt = new Point2D.Double();
	    	boolean penDown = false;

        	for(int i = 0; i < data.size();){
        		// A null entry, or the tag -2 that setValid(false) stores, lifts the pen. The scan
        		// moves on to the next entry that is neither.
        		if ((get(i) == null) || (get(i).tag == -2)) { // switching the pen up
        			penDown = false;
        			for (i++; i < data.size(); i++)
        				if ((get(i) != null) && (get(i).tag != -2)) break; // does not run on null pointers
        		}
        		if ((i < data.size()) && (get(i).tag >= -1) && (!penDown)){ // switching the pen down
        			canvas1.getScreenPtCoords(get(i).x, get(i).y, lspt);
        			curve.moveTo((float)lspt.x, (float)lspt.y);
        			penDown = true;
        			i++;
        		}
        		
	        	for (; i < data.size(); i++) {
	        		if ((get(i) == null) || (get(i).tag < -1)) break;  // does not run on null pointers
	        		canvas1.getScreenPtCoords(get(i).x, get(i).y, aspt);
	        		// A point closer than 0.5 (sum of x and y differences) to the last drawn point
	        		// adds no segment, and lspt stays at the last drawn point.
	        		if ((Math.abs(lspt.x - aspt.x) + Math.abs(lspt.y - aspt.y)) > 0.5){
	        			curve.lineTo((float)aspt.x, (float)aspt.y); // draw a segment
	        			lspt.setLocation(aspt);
	        		}
		        }
        	}
        	
	    }
		return curve;
    }
    
    /**
     * The tangent at v2 is parallel to the line from v1 to v3. cp1 lies behind v2 by 0.35 times
     * the length v1-v2, and cp2 lies ahead by 0.35 times v2-v3. Example: v1 (0,0), v2 (2,0), v3
     * (4,0) give cp1 (1.3,0) and cp2 (2.7,0). Returns false when v1 and v3 lie within 1e-6 of each
     * other.
     */
    private boolean getBezierCtrlPts (Vector3 v1, Vector3 v2, Vector3 v3, Vector3 cp1, Vector3 cp2) {
        // look for the direction of the potential tangent in v2
        double[] dir = new double[2];
        dir[0] = v3.x - v1.x;
        dir[1] = v3.y - v1.y;
        double len13 = MyMath.hypot(dir[0], dir[1]);
        if (Math.abs(len13) > 1e-6) {
            // a length of the potential tangent exists, so we can look for the places of control points
        	// and length of lines from v1 to v2 as well as v2 to v3
            double len12 = MyMath.hypot(v2.x - v1.x, v2.y - v1.y);
            double len23 = MyMath.hypot(v3.x - v2.x, v3.y - v2.y);
            cp1.x = v2.x - 0.35*len12/len13*dir[0];
            cp1.y = v2.y - 0.35*len12/len13*dir[1];
            cp2.x = v2.x + 0.35*len23/len13*dir[0];
            cp2.y = v2.y + 0.35*len23/len13*dir[1];
            return true;
        } 
        return false;
    }
    
    /**
     * Example: for entries a, b, null, c and start 0 it returns 1. Without a null after start it
     * returns the last index.
     */
    private int getIndexOfLPIR (int start) {
        int i = start + 1;
    	for (; i < data.size(); i++)
    		if (get(i) == null) break; // does not run on null pointers
        return i-1;
    }
    
    /**
     * Binary search that keeps get(lo).z < sk <= get(hi).z. When lo and hi meet it returns hi, or
     * -1 if sk equals get(hi).z.
     */
    private int insSpot(int lo, int hi, double sk) {
        if (lo >= hi-1) {
            if (sk < get(hi).z) return hi;
            else return -1;
        }
        else {
            int mi = (lo+hi)/2;
            if (sk <= get(mi).z) return insSpot(lo, mi, sk); 
            else return insSpot(mi, hi, sk); 
        }
    }
       
}
