package geoobj;

import canvas.CoordsCanvas;
import canvas.PopupMenu;

import branotec.MyMath;

import java.awt.Color;

import javax.swing.JMenuItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import xml.Helpers;

/**
 * Abstract base of every geometric object: parent/child relations, id and name,
 * appearance, validity, saved state and the common part of its XML element.
 */
public abstract class GeoObj {

	/** new object with a free id and name from the list; the caller inserts it */
	public GeoObj(GeoObjList list) {
		drawing = list;
		id = list.getFreeId();
		name = list.getFreeName(defName());
	}

	/** object read back from its XML element; its parents are attached here */
	public GeoObj(Element objElem, GeoObjList list) {
		drawing = list;
		id = objElem.hasAttribute("id") ? Integer.parseInt(objElem.getAttribute("id")) : list.getFreeId();
		name = objElem.hasAttribute("name") ? objElem.getAttribute("name") : list.getFreeName(defName());
		if (objElem.hasAttribute("color")) appearance.setColor(objElem.getAttribute("color"));
		appearance.setPenStyle(intAttr(objElem, "pen_style", appearance.getPenStyle()));
		appearance.setLineWidth(intAttr(objElem, "line_width", appearance.getLineWidth()));
		appearance.setShape(intAttr(objElem, "shape", appearance.getShape()));
		appearance.setBrushStyle(intAttr(objElem, "brush_style", appearance.getBrushStyle()));
		appearance.setGroups(intAttr(objElem, "groups", 0));
		appearance.setVisible(!"false".equals(objElem.getAttribute("visible")));
		appearance.setAddData2Name("true".equals(objElem.getAttribute("add_data2name")));
		Element pe = Helpers.getChildElementByName("parents", objElem);
		if (pe != null)
			for (String s : pe.getTextContent().split(";"))
				becomesChildOf(list.getObjectById(Integer.parseInt(s.trim())));
	}

	// Relations .......................................................................................................

	public void becomesChildOf(GeoObj p) {
		if (p == null || p == this) return;
		parent.add(p);
		p.child.add(this);
	}

	public void stopsToBeChildOf(GeoObj p) {
		if (p == null) return;
		parent.remove(p);
		p.child.remove(this);
	}

	/** detaches this object from all its parents and children */
	public void breakRelations() {
		while (parent.size() > 0) stopsToBeChildOf(parent.get(0));
		while (child.size() > 0) child.get(0).stopsToBeChildOf(this);
	}

	public GeoObj getParent(int i) {return parent.get(i);}

	public int getParentCount() {return parent.size();}

	public GeoObj getChild(int i) {return child.get(i);}

	protected int getChildrenCount() {return child.size();}

	/** true if o depends on this object through child links */
	protected boolean isAncestorOf(GeoObj o) {
		for (int i=0; i<child.size(); i++)
			if (child.get(i) == o || child.get(i).isAncestorOf(o)) return true;
		return false;
	}

	protected boolean hasSameParentsAs(GeoObj o, boolean ordered) {
		return parent.hasSameDataAs(o.parent, ordered);
	}

	// Marks for the drag list ...................................................................................

	protected void setMark(boolean b) {mark = b;}

	/** marks this object and all its dependants; stops where the mark is already set */
	protected void setMarks(boolean b) {
		if (mark == b) return;
		mark = b;
		for (int i=0; i<child.size(); i++)
			child.get(i).setMarks(b);
	}

	protected boolean isMarked() {return mark;}

	protected boolean allParentsUnmarked() {
		for (int i=0; i<parent.size(); i++)
			if (parent.get(i).isMarked()) return false;
		return true;
	}

	// Identity ............................................................................................................

	public int getId() {return id;}

	public String getName() {return name;}

	/**
	 * Renames the object: 0 ok, -2 empty or not starting with a letter,
	 * -1 used by another object, k>0 index of the first invalid character.
	 */
	public int setName(String nn) {
		if (nn == null || nn.length() == 0) return -2;
		int k = MyMath.isValidName(nn);
		if (k == 0) return -2;
		if (k > 0) return k;
		GeoObj o = drawing.getObjectByName(nn);
		if (o != null && o != this) return -1;
		drawing.renameGO(this, nn);
		name = nn;
		for (int i=0; i<child.size(); i++)
			if (child.get(i) instanceof GObjectName) ((GObjectName)child.get(i)).setText(nn);
		return 0;
	}

