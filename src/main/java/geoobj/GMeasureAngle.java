/*
 * Builds and draws a label for the value of a parent angle, converted to degrees and formatted
 * with the configured decimals and unit. The label sits at an offset (dx, dy) from an anchor point
 * and is joined to it by a segment. updateParams recomputes the anchor, text and position. draw
 * stores the text's width and height, which calculateLine then uses to end the segment at the
 * label's padded rectangle. Undo data is pushed and popped in mirrored order, only when the
 * runtime class is exactly this one.
 */
package geoobj;

import applet.Options;

import canvas.CoordsCanvas;

import branotec.MyMath;
import branotec.Vector3;

import java.awt.geom.Point2D;

import org.w3c.dom.Element;

/**
 * provides an angle measure (= html text, point to attach, and line from attaching point to measure text)
 */

//--------------------------------------------
public class GMeasureAngle extends GMeasureDistance {
//--------------------------------------------

    public GMeasureAngle(final GeoObjList geolist, final GeoObj iAngle, boolean iisVisible) {
        super(geolist, iAngle, null, iisVisible);
    }

    public GMeasureAngle(Element objElem, final GeoObjList geolist) {
        super(objElem, geolist);
    }

    public void afterLoading(CoordsCanvas canvas) {
        // Restores the offset from the loaded positions, because updateParams places the label
        // from dx and dy, not from x and y.
        dx = x - x1;
        dy = y - y1;
    }

    public double getValue(final int select) {
        return angleVal;
    }

    public void draw(CoordsCanvas canvas1) {

        if (isVisible()) {
            canvas1.drawSegment(x1, y1, xn, yn, appearance.getPenStyle(), appearance.getLineWidth(), getColor());
            Point2D bounds = new Point2D.Float();
            canvas1.drawText(htmlText, x, y, true, getColor(), bounds);
            width = Math.abs(bounds.getX());
            height = Math.abs(bounds.getY());
        }

    }

    public void updateParams(final GeoObj mousedObj, final double lmx, final double lmy) {
        setValid(true);
        GAngle pAngle = (GAngle) parent.get(0);
        if (pAngle.isValid()) {
            // Values 1 and 2 of the angle give the anchor. Value 9 is passed through rad2deg, so
            // it is treated as radians.
            x1 = pAngle.getValue(1);
            y1 = pAngle.getValue(2);
            x = x1 + dx;
            y = y1 + dy;
            angleVal = pAngle.getValue(9);
            final Object[] v = { MyMath.rad2deg(angleVal), Options.angleUnit };
            // Example: with angleDecimals 1 the pattern is %.1f%s, so 0.5 rad prints as 28.6
            // followed by the unit. The default locale chooses the decimal separator.
            String fs = "%." + Integer.toString(Options.angleDecimals) + "f%s";
            htmlText = String.format(fs, v);
            calculateLine();
        } else setValid(false);
    }

    public void moveBy(final double dx, final double dy, final CoordsCanvas canvas) {
        // The parameters shadow the fields. The offset moves with the label so that the next
        // updateParams keeps the dragged position.
        this.dx += dx;
        this.dy += dy;
        this.x += dx;
        this.y += dy;
        calculateLine();
    }

    public void saveState() {
        super.saveState();
        // Only the exact class pushes these fields, after the inherited state, and restoreState
        // pops them in reverse.
        if (this.getClass() == GMeasureAngle.class) {
            stack.pushString(htmlText);
            stack.pushDouble(angleVal);
            stack.pushDouble(xm);
            stack.pushDouble(ym);
            stack.pushDouble(xn);
            stack.pushDouble(yn);
        }
    }

    public void restoreState() {
        if (this.getClass() == GMeasureAngle.class) {
            // Popped in exact reverse of saveState and before super.restoreState, because the
            // inherited values lie beneath them on the stack.
            yn = stack.popDouble();
            xn = stack.popDouble();
            ym = stack.popDouble();
            xm = stack.popDouble();
            angleVal = stack.popDouble();
            htmlText = stack.popString();
        }
        super.restoreState();
    }

    public String getName() {
        final StringBuilder sb = new StringBuilder("w(");

        RelationList p = null;
        // With three or more parents the label names its own first three; otherwise it takes the
        // names from the first parent's parents.
        if (parent.size() >= 3) {
            p = parent;
        } else {
            p = parent.get(0).parent;
        }
        sb.append(p.get(0).name);
        sb.append(";");
        sb.append(p.get(1).name);
        sb.append(";");
        sb.append(p.get(2).name);
        sb.append(")");
        name = new String(sb.toString());
        return name;
    }

    private double angleVal;

    /**
     * Ends the connecting segment where the line from the anchor toward the label centre meets the
     * label rectangle, enlarged by 2/ppcm on each side. Until a draw has set width and height, or
     * if fewer than two intersections come back, the end stays at the anchor and the segment has
     * zero length.
     */
    protected void calculateLine() {

        xn = x1;
        yn = y1;

        // calculate point (xn,yn) on the boundary line of measure-label rectangle
        if (width > 0.0 && height > 0.0) {
            double ds = (2.0 / Options.ppcm);
            double w2 = width / 2.0 + ds;
            double h2 = height / 2.0 + ds;
            double[] rect = { x - w2, y - h2, x + w2, y + h2 };  //measure-label rectangle
            Vector3 dir = new Vector3(x - x1, y - y1, 0.0);
            double[] pt = { x1, y1, 0.0 };
            Vector3 line = MyMath.getHesseEqFromPtAndDir(pt, dir);
            double[] pts = MyMath.intersectLineAndRectangle(line, rect);
            // pts holds two x, y, flag triples, where a flag above 0.5 marks a found point; the
            // point nearer the anchor is the side facing it.
            if (pts[2] > 0.5 && pts[5] > 0.5) {  //two points calculated? then select the one nearer to (x1,y1)
                double d1 = Math.hypot(pts[0] - x1, pts[1] - y1);
                double d2 = Math.hypot(pts[3] - x1, pts[4] - y1);
                if (d1 <= d2) {
                    xn = pts[0];
                    yn = pts[1];
                } else {
                    xn = pts[3];
                    yn = pts[4];
                }
            }
        }

    }

}
