package geoobj;

import org.w3c.dom.Element;

/**
 * Vertex number fPListIndex of a regular polygon. It keeps that position in the
 * polygon's child list, so the polygon's getChild(i) is vertex i.
 */
public class GVertex extends GPoint {

	public GVertex(GeoObjList list, GRegPoly poly, int index, boolean visible) {
		super(list, 0, 0, visible);
		fPListIndex = index;
		becomesChildOf(poly);
		placeInPoly();
		updateParams(null, 0, 0);
	}

	public GVertex(Element objElem, GeoObjList list) {
		super(objElem, list);
		placeInPoly();
	}

	@Override
	public boolean hasSameDataAs(GeoObj o) {
		return super.hasSameDataAs(o) && fPListIndex == ((GVertex)o).fPListIndex;
	}

	@Override
	public void updateParams(GeoObj mousedObj, double lmx, double lmy) {
		double[] c = ((GRegPoly)parent.get(0)).getVCoords(fPListIndex);
		setValid(c != null);
		if (c != null) setPoint(c[0], c[1]);
	}

	/* moves this vertex to position fPListIndex among the polygon's children (an area may come first) */
	private void placeInPoly() {
		RelationList pc = parent.get(0).child;
		pc.remove(this);
		pc.insert(Math.min(fPListIndex, pc.size()), this);
	}
}
