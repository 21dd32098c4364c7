package geoobj;

import branotec.MyMath;
import branotec.Vector3;

import org.w3c.dom.Element;

public class GNormal extends GLine
{
  public GNormal(GeoObjList list, GeoObj ip1, GeoObj ip2, boolean isVisible)
  {
    super(list, ip1, ip2, isVisible);
  }

  public GNormal(GeoObjList list)
  {
    super(list);
  }
  
  public GNormal(Element objElem, GeoObjList list)
  {
    super(objElem, list);
  }

  /**
   * Line becomes child of point and parent line, so first field in parent
   * list contains the point and second field the line.
   * The normal is exactly defined, iff point is on line.
   */
  public void updateParams(GeoObj mousedObj, double lmx, double lmy)
  {
    GPoint     pt = (GPoint)parent.get(0);
    GLineObj   line = (GLineObj)parent.get(1);

    if (line.includes(pt))
    {
      double[]  dir = line.getNormalDirIn(pt.x,pt.y);
      if (dir != null)
      {
        double[] p = {pt.x, pt.y};
        Vector3 veq = MyMath.getHesseEqFromPtAndDir(p, dir);
        this.eq[0] = veq.x;
        this.eq[1] = veq.y;
        this.eq[2] = veq.z;
        this.setValid(true);
      }
      else
      {
        this.setValid(false);
      }
    }
    else
    {
      this.setValid(false);
    }
  }
} // Ende Klasse GNormal
