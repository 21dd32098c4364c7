/*
 * The input slots of a construction command, filled in order by the clicked objects.
 */
package applet;

import java.util.ArrayList;

import geoobj.GeoObj;

public class InpItemList {

    private ArrayList<InpItem> items = new ArrayList<InpItem>();

    public void add(InpItem item) {
        items.add(item);
    }

    public InpItem get(int i) {
        return items.get(i);
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    /** mask of the first empty slot; 0 when all are filled */
    public int getNextExpectedTypeMask() {
        for (InpItem it : items)
            if (it.go == null)
                return it.mask;
        return 0;
    }

    /** puts go into the first empty slot and lets it blink */
    public void registerNextInputObj(GeoObj go) {
        for (InpItem it : items)
            if (it.go == null) {
                it.go = go;
                go.setBlinking(true);
                return;
            }
    }

    /** true if the newest object is the first one again (the polygon is closed) */
    public boolean objDoubleRegistered() {
        int n = items.size() - 1;
        return n > 0 && items.get(n).go == items.get(0).go;
    }
}
