/*
 * Fills a region built from the borders of its parent line objects. draw takes the first parent's
 * border as an Area, folds each later parent into it using the operator characters in ops, and
 * fills the result on the canvas. The last computed area and canvas are kept so dist can hit-test
 * the mouse against what was drawn. Moves, free-move checks and several values are delegated to
 * the parents.
 */
package geoobj;

import canvas.CoordsCanvas;
import canvas.PopupMenu;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Point2D;

import javax.swing.JMenuItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import xml.Helpers;

public class GArea extends GeoObj
{
	protected boolean fOrientation = true;
	protected CoordsCanvas myCanvas = null;
	/**
	 * Screen-space area from the most recent draw; it stays null until draw has run with the
	 * object visible, and dist then always reports 1e20.
	 */
	protected Area areaComp = null;
	/**
	 * One operator character per extra parent: character k combines parent k+1 into the area. It
	 * is read from XML, and it is written back only when not empty.
	 */
	private String ops="";
	/**
	 * Parent n must be a GLineObj; its border is in screen coordinates for the given canvas.
	 */
	private Area getAreaComp(int n, CoordsCanvas canvas)
	{
		Shape bl = ((GLineObj) parent.get(n)).getBorder(canvas);
		return new Area(bl);
	}
	
	public GArea(GeoObjList list)
	{
		super(list);
		ccMask = 1048576;
	}

	public GArea (Element objElem, GeoObjList list)
	{
		super(objElem,list);
		//fill params
		Element childElem = Helpers.getChildElementByName("orientation", objElem);
		// The default stays true when no orientation element exists, which is why createDomNode
		// writes the element only for false.
		if (childElem != null) fOrientation = Boolean.parseBoolean(childElem.getTextContent().trim());
		childElem = Helpers.getChildElementByName("operators", objElem);
		if (childElem != null) ops = childElem.getTextContent().trim();
		//end params
		ccMask = 1048576;
	}	

	public GArea(GeoObjList list, GLineObj border, boolean iIsVisible) {
		super(list);
		becomesChildOf(border);
		// A border-based area starts with brush style 3 in red and has no parameters to compute,
		// since updateParams is empty.
		appearance.setBrushStyle(Appearance.bsVertHatched);
	    appearance.setColor(Color.red);
		this.updateParams(null,0,0);	
		this.setVisible(iIsVisible);
		ccMask = 1048576;
	}

	@Override
	public Element createDomNode(Document domDoc)
	{
		//fill params
		Element domData = super.createDomNode(domDoc);
		if (fOrientation==false) {
			Node orient = domDoc.createElement("orientation");
			orient.setTextContent("false");
			domData.appendChild(orient);
		}
		if (!ops.isEmpty()) {
			Node opera = domDoc.createElement("operators");
			opera.setTextContent(ops);
			domData.appendChild(opera);
		}
		//end params
		return domData;
	}
	
	@Override
	public void afterLoading(CoordsCanvas canvas)     
	{
		this.myCanvas = canvas;
	}	
	
	@Override
	public String defName()
	{
		return "F";
	}

	@Override
	public boolean hasSameDataAs(GeoObj o)
	{
		if (super.hasSameDataAs(o) && hasSameParentsAs(o, true)) return true;
		return false;
	}

	@Override
	public double dist(double mx, double my)
	{
		// 1e20 means not hit; any point inside the cached area counts as distance 0, so there is
		// no nearness to the edge.
		double res = 1e20;
		Point2D.Double sp = new Point2D.Double(mx,my);
		if (isValid() && myCanvas!=null)
		{
			//Now: Test, if mouse is on referred Object
			myCanvas.getScreenPtCoords(mx, my, sp);
			if (areaComp != null)
				if (areaComp.contains(sp.x,sp.y)) res=0;
		}
		return res;
	}		
	
	@Override
	public double getValue(int select)
	{
		// Selectors 1, 2, 3 and 5 are answered by the first parent; all others go to the
		// superclass.
		switch (select) {
		case 1:
		case 2:
		case 3:
		case 5:
			double res = 0;
			if (parent.size() == 1) {
				res = parent.get(0).getValue(select);
			} else {
				res = parent.get(0).getValue(select);
			};
			return res;
		default:
		}
		return super.getValue(select);
	}
	@Override
	public boolean canMoveFree()
	{
		// A single-border area can move freely only if its border can; combined areas report true.
		if (parent.size() == 1) {
			return parent.get(0).canMoveFree();
		} else {
			return true;
		}
	}

	@Override
	public void draw(CoordsCanvas canvas)
	{
		myCanvas=canvas;
		if (isVisible()) {
			// Parent 0 is the base area, so there must be at least ops.length()+1 parents.
			areaComp = getAreaComp(0, canvas);
			if (ops.length() > 0) {
				char op = '0';
				// Example: ops "+-" with parents A, B, C gives (A ∪ B) − C, applied left to right;
				// characters other than + - * are skipped, but their parent index is still used
				// up.
				for (int i = 1; i <= ops.length(); i++) {
					op = ops.charAt(i - 1);
					switch (op) {
					case '+':
						areaComp.add(getAreaComp(i, canvas));
					break;
					case '-':
						areaComp.subtract(getAreaComp(i, canvas));
					break;
					case '*':
						areaComp.intersect(getAreaComp(i, canvas));
					break;
					}
				}
			}
			canvas.fillShape(areaComp, appearance.getBrushStyle(), appearance.getFillColor());
		}
	}

	@Override
	public void updateParams(GeoObj mousedObj, double lmx, double lmy)
	{
	}

	@Override
	public void addToContextMenu(PopupMenu menu)
	{
		super.addToContextMenu(menu);
		menu.add2List(new JMenuItem("Füllmuster ändern..."), 64);
	}
	
	public void setFillStyle(int new_fs)
	{
		appearance.setBrushStyle(new_fs);	
	}	   


	/**
	 * Moving an area moves every parent it is built from, so the region follows once it is
	 * redrawn.
	 */
	@Override
	public void moveBy(double dx, double dy, CoordsCanvas canvas)
	{
		//move all parents
		for (int i = 0; i < parent.size(); i++)
			parent.get(i).moveBy(dx,dy, canvas);
	}
}
