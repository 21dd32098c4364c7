/*
 * Wraps a GeoObj iterator; remove deletes from the underlying list, and only package code can
 * construct one.
 */
package geoobj;

import java.util.Iterator;

public class RelationListIterator {
	RelationListIterator(Iterator<GeoObj> iter) {this.iter= iter;}
	public boolean hasNext() {return iter.hasNext();}
	public GeoObj next() {return iter.next();}
	public void remove() {iter.remove();}
	private Iterator<GeoObj> iter;
}
