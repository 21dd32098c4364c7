/*
 * One input slot of a construction command: the kind of object expected (a GeoObj ccMask mask)
 * and the object filled in, null while empty.
 */
package applet;

import geoobj.GeoObj;

public class InpItem {

    int mask;

    public GeoObj go = null;

    public InpItem(int mask) {
        this.mask = mask;
    }

    public InpItem(int mask, GeoObj go) {
        this.mask = mask;
        this.go = go;
    }
}
