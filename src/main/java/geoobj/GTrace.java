/*
 * Draws the locus of a generator point while a dragged object moves along a one-parameter path,
 * storing samples as Vector3 values whose x and y are the generator's position and whose z is the
 * dragged object's line position. In recording mode (olStatus below zero) updateParams collects
 * samples as the user drags and draw shows them as dots; stopRecording ends that mode. Otherwise a
 * dynamic trace is resampled by fillPointList: it saves every parent's state, seeds ptList from
 * the dragged object, evaluates each z through calculateOLPoint, refines with fillTheGaps and
 * sharpenTheEnds, marks jumps, and restores state. calculateOLPoint depends on the parent order
 * built by resetParentList and on myCanvas being set.
 */
package geoobj;

import applet.Options;

import canvas.CoordsCanvas;

import branotec.MyMath;
import branotec.Vector3;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class GTrace extends GCurve {

  // constructor and related methods
  public GTrace(GeoObjList iList) {
    super(iList);
    ccMask |= 0x8000;
  }

  public GTrace(GeoObjList iList, GeoObj iGeneratorPt, GeoObj iDraggedObj){
    super(iList);

    ccMask |= 0x8000;
    appearance.setLineWidth(3);
    appearance.setColor(Color.red);
    
    becomesChildOf(iDraggedObj); // moved obj
    becomesChildOf(iGeneratorPt); // point on dragged obj

    // Only an exact GTrace records its first sample here: the generator's current position with
    // the dragged object's line position as z, which requires the dragged object to be a
    // LocLineController. Status -1 starts recording mode.
    if (this.getClass().equals(GTrace.class)) { 
      isDynamic = iDraggedObj.getClass().equals(GPoint.class) &&
                  (iDraggedObj.parent.size() > 0) || 
                  iDraggedObj.getClass().equals(GNumber.class);
      resetParentList();
      Vector3 v = new Vector3(iGeneratorPt.getx(0),
                              iGeneratorPt.gety(0),
                              ((LocLineController)iDraggedObj).getLinePosition() );
      ptList.insert(v);
      olStatus = -1;
    }
  }

  public GTrace(Element objElem, GeoObjList iList)
  {
    super(objElem, iList);
    
    NamedNodeMap attributes = objElem.getAttributes();
    
    // A stored status is a bit set, bit 1 meaning dynamic and bit 2 spline; a missing attribute
    // defaults to 7, setting both. A negative value, saved while recording, loads as a static,
    // non-spline trace with status 0.
    if (attributes.getNamedItem("trace_status")!=null) {
        olStatus=Integer.parseInt(attributes.getNamedItem("trace_status").getNodeValue());
    }
    else {
        olStatus=7;
    }
    if (olStatus<0) {
        isDynamic = false;
        isSpline = false;
        olStatus = 0;
    }
    else {
        isDynamic = ( (olStatus&1) > 0 );
        isSpline  = ( (olStatus&2) > 0 );
    }
    ccMask |= 0x8000;
  }
  
  public void afterLoading(CoordsCanvas iCanvas){
      myCanvas = iCanvas;
      resetParentList();
  }

  public Element createDomNode(Document domDoc)
  { Element domData = super.createDomNode(domDoc);

    domData.setAttribute(
      "trace_status",
    (new Integer(olStatus).toString())  
    );

    return domData;
  }

  public boolean includes(GPoint pt) {
    // A point counts as on the trace if it is among the trace's parents or the trace is among its
    // parents.
    if ((parent.indexOf(pt)<0) && (pt.parent.indexOf(this)<0)) {
        return false;
    }
    return true;
  }

  // interpolate
  public double[] getTangentDirIn(double xp, double yp) { 

    // The tangent is a central difference around the parameter of (xp, yp): the step starts at
    // 1e-6 and grows by 1.618 per round until the two points are at least 1e-12 apart; after about
    // 15 rounds dp passes 1e-3 and null is returned. Both z values move every round, so the
    // offsets accumulate.
    double p = getParamFromCoords(xp,yp);

    Vector3[] pts = { new Vector3(0,0,p), new Vector3(0,0,p) };

    double  dp = 1.0e-6;
    double dp_max = 1000*dp; 
    double dr=0.0;
    
    // calculateOLPoint moves the dragged object and updates every parent, so their states are
    // saved first and restored afterwards to leave the drawing unchanged.
    for (int i=0;i<parent.size();i++) { parent.get(i).saveState(); }
    this.saveState();

    do {
      pts[0].z -= dp; pts[1].z += dp;
      calculateOLPoint(pts[0]);
      calculateOLPoint(pts[1]);
      dr = MyMath.hypot(pts[1].x-pts[0].x, pts[1].y-pts[0].y);
      dp *= 1.618;
    } while (dr<1.e-12 && dp < dp_max);

    this.restoreState();
    for (int i=0;i<parent.size();i++) { parent.get(i).restoreState(); }
  
    if (dp<dp_max) {
      double[] res = { (pts[1].x - pts[0].x)/dr, (pts[1].y - pts[0].y)/dr };
      return res;
    } else {
      return null;
    }
  }

  public double[] getNormalDirIn(double xp, double yp){

    double p = getParamFromCoords(xp,yp);

    Vector3[] pts = { new Vector3(0,0,p), new Vector3(0,0,p) };

    double dp = 1.0e-6;
    double dp_max = 1000*dp; 
    double  dr=0.0;

    for (int i=0;i<parent.size();i++) { parent.get(i).saveState(); }
    this.saveState();

    do {
      pts[0].z -= dp; pts[1].z += dp;
      calculateOLPoint(pts[0]);
      calculateOLPoint(pts[1]);
      // Same search as getTangentDirIn; the result is the unit tangent rotated by 90 degrees
      // counterclockwise, (-dy, dx)/dr.
      dr = MyMath.hypot(pts[0].y-pts[1].y, pts[1].x-pts[0].x);
      dp *= 1.618;
    } while (dr<1.e-12 && dp < dp_max);

    this.restoreState();
    for (int i=0;i<parent.size();i++) { parent.get(i).restoreState(); }
  
    if (dp<dp_max) {
      double[] res = { (pts[0].y - pts[1].y)/dr, (pts[1].x - pts[0].x)/dr };
      return res;
    } else {
      return null;
    }
  }

  public double[] getCoordsFromParam(double param){
    double[] res={0,0};
    // An invalid trace, an invalid sample and an exception all give (0, 0); an exception also
    // marks the trace invalid.
    if (!isValid()) {
        return res;
    }

    setNewTempRelationships();
    for (int i=0;i<parent.size();i++) { parent.get(i).saveState(); }

    try {
      Vector3 v = new Vector3(0,0,param);
      calculateOLPoint(v);
      if (v.getValid()) {
        res[0]=v.x;
        res[1]=v.y;
      }
    }catch (Exception e) {
      setValid(false);
    }

    for (int i=0;i<parent.size();i++) {parent.get(i).restoreState();}
    resetTempRelationships();
    return res;
  }    

  public double getParamFromCoords(double px, double py){
    Vector3 param = new Vector3();

    // points p[i] and q[i]  are nearby point to the search point
    Vector3[] p = new Vector3[3];
    Vector3[] q = new Vector3[2];

    // Away from the ends, the point is projected onto the lines through the segments before and
    // after the nearest sample; getTV gives the foot's position along its segment, 0 to 1 meaning
    // inside it, and z is interpolated linearly: with p0.z 2, p1.z 3 and q0.z 0.25 the result is
    // 2.25.
    int n = ptList.getPtIndexNextToXY(px, py);
    if (n >= 0) {
      if (n==0 || n>=ptList.count()-1) {
        param.x = ptList.get(n).z;
      } else {

        for (int i=0;i<=2;i++) p[i] = ptList.get(n-1+i);
        for (int i=0;i<=1;i++) {
          q[i] = new Vector3(0, 0, 0);
          double[] pt = { p[i].x, p[i].y };
          Vector3 dir = new Vector3(p[i+1].x-p[i].x, p[i+1].y-p[i].y, 0);
          Vector3 g =  MyMath.getHesseEqFromPtAndDir(pt,dir);
          pt[0] = px; pt[1] = py;
          Vector3 fp = MyMath.getPedalPoint(g,pt);
          q[i].x = fp.x; q[i].y = fp.y;
          double[] pl = { p[i].x, p[i].y, p[i+1].x, p[i+1].y, fp.x, fp.y };
          param = MyMath.getTV(pl);
          q[i].z = param.x;
        }

        // When both feet fall inside their segments the one closer to (px, py) wins; when neither
        // does, the z of the sample before the nearest one is used.
        if (q[0].z >= 0.0 && q[0].z <= 1.0) {
          if (q[1].z >= 0.0 && q[1].z <= 1.0) {
            if (MyMath.hypot(q[0].x-px, q[0].y-py) <
                MyMath.hypot(q[1].x-px, q[1].y-py)  ) {
              param.x = p[0].z + (p[1].z - p[0].z)*q[0].z;
            } else {
              param.x = p[1].z + (p[2].z - p[1].z)*q[1].z;
            }
          } else {
            param.x = p[0].z + (p[1].z - p[0].z)*q[0].z;
          }
        } else {
          if (q[1].z >= 0.0 && q[1].z <= 1.0) {
            param.x = p[1].z + (p[2].z - p[1].z)*q[1].z;
          } else {
            param.x = p[0].z;
          }
        }
      }
    }
    // An invalid parameter falls back to 0.
    if (!param.getValid()) { param.x = 0.0; }
    return param.x;
  }

  public boolean getIsDynamic() {return isDynamic; }

  public void setIsDynamic(boolean newVal)
  { if (this.isDynamic != newVal) {
      this.isDynamic = newVal;
    }
  }

  public void updateParams(GeoObj mousedObj, double lmx, double lmy) {
    if ((olStatus<0) && (mousedObj instanceof LocLineController)) {
      /* getting the bullet coordinates */
      double lpos = ((LocLineController)mousedObj).getLinePosition();

      // In recording mode a sample is taken only when the generator is more than 0.33 user units
      // from the nearest stored one, which keeps the dots apart; dynamic traces insert it, others
      // append it in drag order.
      int n = ptList.getPtIndexNextToXY(parent.last().x, parent.last().y);
      Vector3 ve = ptList.get(n);
      if (MyMath.hypot(parent.last().x-ve.x,parent.last().y-ve.y) > 0.33) {
        Vector3 vn = new Vector3(parent.last().getx(0),parent.last().gety(0),lpos);
        if (isDynamic) {
          ptList.insert(vn);
        } else {
          ptList.add(vn);
        }
      }
    } else {  

      // The trace is dynamic only if the dragged object differs from the generator and is a GPoint
      // with parents or a GNumber; a dynamic trace is resampled and its cached curve dropped so
      // draw rebuilds it.
      GeoObj contrObj=parent.first();
      if (contrObj.equals( parent.last() )) setIsDynamic(false);
        else
          setIsDynamic( contrObj.getClass().equals(GPoint.class) &&
            contrObj.parent.size() > 0  || contrObj.getClass().equals(GNumber.class));

      if (isDynamic) { 
        this.fillPointList(null);
        if (this.isValid()) curve=null;
      } else {
        this.setValid(true);
      }
    }
  }

  public void draw(CoordsCanvas iCanvas) {
    if (olStatus<0) {
      if (myCanvas==null) {
        myCanvas = iCanvas;
      }
      if (isVisible()) {
        for (int i=0; i<ptList.count(); i++) {
          Vector3 v = ptList.get(i);
          iCanvas.drawPoint(v.x, v.y, 1, 2, 2, appearance.getColor());
        }
      }
    } else {
      if (isVisible()) {
        // The segmented curve is cached; if ptList cannot produce one, the samples are drawn as
        // single dots.
        if (curve == null) curve = ptList.getSegmentedCurve(iCanvas);
        if (curve == null) {
          for (int i=0; i<ptList.count(); i++) {
            Vector3 v = ptList.get(i);
            iCanvas.drawPoint(v.x, v.y, 1,2,2, appearance.getColor());
          }
        } else {
          iCanvas.drawCurve(
            curve,
            appearance.getPenStyle(),
            appearance.getLineWidth(),
            appearance.getColor()
          );
        }  
      }
     }  
   }

  // stopRecording()
  public void stopRecording(CoordsCanvas iCanvas) {
    myCanvas = iCanvas;  
    // Status 3 sets both the dynamic and spline bits and ends recording mode.
    olStatus = 3;
  }

  // the class specific data

  // the connected canvas for GUI communication
  protected CoordsCanvas myCanvas = null;

  /**
   * Negative while recording; otherwise bit 1 marks dynamic and bit 2 spline, as stored in
   * trace_status.
   */
  protected int olStatus=-1;

  // is this trace dynamic, that is do the points depend
  //    on the actual position of the moved object ?
  protected boolean isDynamic=true;

  protected boolean isSpline = true;
  protected int SLTyp = 0;

  protected double pixelDist = 0.035277777777777776;

  protected String defName() { return "OL"; }

  /**
   * Rebuilds parent as the chain calculateOLPoint replays: the dragged object first, then in
   * drawing order every object that descends from it and is an ancestor of the generator, plus the
   * friends of any such GPoint, and the generator last. A static trace keeps its parents, and one
   * whose dragged object is its generator becomes static.
   */
  protected void resetParentList() {

    if (!isDynamic) return;

    GeoObj draggedObj = parent.first();
    GeoObj generatorPt = parent.last();

    if (draggedObj == null || generatorPt == null) {
      this.setValid(false);

    } else if (draggedObj == generatorPt) {
      isDynamic=false;

    } else {
      parent.clear();
      parent.add(draggedObj);
      RelationListIterator it = drawing.iterator();
      while (it.hasNext()) {
        GeoObj ao = it.next();
        if (
          (draggedObj.isAncestorOf(ao)) &&
          (ao.isAncestorOf(generatorPt))
        ) {
          parent.add(ao);
          if ((ao.getClass() == GPoint.class) && (((GPoint)ao).friends.size()>0)) {
            RelationListIterator li = ((GPoint)ao).friends.iterator();
            while (li.hasNext()) {
              parent.add(li.next());
            }
          }
        }
      }
      parent.add(generatorPt);
    }
  }

  // functions for temporary relationships
  private void setNewTempRelationships(){
  }
  
  private void resetTempRelationships(){
  }

  private void calculateOLPoint(Vector3 v){

    // Moves the dragged object to z, then updates parents from index 1 in list order with it as
    // the moused object; a refused position, an exception or an invalid generator marks v invalid.
    // myCanvas must be set before this runs.
    GeoObj dp = parent.first();

    if (((LocLineController)dp).setLinePosition(v.z)) { 

      for (int i=1;i<parent.size();i++) {
        try {
          parent.get(i).updateParams(dp,0,0);
        } catch (Exception e) {
          v.setValid(false);
          return;  
        }
      }
      

      if (parent.last().isValid()) {
        v.x = parent.last().x;
        v.y = parent.last().y;
        // tag: 1 = on screen, 0 = known but off screen, -2 = not existing
        if (myCanvas.containsPt(v.x,v.y)) { 
          v.tag=1;
        } else {
          if (myCanvas.knowsPt(v.x,v.y)) {
            v.tag=0;  
          } else {
            v.tag=-2;  
          }  
        }
      } else {
        v.setValid(false);
      }  
    } else {
      v.setValid(false);
    }
  }

  /*recursive method */
  private void insertPtsBetween(Vector3 v0, Vector3 v1, Vector3 v2) {

    // A triple is refined only when its polyline is longer than pixelDist, its z span exceeds 1e-6
    // and it bends too much; both halves get a z-midpoint sample, and recursion continues on the
    // first half (v0, vm, v1).
    double dist = MyMath.hypot(v1.x-v0.x, v1.y-v0.y) + MyMath.hypot(v2.x-v1.x, v2.y-v1.y);

    /*Insert middle-points when crucial bendings occur */
    if ( (dist > pixelDist) 
      && (Math.abs(v2.z-v0.z)>0.000001 /*avoid recursive sticks!*/) 
      && (MyMath.tooMuchBending(v0, v1, v2)) ) {

      /* calculating the middle-points */
        Vector3 vm = new Vector3(0, 0, (v0.z + v1.z)/2);
        calculateOLPoint(vm);
        ptList.insert(vm);

        Vector3 vn = new Vector3(0, 0, (v1.z + v2.z)/2);
        calculateOLPoint(vn);
        ptList.insert(vn);

      if (v0.getValid() && vm.getValid() && v1.getValid()) {
        insertPtsBetween(v0, vm, v1);
      }
    }
  }

  private double getMinDistBetweenInflections() {

    double minDist = 10000000000.;
    // Turn direction is the sign of the cross product of consecutive sample positions; the result
    // is the smallest z distance above 1e-6 between sign changes, or 1e10 when none is found. At
    // least two samples are needed.
    boolean lastTurn = (-ptList.get(0).x * ptList.get(1).y + ptList.get(0).y * ptList.get(1).x) > 0;
    double lastTurnZ = ptList.get(0).z;

    for (int i=2; i<ptList.count(); i++) {
      boolean nextTurn = (-ptList.get(i-1).x * ptList.get(i).y + ptList.get(i-1).y * ptList.get(i).x) > 0;
      if (nextTurn != lastTurn) {
        double dz=ptList.get(i-1).z - lastTurnZ;
        if ((dz>0.000001) && (dz < minDist)) minDist = dz;
        lastTurn = nextTurn;
        lastTurnZ = ptList.get(i-1).z;
      }
    }
    return minDist;
  }

  private void look4TheEnd(Vector3 v1, Vector3 v2) {

    // Bisects z between two samples with different tags to locate where the tag changes; from a z
    // gap of 1 it stops after 20 halvings, when the gap drops below 1e-6.
    if ( v1==null || v2==null) return;
    if ( Math.abs(v1.z-v2.z) < 0.000001) return;

    Vector3 nv = new Vector3(0, 0, (v1.z + v2.z)/2);
    calculateOLPoint(nv);
    ptList.insert(nv);
    // The half whose ends still differ in tag is searched next.
    if (v1.tag == nv.tag) { look4TheEnd(nv, v2); } else { look4TheEnd(v1, nv); }
  }

  private boolean check4whiteSpaces() {
    boolean c4ws = false;
    double dz_min = getMinDistBetweenInflections();
    for (int i=1 ; i<ptList.count(); i++) {
      // Gaps wider than the minimum inflection spacing are filled with evenly spaced samples: z 0
      // to 1 with dz_min 0.3 gains 0.3, 0.6 and 0.9; i then jumps to the sample at max_z so new
      // points are not revisited.
      if (ptList.get(i).z - ptList.get(i-1).z > dz_min) {
        double max_z = ptList.get(i).z;
        double act_z = ptList.get(i-1).z + dz_min;  
        while (act_z < max_z-0.000001) {
          Vector3 nv = new Vector3(0, 0, act_z);
          calculateOLPoint(nv);
          ptList.insert(nv);
          act_z += dz_min;
          c4ws = true;
        }
        i = ptList.getPtIndexNextToZ(max_z);  
      }
    }
    return c4ws;
  }

  private void fillTheGaps() {  
    do {
      int i;
      // After a pass over all triples the last triple is refined once more, and passes repeat
      // while check4whiteSpaces adds points; at least three samples are required.
      for (i=0; i<=ptList.count()-3; i++) insertPtsBetween(ptList.get(i), ptList.get(i+1), ptList.get(i+2));
      i = ptList.count();
      insertPtsBetween(ptList.get(i-3), ptList.get(i-2), ptList.get(i-1));
    } while (check4whiteSpaces());
  }

  private void sharpenTheEnds() {

    for (int i=0; i<ptList.count()-2;) {

      while ( ((i < ptList.count()) && (ptList.get(i)!=null) && (ptList.get(i+1)!=null)) && (ptList.get(i).tag == ptList.get(i+1).tag)) i++;
      if (i<ptList.count()-2) { 
        double next_z = ptList.get(i+1).z;
        look4TheEnd(ptList.get(i), ptList.get(i+1));
        i = ptList.getPtIndexNextToZ(next_z);
      } else {
        i++;
      }
    }
  }

  private void check4jumps() {
      for (int i=2; i<(ptList.count()-1); i++) {
        Vector3 v0 = ptList.get(i-2);
        Vector3 v1 = ptList.get(i-1);
        Vector3 v2 = ptList.get(i);
        // Where two known samples bend sharply and their xy distance is over 1000 times their z
        // gap, a far-away sample tagged -2, like a non-existing point, is inserted between them
        // and i skips past it.
        if ((v1.tag>=0) && (v2.tag>=0)) {  
          if (MyMath.tooMuchBending(v0,v1,v2)) {
            double dr = MyMath.hypot(v2.x-v1.x, v2.y-v1.y);
            double dz = Math.abs(v2.z-v1.z);  
            if (  1000.0*dz < dr  ) {
              ptList.insert(new Vector3(1.1E100, 1.1E100, (v1.z + v2.z)/2, -2));
              i++;
            }
          }
        }
      }
  }

  // method for filling the pointlist
  protected void fillPointList(CoordsCanvas canvas) {

    ptList.clear();
    // Passing a canvas sets the refinement threshold to the reciprocal of Options.ppcm; null keeps
    // the current value.
    if (canvas != null) pixelDist = 1.0/Options.ppcm;
    LocLineController draggedObj = (LocLineController)parent.first();
    
    setNewTempRelationships();
    for (int i=0;i<parent.size();i++) { parent.get(i).saveState(); }

    try {
      draggedObj.resetOLCPList(canvas, ptList);
      for (int i=0; i<ptList.count(); i++) {
        calculateOLPoint(ptList.get(i));
      }
      fillTheGaps();
      sharpenTheEnds();
      // The trace is valid only with more than three valid samples, and jumps are checked only
      // then.
      this.setValid(ptList.validPtCount() > 3);
      if (this.isValid()) { check4jumps(); }

    } catch (Exception e) {
        this.setValid(false);
        System.err.println("Calculation error updating trace line "+name+" ( fillPointList() )");
    }
    // Parents are restored even after a failed calculation, so the drawing returns to its saved
    // state.
    for (int i=parent.size()-1;i>=0;i--) {parent.get(i).restoreState();}
    resetTempRelationships();
  }
}
