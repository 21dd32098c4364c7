/*
 * Measures and labels the shortest distance between two parent objects, each a point, line or
 * circle. updateParams finds the two nearest points (x1,y1)-(x2,y2) and the length distVal, then
 * places the label at their midpoint plus the offset (dx,dy). calculateSecondLine then computes a
 * connector from that midpoint to the label's border. draw paints the dotted segment, the label
 * and the connector, and it records the label size that dist and calculateSecondLine read. After
 * loading from XML, afterLoading must convert the stored pixel offset before the label position is
 * used.
 */
package geoobj;

import applet.Options;

import canvas.CoordsCanvas;

import branotec.MyMath;
import branotec.Vector3;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import xml.Helpers;

public class GMeasureDistance extends GTextObj
{
  // Konstruktor
  public GMeasureDistance(GeoObjList iList, GeoObj iP1, GeoObj iP2, boolean iisVisible)
  {
    super(iList);
    becomesChildOf(iP1);
    becomesChildOf(iP2);
    appearance.setPenStyle(Appearance.psDotted);
    setVisible(iisVisible);
    // Computes endpoints, distVal and htmlText right away, so the new object can be drawn
    // immediately; dx and dy are still 0 here, so the label sits on the midpoint.
    updateParams(null, 0,0);
  } // Ende Konstruktor


  public GMeasureDistance(Element objElem, GeoObjList list)
  {
    super(objElem, list);
    Element childElem = Helpers.getChildElementByName("line", objElem);
    // Without a "line" child the fields keep their defaults. A missing attribute reads as an empty
    // string, which makes Double.parseDouble throw NumberFormatException.
    if (childElem != null)
    {
      x1 = Double.parseDouble(childElem.getAttribute("x1"));
      y1 = Double.parseDouble(childElem.getAttribute("y1"));
      x2 = Double.parseDouble(childElem.getAttribute("x2"));
      y2 = Double.parseDouble(childElem.getAttribute("y2"));
      dx = Double.parseDouble(childElem.getAttribute("dx"));
      dy = Double.parseDouble(childElem.getAttribute("dy"));
    }
  } // Ende Konstruktor


  // nach dem Laden aufgerufen (erfolgt separat für jedes Objekt)
  @Override
  public void afterLoading(CoordsCanvas canvas)
  {
    // createDomNode stores dx and dy as whole screen pixels, with dy negated. They must be turned
    // back into user units here before any label position is computed from them.
    dx = canvas.screenToUserW((int)dx);
    dy = canvas.screenToUserH((int)dy);
    // Only the connector is rebuilt; x1..y2 keep their loaded values until the next updateParams.
    calculateSecondLine();
  } // Ende afterLoading


  @Override
  public Element createDomNode(Document domDoc)
  {
    Element domData = super.createDomNode(domDoc);
    Element line = domDoc.createElement("line");
    line.setAttribute("x1", new Double(x1).toString());
    line.setAttribute("y1", new Double(y1).toString());
    line.setAttribute("x2", new Double(x2).toString());
    line.setAttribute("y2", new Double(y2).toString());
    // The offset is scaled by ppcm and truncated toward zero, so sub-pixel parts are lost. For
    // example, with ppcm 40 and dx 0.51 the stored value is 20.
    int idx = new Double(dx*Options.ppcm).intValue();
    int idy = new Double(-dy*Options.ppcm).intValue();
    line.setAttribute("dx", new Integer(idx).toString());
    line.setAttribute("dy", new Integer(idy).toString());
    domData.appendChild(line);
    return domData;
  } // Ende createDomNode


  public boolean hasSameDataAs(GeoObj o)
  {
    // Requires equal base data and parents matching those of o.
    if (   super.hasSameDataAs(o)
        && (parent.hasSameDataAs(o.parent, false)))
    {
      return true;
    }
    else
    {
      return false;
    }
  } // Ende hasSameDataAs


  // Abstand des Objekts von einem (Mausklick-)Punkt
  public double dist(double mx, double my)
  {
    double  retval = 1e20;

    if (isValid())
    {
      // The box is centred on the label position, and its width and height come from the last
      // draw. Before the first draw it has whatever size the superclass set, so a click inside the
      // text gives 0 and a click outside gives the distance to the label centre.
      Rectangle2D r = new Rectangle2D.Double(x-width/2, y-height/2, width, height);
      if (r.contains(mx, my))
        retval = 0;
      else
        retval = MyMath.hypot(this.x-mx, this.y-my);
    }

    return retval;
  } // Ende dist


  // Zahlenwert des Objekts zurückgeben
  public double getValue(int select)
  {
    // The selector is ignored; the only value is the measured distance.
    return distVal;
  } // Ende getValue


