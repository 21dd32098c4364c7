/*
 * Keeps every drawing object in dependency order and indexes it by id and name, folding a
 * duplicate insert onto the existing object and recording an alias for its id. Mouse queries scan
 * visible objects and prefer the lowest ccMask. A drag starts with fillDragList, which builds
 * dragList in parent-before-child order and adds temporary links across GStick objects;
 * updateDraggedObjs moves that list, and clearDragList removes those links again. Drawing,
 * blinking, resizing and the post-load passes iterate over the same list, and visibility groups
 * feed the mask that is recomputed after every update.
 */
package geoobj;

import canvas.CoordsCanvas;
import canvas.PopupMenu;

import java.awt.Font;
import java.util.HashMap;

import javax.swing.JMenuItem;

import org.w3c.dom.Element;

public class GeoObjList extends RelationList {

	/**
	 * Unless isLoading is set, an object whose data matches an existing one is not stored; the new
	 * one loses its relations and its id becomes an alias. Otherwise nextAvailableId moves past
	 * the new id, so inserting id 7 while it is 3 sets it to 8.
	 */
	public GeoObj insertGO(GeoObj go) {
		GeoObj ngo = existsSameObjAs(go);
		if (ngo==null) {
			super.add(go);
			if (go.getId()>=nextAvailableId) nextAvailableId = go.getId()+1;
			idMap.put(new Integer(go.getId()), go);
			nameMap.put(new String(go.getName()), go);
			return go;
		} else {
			go.breakRelations();
			aliasMap.put(new Integer(go.getId()), new Integer(ngo.getId()));
			System.out.println("Such an objects exists already. "+
				"We'll take the existing old one ("+ngo.name+"; id:"+ngo.id+") "+
				"and discard the new ("+go.name+"; id:"+go.id+").");
			return ngo;
		}
	}

	public void deleteGO(GeoObj go) {
		if (indexOf(go)>=0) {
			// Children are deleted first, recursively; the loop ends only because each recursive
			// delete takes that child out of go.child. An object not in the list is ignored
			// together with its children.
			while (go.child.size()>0)
				deleteGO(go.child.get(0));
			idMap.remove(new Integer(go.getId()));
			nameMap.remove(new String(go.getName()));
			go.breakRelations();
			remove(go);
		}
	}

	public void deleteGO(int n) {
		// An index at or past size() is ignored, which also covers indices that shrank when
		// children were deleted before the call.
		if (n<size()) {
			GeoObj go = get(n);
			while (go.child.size()>0)
				deleteGO(go.child.get(0));
			go.breakRelations();
			idMap.remove(new Integer(go.getId()));
			nameMap.remove(go.getName());
			remove(go);
		}
	}
	
	public void clear() {
		dragList.clear();
		// The loop runs from the end, so children, which sort after their parents, are usually
		// deleted before their index is reached; indices that have dropped off the end are skipped
		// by deleteGO(int).
		for (int i=size()-1; i>=0; i--)
			deleteGO(i);
	}

	public GeoObj getObjectById(int id) {
		// If an id is missing, it is looked up in aliasMap: if a duplicate with id 12 was folded
		// onto object 4, asking for 12 returns object 4.
		GeoObj res = idMap.get(new Integer(id));
		if (res==null) {
			// This ID may be an alias or not...
			Integer aid = aliasMap.get(new Integer(id));
			if (aid!=null) res = idMap.get(aid);
		}
		return res;
	}

	public GeoObj getObjectByName(String on) {
		return nameMap.get(on);
	}

	public void renameGO(GeoObj go, String nn) {nameMap.remove(go.getName(), go); nameMap.put(nn, go);}

	public int getFreeId() {
		// Returns the current value and then increments it, so two calls in a row give two
		// different ids.
		return nextAvailableId++;
	}

	public String getFreeName(String dn) {
		// Tries suffixes from 1 upward and returns the first unused one: with P1 and P2 taken, "P"
		// gives "P3"; with only P2 taken, it gives "P1".
		int n=1;
		while (nameMap.containsKey(dn+n))
			n++;
		return dn+n;
	}

	public void setAniSource(int id) {
		GeoObj go = getObjectById(id);
		if (go!=null) aniSource = go;
	}

	public GeoObj getAniSource() {
		if (aniSource!=null && indexOf(aniSource)>0) return aniSource;
		else return null;
	}

	public VisGroupList getVisGroups() {return groups;}

	public void loadVisGroups(Element groupListNode) {groups.loadGroupsFromXML(this, groupListNode);}

	public int getVisGroupMask() {return groups.getVisMask();}

