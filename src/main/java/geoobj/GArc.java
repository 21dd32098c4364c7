/*
 * Models a circular arc around parent 0 from parent 1 to the direction of parent 2. updateParams
 * takes the radius from center to start point, scales the end point onto that circle and derives
 * startAngle and endAngle, with endAngle lifted by 2π when it would be smaller. dist, getValue and
 * the path-parameter methods all work on this angle pair. isVisible hides an arc that closes to a
 * full circle, and draw never fills the arc.
 */
package geoobj;

import canvas.CoordsCanvas;

import branotec.MyMath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import xml.Helpers;

/** class representing arcs of circles.
*/
public class GArc extends GCircle
{  public GArc(GeoObjList list, GeoObj iP1, GeoObj iSP, GeoObj iP2,
               boolean iReversed, boolean iIsVisible)
   {  super(list);
      // The second argument is added first, so it becomes parent 0, which updateParams uses as the
      // center.
      becomesChildOf(iSP);
      becomesChildOf(iP1);
      becomesChildOf(iP2);
      reversed=iReversed;
      appearance.setVisible(iIsVisible);
	  appearance.setBrushStyle(Appearance.bsClear);
	  ccMask=6160;
      updateParams(null,0,0);
   }

	public GArc(GeoObjList list) {
		super(list);
		ccMask=6160;
	}

   /** Konstruktur spezifisch fuer XML (statt Ladekonstruktor). */		
   public GArc(Element objElem, GeoObjList list)
   {  super(objElem,list);
	   	ccMask=6160;
      Element childElem=Helpers.getChildElementByName("direction",objElem);
      if (childElem!=null) {
         if (childElem.hasAttribute("x3")) {
            x3=Double.parseDouble(childElem.getAttribute("x3"));
            y3=Double.parseDouble(childElem.getAttribute("y3"));
         }
		 // A missing attribute yields an empty string, which parseBoolean reads as false.
		 if (childElem.getAttribute("inverted")!=null) {
            reversed=Boolean.parseBoolean(childElem.getAttribute("inverted")); }
      }
   }

    /** Speicherung spezifisch fuer XML. */
    @Override
    public Element createDomNode(Document domDoc) {
        Element domData=super.createDomNode(domDoc);
        Element pos=Helpers.getChildElementByName("position",domData);
        pos.setAttribute("x2",(new Double(x2)).toString());
        pos.setAttribute("y2",(new Double(y2)).toString());
        Element dir=domDoc.createElement("direction");
        dir.setAttribute("x3",(new Double(x3)).toString());
        dir.setAttribute("y3",(new Double(y3)).toString());
        if (this.getReversed())
    	   dir.setAttribute("inverted","true");
        domData.appendChild(dir);
        return domData;
    }

	/**
	 * Overrides the inherited handling with nothing; the angles are set only by updateParams.
	 */
	@Override
	public void afterLoading(CoordsCanvas canvas) {}
	
  @Override
  public double dist(double mx, double my)
  { double aa;
    if (isValid())
    { aa=MyMath.mvArg(mx-fData.x,my-fData.y);
      // endAngle may exceed 2π after the wrap in updateParams, so the second branch also accepts
      // small directions. With start 5.5 and end 1+2π ≈ 7.283, aa=0.5 is below 7.283-2π=1 and
      // counts as on the arc.
      if ( (aa>startAngle) && (aa<=endAngle) ) {
        return Math.abs(MyMath.hypot(mx-fData.x,my-fData.y)-getRadius());
      } else if ( (endAngle>2.0*Math.PI) && (aa<endAngle-2.0*Math.PI) ) {
        return Math.abs(MyMath.hypot(mx-fData.x,my-fData.y)-getRadius());
      } else  return Math.min(MyMath.hypot(mx-x2,my-y2),
                              MyMath.hypot(mx-x3,my-y3));
    } else return 1E20;
  }

  
  @Override
  public double getValue(int select) {
    switch (select) {
      case 0: case 9:
        return endAngle-startAngle;
	  case 3:
		return getRadius()*(endAngle-startAngle);  // Kreisbogenlaenge
	  case 5: // Kreisausschnittsflaeche
		return MyMath.sqr(getRadius())*0.5*(endAngle-startAngle);
	  default:
		return super.getValue(select);
	}
  } // getValue
	