  // Objekt (falls visible) malen
  @Override
  public void draw(CoordsCanvas canvas)
  {
    if (isVisible())
    {
      canvas.drawSegment(x1,y1, x2,y2, appearance.getPenStyle(),
                         appearance.getLineWidth(),  getColor());
      Point2D   bounds = new Point2D.Float();
      canvas.drawText(htmlText, x,y, true, getColor(), bounds);
      // The text bounds are only known after rendering, so they are stored here for dist and
      // calculateSecondLine. They reach the connector only at the next calculateSecondLine call.
      width = Math.abs(bounds.getX());
      height = Math.abs(bounds.getY());
      canvas.drawSegment(xm,ym, xn,yn,  appearance.getPenStyle(),
                         appearance.getLineWidth(),  getColor());
    }
  } // Ende draw


  // Parameter bei Veränderung des Objekts neuberechnen
  @Override
  public void updateParams(GeoObj mousedObj, double lmx, double lmy)
  {
    setValid(true);
    // Only point/point, point/line, point/circle, line/line, line/circle and circle/circle orders
    // are handled; the reversed orders fall through to invalid.
    GeoObj firstParent = parent.get(0);
    GeoObj secondParent = parent.get(1);
    if (firstParent instanceof GPoint)
    {
      x1 = ((GPoint)firstParent).x;
      y1 = ((GPoint)firstParent).y;
      if (secondParent instanceof GPoint)
      {
        x2 = ((GPoint)secondParent).x;
        y2 = ((GPoint)secondParent).y;
        distVal = MyMath.hypot(x2-x1,y2-y1);
        x = (x1+x2)/2+dx;
        y = (y1+y2)/2+dy;
      }
      else
      if (secondParent instanceof GLine)
      {
        double    pt[] = {x1,y1};
        // The foot of the perpendicular from the point onto the line is the nearest point on the
        // line.
        Vector3   vpt = MyMath.getPedalPoint( ((GLine)secondParent).getEq(), pt);
        x2 = vpt.x;
        y2 = vpt.y;
        distVal = MyMath.hypot(x2-x1,y2-y1);
        x = (x1+x2)/2+dx;
        y = (y1+y2)/2+dy;
      }
      else
      if (secondParent instanceof GCircle)
      {
        Vector3   c = ((GCircle)secondParent).getCoordData();
        double    pt[] = {c.x, c.y};
        double    dir[] = {pt[0]-x1, pt[1]-y1};
        // The line through the circle centre in the direction from the point to the centre meets
        // the circle at the nearest and farthest points. pts[2] and pts[5] flag whether each
        // intersection exists.
        Vector3   hl = MyMath.getHesseEqFromPtAndDir(pt, dir);
        double    pts[] = MyMath.intersectLineAndCircle(hl, c);
        if ((pts[2]>0.5)&&(pts[5]>0.5))
        {
          double  d1 = MyMath.hypot(pts[0]-x1,pts[1]-y1);
          double  d2 = MyMath.hypot(pts[3]-x1,pts[4]-y1);
          if (d1<d2)
          {
            x2 = pts[0];
            y2 = pts[1];
            distVal = d1;
          }
          else
          {
            x2 = pts[3];
            y2 = pts[4];
            distVal = d2;
          }
          x = (x1+x2)/2+dx;
          y = (y1+y2)/2+dy;
        }
        else
          setValid(false);
      }
      else
        setValid(false);
    } // firstParent ist GPoint
    else
    if (firstParent instanceof GLine)
    {
      if (secondParent instanceof GLine)
      {
        Vector3 le0 = ((GLine)firstParent).getEq();
        Vector3 le1 = ((GLine)secondParent).getEq();
        Vector3 pts = MyMath.intersectLines(le0, le1);
        // A flag below 0.5 means the lines do not meet, i.e. they are parallel. Dropping
        // perpendiculars from the origin onto both lines gives two points whose distance is the
        // gap between the lines. Intersecting lines are invalid.
        if (pts.z<0.5)
        {
          double  ori[] = {0,0};
          Vector3 fp1 = MyMath.getPedalPoint(le0, ori);
          Vector3 fp2 = MyMath.getPedalPoint(le1, ori);
          x1 = fp1.x;
          y1 = fp1.y;
          x2 = fp2.x;
          y2 = fp2.y;
          distVal = MyMath.hypot(x2-x1,y2-y1);
          x = (x1+x2)/2+dx;
          y = (y1+y2)/2+dy;
        }
        else
          setValid(false);
      }
      else
      if (secondParent instanceof GCircle)
      {
        Vector3 g = ((GLine)firstParent).getEq();
        Vector3 c = ((GCircle)secondParent).getCoordData();
        double  pts[] = MyMath.intersectLineAndCircle(g, c);
        // Only a line that misses the circle is measured. The foot of the perpendicular from the
        // centre onto the line is then outside the circle, so ld is greater than 0. Stepping one
        // radius from the centre toward that foot gives the nearest circle point.
        if ((pts[2]<0.5)&&(pts[5]<0.5))
        {
          Vector3 pp = MyMath.getPedalPoint(g,c);
          double  dir[] = {pp.x-c.x, pp.y-c.y};
          double  ld = MyMath.hypot(dir[0], dir[1]);
          x1 = pp.x;
          y1 = pp.y;
          x2 = c.x + dir[0]/ld*c.z;
          y2 = c.y + dir[1]/ld*c.z;
          distVal = MyMath.hypot(x2-x1,y2-y1);
          x = (x1+x2)/2+dx;
          y = (y1+y2)/2+dy;
        }
        else
          setValid(false);
      }
      else
        setValid(false);
    } // firstParent ist GLine
    else
    if ( (firstParent instanceof GCircle)
         && (secondParent instanceof GCircle))
    {
      Vector3 c1 = ((GCircle)firstParent).getCoordData();
      Vector3 c2 = ((GCircle)secondParent).getCoordData();
      double  dir[] = {c2.x - c1.x, c2.y - c1.y};
      double  dm1m2 = MyMath.hypot(dir[0], dir[1]);
      // Disjoint circles are measured along the line through the centres. Example: centres (0,0)
      // and (5,0) with radii 1 and 2 give x1=1, x2=3 and distVal 5-1-2=2. Touching circles fail
      // this test and become invalid.
      if (dm1m2 > c1.z + c2.z) // 2 ueberschneidungsfreie Kreise
      {
        double sf = c1.z/dm1m2;
        x1 = c1.x + dir[0]*sf;
        y1 = c1.y + dir[1]*sf;
        sf = c2.z/dm1m2;
        x2 = c2.x - dir[0]*sf;
        y2 = c2.y - dir[1]*sf;
        distVal = dm1m2 - c1.z - c2.z;
        x = (x1+x2)/2+dx;
        y = (y1+y2)/2+dy;
      }
      else // ein Kreis liegt innerhalb des anderen
      if (dm1m2 < Math.abs( c2.z-c1.z))
      {
        if (dm1m2 > 1e-6 ) // nicht konzentrische Kreise
        {
          double sf1 = c1.z/dm1m2;
          double sf2 = c2.z/dm1m2;
          // Both points lie on the side facing away from the smaller circle's offset. Example: c1
          // at (1,0) with r 1 inside c2 at (0,0) with r 4 gives dir=(-1,0), x1=2, x2=4 and distVal
          // 3-1=2.
          if (c2.z > c1.z) // erster Kreis ist innerhalb des zweiten
          {
            x1 = c1.x - dir[0]*sf1;
            y1 = c1.y - dir[1]*sf1;
            x2 = c2.x - dir[0]*sf2;
            y2 = c2.y - dir[1]*sf2;
          }
          else // zweiter Kreis ist innerhalb des ersten
          {
            x1 = c1.x + dir[0]*sf1;
            y1 = c1.y + dir[1]*sf1;
            x2 = c2.x + dir[0]*sf2;
            y2 = c2.y + dir[1]*sf2;
          }
          distVal = Math.abs(c1.z-c2.z) - dm1m2;
          x = (x1+x2)/2+dx;
          y = (y1+y2)/2+dy;
        } // nicht konzentrische Kreise
        else // konzentrische Kreise
        {
          // With no defined direction, both points are taken at each circle's rightmost point.
          x1 = c1.x + c1.z;
          y1 = c1.y;
          x2 = c2.x + c2.z;
          y2 = c2.y;
          distVal = Math.abs(c1.z-c2.z);
          x = (x1+x2)/2+dx;
          y = (y1+y2)/2+dy;
        }
      } // ein Kreis liegt innerhalb des anderen
      else
      {
        setValid(false);
      } // Kreise schneiden sich
    } // firstParent ist GCircle
    else
      setValid(false);

    // On invalid input distVal keeps its previous value, and the text is still formatted from it.
    if (isValid())
    {
      calculateSecondLine();
    }
    Object objs[] = new Object[2];
    objs[0] = distVal;
    objs[1] = Options.lengthUnit;
    // For example, lengthDecimals 2 builds the pattern "%.2f%s": the value with two decimals
    // followed by the unit.
    String fs = new StringBuilder("%.").append(Integer.toString(Options.lengthDecimals)).append("f%s").toString();
    htmlText = String.format(fs, objs);
  } // Ende updateParams


