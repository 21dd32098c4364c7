package geoobj;

import branotec.MyMath;

import org.w3c.dom.Element;

/** This class represents Conics, constructed by a Mapping and its
 * ancestor Conic.
 */
public class GMappedConic extends GConic {

	/** ctor 
	 * @param drwng is the drawing element to create this cirle on
	 * @param ipts the Points to describe this circle
	 */
	public GMappedConic (GeoObjList drwng, GeoObj[] ipts, boolean isVisible) {
		super(drwng, ipts, isVisible);
	}
	
	/** empty ctor, used to import that Object with loadFromDomNode
	 * @param drwng is the drawing element to create this conic on
	 */
 public GMappedConic (GeoObjList drwng) {
		super(drwng);
	}

	

 /**ctor to load from domnode
  * @param objElem
  * @param drwng
  */
	public GMappedConic(Element objElem, GeoObjList drwng) {
		super(objElem, drwng);
	}


	@Override
	public boolean isReversed() {return fIsReversed;}
	

	/**update the conic coeffiecents from MO and PC
	 */
	@Override
	public void updateParams(GeoObj mousedObj, double mx, double my) {
		if (ptList != null) {
			double[] sourceCoeff;
			if (parent.get(0) instanceof GCircle) {
				params[0] = 7.0;  // ellipse
				sourceCoeff = ((GCircle)(parent.get(0))).getConicEquation();
			} else {
				GConic PC = (GConic)(parent.get(0));
				params[0] = PC.get_conicType();
				sourceCoeff = PC.getEq();
			}
			final GMapping MO = (GMapping) parent.get(1);
			setValid( MO.getMappedConic(sourceCoeff, eq));
			params = MyMath.getConicParamsFromCoeff(eq, get_alpha());
			rotmat = MyMath.initRotMat(-get_alpha());
			
			fIsReversed =  ((GLineObj) parent.get(0)).isReversed()
						 ^((GMapping) parent.get(1)).isReversing();
			
			curve = null;  // the coefficients changed, so the cached curve does not match!!!
		}
	}

	
	
	//intrinitc data of this object
	private boolean fIsReversed = false;
}
