/*
 * Describes a point that takes its coordinates from one numbered result of a GDoubleIntersection
 * parent. The field index selects that result. It is set by the constructor or read from the
 * plist_index attribute when loading, and it is compared in hasSameDataAs. It is also pushed onto
 * and popped from the state stack together with the superclass state.
 */
package geoobj;

import org.w3c.dom.Element;

public class GIntersectPoint extends GPoint
{	
	
	public GIntersectPoint( GeoObjList pl, GeoObj mi, int _n, boolean iIsVisible) {
		super( pl);
		becomesChildOf( mi);
		index = _n;
		fPListIndex = _n;	// written as plist_index, which the Element constructor needs
		appearance.setShape( Appearance.shFilledCircle);
		updateParams( null, 0,0);
		ccMask = 2;
	}
	
	public GIntersectPoint( GeoObjList pl) { 
		super( pl); 
		ccMask = 2; 
	}
	
	public GIntersectPoint( Element objElem, GeoObjList pl) {
		super( objElem, pl);	// liest den index nicht ein
		ccMask = 2;
		String indexStr = objElem.getAttributes().getNamedItem( "plist_index").getNodeValue();
		index = Integer.parseInt( indexStr);
	}
	
 /**************************************************************
  * überladene GeoObj-Methoden
  *************************************************************/
		
	@Override
	public boolean hasSameDataAs( GeoObj other) {
		// erzeugt true, wenn 'other' eine gleichartige GIntersectPoint ist
		
		if (super.hasSameDataAs( other)) {
			GIntersectPoint IP = (GIntersectPoint)other;
			if (index == IP.index) return true;
		}
		return false;
	}

/**************************************************************
 * GIntersectPoint-spezifische Methoden
 *************************************************************/
	
	public void updateParams( GeoObj mousedObj, double lmx, double lmy) {
		GDoubleIntersection ISO = (GDoubleIntersection)parent.get( 0);
		double res[] = ISO.getCoords( index);
		// getCoords returns x, y and an existence flag in res[2], where a value above 0.5 means
		// the intersection exists. When it does not exist, the previous x and y are kept.
		setValid( res[2] > 0.5);
		if (isValid()) {
			x = res[0];
			y = res[1];
		}
	}
	
	@Override
	public void saveState() {
		super.saveState();
		stack.pushInt( index);
	}
	
	@Override
	public void restoreState() {
		// index was pushed last in saveState, so it must be popped first, before the superclass
		// pops its own values.
		index = stack.popInt();
		super.restoreState();
	}

	protected int index=-1;
}