	public void drawAllObjs(CoordsCanvas coordsCanvas) {
		// Objects are drawn in layers selected by their ccMask bits
		if (size()<5) return;
		for (int i=5; i<size(); i++)
			if ((get(i).ccMask & 0x100000)>0)
				get(i).draw(coordsCanvas);
		for (int i=5; i<size(); i++)
			if ((get(i).ccMask & 0x40000)>0)
				get(i).draw(coordsCanvas);
		for (int i=5; i<size(); i++)
			if ((get(i).ccMask & 0x200000)>0
				|| (get(i).ccMask & 0x10000000)>0
				|| (get(i).ccMask & 0x1000000)>0
				) get(i).draw(coordsCanvas);
		for (int i=0; i<5; i++)				// die ersten fünf Objekte
			get(i).draw(coordsCanvas);
		for (int i=5; i<size(); i++)
			if ((get(i).ccMask & 0x10)>0)
				get(i).draw(coordsCanvas);
		for (int i=5; i<size(); i++)
			if ((get(i).ccMask & 2)>0)
				get(i).draw(coordsCanvas);
	}

	/**
	 * Considers visible objects that are compatible with expType and lie within dr. Among these,
	 * the one with the lowest ccMask wins, and on a tie the later object wins; dist is never
	 * tightened, so the result need not be the nearest.
	 */
	public GeoObj getMousedObj(int expType, double mx, double my, double dr) {
		GeoObj obj=null;
		double dist=dr;
		RelationListIterator iter= iterator();
		while (iter.hasNext()) {
			GeoObj o= iter.next();
			if ( o.isCompatibleTo(expType) && o.isVisible()) {
				if (Math.abs(o.dist(mx, my))<=dist) {
					if (obj==null || o.ccMask <= obj.ccMask) {
						obj=o;
					}
				}
			}
		}
		return obj;
	}

	/**
	 * Same selection as getMousedObj without the type filter, using the signed distance rather
	 * than its absolute value.
	 */
	public GeoObj getContextObj(double mx, double my, double dr) {
		GeoObj obj=null;
		double dist=dr;
		RelationListIterator iter= iterator();
		while (iter.hasNext()) {
			GeoObj o= iter.next();
			if (o.isVisible()) {
				double odist= o.dist(mx, my);
				if (odist<=dist) {
					if (obj==null || o.ccMask <= obj.ccMask) {
						obj=o;
					}
				}
			}
		}
		return obj;
	}

	/**
	 * Only visible objects with the 0x100000 bit set are considered; dist is lowered to each
	 * accepted candidate's distance, so later candidates must be at least as close.
	 */
	public GeoObj getMovableObj(double mx, double my) {
		GeoObj obj=null;
		double odist, dist=0.0;
		RelationListIterator iter= iterator();
		while (iter.hasNext()) {
			GeoObj o= iter.next();
			if (o.isVisible() && (o.ccMask & 0x100000)>0) {
				odist= o.dist(mx, my);
				if (odist<=dist) {
					if (obj==null || o.ccMask <= obj.ccMask) {
						dist=odist;
						obj=o;
					}
				}
			}
		}
		return obj;
	}

	public GMapping getTransformationWith(
			int mType, GeoObj def1, GeoObj def2) {
		GMapping res = null;
		// Scans from the end down to index 5, overwriting res on each match, so the matching
		// mapping with the lowest index is returned. A null def2 matches on the first parent
		// alone.
		for (int i=size()-1; i>=5; i--) {
			if (get(i) instanceof GMapping) {
				GMapping am = (GMapping)get(i);
				if (am.mapType==mType &&
					(am.parent.get(0)==def1 && def2==null ||
					am.parent.get(0)==def1 && am.parent.get(1)==def2))
					res = am;
			}
		}
		return res;
	}

	public void fillDragList(GeoObj startObj) {
		// The list is rebuilt only when the start object differs from its current first entry, so
		// repeated calls during one drag reuse it.
		if (dragList.isEmpty() || !dragList.get(0).equals(startObj)) {
			clearDragList();
			if (startObj!=null){
				startObj.setMarks(true);
				fdl(startObj);
			}
		}
	}

	public void updateDraggedObjs(GeoObj mousedObj, double x, double y) {
		// Objects update in dragList order, which fdl builds parents first; group visibility is
		// recomputed after the positions change.
		for (int i=0; i<dragList.size(); i++)
			dragList.get(i).updateParams(mousedObj, x, y);
		groups.updateVisMask();
	}

	public void removeTempParentships() {
		// Undoes the links made by processTempParentship in both directions for every GStick,
		// whichever direction was actually added.
		for (int i=0; i<size(); i++) {
			if (get(i) instanceof GStick) {
				GeoObj P0 = get(i).parent.get(0);
				GeoObj P1 = get(i).parent.get(1);
				P0.stopsToBeChildOf(P1);
				P1.stopsToBeChildOf(P0);
			}
		}
	}

	public void updateAllObjs() {
		for (int i=0; i<size(); i++)
			get(i).updateParams(null, 0.0, 0.0);
		groups.updateVisMask();
	}

	public void clearDragList() {
		removeTempParentships();
		dragList.clear();
	}

	public void startBlinking() {
		isBlinking = true;
		isBlinkOn = false;
	}