	public boolean hasNameObj() {
		for (int i=0; i<child.size(); i++)
			if (child.get(i) instanceof GObjectName) return true;
		return false;
	}

	/** prefix of the default names */
	protected String defName() {return "O";}

	/** same kind of object; subclasses add their parents and data */
	public boolean hasSameDataAs(GeoObj o) {
		return o != null && o.getClass() == getClass();
	}

	public GeoObjList getDrawing() {return drawing;}

	public boolean isCompatibleTo(int mask) {return (ccMask & mask) != 0;}

	// Validity and appearance ........................................................................................

	public boolean isValid() {return valid;}

	protected void setValid(boolean b) {valid = b;}

	public boolean isVisible() {
		return appearance.getVisible(drawing.getVisGroupMask()) && isValid();
	}

	public void setVisible(boolean b) {appearance.setVisible(b);}

	public void setBlinking(boolean b) {appearance.setBlinking(b);}

	public Color getColor() {return appearance.getColor();}

	public void setColor(Color c) {appearance.setColor(c);}

	// Geometry ...........................................................................................................

	public abstract void updateParams(GeoObj mousedObj, double lmx, double lmy);

	public abstract void draw(CoordsCanvas canvas);

	/** distance in user units; 1e20 = not hit, negative = priority */
	public abstract double dist(double mx, double my);

	public double getValue(int select) {return 0.0;}

	public double getx(int i) {return x;}

	public double gety(int i) {return y;}

	public void moveBy(double dx, double dy, CoordsCanvas canvas) {
		x += dx;
		y += dy;
	}

	public boolean canMoveFree() {return false;}

	/** called after a zoom or a move of the origin */
	public void resize(CoordsCanvas canvas) {}

	public void afterLoading(CoordsCanvas canvas) {}

	public void saveState() {
		stack.pushDouble(x);
		stack.pushDouble(y);
		stack.pushBool(valid);
	}

	public void restoreState() {
		valid = stack.popBool();
		y = stack.popDouble();
		x = stack.popDouble();
	}

	// Name label position: by default an offset from (x, y) ...................................

	public double[] getDefaultNameParams() {return new double[] {0, 0};}

	public double[] getNameParamsFromCoords(double nx, double ny) {return new double[] {nx - x, ny - y};}

	public double[] getNameCoordsFromParams(double[] p) {return new double[] {x + p[0], y + p[1]};}

	public void addToContextMenu(PopupMenu menu) {
		menu.add2List(new JMenuItem("Verbergen"), 112);
		menu.add2List(new JMenuItem("Name \u00e4ndern..."), 113);
		menu.add2List(null, 0);
		menu.add2List(new JMenuItem("Farbe \u00e4ndern..."), 61);
	}

	/** element named after the class without its leading 'G', holding the part read by the Element constructor */
	public Element createDomNode(Document domDoc) {
		Element domData = domDoc.createElement(getClass().getSimpleName().substring(1));
		domData.setAttribute("id", String.valueOf(id));
		domData.setAttribute("name", name);
		domData.setAttribute("color", appearance.getColorString());
		domData.setAttribute("pen_style", String.valueOf(appearance.getPenStyle()));
		domData.setAttribute("line_width", String.valueOf(appearance.getLineWidth()));
		domData.setAttribute("shape", String.valueOf(appearance.getShape()));
		domData.setAttribute("brush_style", String.valueOf(appearance.getBrushStyle()));
		domData.setAttribute("visible", String.valueOf(appearance.getVisible(-1)));
		domData.setAttribute("groups", String.valueOf(appearance.getGroups()));
		domData.setAttribute("add_data2name", String.valueOf(appearance.getAddData2Name()));
		if (parent.size() > 0) {
			Element pe = domDoc.createElement("parents");
			pe.setTextContent(parent.getIdStr());
			domData.appendChild(pe);
		}
		return domData;
	}

	private static int intAttr(Element e, String a, int def) {
		return e.hasAttribute(a) ? Integer.parseInt(e.getAttribute(a)) : def;
	}

	// Variables .......................................................................................................

	protected RelationList parent = new RelationList();
	protected RelationList child = new RelationList();
	/** reference position (point coordinates, box position, picture corner) */
	protected double x, y;
	protected Appearance appearance = new Appearance();
	/** kind bits, see isCompatibleTo */
	protected int ccMask;
	protected GeoObjList drawing;
	protected String name;
	protected int id;
	protected StateStack stack = new StateStack();
	private boolean valid = true;
	private boolean mark = false;
}
