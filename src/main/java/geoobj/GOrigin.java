package geoobj;

import canvas.CoordsCanvas;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class for representing the origin of a coordinate system.
 *
 */
public class GOrigin extends GPoint {
	
	/**
	 * Create a new Origin in a GeoObjList.
	 * @param iCosysType	The type of the coordinate system of
	 * 						which this is the origin. The origin
	 * 						is visible if the type is not negative.
	 */
	public GOrigin(GeoObjList parentList, int iCosysType) {
		super(parentList, 0d, 0d, iCosysType>=0);
		name = "O";
		appearance.setColor(Color.lightGray);
		appearance.setShape(Appearance.shCircle);
		cosysType = iCosysType;
		ccMask++;
	}
	
	/**
	 * Load a GOrigin from a DOM element.
	 */
	public  GOrigin(Element objElem, GeoObjList parentList) {
		super(objElem, parentList);
		cosysType = Integer.parseInt(objElem.getAttributes().getNamedItem("cosys_type").getNodeValue());
		Node sn_attr = objElem.getAttributes().getNamedItem("show_numbers");
		if (sn_attr != null)
			showNumbers = sn_attr.getNodeValue().equalsIgnoreCase("true");
		else
			showNumbers = true;
		if (objElem.getAttributes().getNamedItem("grid_marks") != null)
			gridMarks = Integer.parseInt(objElem.getAttributes().getNamedItem("grid_marks").getNodeValue());
		else 
			gridMarks = 0;
		ccMask++;
	}
	
	
	/**
	 * Create DOM-element from the GOrigin.
	 */
	public Element createDomNode(Document domDoc) {
		Element domData = super.createDomNode(domDoc);
		domData.setAttribute("cosys_type", new Integer(cosysType).toString());
		if (gridMarks!=0)
			domData.setAttribute("grid_marks", new Integer(gridMarks).toString());
		if (!showNumbers)
			domData.setAttribute("show_numbers", "false");
		return domData;
	}
	
	
	// private stuff
	/*
	 * Identifiers for the type of the coordinate system of which we are 
	 * the origin.
	 */
	private int cosysType = -1;
	private int gridMarks = 0;
	private boolean showNumbers = true;
	
	public void resize(CoordsCanvas cc){} ;														// GOrigin has fixed position and there is no name for it.
	
	/**
	 * Draw a traditional origin.
	 */
	public void draw(CoordsCanvas cc) {
		if(isVisible() ) {
			cc.drawOrigin(appearance.getShape(), 3, cosysType, gridMarks, showNumbers, appearance.getColor());
		}
	}
	
	/**
	 * Updates the parameters of this object to keep it up-to-date.
	 */
	public void updateParams(GeoObj mousedObj, double mx, double my) {
		x=0; y=0;
	}
	
}