	public void toggleBlinking() {
		// Outside blinking mode each call turns blinking on. startBlinking sets it off, so the
		// first toggle afterwards shows it on.
		if (isBlinking) isBlinkOn = !isBlinkOn;
		else isBlinkOn = true;
		RelationListIterator it = iterator();
		while (it.hasNext())
			it.next().appearance.setBlinkOn(isBlinkOn);
	}

	public boolean getBlinkOn() {
		return isBlinkOn;
	}

	public void stopBlinking() {
		isBlinking = false;
		isBlinkOn = true;
		RelationListIterator it = iterator();
		while (it.hasNext())
			it.next().setBlinking(false);
	}

	public void resize(CoordsCanvas canvas) {
		RelationListIterator it = iterator();
		while (it.hasNext())
			it.next().resize(canvas);
	}

	public void revokeAllMarks() {
		RelationListIterator it = iterator();
		while (it.hasNext())
			it.next().setMark(false);
	}

	public void makeAllObjsVisible() {
		RelationListIterator it = iterator();
		while (it.hasNext())
			it.next().setVisible(true);
	}

	public void addToContextMenu(PopupMenu menu) {
		menu.add2List(new JMenuItem("Zeichnung neu laden"),
			512);
		menu.add2List(new JMenuItem("Zeichnung speichern unter..."),
			104);
		menu.add2List(null,0);
		menu.add2List(new JMenuItem("Objekt l\u00f6schen"),
			114);
		menu.add2List(new JMenuItem("Alle verborgenen Objekte zeigen"),
			118);
		menu.add2List(null,0);
		menu.add2List(new JMenuItem("Zeichnung vergr\u00f6\u00dfern"),
			115);
		menu.add2List(new JMenuItem("Zeichnung verkleinern"),
			116);
		menu.add2List(new JMenuItem("Neu zeichnen"),
			513);
		menu.add2List(null,0);
		menu.add2List(new JMenuItem("\u00dcber DynaGeoJ..."),
			514);
	}

	public void afterLoading(CoordsCanvas canvas) {
		// Every object gets afterLoading before any object gets updateParams, so updates can rely
		// on all objects having finished loading.
		canvas.installSafeGraphic();
		RelationListIterator it = iterator();
		while (it.hasNext())
			it.next().afterLoading(canvas);
		it = iterator();
		while (it.hasNext())
			it.next().updateParams(null, 0.0, 0.0);
		canvas.revokeSafeGraphic();
		groups.updateVisMask();
	}

	public void setStrBuf(String ns) {strBuf = ns;}

	public String getStrBuf() {return strBuf;}

	public void setStartFont(Font startFont) {this.startFont = startFont;}

	public Font getStartFont() {return startFont;}

	private void processTempParentship(GStick st) {
		// When exactly one end of the stick is being dragged, the other end temporarily becomes
		// its child and is marked, so the drag carries it along; if both ends or neither are
		// dragged, nothing changes.
		int index0 = dragList.indexOf(st.parent.get(0));
		int index1 = dragList.indexOf(st.parent.get(1));
		if (index0>=0 && index1<0) {
			st.parent.get(1).becomesChildOf(st.parent.get(0));
			st.parent.get(1).setMarks(true);
		} else if (index1>=0 && index0<0) {
			st.parent.get(0).becomesChildOf(st.parent.get(1));
			st.parent.get(0).setMarks(true);
		}
	}

	private void fdl(GeoObj obj) {
		// Depth-first: an object is added once it is marked and none of its parents are still
		// marked, then it is unmarked so it cannot be added twice. A child that still has a marked
		// parent waits until that parent is reached.
		if (obj.isMarked() && obj.allParentsUnmarked()) {
			dragList.add(obj);
			obj.setMark(false);
			for (int i=0; i<obj.child.size(); i++) {
				if (obj.child.get(i) instanceof GStick)
					processTempParentship((GStick)obj.child.get(i));
				fdl(obj.child.get(i));
			}
		}
	}

	protected GeoObj existsSameObjAs(GeoObj go) {
		// A linear scan returning the first object with the same data; it is skipped entirely
		// while loading.
		if (!isLoading) {
			RelationListIterator rit = iterator();
			while (rit.hasNext()) {
				GeoObj ngo = rit.next();
				if (go.hasSameDataAs(ngo)) return ngo;
			}
		}
		return null;
	}
	
	// Variables .......................................................................................................
	
	public boolean isLoading = false; // skips the duplicate check in insertGO
	private RelationList dragList = new RelationList();
	private VisGroupList groups = new VisGroupList();
	private HashMap<Integer, GeoObj> idMap = new HashMap<Integer, GeoObj>();
	private HashMap<String, GeoObj> nameMap = new HashMap<String, GeoObj>();
	/**
	 * Maps the id of an object discarded in insertGO to the id of the object that was kept.
	 */
	private HashMap<Integer, Integer> aliasMap = new HashMap<Integer, Integer>();
	private Font startFont = new Font("SansSerif", Font.PLAIN, 16);
	private int nextAvailableId = 1;
	private boolean isBlinking = false, isBlinkOn = true;
	private String strBuf = "";
	private GeoObj aniSource = null;
}
