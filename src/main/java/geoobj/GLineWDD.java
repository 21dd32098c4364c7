package geoobj;

import canvas.CoordsCanvas;

import branotec.MyMath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import terms.TermTree;

import xml.Helpers;

/** A line construction defined by a startPointObj; an endpointObj and a double valued term.
 * The direction from the start to the end point of the line is rotated by the value 
 * determied by the double valued term.
* @see terms.Term
* @see geoobj.GeoObj
*/

public class GLineWDD extends GLine {
	
	/** ctor
	 * @param drwng is the drawing element to create this line on
	 * @param ip1 the first representing point of this line
	 * @param ip2 the second representing point of this line
	 * @param iAngleStr a term string for calculating the angle
	 * @param iisVisible whether this line is visible
		 * 
	 */
	public GLineWDD (GeoObjList drwng, GeoObj ip1, GeoObj ip2, String iAngleStr,
														   boolean iisVisible ) {
		super(drwng, ip1, ip2, false);
		angleStr = iAngleStr;
		angleTree = new TermTree(angleStr, 0.0, drawing, TermTree.isRadMode);  // there is no previous Obj!!!
		angleTree.registerTermParentsIn(this);
		updateParams(null, 0.0, 0.0);
		setVisible(iisVisible);
	}
	
	
		/** empty ctor, used to import that Object with loadFromDomNode
	 * @param drwng is the drawing element to create this line on
		 * 
	 */
	public GLineWDD (GeoObjList drwng) {
		super(drwng);
	}

	
	
	
	/** ctor from XML
	 */
	public GLineWDD (Element objElem, GeoObjList drwng ) {
		super(objElem, drwng);
		Element termNode = Helpers.getChildElementByName("term", objElem);
		if (termNode != null) {
			angleStr = termNode.getTextContent().trim();
		}
	}
	
	

    @Override
    public void afterLoading(CoordsCanvas canvas) {
        angleTree = new TermTree(angleStr, 0.0, drawing, TermTree.isRadMode);  // there is no previous Obj!!!
        angleTree.registerTermParentsIn(this);
        updateParams(null, 0.0, 0.0);
    }



	/**
	 *  creates an appropriate DOMElement, and saves the data therein
	 *  @param domDoc a DOMDocument as factory
	 *  @return an valid DOMElement
	 */
	@Override
    public Element createDomNode(Document domDoc) {
		Element domData = super.createDomNode(domDoc);
		Element term = domDoc.createElement("term");
		term.setTextContent(angleTree.getTermString());
		domData.appendChild(term);
		return domData;
	}

	@Override
    public boolean hasSameDataAs(final GeoObj o) {
		if (super.hasSameDataAs(o)) {
			final GLineWDD source2 = (GLineWDD) o;
			if (angleStr.equals(source2.angleStr)) {
				return true;
			} else return false;
		} else return false;
	}
	
	

	/**updates the line equation according to position of the two defining points
	 */
	@Override
    public void updateParams (GeoObj mousedObj, double mx, double my) {
		setValid(false);
		final GPoint p1 = (GPoint) parent.get(0);
		final GPoint p2 = (GPoint) parent.get(1);
		if (p1 != null && p2 != null ) {
			if (p1.isValid() && p2.isValid()) {
				if (angleTree != null && angleTree.isOkay()) {
					x1 = p2.x;  y1 = p2.y;
					final double angle = angleTree.getValue(0.0);
					final double od[] = new double[] {(p1.x - p2.x), (p1.y - p2.y)};
					final double rd[] = MyMath.rotateVector2(od, angle);
					final double rdlen = MyMath.hypot(rd[0], rd[1]);
					if (Math.abs(rdlen) > 1e-12) {
						rd[0] /= rdlen;  rd[1] /= rdlen;
						x2 = x1 + rd[0]; y2 = y1 + rd[1];
						eq[0] = -rd[1]; eq[1] = rd[0];
						eq[2] = eq[0]*x1 + eq[1]*y1;
						setValid(true);
					}
				}
			}
		}
	}
	
	
	/**this contains the intial angleStr of this line - the value returned is interpreted in radian. 
	 */
	protected String angleStr = "";
	protected TermTree angleTree = null;
}
