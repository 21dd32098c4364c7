/*
 * Rebuilds a trace as the image of another trace under a mapping, with parent 0 as the source
 * trace and parent 1 as the mapping. updateParams checks both parents, clears ptList and refills
 * it point by point, keeping each source point's z and tag. It then drops the cached curve.
 */
package geoobj;

import branotec.Vector3;

import org.w3c.dom.Element;

/**
 *   
 *   Trace shape mapped by a mapping
 */

//--------------------------------------------
public class GMappedTrace extends GTrace {
//--------------------------------------------

    public GMappedTrace(final GeoObjList geolist) {
        super(geolist);
    }

    public GMappedTrace(final GeoObjList geolist, final GTrace iSourceTrace, final GMapping iMap) {
        super(geolist, iSourceTrace, iMap);
        // olStatus is copied from the source only here, at construction.
        olStatus = iSourceTrace.olStatus;
    }

    public GMappedTrace(Element objElem, final GeoObjList geolist) {
        super(objElem, geolist);
    }

    public void updateParams(final GeoObj mousedObj, final double lmx, final double lmy) {

        // get source object and map
        final GTrace st = (GTrace) parent.get(0);
        final GMapping map = (GMapping) parent.get(1);

        if ((st == null) || !st.isValid() || (map == null) || !map.isValid()) {
            setValid(false);
            return;
        }
        setValid(true);

        // loop over source points to create mapped trace point list
        ptList.clear();
        double[] bp = { 0.0, 0.0 };
        double[] up = { 0.0, 0.0 };
        for (int i = 0; i < st.ptList.count(); i++) {
            Vector3 src = st.ptList.get(i);
            up[0] = src.x;
            up[1] = src.y;
            // The boolean result is not checked; the map's validity was tested above.
            map.getMappedPoint(up, bp);
            ptList.insert(new Vector3(bp[0], bp[1], src.z, src.tag));
        }
        // The cached curve was built from the old points, so it is discarded.
        curve = null;

    }

    /**
     * Left empty so the inherited behaviour of this hook does not run for mapped traces.
     */
    protected void resetParentList() {
        //do nothing
    }

}
