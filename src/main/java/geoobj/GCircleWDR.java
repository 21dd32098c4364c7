/*
 * Models a circle whose centre is the first parent point and whose radius is a term string, parsed
 * into a TermTree and evaluated on every update. Objects read from XML hold only the string until
 * afterLoading builds the tree, so rTerm is null before that call and getRadiusTerm or
 * updateParams would fail on it. setRadiusTerm rebuilds the tree, keeps the term's dependency
 * registration in step, and recomputes at once.
 */
package geoobj;

import canvas.CoordsCanvas;
import canvas.PopupMenu;

import javax.swing.JMenuItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import terms.TermTree;

import xml.Helpers;

public class GCircleWDR extends GCircle {

   private TermTree rTerm;
   private String rStr;

   public GCircleWDR(GeoObjList iDrawing) {
      super(iDrawing);
   }

   public GCircleWDR(Element objElem, GeoObjList iDrawing) {
      super(objElem, iDrawing);

      // The radius text comes from the element body, otherwise from its r_term attribute,
      // otherwise it defaults to "1". Without a radius element, rStr stays null.
      Node childNode = Helpers.getChildElementByName("radius", objElem);
      if (childNode != null) {
         rStr = childNode.getTextContent().trim();
         if (rStr == null || rStr.length() == 0) {
            Node rt = childNode.getAttributes().getNamedItem("r_term");
            if (rt != null) rStr = rt.getNodeValue().trim();
         }
         if (rStr == null || rStr.length() == 0) {
            rStr = "1";
            System.err.println("Default radius (= 1.0) added to " + name + "!");
         }
      }
   }

    public GCircleWDR(GeoObjList iParent, GeoObj ip1, String iRad, boolean iIsVisible) {
         super( iParent, ip1, null, iIsVisible);
         setRadiusTerm(iRad);
    }

    public void afterLoading(CoordsCanvas canvas) {
      rTerm = new TermTree(rStr, 0.0, drawing, TermTree.isRadMode);
      rTerm.registerTermParentsIn(this);
    }

   public Element createDomNode(Document domDoc) {
      Element domData = super.createDomNode(domDoc);

      // Relies on the superclass output already holding a radius child, whose text is replaced by
      // the current term.
      Element rds = Helpers.getChildElementByName("radius", domData);
      rds.setTextContent(getRadiusTerm());
    
      return domData;
   }

    public boolean hasSameDataAs(GeoObj o) {
      boolean res = super.hasSameDataAs(o);
      if (res) {
         // Compares the parsed trees when both exist and otherwise the raw strings, which covers
         // objects that have not yet been through afterLoading.
         if (rTerm != null && ((GCircleWDR)o).rTerm != null)
            res = rTerm.hasSameDataAs(((GCircleWDR)o).rTerm);
         else
            res = rStr.equals(((GCircleWDR)o).rStr);
      }
      return res;
    }

   public void addToContextMenu(PopupMenu menu) {
      super.addToContextMenu(menu);

      menu.add2List(new JMenuItem("Radius editieren..."), 65);
   }

    public String getRadiusTerm() {
        return(rTerm.getTermString());
    }

  public void setRadiusTerm(String s) {
    if (rTerm == null) {
       rTerm = new TermTree(s, 0.0, drawing, TermTree.isRadMode);
    }
    else {
      // The old dependencies are unregistered before the rebuild so that the term's previous
      // parents do not stay registered.
      rTerm.unregisterTermParentsIn(this);
      rTerm.buildTermTree(s, 0.0);
    }
    rTerm.registerTermParentsIn(this);
    updateParams(null, 0,0);
  }

   public void updateParams(GeoObj mousedObj, double lmx, double lmy) {
      setValid(false);

      GPoint MP = (GPoint)parent.get(0);
      if (MP.isValid()) {
         double rVal = rTerm.getValue(0.0);
         // A zero radius is accepted. A failing term or a negative value leaves the circle
         // invalid.
         if (rTerm.isOkay() && rVal >= 0.0) {
            fData.assign(MP.x, MP.y, rVal, 1);
            setValid(true);
         }
      }
   }

}
