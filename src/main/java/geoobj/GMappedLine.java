package geoobj;

import branotec.Vector3;

import org.w3c.dom.Element;

/** A Line construction realized as a mapping - but where the original Object is an Line.
 */
public class GMappedLine extends GLine {

	/** ctor
	 * @param drwng is the drawing element to create this line on
	 * @param iSource the original line 
	 * @param iMap the mapping rules
	 */
	public GMappedLine (GeoObjList drwng, GLine iSource, GMapping iMap, boolean isVisible) {
		super(drwng, iSource, iMap, isVisible);
	}
	
	/** empty ctor, used to import that Object with loadFromDomNode
	 * @param drwng is the drawing element to create this line on
	 */
 public GMappedLine (GeoObjList drwng) {
		super(drwng);
	}

	
	public GMappedLine(Element objElem, GeoObjList drwng) {
		super(objElem, drwng);
	}


	/** updates my line equation on basis of MO & PC
	 */
	public void updateParams(GeoObj mousedObj, double lmx, double lmy) {
		setValid(false);
		final GLine source = (GLine) parent.get(0);
		final GMapping map = (GMapping) parent.get(1);
		if (source != null && map != null && source.isValid() && map.isValid()) {
			Vector3 oriEq = source.getEq();
			Vector3 res = new Vector3(0.0, 0.0, 0.0);
			if (map.getMappedLine(oriEq, res)) {
				setEq(res);
				setValid(true);
			}
		}
	}
	

}
