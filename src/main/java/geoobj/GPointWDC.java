/*
 * Defines a point whose x and y come from two term expressions that may refer to other objects of
 * the drawing. Each TermTree registers the objects it uses as parents of the point, and
 * updateParams evaluates both terms to set the coordinates. When a point is loaded from XML, the
 * term strings are only buffered, and the trees are built in afterLoading.
 */
package geoobj;

import canvas.CoordsCanvas;
import canvas.PopupMenu;

import javax.swing.JMenuItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import terms.TermTree;

import xml.Helpers;

public class GPointWDC extends GPoint {
	public GPointWDC(final GeoObjList list, final String itx, final String ity, final boolean isVisible) {
		super(list, 0.0, 0.0, isVisible);
		
		this.appearance.setPointStyle(Appearance.psHollowSquare);
		
		this.xTerm = new TermTree(itx, 0.0, drawing, TermTree.isRadMode);
		this.yTerm = new TermTree(ity, 0.0, drawing, TermTree.isRadMode);
		
		this.xTerm.registerTermParentsIn(this);
		this.yTerm.registerTermParentsIn(this);

		this.ccMask = 2;
		
		this.updateParams(null, 0.0, 0.0);
	}
	
	public GPointWDC(final GeoObjList list) {
		super(list);
		
		this.ccMask = 2;
	}

    public GPointWDC(final Element objElem, final GeoObjList list) {
    	super(objElem, list);
    	
    	this.ccMask = 2;  
      
    	final Element childElem = Helpers.getChildElementByName("position", objElem);
    	if (childElem != null) {
    		// Without a term attribute, the saved numeric coordinate becomes the term; for
    		// example, x 1.5 gives the term string "1.5".
    		if (childElem.hasAttribute("x_term")) {
    			this.bufXTermStr = childElem.getAttribute("x_term").trim();
    		} else {
    			this.bufXTermStr = new Double(this.x).toString();
    		}

    		if (childElem.hasAttribute("y_term")) {
    			this.bufYTermStr = childElem.getAttribute("y_term").trim();
    		} else {
    			this.bufYTermStr = new Double(this.y).toString();
    		}
    	}    	
    }

	@Override
	public Element createDomNode(final Document domDoc) {
		final Element domData = super.createDomNode(domDoc);

		// Adds the term strings to the position element that GPoint already wrote, so both terms
		// must be built by this point.
		final Element pos = Helpers.getChildElementByName("position", domData);
		pos.setAttribute("x_term", getXTerm());
		pos.setAttribute("y_term", getYTerm());      
		
		return domData;
	}

	@Override
	public void afterLoading(final CoordsCanvas canvas) {
		this.xTerm = new TermTree(this.bufXTermStr, 0.0, drawing, TermTree.isRadMode);
		this.yTerm = new TermTree(this.bufYTermStr, 0.0, drawing, TermTree.isRadMode);
		
		this.xTerm.registerTermParentsIn(this);
		this.yTerm.registerTermParentsIn(this);
	}

	@Override
	public void addToContextMenu(final PopupMenu menu) {
		super.addToContextMenu(menu);
		
		menu.add2List(null, 0);
		menu.add2List(new JMenuItem("Koordinaten editieren..."), 67);
	}
	
	public String getXTerm() {
		return this.xTerm.getTermString();
	}
  
	public String getYTerm() {
		return this.yTerm.getTermString();
	}	
	
	public void setXTerm(final String ns) {
		// The old expression's parents are unregistered before rebuilding, so afterward the
		// dependencies match only the new expression.
		this.xTerm.unregisterTermParentsIn(this);
		this.xTerm.buildTermTree(ns, 0.0);
		this.xTerm.registerTermParentsIn(this);
	}
  
	public void setYTerm(final String ns) {
		this.yTerm.unregisterTermParentsIn(this);
		this.yTerm.buildTermTree(ns, 0.0);
		this.yTerm.registerTermParentsIn(this);
	}
	
    @Override
    public boolean hasSameDataAs(final GeoObj o) {
    	// Terms that are not built yet never compare equal.
    	if (this.xTerm == null || this.yTerm == null) return false;
      	
    	if (!o.getClass().equals(GPointWDC.class) || 
    		!((GPointWDC) o).xTerm.hasSameDataAs(this.xTerm) ||
    		!((GPointWDC) o).yTerm.hasSameDataAs(this.yTerm)) return false;
    		
    	return true;
    }
    
	@Override
	public void updateParams(final GeoObj mousedObj, final double lmx, final double lmy) {
		this.x = this.xTerm.getValue(0.0);
		// The y term is evaluated with the new x as its argument, while the x term gets 0.
		this.y = this.yTerm.getValue(this.x);
		
		// The point is valid only when both terms report isOkay.
		this.setValid(this.xTerm.isOkay() && this.yTerm.isOkay());
	}
  
	public TermTree xTerm = null;
	private String bufXTermStr = "";
  
	public TermTree yTerm = null;
	private String bufYTermStr = "";	
}
