package geoobj;

import canvas.CoordsCanvas;

import branotec.MyMath;
import branotec.V3List;

import org.w3c.dom.Element;

/**
 *Abgeleitetes Objekt:  Segment
 */
public class GSegment extends GLine {

	/** Konstruktor  */
	public GSegment(GeoObjList iL) {
		super(iL);
		ccMask = 112;
	}
	public GSegment(GeoObjList iL,GeoObj ip1, GeoObj ip2,boolean iIsVisible) {
		super(iL,ip1,ip2,iIsVisible);
		ccMask = 112;
	}
            /**
         * Konstruktor aus XML
         * @param objElem
         * @param iL 
         */
        public GSegment(Element objElem,GeoObjList iL) {
            super(objElem,iL);
            ccMask = 112;
        }

        @Override
	protected String defName() { return "s"; }
	
	/**
	 * Mit eigener Methode, da Segment... */
	@Override
	public void draw(CoordsCanvas canvas) {
		if(isVisible())	canvas.drawSegment(x1, y1, x2, y2,appearance.getPenStyle(),
				appearance.getLineWidth(), appearance.getColor());
	}
	
	@Override
	public double dist(double mx, double my) {
		if(isValid()) { return MyMath.distPt2ShortLn(x1, y1, x2, y2, mx, my); }
		return 1e20;
	}
	
	// Länge der Strecke
	@Override
	public double getValue(int select) { return MyMath.hypot(x2-x1, y2-y1); }
	
	/**  Erreichbarkeit eines Punktes */
	@Override
	public boolean containsPoint(double px, double py) {
		if(dist(px, py)<1e-6) {
			// jetzt die Parameter... :-)
			if( ((x2-x1)*(px-x1)+(y2-y1)*(py-y1)>=0) &&
				((x1-x2)*(px-x2)+(y1-y2)*(py-y2)>=0)	)
				return true;
		}
		return false;
	}
	
	/**
	 * @param px, py Koordinaten des Punktes	 
	 */
	@Override
	public double getParamFromCoords(double px, double py) {
		double[] p = {px,py,x1,y1,x2,y2};
		double[] res = MyMath.getSegmentParamFromPt(getEq(),p);
		if(res[2]<0) res[2] = 0;
		if(res[2]>1) res[2] = 1;
		return res[2];
	}	
	/**
	 * @param param ein Streckenparameter
	 * @return Koordinaten des Streckenpunkts
	 */
	@Override
	public double[] getCoordsFromParam(double param) {
		double[] pts = new double[4];
		pts[0] = x1;
		pts[1] = y1;
		pts[2] = x2;
		pts[3] = y2;		
		return MyMath.getSegmentPtFromParam(pts,param);
	}
        
        
	/**
	 * @param ptList Liste, die mit den Werten 0 und 1 initialisiert wird
	 */
	@Override
	public void resetOLCPList(CoordsCanvas canvas,V3List ptList) { ptList.reset2zList(23,0.0,1.0); }
}
