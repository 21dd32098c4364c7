package geoobj;

import canvas.CoordsCanvas;

import branotec.MyMath;

import org.w3c.dom.Element;

/**
 * Vector: an arrow from its first parent (a point) to its second parent, a point,
 * or a vector whose shift it copies, starting at the first point.
 */
public class GVector extends GSegment {

	public GVector(GeoObjList iL, GeoObj ip1, GeoObj ip2, boolean iIsVisible) {
		super(iL, ip1, ip2, iIsVisible);
		ccMask |= 128;
	}

	public GVector(Element objElem, GeoObjList iL) {
		super(objElem, iL);
		ccMask |= 128;
	}

	/** the vector this one copies (itself if none), so that copies share one translation */
	public GeoObj getAncestorVector() {
		if (parent.get(1) instanceof GVector) return ((GVector)parent.get(1)).getAncestorVector();
		return this;
	}

	@Override
	protected String defName() {return "v";}

	@Override
	public void draw(CoordsCanvas canvas) {
		if (isVisible()) canvas.drawVector(x1, y1, x2, y2, appearance.getPenStyle(),
				appearance.getLineWidth(), appearance.getColor());
	}

	/** 1, 2: the components; otherwise the length */
	@Override
	public double getValue(int select) {
		if (select == 1) return x2 - x1;
		if (select == 2) return y2 - y1;
		return super.getValue(select);
	}

	@Override
	public void updateParams(GeoObj mousedObj, double mx, double my) {
		GeoObj p1 = parent.get(0), p2 = parent.get(1);
		setValid(false);
		if (p1.isValid() && p2.isValid()) {
			x1 = p1.x;  y1 = p1.y;
			if (p2 instanceof GVector) {
				GVector v = (GVector)p2;
				x2 = x1 + v.x2 - v.x1;  y2 = y1 + v.y2 - v.y1;
			} else {
				x2 = p2.x;  y2 = p2.y;
			}
			eq[0] = y1-y2;
			eq[1] = x2-x1;
			double c = MyMath.hypot(eq[0], eq[1]);
			if (c > 1e-12) {
				eq[0] /= c;
				eq[1] /= c;
				eq[2] = eq[0]*x1 + eq[1]*y1;
				setValid(true);
			}
		}
	}
}
