/*
 * Places this point at the midpoint of its two parent points. updateParams recomputes it and marks
 * it valid only when both parents are valid.
 */
package geoobj;

import org.w3c.dom.Element;

public class GMidPoint extends GPoint
{
  public GMidPoint(GeoObjList iList, GeoObj ip1, GeoObj ip2, boolean iIsVisible)
  {
    super(iList, 0,0, iIsVisible);
    becomesChildOf(ip1);
    becomesChildOf(ip2);
    updateParams(null, 0,0);
    ccMask = 2;
  }


  public GMidPoint(GeoObjList list)
  {
    super(list);
    ccMask = 2;
  }


  public GMidPoint(Element objElem, GeoObjList list)
  {
    super(objElem, list);
    ccMask = 2;
  }


  public void updateParams(GeoObj mousedObj, double lmx, double lmy)
  {
    GPoint P1;
    GPoint P2;


    // Marked invalid first, so the point stays invalid unless both parents are valid; a parent
    // that is not a GPoint throws ClassCastException.
    setValid(false);
    P1 = (GPoint)parent.get(0);
    P2 = (GPoint)parent.get(1);
    if (P1.isValid() && P2.isValid())
    {
      x = (P2.x-P1.x)/2.0+P1.x;
      y = (P2.y-P1.y)/2.0+P1.y;
      setValid(true);
    }
  } // Ende updateParams
} // Ende Klasse GMidPoint
