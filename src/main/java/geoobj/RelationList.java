/*
 * An ordered list of GeoObj without repeats: add and insert ignore an object that is already
 * present, and remove deletes every occurrence. Lookups, comparison, id strings and dependency
 * sorting all work on the one ArrayList.
 */
package geoobj;

import java.util.ArrayList;

public class RelationList {
	public void add(GeoObj go) {
		if (list.indexOf(go)<0) list.add(go);
	}
	public void insert(int n, GeoObj go) {
		if (list.indexOf(go)<0) list.add(n, go);
	}
	public boolean remove(GeoObj go) {
		if (list.remove(go)) {
			while (list.remove(go)) ; // rm double entries!
			return true;
		} else return false;
	}
	public GeoObj get(int index) {
		if ((index>=0) && (index<size()))
			return list.get(index);
		else return null; // out of range
	}
	/**
	 * first and last throw IndexOutOfBoundsException on an empty list, unlike get, which returns
	 * null.
	 */
	public GeoObj first() {return list.get(0);}
	public GeoObj last() {
		int n=list.size()-1;
		return list.get(n);
	}
	public int indexOf(GeoObj go) {return list.indexOf(go);}
	public int size() {return list.size();}
	public boolean isEmpty() {return list.isEmpty();}
	public void clear() {if(!list.isEmpty()) list.clear();}
	public RelationListIterator iterator() {
		return new RelationListIterator(list.iterator());
	}

	/**
	 * Sizes must match. In ordered mode every element must sit at the same index in rl; otherwise
	 * each element only has to occur somewhere in rl.
	 */
	public boolean hasSameDataAs(RelationList rl, boolean ordered) {
		if (size()!=rl.size()) return false;
		if (ordered) {
			for (int n=0; n<size(); n++)
				if (rl.indexOf(get(n))!=n) return false;
			return true;
		} else {
			RelationListIterator i = iterator();
			while (i.hasNext()) {
				GeoObj go = i.next();
				if (rl.indexOf(go)<0) return false;
			}
			return true;
		}
	}

	public String getIdStr() {
		// Joins ids with semicolons, for example "3;7;12"; an empty list gives "".
		StringBuilder res = new StringBuilder("");
		RelationListIterator it = iterator();
		while (it.hasNext()) {
			if (res.length()>0) res.append(";");
			res.append(it.next().id);
		}
		return res.toString();
	}

	public void sortByDependencies() {
		// When a parent sits at a later index n, the object is moved to n, just behind that
		// parent, and the new object at i is checked from its first parent again.
		for (int i=0; i<size(); i++) {
			GeoObj go = get(i);
			for (int k=0; k<go.getParentCount(); k++) {
				int n = indexOf(go.getParent(k));
				if (n>i) {
					list.remove(i);
					list.add(n,go);
					go = get(i);
					k=-1;
				}
			}
		}
	}

	private ArrayList<GeoObj> list= new ArrayList<GeoObj>();
}