  /** true if start and end point of the arc are swapped */	
  public boolean getReversed() { return reversed; }

  
  @Override
  public double getParamFromCoords(double px, double py) {
	  double[] p={px,py};
	  double[] res=MyMath.getArcParamFromPt(getCoordData(),startAngle,endAngle,p);
	  return res[2];
  }
  
  @Override
  public double[] getCoordsFromParam(double param) {
	  return MyMath.getArcPtFromParam(getCoordData(),startAngle,endAngle,param);
  }
  
   @Override
   public void updateParams(GeoObj mousedObj, double lmx, double lmy) {
	  double dx, dy, k;
      GPoint mp=(GPoint)parent.get(0);
      GPoint sp=(GPoint)parent.get(1);
      GPoint ep=(GPoint)parent.get(2);
      if ( (mp==null) || (sp==null) || (ep==null) ) {
         setValid(false);
         return;
      }
	  if ((mp.isValid())&&(sp.isValid())&&(ep.isValid()))
      { fData.x=mp.getx(0); fData.y=mp.gety(0);
        x2 =sp.getx(0); y2 =sp.gety(0);
		x3 =ep.getx(0); y3 =ep.gety(0);
        // set x3,y3 to angle of x3,y3 and length of x2,y2 from fDatax,y:
		k=MyMath.hypot(x2-fData.x,y2-fData.y)/MyMath.hypot(x3-fData.x,y3-fData.y);
		x3=fData.x+(x3-fData.x)*k;
		y3=fData.y+(y3-fData.y)*k;

        dx=x2-fData.x; dy=y2-fData.y;
        fData.z=MyMath.hypot(dx,dy); //radius
		// Reversing swaps which point the arc starts from, so the other side of the circle is
		// covered.
		if (reversed) {
			startAngle=MyMath.mvArg(x3-fData.x,y3-fData.y);
			endAngle  =MyMath.mvArg(dx,dy);
		}
		else {
			startAngle=MyMath.mvArg(dx,dy);
			endAngle  =MyMath.mvArg(x3-fData.x,y3-fData.y);
		}
		// Keeps endAngle above startAngle so that the difference is the counter-clockwise sweep.
		if (startAngle>endAngle) endAngle+=2.0*Math.PI;
		setValid(true);
      }
	  else setValid(false);
   }
	
  @Override
  public boolean isVisible() {
	  boolean res=super.isVisible();
	  if (res) {
		// An arc sweeping one full turn (start 0, end 2π) gives da=2π, which is not below 2π minus
		// angleEpsilon, so it is hidden.
		double da=Math.abs(endAngle-startAngle);
		while (da>2*Math.PI) da-=2*Math.PI;  //Winkel >0!
		res=(da<2*Math.PI-MyMath.angleEpsilon);  // kein Vollkreis
        return res;
	  }
	  else return res;
   }

  @Override
  public void draw(CoordsCanvas canvas1) {
	  // The brush is forced to bsClear with no fill color, whatever the stored brush style is.
	  if (this.isVisible())
		  canvas1.drawArc(fData.x,fData.y,getRadius(),startAngle,endAngle,
		                appearance.getPenStyle(),appearance.getLineWidth(),
						appearance.getColor(),Appearance.bsClear,null);
  }

  	
// protected fields:
   protected double x2=0;
   protected double y2=0;
   protected double x3=0;
   protected double y3=0;
   protected double startAngle=0;
   protected double endAngle=0;  //  *in rad*
   protected boolean reversed=false;

}
