package geoobj;

import canvas.CoordsCanvas;
import canvas.PopupMenu;

import branotec.MyMath;
import branotec.V3List;
import branotec.Vector3;

import java.awt.Color;
import java.awt.geom.Point2D;

import javax.swing.JMenuItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import xml.Helpers;

/**
 * Class to display a numeric value between min and max
 */
public class GNumber extends GeoObj implements LocLineController
{
  public static final int defNumObjWidth = 250;
  public static final int defNumObjHeight = 33;

  // Konstruktor
  public GNumber(GeoObjList iList, double iVal[], double iPos[], boolean iisVisible)
  {
    super(iList);
    ccMask = 269484033;
    if (iVal != null)
    {
      minVal = iVal[0];
      actVal = iVal[1];
      maxVal = iVal[2];
    }
    appearance.setColor(Color.gray);
    x = iPos[0];
    y = iPos[1];
    x2 = iPos[2];
    y2 = iPos[3];
    updateParams(null, 0,0);
  } // Ende Konstruktor


  public GNumber(Element objElem, GeoObjList list)
  {
    super(objElem, list);
    ccMask = 269484033;
    if (objElem.getAttribute("show_name").length() > 0)
    {
      Boolean sn = Boolean.parseBoolean(objElem.getAttribute("show_name"));
      showsName = sn.booleanValue();
    }

    Element childElem = Helpers.getChildElementByName("position", objElem);
    if (childElem != null)
    {
      x = Double.parseDouble(childElem.getAttribute("x"));
      y = Double.parseDouble(childElem.getAttribute("y"));
      width = Integer.parseInt(childElem.getAttribute("width"));
      height = Integer.parseInt(childElem.getAttribute("height"));
    }

    childElem = Helpers.getChildElementByName("value", objElem);
    if ((childElem != null) && (this.getClass() == geoobj.GNumber.class))
    {
      actVal = Double.parseDouble(childElem.getAttribute("actual"));
      minVal = Double.parseDouble(childElem.getAttribute("min"));
      maxVal = Double.parseDouble(childElem.getAttribute("max"));
      String quant_attr = childElem.getAttribute("quant");
      if (quant_attr.length() > 0)
      {
        quant = Double.parseDouble(quant_attr);
      }
      else
      {
        quant = 0;
      }
      String ani_step_attr = childElem.getAttribute("ani_step");
      if (ani_step_attr.length() > 0)
      {
        ani_step = Double.parseDouble(ani_step_attr);
      }
    }
  } // Ende Konstruktor


  // nach dem Laden aufgerufen (erfolgt separat für jedes Objekt)
  public void afterLoading(CoordsCanvas canvas)
  {
    Point2D.Double scr = new Point2D.Double();
    canvas.getScreenPtCoords(x,y, scr);
    scr.setLocation(scr.getX()+width, scr.getY()+height);
    Point2D.Double usr = new Point2D.Double();
    canvas.getUserPtCoords(scr.x,scr.y, usr);
    x2 = usr.getX();
    y2 = usr.getY();
  } // Ende afterLoading


  public Element createDomNode(Document domDoc)
  {
    Element domData = super.createDomNode(domDoc);

    Element pos = domDoc.createElement("position");
    pos.setAttribute("x", new Double(x).toString());
    pos.setAttribute("y", new Double(y).toString());
    pos.setAttribute("width", new Integer(width).toString());
    pos.setAttribute("height", new Integer(height).toString());
    domData.appendChild(pos);

    if (this.getClass() == geoobj.GNumber.class)
    {
      if (showsName)
      {
        domData.setAttribute("show_name", "true");
      }

      Element val = domDoc.createElement("value");
      val.setAttribute("actual", new Double(actVal).toString());
      val.setAttribute("min", new Double(minVal).toString());
      val.setAttribute("max", new Double(maxVal).toString());
      if (Math.abs(quant)>1e-12)
      {
        val.setAttribute("quant", new Double(quant).toString());
      }
      if (Math.abs(ani_step)>1e-12)
      {
        val.setAttribute("ani_step", new Double(ani_step).toString());
      }
      domData.appendChild(val);
    }

    return domData;
  } // Ende createDomNode


  public int setName(String nn)
  {
    drawing.renameGO(this, nn);
    this.name = nn;
    return 0;
  } // Ende setName


  public boolean getShowsName()
  {
    return showsName;
  } // Ende getShowsName


  public void setShowsName(boolean nv)
  {
    showsName = nv;
  } // Ende setShowsName


  public boolean hasNameObj()
  {
    return true;
  } // Ende hasNameObj


  public boolean hasSameDataAs(GeoObj o)
  {
    return false;
  } // Ende hasSameDataAs


  public double getWidth()
  {
    return width;
  } // Ende getWidth


  public double getHeight()
  {
    return height;
  } // Ende getHeight


  // Zahlenwert des Objekts zurückgeben
  public double getValue(int selector)
  {
    switch (selector)
    {
      case 6: return minVal;
      case 7: return maxVal;
      case 8: return quant;
      default:          return actVal;
    }
  } // Ende getValue


  // change value parameter
  public void setAllValues(double i_min, double i_actual, double i_max, double i_quant)
  {
    minVal = i_min;
    actVal = i_actual;
    maxVal = i_max;
    quant = i_quant;
  }


