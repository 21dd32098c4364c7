package geoobj;

import canvas.CoordsCanvas;

import branotec.V3List;
import branotec.Vector3;

import java.awt.Shape;

import org.w3c.dom.Element;

/* This abstract class is the base of line-like objects
 * (lines, circles, conics) that points can lie on.
*/

public abstract class GLineObj extends GeoObj {
	
	/** ctor
	 */
	public GLineObj (GeoObjList drwng) {
		super(drwng);
	}

	/**ctor, loads from node
	 * @param node a valid DOMNode 
	 * @param drwng the associated drawing
	 */
	public GLineObj (Element node, GeoObjList drwng) {
		super(node, drwng);
	}


	/** tests howther two LineObjs are equal
	 * @param o The other LineObj
	 * @return wether its equal or not
	 */
	@Override
	public boolean hasSameDataAs(final GeoObj o) {
		if (super.hasSameDataAs(o)) {
			if (hasSameParentsAs(o, true)) {  // as we are a baseObj we REQUIRE to equal parents
				return true;
			} else return false;
		} else return false;
	}
	
	
	public boolean isReversed() {return false;}
	
	
	public void setLineStyle (int newLS) {
		appearance.setLineStyle(newLS);
	}
		

	/** returns the curve describing the border of this obj
	 */
	public Shape getBorder (CoordsCanvas canvas) {
		return null;
	}
	
	/** get's the coordinats used by functions as the OLCPList
	 * @param canvas the coordsCanvas associated to this, but null in case of library version
	 * @param ptList the OLCPList of myParent which will contain the result 
	 */
	public abstract void resetOLCPList (CoordsCanvas canvas, V3List ptList);
	
	/**calculates the tangent direction in (xp, yp)
	 */
	public abstract double[] getTangentDirIn (final double xp, final double yp);

	/**calculates the Normal based on the tangent direction. The Normal is
	 * to the right wrt the tangentDirection
	 */
	public abstract double[] getNormalDirIn (final double xp, final double yp); 

	/**calculates the point on the line that is proximal 
	 * px, py is the coordinate of the other end of the distance
	 * This one should reiterate the data needed in contains to 
	 * shorten the reapplication
	 * @return an parameter in interval [0, 1]
	 */
	public abstract double getParamFromCoords(double pt1, double pt2);

	
	/**calculate coordinats from parameter
	 * @return array of 3 elements, (x,y,z), where z is the 
	 * overflow behind the valid range from 0 to 1. z=0 means we are
	 * really on the object
	 * such that all params can be plottet
	 */
	public abstract double[] getCoordsFromParam (final double param);
	
	
	public abstract boolean includes(GPoint pt);

	public Vector3 getCoordData() {return null;}
	
	public boolean containsPt(final double px, final double py) {
		if (dist(px, py) < 1e-06)
			{return true;}
		else
			{return false;}
	}

	
	
	
	
	/** @return the parameter range for which getCoords... should be applied
	 */
	public double[] getParamRange() {
		final double[] res = {0.0, 1.0};
		return res;
	}
		
	
	public void saveState() {
		super.saveState();
		stack.pushDouble(lastDist);
	}
	
	
	public void restoreState() {
		lastDist = stack.popDouble();
		super.restoreState();
	}
	
	
	//intrinitc data
   /** last distance to the mouse pointer - we remember this for more efficient detection of
	  * unmoved mouse situation
	  */
	protected double lastDist = 0.0;
	

}