  // Objekt (und alle Kinder) um (dx,dy) im user space verschieben
  public void moveBy(double dx, double dy, CoordsCanvas canvas)
  {
    // Only the label offset changes; the measured endpoints stay fixed, and the connector is
    // recomputed for the new label position.
    this.dx += dx;
    this.dy += dy;
    this.x += dx;
    this.y += dy;
    calculateSecondLine();
  } // Ende moveBy


  public void saveState()
  {
    super.saveState();
    stack.pushDouble(dx);
    stack.pushDouble(dy);
    stack.pushDouble(x1);
    stack.pushDouble(y1);
    stack.pushDouble(x2);
    stack.pushDouble(y2);
    // Subclasses skip distVal, so their push and pop counts must stay matched; restoreState pops
    // in exactly the reverse order.
    if (getClass()==GMeasureDistance.class)
    {
      stack.pushDouble(distVal);
    }
  } // Ende saveState


  public void restoreState()
  {
    if (getClass()==GMeasureDistance.class)
    {
      distVal = stack.popDouble();
    }
    y2 = stack.popDouble();
    x2 = stack.popDouble();
    y1 = stack.popDouble();
    x1 = stack.popDouble();
    dy = stack.popDouble();
    dx = stack.popDouble();
    super.restoreState();
  } // Ende restoreState


