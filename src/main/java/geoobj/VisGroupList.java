/*
 * Holds the visibility groups read from XML and combines the masks of the visible groups into one
 * bit mask. Loading replaces all groups and recomputes the mask; updateVisMask must be called
 * again whenever the group conditions may have changed.
 */
package geoobj;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VisGroupList {
	public void loadGroupsFromXML(GeoObjList iDrawing, Element domGroups) {
		drawing = iDrawing;
		clear();
		NodeList listOfGroups = domGroups.getElementsByTagName("group");
		for(int i=0; i<listOfGroups.getLength(); i++) {
			Element groupElem = (Element)listOfGroups.item(i);
			int newId = Integer.parseInt(groupElem.getAttribute("id"));
			String newComment = groupElem.getAttribute("comment");
			// A group with a condition attribute is dynamic; otherwise it is static, and a visible
			// attribute that is missing or not "true" (case-insensitive) makes it hidden. A
			// non-numeric id makes parseInt throw.
			boolean newIsStatic = !groupElem.hasAttribute("condition");
			VisGroup newGroup;
			if (newIsStatic) {
				boolean newIsVisible = groupElem.getAttribute("visible").equalsIgnoreCase("true");
				newGroup = new VisGroup(newId, newComment, newIsVisible, drawing);
			} else {
				String newCondition = groupElem.getAttribute("condition");
				newGroup = new VisGroup(newId, newComment, newCondition, drawing);
			}
			add(newGroup);
		}
		updateVisMask();
	}
	public void updateVisMask() {
		// ORs the masks of the visible groups: with groups 0 and 3 visible the result is 1|8 = 9.
		fVisMask = 0;
		for (int i=0; i<list.size(); i++)
			if (get(i).isVisible()) fVisMask |= get(i).getMask();
	}
	public Element createDomNode(Document domDoc) {
		Element domData = null;
		// Returns null when there are no groups, so no grouplist element is written.
		if (list.size()>0) {
			domData = domDoc.createElement("grouplist");
			for (int i=0; i<list.size(); i++)
				domData.appendChild(get(i).createDomNode(domDoc));
			return domData;
		} else return domData;
	}
	public int getVisMask() {return fVisMask;}

	private void add(VisGroup vg) {list.add(vg);}
	public VisGroup get(int index) {
		if ((index>=0) && (index<list.size())) return list.get(index);
		else return null; // out of range
	}
	private void clear() {if(!list.isEmpty()) list.clear();}
	
	private ArrayList<VisGroup> list= new ArrayList<VisGroup>();
	private GeoObjList drawing = null;
	private int fVisMask = 0;
}
