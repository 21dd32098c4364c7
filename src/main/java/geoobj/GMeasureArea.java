/*
 * Turns the angle label into one for an area. It reads the anchor and the area value from a parent
 * area object and formats the value with the area unit and decimals. Drawing, dragging and line
 * placement are inherited unchanged, and undo adds only the area value to the inherited state.
 */
package geoobj;

import applet.Options;

import org.w3c.dom.Element;

/**
 * provides an Area measure (= html text, point to attach, and line from attaching point to measure text)
 */

//--------------------------------------------
public class GMeasureArea extends GMeasureAngle {
//--------------------------------------------

    public GMeasureArea(final GeoObjList geolist, final GeoObj iAreaObj, final boolean iisVisible) {
        super(geolist, iAreaObj, iisVisible);
    }

    public GMeasureArea(Element objElem, final GeoObjList geolist) {
        super(objElem, geolist);
    }

    /**
     * The same area value is returned for every select index.
     */
    public double getValue(final int select) {
        return areaVal;
    }

    public void updateParams(final GeoObj mousedObj, final double lmx, final double lmy) {
        setValid(true);
        GArea pArea = (GArea) parent.get(0);
        if (pArea.isValid()) {
            x1 = pArea.getValue(1);
            y1 = pArea.getValue(2);
            x = x1 + dx;
            y = y1 + dy;
            // Value 5 of the area object is shown without any conversion; for example, 12.346 with
            // areaDecimals 2 shows 12.35 plus the unit.
            areaVal = pArea.getValue(5);
            final Object[] v = { areaVal, Options.areaUnit };
            String fs = "%." + Integer.toString(Options.areaDecimals) + "f%s";
            htmlText = String.format(fs, v);
            calculateLine();
        } else setValid(false);
    }

    public void saveState() {
        super.saveState();
        // The exact-class check matches the parent's, so only this class pushes areaVal, after the
        // inherited state.
        if (this.getClass() == GMeasureArea.class) {
            stack.pushDouble(areaVal);
        }
    }

    public void restoreState() {
        if (this.getClass() == GMeasureArea.class) {
            areaVal = stack.popDouble();
        }
        super.restoreState();
    }

    public String getName() {
        // Named after the first parent only, for example area(P1).
        final StringBuilder sb = new StringBuilder("area(");
        sb.append(parent.get(0).name);
        sb.append(")");
        name = new String(sb.toString());
        return name;
    }

    protected double areaVal;

}
