package geoobj;

import canvas.CoordsCanvas;
import canvas.PopupMenu;

import branotec.MyMath;
import branotec.V3List;
import branotec.Vector3;

import javax.swing.JMenuItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import xml.Helpers;

/** This class represents a general line by two points on it.
 * @see geoobj.GPoint
 * @see geoobj.GeoObj
 * @see geoobj.GLineObj
 * 
 */
public class GLine extends GLineObj {
	/** ctor
	 * @param drwng is the drawing element to create this line on
	 * @param ip1 the first representing point of this line
	 * @param ip2 the second representing point of this line
	 * @param iIsVisible whether this line is visible
	 * 
	 */
	public GLine (GeoObjList drwng, GeoObj ip1, GeoObj ip2, boolean iIsVisible) {
		super(drwng);
		eq = new double[3];        // line equation
		becomesChildOf(ip1);
		becomesChildOf(ip2);
		setVisible(iIsVisible);
		ccMask = 560;
		updateParams(null, 0, 0);
	}
	
	/** empty ctor, used to import that Object with loadFromDomNode
	 * @param drwng is the drawing element to create this line on	 * 
	 */
	public GLine (GeoObjList drwng) {
		super(drwng);
		eq = new double[3];        // line equation
		ccMask = 560;
	}

	public GLine(Element objElem, GeoObjList drwng) {
		super(objElem, drwng);
		eq = new double[3];
		ccMask = 560;
		NamedNodeMap list = objElem.getAttributes();
        if (list.getNamedItem("label") != null) {
        	fLabel = objElem.getAttributes().getNamedItem("label").getNodeValue();
        }
		Element child = Helpers.getChildElementByName("position", objElem);
		if (child != null) {
			x1 = Double.parseDouble(child.getAttribute("x1"));
			y1 = Double.parseDouble(child.getAttribute("y1"));
			if (child.hasAttribute("x2")) { x2 = Double.parseDouble(child.getAttribute("x2"));}
			if (child.hasAttribute("y2")) { y2 = Double.parseDouble(child.getAttribute("y2"));}
		}
	}
	
	
	

    public void afterLoading(CoordsCanvas canvas) {
        updateParams(null,0,0);
    }



	/**
	 *  creates an appropriate DOMElement, and saves the data therein
	 *  @param domDoc a DOMDocument as factory
     *  @return an valid DOMElement
	 */
	public Element createDomNode(Document domDoc) {
        Element domData = super.createDomNode(domDoc);
		Element pos = domDoc.createElement("position");
		pos.setAttribute("x1", new Double(x1).toString());
		pos.setAttribute("y1", new Double(y1).toString());
		pos.setAttribute("x2", new Double(x2).toString());
		pos.setAttribute("y2", new Double(y2).toString());
        domData.appendChild(pos);
		if (fLabel.length() > 0) domData.setAttribute("label", fLabel);
		return domData;
	}
	
	
	@Override
	public Vector3 getCoordData() {
			return getEq();
		}
	
	public boolean includes(GPoint pt) {
		if (dist(pt.x, pt.y) < 1e-06) 
			{return true;}
		else 
			{return false;}
	}

	public double[] getTangentDirIn (final double xp, final double yp) {
		return new double[] {eq[1], -eq[0]};  // normalized vector in direction of the line
	}

	public double[] getNormalDirIn (final double xp, final double yp) {
		return new double[] {eq[0], eq[1]};  // normalized vector perpendicular to the line
	}

	public double getParamFromCoords(final double px, final double py) {
		double[] pts = new double[] {px, py, x1, y1, x2, y2};
		double[] fpt = MyMath.getSegmentParamFromPt(getEq(), pts);
		return MyMath.gt2ui(fpt[2]) / 2.0 + 0.5;
	}
	
	
	public double[] getCoordsFromParam(final double param) {
		double[] pts = new double[] {x1, y1, x2, y2};
		return MyMath.getSegmentPtFromParam(pts, MyMath.ui2gt(2.0 * param - 1.0));
	}
	
	

