/*
 * Every value is boxed into one list and removed from its end, so restoreState must pop in exact
 * reverse push order and with matching types, as GeoObj does for x, y and valid.
 */
package geoobj;

import java.util.ArrayList;

/* Per-object LIFO stack of mixed values, filled by saveState and emptied by restoreState. */
public class StateStack {
	public void pushDouble(double v) {list.add(v);}
	public void pushInt(int v) {list.add(v);}
	public void pushBool(boolean v) {list.add(v);}
	public void pushString(String v) {list.add(v);}
	public void pushObj(Object v) {list.add(v);}

	public double popDouble() {return (Double)popObj();}
	public int popInt() {return (Integer)popObj();}
	public boolean popBool() {return (Boolean)popObj();}
	public String popString() {return (String)popObj();}
	public Object popObj() {return list.remove(list.size()-1);}

	private ArrayList<Object> list = new ArrayList<Object>();
}
