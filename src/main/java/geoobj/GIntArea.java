/*
 * Describes the region between an upper function graph and either a lower graph or the x-axis,
 * bounded left and right by the x-coordinates of two points. updateParams reads the parents in a
 * fixed order: two points, the upper graph, then an optional lower graph. From these it caches the
 * corner heights, the signed integral difference and a label anchor. draw builds a closed screen
 * path from those cached values, fills it and outlines the vertical edges, so it depends on
 * updateParams having run first.
 */
package geoobj;

import applet.Options;

import canvas.CoordsCanvas;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import org.w3c.dom.Element;

import terms.TermTree;

public class GIntArea extends GArea {

	public GIntArea( GeoObjList pl, GGraph iBF1, GPoint iP1, GPoint iP2, GGraph iBF2, boolean iIsVisible) {
		super( pl);
		becomesChildOf( iP1);
		becomesChildOf( iP2);
		becomesChildOf( iBF1);
		becomesChildOf( iBF2);
		updateParams( null, 0,0);
		setVisible( iIsVisible);
	}
	
	public GIntArea( Element objElem, GeoObjList pl) {
		super( objElem, pl);
	}

	@Override
	public double getValue( int select) {
		switch (select) {
			case 1: return x;
			case 2: return y;
			case 5: return areaVal;
			default: return super.getValue( select);
		}
	}
	
	@Override
	public void updateParams( GeoObj mousedObj, double lmx, double lmy) {
		// Validity starts as true and is cleared when any evaluation or integration reports a
		// failure. An invalid result leaves the earlier x and y unchanged.
		setValid( true);
		x1 = parent.get( 0).getx( 0);
		x2 = parent.get( 1).getx( 0);
		f1 = ((GGraph)parent.get( 2)).term;
		if (parent.size() > 3) f2 = ((GGraph)parent.get( 3)).term;
		else f2 = null;
		y1u = f1.getValue( x1);
		y2u = f1.getValue( x2);
		if (f2 == null) {
			y1d = 0;
			y2d = 0;
		} else {
			y1d = f2.getValue( x1);
			y2d = f2.getValue( x2);
		}
		if (!f1.isOkay() || (f2 != null && !f2.isOkay())) setValid( false);
		else {
			areaVal = f1.integrate( x1, x2);
			if (!f1.isOkay()) setValid( false);
			else if (f2 != null) {
				areaVal -= f2.integrate( x1, x2);
				if (!f2.isOkay()) setValid( false);
			}
		}
		
		if (isValid()) {
			// The anchor sits at the middle x, halfway between the two graphs. Example: with f1 =
			// 4 and no f2, y is 2.
			x = (x1+x2)/2;
			y = f1.getValue( x);
			if (f2 != null) y += f2.getValue( x);
			y /= 2;
		}
	}
	
	@Override
	public  void draw( CoordsCanvas canvas1) { 
		if (!isVisible()) return;
		
		// addCurve converts coordinates through myCanvas, so myCanvas must be set before the path
		// is built.
		myCanvas = canvas1;			// für die Hilfs-auf-Bogen-Routine
		Point2D.Double p = new Point2D.Double();
		myPath.reset();
		canvas1.getScreenPtCoords( x1, y1u, p);
		myPath.moveTo( (float)p.x, (float)p.y);
		// The path runs along the upper graph from left to right and down the right edge. It then
		// runs along the lower graph from right to left, or straight along y=0 when f2 is null,
		// and closes along the left edge.
		addCurve( f1, x1, x2);
		canvas1.getScreenPtCoords( x2, y2u, p);
		myPath.lineTo( (float)p.x, (float)p.y);
		canvas1.getScreenPtCoords( x2, y2d, p);
		myPath.lineTo( (float)p.x, (float)p.y);
		
		if (f2 != null) addCurve( f2, x2, x1);
		canvas1.getScreenPtCoords( x1, y1d, p);
		myPath.lineTo( (float)p.x, (float)p.y);
		myPath.closePath();

		// Fläche auf dem Canvas füllen
		areaComp = new Area( myPath);
		canvas1.fillShape( areaComp, appearance.getBrushStyle(), appearance.getFillColor());
		
		// Rand zeichnen:
		drawBorder( canvas1);
	}
	
	public void drawBorder( CoordsCanvas canvas) {
		// When the upper and lower corners lie on the same side of the axis, a pen-style-2 segment
		// is drawn from the x-axis to the lower corner.
		if ( Math.signum(y1u) == Math.signum(y1d))
			canvas.drawSegment( x1, 0, x1, y1d, 2, appearance.getLineWidth(), appearance.getColor());
		if ( Math.signum(y2u) == Math.signum(y2d))
			canvas.drawSegment( x2, 0, x2, y2d, 2, appearance.getLineWidth(), appearance.getColor());
		canvas.drawSegment( x1, y1u, x1, y1d, appearance.getPenStyle(), appearance.getLineWidth(), appearance.getColor());
		canvas.drawSegment( x2, y2u, x2, y2d, appearance.getPenStyle(), appearance.getLineWidth(), appearance.getColor());
	}

	protected GeneralPath myPath = new GeneralPath( GeneralPath.WIND_EVEN_ODD);
	protected double x1, x2, y1u, y1d, y2u, y2d, areaVal;
	protected TermTree f1 = null;		// obere Schranke
	protected TermTree f2 = null;		// untere Schranke
	
	protected void addCurve( TermTree f, double xa, double xz) {
		// in die GeneralPath myPath die Linien mit der y-Funktion 'f'
		// im Intervall von xa bis xz einarbeiten, dies in BildschirmKoordinaten;
		// xz < xa ist erlaubt, dann wird die Kurve rückwärts durchlaufen
		
		Point2D.Double p = new Point2D.Double();
		// The sampling step is 10 divided by Options.ppcm, for example 0.25 units at 40. Both ends
		// are excluded because the caller adds the exact corner points.
		double dx = 10.0 / Options.ppcm;
		if (xz >= xa) {
			for (double _x=xa+dx; _x < xz; _x+=dx) {
				double _y = f.getValue( _x);
				myCanvas.getScreenPtCoords( _x, _y, p);
				myPath.lineTo( (float)p.x, (float)p.y);
			}
		} else {
			for (double _x=xa-dx; _x > xz; _x-=dx) {
				double _y = f.getValue( _x);
				myCanvas.getScreenPtCoords( _x, _y, p);
				myPath.lineTo( (float)p.x, (float)p.y);
			}
		}
	}
}
