package geoobj;

import canvas.CoordsCanvas;

import java.awt.geom.Point2D;

import org.w3c.dom.Element;

/**
 *	ObjectName
 */
public class GObjectName extends GTextObj {
	
	/**
	 * Construct a default ObjectName
	 */
	public GObjectName(GeoObjList parentList, GeoObj no) {
		super(parentList);
		ccMask |= 0x2000000;
		becomesChildOf(no);
		htmlText = no.getName();
		setColor(no.getColor());
		p = no.getDefaultNameParams();
		updateParams(null,0,0);								// Compute position of object name
	}
	
	/**
	 * Construct an ObjectName from an existing DOM-node
	 * @param objElem
	 */
	public GObjectName(Element objElem, GeoObjList parentList) {
		super(objElem, parentList);
		ccMask |= 0x2000000;
	}
	
	/**
	 * After loading the object name, compute its parameter
	 * from the loaded coordinates.
	 */
	public void afterLoading(CoordsCanvas cc) {
		super.afterLoading(cc);
		p = parent.get(0).getNameParamsFromCoords(x, y);
	}
	
	
	public String getText() {
		return htmlText;
	}
	
	
	public int setText(String nn) {
		setHtmlText(nn);
		return 0;
	}
	
	
	/**
	 * Check whether this object has the same data as another one.
	 * This means: parameters and parents.
	 */
	public boolean hasSameDataAs(GeoObj o) {
		if (super.hasSameDataAs(o) && hasSameParentsAs(o,true))
			return true;
		else
			return false;
	}
	
	
	public boolean isVisible() {
		if (appearance.getVisible(drawing.getVisGroupMask()) && parent.get(0).isVisible()) 
			return true; 
		else
			return false;
	}
	
	
	public void updateParams(GeoObj mousedObj, double lmx, double lmy) {
		GeoObj pa_obj = parent.get(0);
		if (pa_obj != null && pa_obj.isValid()) {
			setValid(true);
			if(mousedObj == this) 
				p = parent.get(0).getNameParamsFromCoords(lmx, lmy);
			double[] c = parent.get(0).getNameCoordsFromParams(p);
			x = c[0];
			y = c[1];
		}
		else
			setValid(false);
	}
	
	
	/** 
	 * Draw object name above parent object
	 */
	public void draw(CoordsCanvas cc) {
		if(isVisible()) {
			cc.getGraphics().setFont(drawing.getStartFont());
			if(formatText != null)
				cc.drawFormattedText(formatText, x, y, getColor());
			else {
                Point2D bounds = new Point2D.Float(0,0);
				cc.drawText(htmlText, x, y, false, getColor(),bounds);
                width = Math.abs(bounds.getX());
                height = Math.abs(bounds.getY());
            }
        }
	}
	
	/**
	 * Determine the XML-name for this type of GeoObject
	 */
	protected String defName() {
		return "NO";
	}
	
}