	public void draw(CoordsCanvas canvas) {
		if (isVisible()) {
				canvas.drawLongLine(eq, appearance.getPenStyle(), appearance.getLineWidth(), appearance.getColor());
		}
	}

	
	public void resetOLCPList(CoordsCanvas canvas, V3List ptList) {
		if (canvas != null) {
			double[] range = canvas.getCoordsRange();
			double w = range[2] - range[0];
			double h = range[3] - range[1];
			range[0] -= w;
			range[1] -= h;
			range[2] += w;
			range[3] += h;
			double[] ip = MyMath.intersectLineAndRectangle(getEq(), range);
			if ((ip[2] + ip[5] <= 1.5) || (MyMath.hypot(ip[0] - ip[3], ip[1] - ip[4]) <= 1)) { // we have no valid line on the standard screen
				ptList.reset2zList(20, -5.0, 5.0);
			} else {         // we have a real line on the screen
				double p1 = getParamFromCoords(ip[0], ip[1]); 
				double p2 = getParamFromCoords(ip[3], ip[4]);
				if (p2 > p1) {
					ptList.reset2zList(40, p1, p2); 
				} else {
					ptList.reset2zList(40, p2, p1); 
				}
			}
		} else { //library version
			if (ptList.count() > 5) { //we have a ptList from another drawing
				ptList.reset2zList(ptList.count() - 1, ptList.get(0).z, ptList.get(ptList.count() - 1).z);
			} else { //we have an empty list
				ptList.reset2zList(50, 0.0, 1.0);
			}
		}
	}



	/**updates the line equation 
	 */
	public void updateParams (GeoObj mousedObj, double mx, double my) {
		setValid(false);
		GPoint p1 = (GPoint) parent.get(0);
		GPoint p2 = (GPoint) parent.get(1);
		if (p1.isValid() && p2.isValid() ) {
			x1 = p1.x;  y1 = p1.y;
			x2 = p2.x;  y2 = p2.y;
			eq[0] = y1-y2;
			eq[1] = x2-x1;
			double c = MyMath.hypot(eq[0], eq[1]);
			if (Math.abs(c) > 1e-12) {
				eq[0] /= c;
				eq[1] /= c;
				eq[2] = eq[0]*x1 + eq[1]*y1;
				setValid(true);
			}
		}
		if (!isValid()) System.err.println("("+name+").updateParams error ==> invalid data!");
	}
	
	
	
	public double[] getNameParamsFromCoords (final double pox, final double poy) {
		double[] pts = new double[] {pox, poy, x1, y1, x2, y2};
		double[] fpt = MyMath.getSegmentParamFromPt(getEq(), pts);
		return new double[] {fpt[2], MyMath.oriDistPt2Line (eq, pox, poy)};
	}
	
	
	
	public double[] getNameCoordsFromParams (final double[] np) {
		double[] pts = new double[] {x1, y1, x2, y2};
		double[] fpt = MyMath.getSegmentPtFromParam(pts, np[0]);
		return new double[] {fpt[0] + np[1] * eq[0], fpt[1] + np[1] * eq[1]};
	}
	
	

	public double[] getDefaultNameParams() {
		return new double[] {0.5, 0.2};
	}

	
	
	
	
	
	@Override
	protected String defName() {return "g";}
	
	
	public void addToContextMenu(PopupMenu menu) {
		super.addToContextMenu(menu);
		menu.add2List(new JMenuItem("Linienart..."), 63);
	}

	public double dist (double mx, double my) {
		if (isValid()) {
			return MyMath.distPt2Line(eq, mx, my);
		} else {
			return 1e20;
		}
	}

	public boolean containsPoint (final double px, final double py) {
		if (dist(px, py) <= 1e-06) {
			return true;
		} else 
			return false;
	}

	
	//get my line equation _copy_
	public Vector3 getEq() {
		return new Vector3(eq[0], eq[1], eq[2], 0);
	}

	//set my line equation
	public void setEq(Vector3 veq) {
		eq[0] = veq.x;  eq[1] = veq.y;  eq[2] = veq.z;
	}

	
	public void saveState() {
		super.saveState();
		stack.pushDouble(x1);
		stack.pushDouble(y1);
		stack.pushDouble(x2);
		stack.pushDouble(y2);
		for (int i = 0; i <= 2; i++) {
			stack.pushDouble(eq[i]);
		}
	}

	
	public void restoreState() {
		for (int i = 2; i >= 0; i--) {
			eq[i] = stack.popDouble();
		}
		y2 = stack.popDouble();
		x2 = stack.popDouble();
		y1 = stack.popDouble();
		x1 = stack.popDouble();
		super.restoreState();
	}

	
	//intrinsic data of this line
	/** eq contains the line equation in 'Hesses' form
	 * 
	 */
	protected double[] eq;
	
	/** contains the x coordinate of the 1st point to construct that line
	 * 
	 */
	protected double x1;

	/** contains the x coordinate of the 2nd point to construct that line
	 * 
	 */
	protected double x2;
	
	/** contains the y coordinate of the 1st point to construct that line
	 * 
	 */
	protected double y1;
	
	/** contains the y coordinate of the 2nd point to construct that line
	 * 
	 */
	protected double y2;
	
	/**takes the label of the object as String*/
	protected String fLabel="";
}
