/*
 * Builds a Riemann lower or upper sum under a graph, between two points, as a staircase-shaped
 * area. The number of intervals comes from a term tree whose value is rounded. updateParams splits
 * the x range into that many equal strips, stores each strip's graph minimum or maximum in ptList,
 * and sums strip height times width into areaVal. draw maps ptList to screen points, fills the
 * stepped path and gives the same points to drawBorder, so it relies on the arrays left by the
 * last valid updateParams. XML stores the lower/upper type and the rounded count.
 */
package geoobj;

import applet.Options;

import canvas.CoordsCanvas;

import java.awt.geom.Area;
import java.awt.geom.Point2D;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import terms.TermTree;

/**
 * Abgeleitetes Objekt: Flächenstück als Riemann-Summe
 * 
 */
public class GRiemannArea extends GIntArea {

	/**  Konstruktor   */
	public GRiemannArea(GeoObjList iL, GGraph ibf, GPoint ip1, 
					    GPoint ip2, String sn, boolean isVisible) {
		// Passes null in place of a term string; the count term sn is parsed into nt instead, and
		// the parameters are computed only when it parses.
		super(iL, ibf, ip1, ip2, null, isVisible);
		
		// Term untersuchen
		nt.buildTermTree(sn, 0);
        setValid(nt.isOkay());
        
        if(isValid()) updateParams(null, 0, 0);
	}

        
        /** Konstruktor (xml) */
        public GRiemannArea(Element objElem,GeoObjList iL) {
            super(objElem,iL);
            if(objElem.getAttributes().getNamedItem("type")!=null) {
                String s=objElem.getAttributes().getNamedItem("type").getNodeValue();
                // Any type other than "lowersum" (case ignored) gives an upper sum; without the
                // attribute the field keeps its default of a lower sum.
                isLowerSum=s.equalsIgnoreCase("lowersum");
            }
            if(objElem.getAttributes().getNamedItem("intervals")!=null) {
                String s=objElem.getAttributes().getNamedItem("intervals")
                        .getNodeValue();
                nt.buildTermTree(s, 0);
            }
        }
        
        /** XML  */
        @Override
        public Element createDomNode(Document domDoc) {
            Element domData=super.createDomNode(domDoc);
            if(isLowerSum) domData.setAttribute("type", "lowersum");
            else domData.setAttribute("type", "uppersum");
             // The count is written as the rounded integer from getIntCnt, so a term is saved as
             // its current number, not as term text.
             domData.setAttribute("intervals",new Integer(getIntCnt()).toString());
            return domData;
        }
        
	/**
	 * Flag für untere oder obere Summe
	 */
	protected boolean isLowerSum = true;
	
	/**
	 * Anzahl der Intervalle
	 * und Abfrage desselben  */
	protected int intCnt = 0;
	/**
	 * Rounds the term's value to the nearest int: 2.6 gives 3 and 0.4 gives 0, which updateParams
	 * treats as invalid.
	 */
	public int getIntCnt() { return Math.round((float)nt.getValue(0)); }
	
	/**
	 * TermTree für die Anzahl der Intervalle
	 */
	protected TermTree nt = new TermTree("1",0,drawing,TermTree.isRadMode);

	/**
	 * Liste der Ecken (x-Werte und Funktionswerte) */
	protected double[][] ptList;

	@Override
	public void updateParams(GeoObj mousedObj,double lmx, double lmy) {
		setValid(true);
		
		// Begrenzungen und Anzahl berechnen
		x1 = parent.get(0).getx(0);
		x2 = parent.get(1).getx(0);
		GGraph gf = (GGraph)parent.get(2);
		intCnt = getIntCnt();
		// Zero or negative counts stop here, before dx divides by intCnt.
		if (intCnt < 1) { setValid(false); return; }
		double dx = (x2-x1) / intCnt;
		double gran;
        // Granularity passed to getMinValIn/getMaxValIn; myCanvas is set by draw, so before the
        // first draw the fixed 40 is used.
        if(myCanvas!=null) gran=Options.ppcm;
        else gran=40; // willkürlich...
		
        // Punkte berechnen (Startmarke: 0,0)
        ptList = new double[2][intCnt+1];
        for(int i=0;i<=intCnt;i++) { 
        	ptList[0][i] = x1 + dx*i; 
        	ptList[1][i] = 0;
        }
        boolean allright = true;
		
        // Fall untere Summe...
        if(isLowerSum) {
			// Strip i spans borders i-1 to i; any evaluation failure of the graph's term
			// invalidates the whole sum.
			for(int i=1;i<=intCnt;i++) { 
				ptList[1][i] = gf.getMinValIn(ptList[0][i-1], ptList[0][i],gran);
				if(!gf.term.isOkay()) { allright=false; }
			}
		}
        // Fall obere Summe...
        else {        		
            for(int i=1;i<=intCnt;i++) { 
        	ptList[1][i] = gf.getMaxValIn(ptList[0][i-1], ptList[0][i],gran);
        	if(!gf.term.isOkay()) { allright=false; }
            }
        }
		
        // alles richtig?
        if(allright) {
        	// Fläche berechnen
        	x = (x1+x2)/2;
        	// The anchor point (x, y) is the middle of the range, at half the graph's height
        	// there.
        	y = gf.term.getValue(x) / 2;
            double ysum = 0;
            for(int i=1;i<=intCnt;i++) ysum += ptList[1][i];
            // With heights 1 and 3 and dx=1 the area is 4; heights below the axis add negatively.
            areaVal = ysum * dx;
        }
        else setValid(false);
    }

	/**
	 * Liste der Ecken (bildschirmseitig) */
	protected Point2D.Double scrPtList[];
        
	
	// im Unterschied zu normalem Path:
	// Treppenstufen über den einzelnen Intervallen
	
	@Override
	public void draw(CoordsCanvas canvas) {
		if(isVisible()) {
			this.myCanvas = canvas;
			// Rebuilds the screen points on each draw, from the ptList and intCnt of the last
			// update.
			scrPtList = new Point2D.Double[intCnt+1];
	        for(int i=0;i<=intCnt;i++) { 
	        	scrPtList[i] = new Point2D.Double();
	            canvas.getScreenPtCoords(ptList[0][i], ptList[1][i], scrPtList[i]);
	        };
			// jetzt den Path füllen
	        myPath.reset();
	        
            myPath.moveTo((float)scrPtList[0].x, (float)scrPtList[0].y);
			for(int i=1;i<=intCnt;i++) {
				// Each strip adds a vertical step at its left border, then its top edge; for
				// borders 0,1,2 and heights h1,h2 the path runs
				// (0,0),(0,h1),(1,h1),(1,h2),(2,h2),(2,0).
				myPath.lineTo((float)scrPtList[i-1].x, (float)scrPtList[i].y);
				myPath.lineTo((float)scrPtList[i].x, (float)scrPtList[i].y);
			}
			// Drops back to the y of point 0, the screen image of height 0, so the shape closes
			// along the x axis.
			myPath.lineTo((float)scrPtList[intCnt].x, (float)scrPtList[0].y);
			
			myPath.closePath();
			areaComp = new Area(myPath);			
			canvas.fillShape(areaComp,appearance.getBrushStyle(),
					appearance.getFillColor());		
	        drawBorder(canvas);
		}
	}
	
	
	@Override
	public void drawBorder(CoordsCanvas canvas) {
		// The border uses the same screen point array as the fill, so it needs draw to have built
		// scrPtList first.
		canvas.drawRiemannBorder(scrPtList,intCnt,appearance.getPenStyle(), 
				appearance.getLineWidth(),appearance.getColor());
	}
}
