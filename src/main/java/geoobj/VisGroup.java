package geoobj;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import terms.BoolTermTree;

public class VisGroup {

	// Aufrufende Funktion kennt die einzigartigen Ids, hier wird daraus eine
	// 2^n Maske gebildet, so dass sofort Gruppenzugehörigkeiten gecheckt werden
	// können.
	public VisGroup(int iId, String iComment, String iCondition, GeoObjList iDrawing) {
		id = iId;
		mask = (1<<id); // 2^n Maske
		comment = iComment;
		isStatic = (false);
		drawing = iDrawing;
		condition = iCondition;
		condTree = new BoolTermTree(condition, drawing, true); // Baut auto.
	}
	public VisGroup(int iId, String iComment, boolean iVisible, GeoObjList iDrawing) {
		id = iId;
		mask = (1<<id);
		comment = iComment;
		isStatic = true; // "condition" "condTree" sind hier egal...
		drawing = iDrawing;
		statVisible = iVisible;
	}
	public Element createDomNode(Document domDoc) {
	// Die VisGroup wird als <group>-Element in einem <grouplist>gebaut.
		StringBuilder sb = new StringBuilder(this.getClass().getSimpleName());
		sb.deleteCharAt(0);
		Element domData = domDoc.createElement("group");
		domData.setAttribute("id", new Integer(this.id).toString());
		domData.setAttribute("comment", this.comment);
		if (isStatic) domData.setAttribute("visible", new Boolean(this.statVisible).toString());
		else domData.setAttribute("condition", this.condition);
		return domData;
	}
	public boolean isVisible() {
		if (isStatic) return statVisible;
		else return condTree.getValue(1.0);
	}
	public int getMask() {return mask;}
	
	protected int id = 0;
	protected String comment = "";
	protected GeoObjList drawing = null;
	protected boolean isStatic = true, statVisible = true;
	protected String condition = "";
	protected BoolTermTree condTree = null;
	protected int mask = 0;
}