  // Name des Objekts als String zurückgeben
  public String getName()
  {
    StringBuilder sb = new StringBuilder("d(");
    sb.append(parent.get(0).name);
    sb.append(";");
    sb.append(parent.get(1).name);
    sb.append(")");
    // The name is rebuilt from the parents' current names on every call, so it follows renames of
    // the parents.
    name = new String(sb.toString());
    return name;
  } // Ende getName


  // default name of this class
  protected String defName()
  {
    return "MO";
  } // Ende defName


  // calculate second measure line
  // requires x1,y1, x2,y2, x,y, width, height
  // and modifies xm,ym and xn,yn (intersection points of line and display rectangle)
  protected void calculateSecondLine()
  {
    // Defaults to a zero-length connector at the segment midpoint, which is what stays when the
    // label size is still unknown or no border intersection is found.
    xm = (x1+x2)/2.0;
    ym = (y1+y2)/2.0;
    xn = xm;
    yn = ym;
    if ((width>0)&&(height>0))
    {
      // Rechteck um den Text mit kleinem Rand
      double  ds = 2.0/Options.ppcm;
      double  w2 = width/2.0+ds;
      double  h2 = height/2.0+ds;
      double  rect[] = {x-w2, y-h2, x+w2, y+h2};
      Vector3 dir = new Vector3(x2-x1, y2-y1, 0);
      double  pt[] = {xm,ym,0};
      Vector3 line = MyMath.getHesseEqFromPtAndDir(pt, dir);
      double  pts[] = MyMath.intersectLineAndRectangle(line, rect);
      // The connector is needed when the measured segment's line misses the label box, or when the
      // label centre is farther from the midpoint than half the segment length. Otherwise the
      // label covers the segment itself.
      if (   ((pts[2] < 0.5) && (pts[5] < 0.5))
          || (Math.hypot(x-xm, y-ym) > Math.hypot(x1-xm, y1-ym)) // Textrechteck liegt ausserhalb der Linie
         )
      {
        dir.x = x-xm;
        dir.y = y-ym;
        line = MyMath.getHesseEqFromPtAndDir(pt, dir);
        pts = MyMath.intersectLineAndRectangle(line, rect);
        // The line from the midpoint toward the label centre crosses the box twice; the crossing
        // nearer the midpoint is the near border, where the connector ends.
        if ((pts[2] > 0.5)&&(pts[5] > 0.5))
        {
          double  d1 = Math.hypot(pts[0]-xm, pts[1]-ym);
          double  d2 = Math.hypot(pts[3]-xm, pts[4]-ym);
          if (d1 <= d2)
          {
            xn = pts[0];
            yn = pts[1];
          }
          else
          {
            xn = pts[3];
            yn = pts[4];
          }
        }
      }
    }
  } // Ende calculateSecondLine

  // 2 points defining the measured distance
  protected double x1 = 0;
  protected double y1 = 0;
  protected double x2 = 0;
  protected double y2 = 0;
  /**
   * Start (xm,ym) and end (xn,yn) of the connector drawn from the segment midpoint to the label
   * box.
   */
  protected double xm,ym, xn,yn;

  // zusätzlicher Offset vom Mittelpunkt der Linie x1,y1 bis x2,y2
  protected double dx = 0;
  protected double dy = 0;

  // kann volatil sein, wird aber trotzdem gespeichert
  // wird trotzdem bei Parameteraenderungen berechnet
  protected double distVal = 0;
} // Ende class GMeasureDistance
