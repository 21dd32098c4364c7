/*
 * Hidden point fixed at (1, 0) when named X_1 and at (0, 1) otherwise, made a child of the given
 * axis; it never moves and draws nothing.
 */
package geoobj;

import canvas.CoordsCanvas;

import org.w3c.dom.Element;

public class GUnityPoint extends GPoint {

  public GUnityPoint(GeoObjList iList, String iName, GeoObj axis) {
    super(iList);
    name = iName;
    // iName must not be null, since equals is called on it.
    if (name.equals("X_1")) {
      x=1.0;
      y=0.0;
    } else {
      x=0.0;
      y=1.0;
    }
    appearance.setVisible(false);
    ccMask=2;
    becomesChildOf(axis);
  }

  public GUnityPoint(GeoObjList iList) {
    super(iList);
    ccMask=2;
  }

  public GUnityPoint(Element objElem, GeoObjList iList){
    super(objElem, iList); 
    ccMask=2;
  }

  // unity points are fixed
  public void updateParams(GeoObj mousedObj, double lmx, double lmy) {
  }

  public void draw(CoordsCanvas iCanvas) { } 
  
  
  protected String defName() { return "_e";} 
}
