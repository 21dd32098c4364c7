package geoobj;

import canvas.CoordsCanvas;

import branotec.MyMath;
import branotec.Vector3;

import org.w3c.dom.Element;

/** This is a Circle constructed by a mapping and its original (source)circle
 */
public class GMappedCircle extends GCircle {

	/** ctor
	 * @param drwng is the drawing element to create this cirle on
	 * @param sourceLine the original circle 
	 * @param iMap the mapping rules
	 */
	public GMappedCircle (GeoObjList drwng, GLineObj sourceLine, GMapping iMap, boolean isVisible) {
		super(drwng, sourceLine, iMap, isVisible);
		ccMask = 4112;
		updateParams(null, 0, 0);
	}
	
	/** empty ctor, used to import that Object with loadFromDomNode
	 * @param drwng is the drawing element to create this circle on
	 */
  public GMappedCircle (GeoObjList drwng) {
		super(drwng);
	}

	

	public GMappedCircle(Element objElem, GeoObjList drwng) {
		super(objElem, drwng);
	}

	
	public boolean isDegenerated() {
		if (fData.tag <= -2) {
			return true;
		} else return false;
	}
	
	public boolean isReversed() { return fIsReversed;}
	
	
	public double dist(double mx, double my) {
		if (isValid()) {
			if (isDegenerated()) {
				double g[] = new double[] {fData.x, fData.y, fData.z};
				return MyMath.distPt2Line(g, mx, my);
			} else return super.dist(mx, my);
		} else {
			return 1e20;
		}
	}

	
	public Vector3 getCoordData() {
		Vector3 res;
		if (isDegenerated()) {
			res = new Vector3();
		} else {
			res = new Vector3(fData);
		}
		return res;
	}
	

	public void updateParams(GeoObj mousedObj, double lmx, double lmy) {
		setValid(false);
		GLineObj source = (GLineObj)parent.get(0);
		GMapping map = (GMapping)parent.get(1);
		if (source != null && map != null && source.isValid() && map.isValid()) {
			Vector3 oriC = source.getCoordData();
			fIsReversed = source.isReversed() ^ map.isReversing();
			setValid(  oriC.getValid() 
					 && map.getMappedCircle(oriC, fData));
		}
	}
	  

	public void draw(CoordsCanvas canvas) {
		if (isDegenerated()) {
			if (isVisible()) {
				double data[] = new double[]{fData.x, fData.y, fData.z};
				canvas.drawLongLine(data, appearance.getPenStyle(), appearance.getLineWidth(), appearance.getColor());
			}
		} else {
			super.draw(canvas);
		}
	}

	
	//intrinitc data of this mapping
	private boolean fIsReversed = false;


}
