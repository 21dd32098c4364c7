/*
 * Models an angle marker at a vertex between two legs, drawn as an arc of radius radius.
 * updateParams copies the three parent positions into xi/yi, with the vertex at index 1, and turns
 * the two leg directions into start and end angles, swapping them when reversed is set. Dragging
 * the angle itself changes only its radius. The XML constructor restores positions and radius, and
 * afterLoading recomputes the angles from them. saveState and restoreState must push and pop the
 * same values in opposite order.
 */
package geoobj;

import canvas.CoordsCanvas;

import branotec.MyMath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import xml.Helpers;

public class GAngle extends GeoObj
{  public GAngle(GeoObjList list, GeoObj iP1, GeoObj iP2, GeoObj iP3,
                 boolean iReversed, boolean iVisible)
   {  super(list);
	  ccMask=1310721;
	  this.appearance.setBrushStyle(Appearance.bsSolid);
      becomesChildOf(iP1);
      becomesChildOf(iP2);
      becomesChildOf(iP3);
	  this.reversed=iReversed;
	  this.setVisible(iVisible);
      // Passing null rather than this makes updateParams take the branch that copies parent
      // positions and computes the angles.
      updateParams(null,0,0);
   }

	public GAngle(GeoObjList list) {
		super(list);
		ccMask=1310721;
		this.appearance.setBrushStyle(Appearance.bsSolid);
	}

   /** Konstruktor spezifisch fuer XML-Laden (statt Lade-Konstruktor). */
   public GAngle(Element objElem, GeoObjList list)
   {  super(objElem,list);
	  ccMask=1310721;
	  Element childElem=Helpers.getChildElementByName("position",objElem);
      if (childElem!=null) {
         xi[0]=Double.parseDouble(childElem.getAttribute("x1"));
         yi[0]=Double.parseDouble(childElem.getAttribute("y1"));
         xi[1]=Double.parseDouble(childElem.getAttribute("x2"));
         yi[1]=Double.parseDouble(childElem.getAttribute("y2"));
         xi[2]=Double.parseDouble(childElem.getAttribute("x3"));
         yi[2]=Double.parseDouble(childElem.getAttribute("y3"));
      }
	 childElem=Helpers.getChildElementByName("line",objElem);
     if (childElem!=null) {
        this.radius=Double.parseDouble(childElem.getAttribute("radius")); 
		// DOM getAttribute yields an empty string for a missing attribute, which parseBoolean
		// reads as false, so a missing flag gives an unreversed angle.
		if (childElem.getAttribute("reversed")!=null)
			this.reversed=Boolean.parseBoolean(childElem.getAttribute("reversed"));
		else this.reversed=false;
     }
	 this.appearance.setBrushStyle(Appearance.bsSolid);
   }

   /** Speicherung spezifisch fuer XML. */
   @Override
   public Element createDomNode(Document domDoc) {
       Element domData = super.createDomNode(domDoc);
       Element pos=domDoc.createElement("position");
       pos.setAttribute("x1",(new Double(xi[0])).toString());
       pos.setAttribute("y1",(new Double(yi[0])).toString());
       pos.setAttribute("x2",(new Double(xi[1])).toString());
       pos.setAttribute("y2",(new Double(yi[1])).toString());
       pos.setAttribute("x3",(new Double(xi[2])).toString());
       pos.setAttribute("y3",(new Double(yi[2])).toString());
       domData.appendChild(pos);
       Element ln=domDoc.createElement("line");
       ln.setAttribute("radius",(new Double(this.radius)).toString());
       // Only a true flag is written; the loader reads a missing flag as false.
       if (this.reversed)
           ln.setAttribute("reversed","true");
       domData.appendChild(ln);
       return domData;
   }

	@Override
	public void afterLoading(CoordsCanvas canvas) {
		try {
			  // The catch below marks the angle invalid if either direction cannot be computed.
			  angle[0]=MyMath.mvArg(xi[0]-xi[1],yi[0]-yi[1]);
			  angle[1]=MyMath.mvArg(xi[2]-xi[1],yi[2]-yi[1]);
		}
		catch(Exception e) {
			  this.setValid(false);
		}
	}

	@Override
	public boolean hasSameDataAs(GeoObj o) {
		// Equal only when the inherited data match and both objects share the same parents.
		if (super.hasSameDataAs(o))
			if (this.hasSameParentsAs(o,true))
	  			return true;
		return false;
	}
  	
  @Override
  public double dist(double mx, double my)
  { double ma,dmm;
    // Invalid angles return 1E20 so they are never the nearest object.
    if (isValid())
    { dmm=MyMath.hypot(mx-xi[1],my-yi[1]);
	  // Within 1e-6 of the vertex no direction exists, so the radius is returned. Otherwise,
	  // inside the angular range the result is the distance to the arc; for vertex (0,0), radius
	  // 0.6 and mouse (1,0) that is 0.4. Outside the range it is the distance to the nearer leg
	  // point.
	  if (Math.abs(dmm)>1e-6)
	  { ma=MyMath.mvArg(mx-xi[1], my-yi[1]);
		if (isInAngleRange(ma))
			return Math.abs(dmm-radius);
		else return Math.min(MyMath.hypot(mx-xi[0],my-yi[0]),MyMath.hypot(mx-xi[2],my-yi[2]));
	  }
	  else return radius;  // Beruehrungspunkt liegt auf dem Scheitel
    } else return 1E20;
  }

