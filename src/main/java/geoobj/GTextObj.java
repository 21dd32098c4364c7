/*
 * Places a block of formatted text in the drawing at a user-coordinate position, with a box size
 * in user units, and ties that position to its first parent through a pair of stored parameters.
 * It is built either from a list or from an XML element with position and text children, and
 * createDomNode writes the same shape back. The laid-out FormattedText is cached in formatText:
 * afterLoading or the first draw builds it, and setHtmlText clears it so the next draw rebuilds
 * it. dist treats the whole box as a hit area.
 */
package geoobj;

import applet.Options;

import canvas.CoordsCanvas;

import branotec.MyMath;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import xml.FormattedText;
import xml.Helpers;

public abstract class GTextObj extends GeoObj {
  public GTextObj(GeoObjList iList) {
    super(iList);
    ccMask = 17825792;
  }

  public GTextObj(Element objElem, GeoObjList iList){
    super(objElem, iList); ccMask = 17825792;

    // Specify the position:
    
    Element childElem = Helpers.getChildElementByName("position", objElem);
    if (childElem != null) { 
      if (childElem.getAttribute("x").length() > 0) {
        x=Double.parseDouble(childElem.getAttribute("x").trim());
      } else {
        // A missing x or y falls back to the first parent's coordinate plus 0.2, so this path
        // needs a parent to be present at index 0.
        x=parent.get(0).x+0.2;
      }
      if (childElem.getAttribute("y").length() > 0) {
        y=Double.parseDouble(childElem.getAttribute("y").trim());
      } else {
        y=parent.get(0).y+0.2;
      }
      // defaults for files without a stored size
      if (childElem.getAttribute("width").length() > 0) {
        width=Double.parseDouble(childElem.getAttribute("width").trim());
      } else {
        // The 6.5 by 2.5 user-unit defaults, like every position value, apply only when a position
        // element exists at all.
        width = 6.5;
      }
      if (childElem.getAttribute("height").length() > 0) {
        height=Double.parseDouble(childElem.getAttribute("height").trim());
      } else {
        height = 2.5;
      }
    }
    childElem = Helpers.getChildElementByName("text", objElem);
    if (childElem != null) {
      htmlText = Helpers.killAllUnixTags(childElem.getTextContent().trim());
    }
  }
  
  public void afterLoading(CoordsCanvas iCanvas)
  { super.afterLoading(iCanvas);
    // The box is converted to screen pixels for the canvas Graphics2D layout, and bounds is read
    // back after FormattedText is built, so any change the layout makes to it becomes the stored
    // width and height; abs drops the sign of the axis scaling.
    int w = iCanvas.userToScreenW(width);
    int h = iCanvas.userToScreenH(height);
    Point2D.Double bounds =  new Point2D.Double(w,h);
    Graphics2D graphics = iCanvas.getGraphics();
    Font nf = drawing.getStartFont();
    nf = nf.deriveFont((float)Options.fontScale);
    formatText = new FormattedText(graphics, drawing.getStartFont(), htmlText, bounds);
    width = Math.abs(iCanvas.screenToUserW((int)bounds.getX()));
    height = Math.abs(iCanvas.screenToUserH((int)bounds.getY()));
  } 

  public Element createDomNode(Document domDoc) {
    Element domData = super.createDomNode(domDoc);

    Element pos = domDoc.createElement("position");

    pos.setAttribute("x", (new Double(x).toString()));
    pos.setAttribute("y", (new Double(y).toString()));
    // Sizes are written as absolute values, matching the non-negative sizes afterLoading stores.
    pos.setAttribute( "width", (new Double(Math.abs(width)).toString()));
    pos.setAttribute( "height", (new Double(Math.abs(height)).toString()));

    domData.appendChild(pos);

    Element txt = domDoc.createElement("text");
    
    // CDATA keeps the markup in htmlText from being parsed as XML child elements; the constructor
    // reads it back with getTextContent.
    CDATASection cdata = domDoc.createCDATASection(htmlText);
    txt.appendChild( cdata ); 

    domData.appendChild(txt);

    return domData;
  }

  public double dist(double mx, double my) {
    if (this.isValid()) {
        // The box spans from y-height up to y, so (x, y) is its upper-left corner in user
        // coordinates; any point inside counts as distance 0, and an invalid object returns 1E20
        // so it ranks behind any real distance.
        Rectangle2D r = new Rectangle2D.Double(x,y-height,width,height);  
        if (r.contains(mx,my)) {
            return 0;
        } else {
            return MyMath.hypot(x+width/2- mx, y+height/2 -my);
            }
    } else {
        return 1E20;
    }
  }    

  // draw the text
  public void draw(CoordsCanvas iCanvas) {
    if (isVisible()) {
        // The layout is built lazily from the pixel size between the box corners (x, y) and
        // (x+width, y-height), and reused until setHtmlText clears it.
        if (formatText == null) {
            Point2D.Double ul = new Point2D.Double();
            Point2D.Double br = new Point2D.Double();
            iCanvas.getScreenPtCoords(x, y, ul);
            iCanvas.getScreenPtCoords(x+width, y-height, br);
            Point2D.Double bounds=new Point2D.Double(br.x-ul.x,ul.y-br.y);
            formatText = new FormattedText(
                    iCanvas.getGraphics(),
                    drawing.getStartFont(),
                    htmlText,
                    bounds);
        }
        iCanvas.drawFormattedText(formatText, x,y, getColor());
    }
  }

  public void updateParams(GeoObj mousedObj, double lmx, double lmy) {
    // When the text itself is dragged, its new position is re-expressed as parameters of the first
    // parent; otherwise those parameters are turned back into coordinates, so the text follows its
    // parent.
    if (this==mousedObj) {
        x = lmx; 
        y = lmy;
        p = parent.get(0).getNameParamsFromCoords(x, y);
    } else {
        double nc[] = parent.get(0).getNameCoordsFromParams(p);
        x=nc[0]; y=nc[1];
    }
  }
  public void moveBy(double dx, double dy, CoordsCanvas iCanvas){
    super.moveBy(dx, dy, iCanvas);
    // Without a parent there is nothing to express the position against, so p keeps its old value.
    if (parent.size() > 0) {
        p = parent.get(0).getNameParamsFromCoords(x, y);
    }
  }
  public String getHtmlText() { return htmlText; }

  public void setHtmlText(String nv) {
    htmlText = nv;
    // Dropping the cached layout forces draw to rebuild it from the new text.
    formatText = null;
  }


  // size of the text box in user coordinates
  protected double width;
  protected double height;
  // the html-like description of the text
  protected String htmlText;

  /**
   * Position parameters relative to the first parent, written by getNameParamsFromCoords and read
   * by getNameCoordsFromParams.
   */
  protected double[] p = new double[2];
  protected FormattedText formatText;
}
