/*
 * Keeps the image of a regular polygon under a mapping, with parent 0 as the source polygon and
 * parent 1 as the mapping. updateParams first marks the object valid, then fillPointList maps each
 * source vertex into ptList. It clears validity if a parent is missing or invalid, or if a vertex
 * fails to map. Only when the object stays valid are the circumference, area and centroid
 * recomputed from the source values and the matrix determinant.
 */
package geoobj;

import canvas.CoordsCanvas;

import branotec.MyMath;
import branotec.Vector3;

import org.w3c.dom.Element;

/**
 *  GMappedRegPoly represents a mapped copy of a regular polygon
 */

//--------------------------------------------
public class GMappedRegPoly extends GRegPoly {
//--------------------------------------------

    public GMappedRegPoly(final GeoObjList geolist, final GRegPoly pp, final GMapping map) {
        super(geolist, pp, map, pp.vcount);
        updateParams(null, 0, 0);
    }

    public GMappedRegPoly(Element objElem, final GeoObjList geolist) {
        super(objElem, geolist);
    }

    public void updateParams(final GeoObj mousedObj, final double mx, final double my) {

        // Set before filling so that fillPointList can only lower it; any failure there also skips
        // the derived values below.
        setValid(true); //might still be changed in fillPointList()

        //refill parameter list
        fillPointList(null);

        if (isValid()) {
            double det = ((GMapping) parent.get(1)).detM;
            // Lengths scale by the square root of the area factor. With det 4, a source value of 6
            // at index 3 becomes 12, and a value of 10 at index 5 becomes 40.
            circum = parent.get(0).getValue(3) * Math.sqrt(Math.abs(det));
            polyArea = parent.get(0).getValue(5) * Math.abs(det);
            polyCOG = MyMath.getPolyCOG(ptList);
        }

    }

    protected void initPointList() {
        // One entry per vertex, with z holding the index; x and y stay zero until fillPointList
        // overwrites them.
        for (int i = 0; i < vcount; i++) ptList.insertAt(i, new Vector3(0.0, 0.0, i));
    }

    protected void fillPointList(CoordsCanvas canvas) {

        GRegPoly pp = (GRegPoly) parent.get(0);
        GMapping map = (GMapping) parent.get(1);
        setValid((pp != null) && pp.isValid() && (map != null) && map.isValid());
        if (!isValid()) {
            return;
        }

        // Orientation flips when the mapping reverses, so a reversed source under a reflection
        // ends up unreversed.
        reversed = pp.reversed ^ map.isReversing();
        double[] pt = { 0.0, 0.0 };  //destroyable coordinates of point
        double[] bpt = { 0.0, 0.0 };  //coordinates of mapped point
        // Relies on ptList already holding vcount entries; each is overwritten in place instead of
        // being rebuilt.
        for (int i = 0; i < vcount; i++) {
            pt[0] = pp.ptList.get(i).x;
            pt[1] = pp.ptList.get(i).y;
            if (map.getMappedPoint(pt, bpt)) {
                ptList.get(i).x = bpt[0];
                ptList.get(i).y = bpt[1];
            } else setValid(false);
        }

    }

}