  public void saveState()
  {
    super.saveState();
    stack.pushDouble(actVal);
  } // Ende saveState


  public void restoreState()
  {
    actVal = stack.popDouble();
    super.restoreState();
  } // Ende restoreState


  // Abstand des Objekts von einem (Mausklick-)Punkt
  public double dist(double mx, double my)
  {
    double  retval = 1e20;

    if (isValid() && MyMath.ptInRect(mx,my, x,y,x2,y2))
    {
      if (my>(y+y2)/2.0)
      {
        retval = -1000; // genug negativ um ueber den Punkten zu liegen
      }
      else
      {
        retval = MyMath.hypot(mx-xp, my-yp);
      }
    }

    return retval;
  } // Ende dist


  // Contextmenu ausfuellen
  public void addToContextMenu(PopupMenu menu)
  {
    super.addToContextMenu(menu);
    if (this.getClass() == geoobj.GNumber.class)
    {
      menu.add2List(new JMenuItem("Bereich editieren..."), 73);
    }
  } // Ende addToContextMenu


  // Objekt (falls visible) malen
  public void draw(CoordsCanvas canvas)
  {
    if (isVisible())
    {
      double coos[] = {x,y, x2,y2};
      double minMaxVal[] = {minVal, actVal, maxVal};
      canvas.drawNumberBox(coos, minMaxVal, name, appearance.getColor());
      xp = coos[0];
      yp = coos[1];
      xpmin = coos[2];
      xpmax = coos[3];
    } // Ende isVisible
  } // Ende draw


  public void updateParams(GeoObj mousedObj, double lmx, double lmy)
  {
    if (this == mousedObj) // ich bin das interessierende Objekt
    {
      if (lmx<xpmin) { lmx = xpmin; };
      if (lmx>xpmax) { lmx = xpmax; };
      actVal = minVal+(lmx-xpmin)/(xpmax-xpmin)*(maxVal-minVal);
      if (quant>0)
      {
        actVal = Math.rint(actVal/quant)*quant;
      }
    }
  } // Ende updateParams


  // Objekt (und alle Kinder) um (dx,dy) im user space verschieben
  public void moveBy(double dx, double dy, CoordsCanvas canvas)
  {
    x += dx;
    y += dy;
    this.resize(canvas);
  } // Ende moveBy


  // calculates x2,y2 from canvas and new width
  public void resize(CoordsCanvas canvas)
  {
    Point2D.Double pt = new Point2D.Double();
    canvas.getScreenPtCoords(x,y, pt);
    canvas.getUserPtCoords(pt.x+this.width, pt.y+this.height, pt);
    this.x2 = pt.x;
    this.y2 = pt.y;
  }


  // set position (p=(0,1)) when on the number line
  public boolean setLinePosition(double p)
  {
    boolean retVal = false;
    if ((p>=0)&&(p<=1))
    {
      actVal = minVal+p*(maxVal-minVal);
      retVal = true;
    }
    else
    if (p>1)
    {
      actVal = maxVal;
    }
    else
    {
      actVal = minVal;
    }
    return retVal;
  } // Ende setLinePosition


  // return position on number line
  public double getLinePosition()
  {
    return (actVal-minVal)/(maxVal-minVal);
  } // Ende getLinePosition


  // start animation of slider
  public void startAnimation()
  {
    if (ani_step>0)
    {
      if (Math.abs(maxVal-actVal)<1e-6)
      {
        this.setLinePosition(0.0);
      }
    }
    else
    {
      if (Math.abs(actVal-minVal)<1e-6)
      {
        this.setLinePosition(1.0);
      }
    }
  } // Ende startAnimation


  // Liste mit On-Line Handles mit 44 Werten (=Borders) reinitialisieren
  public void resetOLCPList(CoordsCanvas canvas, V3List ptList)
  {
    ptList.clear();
    double p = 0;
    double dp = 1.0/43;
    for (int i=0; i<=43; i++)
    {
      if (ptList.get(i) == null)
      {
        ptList.insertAt(i, new Vector3(0,0, p));
      }
      p += dp;
    }
    ptList.get(43).z = 1.0;
  } // Ende resetOLCPList


  protected String defName()
  {
    return "Z";
  } // Ende defName


  protected boolean showsName = false;

  // Groesse des Displays
  protected int width = defNumObjWidth;
  protected int height = defNumObjHeight;

  // rechte untere Ecke des Displays
  protected double x2 = 0;
  protected double y2 = 0;

  // der durch dieses Objekt angezeigte/gemessene Wert
  protected double actVal = 1;

  // die aktuellen Bildschirmkoordinaten der Objektpunkte
  // ( x,y wird als ptLt definiert )
  private double xp = 0; // x-coord des Reglers in Bildschirm-Pixel
  private double yp = 0; // y-coord des Reglers in Bildschirm-Pixel
  private double xpmin = 0; // x-coord des linken Regelpunktes in Bildschirm-Pixel
  private double xpmax = 0; // x-coord des rechten Regelpunktes in Bildschirm-Pixel

  // minimaler und maximaler Wert, der angezeigt werden soll
  private double minVal = -3;
  private double maxVal = 5;

  // Quantisierung, z.B. 1 für ganze Werte
  // 0 verhindert Quantisierung
  private double quant = 0;

  // Step width for animation
  private double ani_step = 0;
} // Ende class GNumber