  public double getx() { return xi[1]; }
  public double gety() { return yi[1]; }

  @Override
  public double getValue(int select)
  { switch (select)
    { case 0: case 9:
        return getAngle();
      case 1: //x-Wert eines Punktes in der Mitte des Sektors
        return xi[1]+Math.cos(angle[0]+0.5*getAngle())*0.5*radius;
      case 2: //y-Wert eines Punktes in der Mitte des Sektors
        return yi[1]+Math.sin(angle[0]+0.5*getAngle())*0.5*radius;
      case 4: // Radius des Winkelbogens
          return radius;
	  case 6: //Anfangswinkel [rad]
		return angle[0];
	  case 7: // Endwinkel [rad]
		return angle[1];
      default:
        return super.getValue(select);
    }
  }

  /** berechnet die Parameter, die zur Anzeige des Namens verwendbar sind
      @param nx,ny Koordinaten des Beruehrungspunktes
  */
  @Override
  public double[] getNameParamsFromCoords(double nx, double ny) {
	  // The name offset is stored relative to the sector midpoint, so the name moves along with
	  // the angle; getNameCoordsFromParams applies the inverse.
	  double[] res={nx-getValue(1), ny-getValue(2)};
	  return res;
  }
  
  /** berechnet die Koordinaten des Beruehrungspunktes aus den Parametern
      @param np Parameter, die der Beruehrungspunkt innerhalb des Pfades
           aufgrund der Mauskoordinaten bekommt
      @return Koordinaten-Array
  */
  @Override
  public double[] getNameCoordsFromParams(double[] np) {
	  double[] res={getValue(1)+np[0], getValue(2)+np[1]};
	  return res;
  }
  
  /** liefert die standard-Parameter zur Positionierung des Namens bei
      gleichzeitiger Vorgabe des popName-Segments
  */
  @Override
  public double[] getDefaultNameParams() {
	  // A zero offset places the name exactly at the sector midpoint.
	  double[] res={0.0,0.0};
	  return res;
  }
  
  @Override
  public void draw(CoordsCanvas canvas1)
  { if (this.isVisible())
      canvas1.drawArc(xi[1],yi[1],radius,angle[0],angle[1],
                    this.appearance.getPenStyle(),this.appearance.getLineWidth(),
                    this.appearance.getColor(),this.appearance.getBrushStyle(),
                    this.appearance.getLightFillColor());
  }
  
  @Override
  public void updateParams(GeoObj mousedObj, double lmx, double lmy) {
      // When the angle itself is dragged, only the radius follows the mouse: it becomes the
      // distance from the vertex to (lmx,lmy).
      if (mousedObj!=this)
      {
         setValid(true);
		 // Parent i fills xi[i]/yi[i]; an invalid parent makes the whole angle invalid, but the
		 // loop still copies the remaining valid parents.
		 for (int i=0; i<parent.size(); i++)
		 {
            if ( parent.get(i).isValid() )
            { xi[i]=parent.get(i).x;
              yi[i]=parent.get(i).y; }
            else setValid(false);
         }
         if (isValid())
         { try {
                 angle[0]=MyMath.mvArg(xi[0]-xi[1],yi[0]-yi[1]);
                 angle[1]=MyMath.mvArg(xi[2]-xi[1],yi[2]-yi[1]);
				 if (reversed) {
					 double buf=angle[0];
					 angle[0]=angle[1];
					 angle[1]=buf;
				 }
              }
              catch(Exception e) {
                 this.setValid(false);
              }
         }
      } else radius=MyMath.hypot(xi[1]-lmx,yi[1]-lmy);
  }
    
  @Override
  public void saveState() {
	  // Pushes reversed, then angle[0], then angle[1]; restoreState pops them in the reverse order
	  // before restoring the inherited state.
	  super.saveState();
	  stack.pushBool(reversed);
	  stack.pushDouble(angle[0]);
	  stack.pushDouble(angle[1]);
  }
  
  /** restores the state pushed by saveState. */
  @Override
  public void restoreState() {
	  angle[1]=stack.popDouble();
	  angle[0]=stack.popDouble();
	  reversed=stack.popBool();
	  super.restoreState();
  }

// protected
   @Override
   protected String defName() { return "\u03B1"; } // Alpha

   protected double[] xi={0,0,0};
   protected double[] yi={0,0,0};	
   protected double[] angle={0,0};  // start and end angle
   protected double radius=0.6;
   protected boolean reversed=false;  // start and end angle swapped

   /** angle in radians */
   protected double getAngle()
   { double val=angle[1]-angle[0];
   	 if (val<0.0) val=val+2.0*Math.PI;
     return val;
   }

   /** true, if angle a is within the range angle[1]-angle[0] (counter-clockwise)
    *  a must have a range from 0 to 2*Math.Pi
  */
  protected boolean isInAngleRange(double a)
  { double a2=angle[1];
    if (a2<angle[0]) a2=a2+2.0*Math.PI;
    if (a<angle[0]) a=a+2.0*Math.PI;
    if ( (a>=angle[0])&&(a<=a2) ) return true;
	else return false;
  }
	
}
