package geoobj;

import branotec.MyMath;
import branotec.Vector3;

import org.w3c.dom.Element;

/**An instance of this class represents an inversion against a given circle.
 *
 */

public class GInversion extends GMapping {
	
	/**ctor for empty copies
	 * @param drwng the list of objects this mapping belongs to
	 */
	public GInversion (GeoObjList drwng) {
		super(drwng);
	}
	
	/**ctor to load from a DomNode
	 * @param objElem
	 * @param drwng
	 */
	public GInversion (Element objElem, GeoObjList drwng ) {
		super(objElem, drwng);
	}
	
	/**ctor for new objects only
	 * @param drwng
	 * @param defC
	 */
	public GInversion (GeoObjList drwng, GeoObj defC) {
		super(drwng);
		mapType = mapInversion;
		becomesChildOf(defC);
		updateParams(null, 0.0, 0.0);
	}
	
	@Override
	public boolean getMappedPoint(double[] pt, double[] bpt) {
		if (isValid()) {
			double dx = pt[0] - fData.x;
			double dy = pt[1] - fData.y;
			double dist = MyMath.hypot(dx, dy);
			if (dist <= 1e-12) {
				return false;
			} else {
				double ss = MyMath.sqr( fData.z / dist);
				bpt[0] = fData.x + dx * ss;
				bpt[1] = fData.y + dy * ss;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean getMappedLine(Vector3 lineEq, Vector3 res) {
		if (lineEq.tag == 1) {
			return getMappedCircle(lineEq, res);
		} else {
			boolean ok = false;
			if (isValid()) {
				double d = lineEq.x * fData.x + lineEq.y * fData.y + lineEq.z;
				if (Math.abs(d) < 1e-12) {
					res.assign(lineEq);
					res.tag = 0;  // is a line
					ok = true;
				} else {
					double np[] = new double[3];
					double fp[] = new double[3];
					double mp[] = new double[2];
					fp[0] = fData.x; fp[1] = fData.y;
					Vector3 fl = MyMath.getPedalPoint(lineEq, fp);
					np[0] = fl.x;  np[1] = fl.y;  np[2] = 0.0;
					ok = getMappedPoint(np, mp);
					if (ok) {
						res.x = (fData.x + mp[0]) / 2.0;
						res.y = (fData.y + mp[1]) / 2.0;
						res.z = MyMath.hypot(fData.x - mp[0], fData.y - mp[1]) / 2.0;
						res.tag = 1;  // it's a circle
					}
				}
			}
			return ok;
		}
	}

	@Override
	public boolean getMappedCircle(Vector3 circ, Vector3 res) {
		if (circ.tag == 0) {
			return getMappedLine(circ, res);
		} else {
			boolean ok = false;
			if (isValid()) {
				double np[] = new double[3];
				np[0] = fData.x;  np[1] = fData.y;  np[2] = 0.0;
				Vector3 v = new Vector3(circ.x - fData.x, circ.y - fData.y, 0.0);
				if (MyMath.hypot(v.x, v.y) < 1e-12) {
					v.assign(1,0,0);
				}
				Vector3 g = MyMath.getHesseEqFromPtAndDir(np, v);
				double[] ip = MyMath.intersectLineAndCircle(g, circ);
				if (ip[2] > 0.5  && ip[5] > 0.5) {
					double[] ip1 = new double[] {ip[0], ip[1], 0.0};
					double[] ip2 = new double[] {ip[3], ip[4], 0.0};
					double[] mip1 = new double[] {0.0, 0.0, 0.0};
					double[] mip2 = new double[] {0.0, 0.0, 0.0};
					boolean v1 = getMappedPoint(ip1, mip1);
					boolean v2 = getMappedPoint(ip2, mip2);
					if (v1 && v2) {
						res.assign((mip1[0] + mip2[0]) / 2.0, (mip1[1] + mip2[1]) / 2.0, MyMath.hypot(mip1[0] - mip2[0], mip1[1] - mip2[1]) / 2.0, 1);
						ok = true;
					} else {
						//one intersection point is the inversion centre, so the image is a line
						//through the other mapped point, perpendicular to the central line
						double[] dir = new double[] {v.y, -v.x, 0.0};
						
						if (v1) {
							Vector3 r1 = MyMath.getHesseEqFromPtAndDir(mip1, dir);
							res.assign(r1);
							ok = r1.getValid();
						} else if (v2) {
							Vector3 r2 = MyMath.getHesseEqFromPtAndDir(mip2, dir);
							res.assign(r2);
							ok = r2.getValid();
						}
					}
				}
			}
			return ok;
		}
	}

	@Override
	public boolean getMappedConic(double[] cnc, double[] res) {
		return false;
	}

	@Override
	public void updateParams(GeoObj mousedObj, double lmx, double lmy) {
		setValid(false);
		GCircle ic =  (GCircle)parent.get(0);
		if (ic != null && ic.isValid()) {
			fData.assign(ic.fData);
			setValid(fData.getValid() && (Math.abs(fData.z) > 1e-12));
		}
	}
		

	
	//intrinsic data of this construction
	Vector3 fData = new Vector3();  // invesion circle coords

}
