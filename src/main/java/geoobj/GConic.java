/*
 * Models a conic through five parent points. updateParams fits the coefficient vector eq to their
 * coordinates, derives the shape parameters in params and a rotation matrix from the angle, then
 * calls the superclass update. The integer type in params[0] selects every behaviour. Types 1, 5
 * and 7 are sampled into ptList through getCoordsFromParam and drawn as curves. Types 2, 3 and 4
 * are handled as one or two lines from getG, and type 6 as a single point.
 */
package geoobj;

import canvas.CoordsCanvas;

import branotec.MyMath;
import branotec.Vector3;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GConic extends GCurve{

   public GConic(GeoObjList iParent, GeoObj[] ipts, boolean iIsVisible) {
      super(iParent);
      ccMask = 16+8192;

      // Registers the conic as a dependant of each given point before the first computation, which
      // reads those points from parent.
      for (int i = 0; i < ipts.length; i++) becomesChildOf(ipts[i]);

      updateParams(null, 0,0);
   }

   public GConic(GeoObjList iParent) {
      super(iParent);
      ccMask = 16+8192;
   }

   public GConic(Element objElem, GeoObjList iDrawing) {
      super(objElem, iDrawing);
      ccMask = 16+8192;

   }


   public Element createDomNode(Document domDoc) {
      Element domData = super.createDomNode(domDoc);

      // Writes the six coefficients as attributes a to f of a params child, in eq order.
      Element prms = domDoc.createElement("params");
      prms.setAttribute("a", (new Double(eq[0])).toString());
      prms.setAttribute("b", (new Double(eq[1])).toString());
      prms.setAttribute("c", (new Double(eq[2])).toString());
      prms.setAttribute("d", (new Double(eq[3])).toString());
      prms.setAttribute("e", (new Double(eq[4])).toString());
      prms.setAttribute("f", (new Double(eq[5])).toString());
      
      domData.appendChild(prms);
      return domData;
   }

   public void afterLoading(CoordsCanvas canvas) {
      // Recomputes from the loaded parent points, then samples the curve for the given canvas.
      updateParams(null, 0,0);
      fillPointList(canvas);
   }

    public double[] getTangentDirIn(double xp, double yp) {
        // The normal is the gradient (eq0·x+eq1·y+eq3, eq1·x+eq2·y+eq4) of
        // eq0·x²+2eq1·xy+eq2·y²+2eq3·x+2eq4·y+eq5, halved. The tangent is that vector turned by 90
        // degrees.
        double[] res = { -eq[1]*xp-eq[2]*yp-eq[4],
                          eq[0]*xp+eq[1]*yp+eq[3] };

        // At a point where the gradient vanishes, len is zero and both components become NaN.
        double len = MyMath.hypot(res[0], res[1]);
        res[0] /= len;
        res[1] /= len;
        return res;
    }

    public double[] getNormalDirIn(double xp, double yp) {
        double[] res = { eq[0]*xp+eq[1]*yp+eq[3],
                         eq[1]*xp+eq[2]*yp+eq[4] };
        double len = MyMath.hypot(res[0], res[1]);
        res[0] /= len;
        res[1] /= len;
        return res;
    }

  public boolean includes(GPoint pt) {
    // A plain GConic decides membership only by construction: the point must be one of its parents
    // or have the conic among its parents. Subclasses test the equation numerically instead.
    if (getClass().equals(GConic.class)) {
      if (parent.indexOf(pt) < 0 &&
          pt.parent.indexOf(this) < 0)
        return false;
      
      return true;
    }

    // Example: for the unit circle, eq = (1,0,1,0,0,-1), and the point (1,0) gives 1-1 = 0, which
    // is below the 1e-6 tolerance.
    if (Math.abs(eq[0]*MyMath.sqr(pt.x) + 2.0*eq[1]*pt.x*pt.y +
                 eq[2]*MyMath.sqr(pt.y) + 2.0*eq[3]*pt.x +
                 2.0*eq[4]*pt.y + eq[5]) < 1.0e-6)
      return true;

    return false;
  }

  public boolean isEllipse() {
     if (get_conicType() == 7) return true;
     return false;
  }

  public boolean isParabel() {
     if (get_conicType() == 1) return true;
     return false;
  }

  public boolean isHyperbel() {
     // Types 3, 4 and 5 all count here, although draw and dist treat 3 and 4 as lines.
     if (get_conicType() == 5 ||
         get_conicType() == 4 ||
         get_conicType() == 3) return true;
     return false;
  }
  public double dist(double mx, double my) {
    if (isValid()) {
      // Types 1, 5 and 7 measure against the sampled curve. The two-line types take the nearer
      // line, and type 6 uses the centre point. Anything else, including type 0, reports 1E20 so
      // it is never the closest object.
      switch (get_conicType()) {
          case 1:
          case 5:
          case 7:
          lastDist = super.dist(mx, my);
          break;
          
          case 2:
          case 4:
          lastDist = Math.min( MyMath.distPt2Line( getG(1), mx,my),
                               MyMath.distPt2Line( getG(2), mx,my));
          break;

          case 3:
          lastDist = MyMath.distPt2Line( getG(1), mx,my);
          break;
          
          case 6:
          lastDist = MyMath.hypot( mx-getX_m(), my-getY_m());
          break;

        default:
          lastDist = 1E20;
         break;
      }
    }
    else
      lastDist = 1E20;

    return lastDist;
  }

   public boolean containsPt(double px, double py) {
      // The threshold is sqrt(1e-6) = 0.001.
      if (dist(px,py) < Math.sqrt(1e-6))
         return true;

      return false;
   }

   public void updateParams(GeoObj mousedObj, double mx, double my) {
      // Nothing is computed until the point list exists.
      if (ptList==null) return;

      // Holds x0,y0,...,x4,y4 of the five parent points.
      double[] ppts = new double[10];
      for (int i = 0; i <= 4; i++) {
         GPoint pp = (GPoint)parent.get(i);
         ppts[2*i] = pp.getx(0);
         ppts[2*i+1] = pp.gety(0);
      }
      eq = MyMath.getConicCoeffFromPoints(ppts);
      // get_alpha() here still reads the previous params, so the old angle goes into the
      // computation. rotmat below uses the newly computed angle.
      params = MyMath.getConicParamsFromCoeff(eq, get_alpha());
      rotmat = MyMath.initRotMat(-get_alpha());
      
      super.updateParams(mousedObj, mx, my);
   }

   public void draw( CoordsCanvas canvas) {
      if (!isVisible()) return;

      // Type 0 draws nothing, type 6 draws a point at the centre, types 2 and 4 draw both lines,
      // and type 3 draws only the first. Curve types fall through to the superclass.
      switch (get_conicType()) {
         case 0:
         break;

         case 6:
         canvas.drawPoint(getX_m(), getY_m(), appearance.getLineWidth(),
                          appearance.getShape(), appearance.getPointSize(),
                          appearance.getColor());
         break;

         case 2:
         case 4:
         for (int i = 1; i <= 2; i++)
            canvas.drawLongLine( getG(i), appearance.getPenStyle(),
                                 appearance.getLineWidth(),
                                 appearance.getColor());
         break;

         case 3:
         canvas.drawLongLine( getG(1), appearance.getPenStyle(),
                                 appearance.getLineWidth(),
                              appearance.getColor());
         break;

         default:
         super.draw(canvas);
         break;
      }
   }

   public double[] getCoordsFromParam(double param) {
      double[] res = null;

      switch (get_conicType()) {
         case 4:
         case 2:
         if (Double.isNaN(param)) return res;
         // The upper half runs along the second line with N as reference and the lower half along
         // the first line with M. For example, params 0.75 and 0.25 both give argument 0 to ui2gt.
         if (param > 0.5) {
            double s = MyMath.ui2gt(4*param-3);
            res = MyMath.getLinePtFromParam(getG(2), s, getX_n(), getY_n());
         }
         else {
            double s = MyMath.ui2gt(4*param-1);
            res = MyMath.getLinePtFromParam(getG(1), s, getX_m(), getY_m());
         }
         break;

         case 3:
         if (Double.isNaN(param)) return res;
         double s = MyMath.ui2gt(2*param-1);
         res = MyMath.getLinePtFromParam(getG(1), s, getX_m(), getY_m());
         break;
         
         case 6:
         res = new double[2];
         res[0] = getX_m();
         res[1] = getY_m();
         break;

        default:
         // Curve types map param in (0,1) to p = tan(π(param-0.5)), so 0.5 gives p = 0 and the
         // ends tend to ±infinity. Params at or beyond the ends leave pValid false.
         double tx=0.0, ty=0.0, p=0.0, p2=0.0;

         boolean pValid = false;
         if (!Double.isNaN(param) && param > 1e-12 &&
             param < 0.999999999999) {
            p = Math.tan(Math.PI*(param-0.5));
            p2 = MyMath.sqr(p);
            pValid = true;
         }

         switch (get_conicType()) {
            case 1:
            if (pValid) {
               // Parabola in its own frame: with p = 2, tx = 2e and ty = e/2·4 = 2e.
               tx = get_eccen()*p;
               ty = get_eccen()/2.0*p2;
            }
            break;

            case 5:
            if (pValid) {
               // p² = 1 occurs at params 0.25 and 0.75, where the formula divides by zero, so the
               // vertex a is used there. These are the params where fillPointList puts its line
               // breaks.
               if (Math.abs(1.0 - p2) > 1e-12) {
                  tx = get_a() * (1.0 + p2)/(1.0 - p2);
                  ty = 2.0*get_b()*p/(1.0 - p2);
               }
               else {
                  tx = get_a();
               }
            }
            else {
               // At param 0 or 1, a(1+p²)/(1-p²) tends to -a for large p, and that value is used
               // directly.
               tx = -get_a();
            }
            break;

            case 7:
            // Param 0.5 gives (a, 0), and the end params give the opposite vertex (-a, 0).
            if (pValid) {
               tx = get_a() * (1.0 - p2)/(1.0 + p2);
               ty = 2.0*get_b()*p/(1.0 + p2);
            }
            else {
               tx = -get_a();
            }
            break;
         }

         // The offset is added in the unrotated frame, and rotmat then turns the result into
         // drawing coordinates.
         tx += get_hdx();
         ty += get_hdy();

         res = new double[2];
         res[0] = rotmat[0][0]*tx + rotmat[1][0]*ty;
         res[1] = rotmat[0][1]*tx + rotmat[1][1]*ty;
         break;
         
      }
      return res;
   }

   public double getParamFromCoords(double px, double py) {
      Vector3 res = new Vector3();
      Vector3 t = new Vector3();
      Vector3 t2 = new Vector3();

      double p[] = new double[2];
      p[0] = px;
      p[1] = py;
      switch (get_conicType()) {
         case 4:
         case 2:
         t = MyMath.getPedalPoint(getG(1), p);
         t2 = MyMath.getPedalPoint(getG(2), p);
         // The nearer line is chosen by squared distance to each pedal point, and ties go to the
         // first line.
         if ( MyMath.sqr(px-t.x) + MyMath.sqr(py-t.y) <=
              MyMath.sqr(px-t2.x) + MyMath.sqr(py-t2.y) ) {
            res = MyMath.getLineParamFromPt( getG(1), p);
            res.z -= MyMath.getLineParamFromPt( getG(1), getM()).z;
            // When gt2ui yields values in [-1, 1], the first line maps into [0, 0.5] and the
            // second into [0.5, 1], matching getCoordsFromParam.
            res.z = 0.25*(MyMath.gt2ui(res.z) + 1.0);
         }
         else {
            res = MyMath.getLineParamFromPt( getG(2), p);
            res.z -= MyMath.getLineParamFromPt( getG(2), getN()).z;
            res.z = 0.25*(MyMath.gt2ui(res.z) + 3.0);
         }
         break;

         case 3:
         t = MyMath.getPedalPoint(getG(1), p);
         res = MyMath.getLineParamFromPt( getG(1), p);
         res.z -= MyMath.getLineParamFromPt( getG(1), getM()).z;
         res.z = 0.5*(MyMath.gt2ui(res.z) + 1.0);
         break;
          
         case 6:
         res = new Vector3( getX_m(), getY_m(), 0.5);
         break;
         
        default:
         // Curve types use the z of the nearest curve point as the parameter.
         res = getCurvePtNextTo(px, py);
      }
      if (res != null)
         return res.z;
      // -1.0 signals that no parameter was found.
      return -1.0;
   }

   public double getValue(int select) {
      double res = 0.0;
      // The default branch sits mid-switch, but every case breaks, so its position does not
      // matter. Selects 3 and 5 return 0 unless the conic is type 7.
      switch (select) {
         case 1:
         res = getX_m();
         break;

         case 2:
         res = getY_m();
         break;

        default:
         res = super.getValue(select);
         break;

         case 3:
         if (get_conicType() == 7)
            res = getEllipticCircumference();
         break;

         case 5:
         // Area of the ellipse, π·a·b.
         if (get_conicType() == 7)
            res = Math.PI*get_a()*get_b();
         break;
      }
      return res;
   }

   public double[] getEq() {
      double[] res = new double[6];
      // A copy is returned so that callers cannot alter the stored coefficients.
      System.arraycopy(eq, 0, res, 0, 6);
      return res;
   }

   public void saveState() {
      super.saveState();

      // Pushes the 6 coefficients and then the 17 params after the superclass state, so
      // restoreState must pop them in exactly the reverse order.
      for (int i = 0; i <= 5; i++) stack.pushDouble(eq[i]);

      for (int j = 0; j <= 16; j++) stack.pushDouble(params[j]);
   }

   public void restoreState() {
      for (int j = 16; j >= 0; j--) params[j] = stack.popDouble();
      // rotmat is not stored, so it is rebuilt from the restored angle.
      rotmat = MyMath.initRotMat( -get_alpha());

      for (int i = 5; i >= 0; i--) eq[i] = stack.popDouble();

      super.restoreState();
   }


   /**
    * Rotation by -alpha, built in updateParams and restoreState. getCoordsFromParam uses it to
    * turn frame coordinates into drawing coordinates.
    */
   protected double [][] rotmat = null;
   /**
    * Layout: 0 type, 1-2 M, 3-4 N, 5-6 offset, 7 angle, 8 a, 9 b, 10 the value get_eccen returns,
    * 11-13 first line, 14-16 second line.
    */
   protected double params[] = new double [17];

   /**
    * Coefficients of eq0·x²+2eq1·xy+eq2·y²+2eq3·x+2eq4·y+eq5 = 0, as used by includes.
    */
   protected double eq[] = new double [6];


   protected void fillPointList(CoordsCanvas canvas) {
      // Only the curve types are sampled. Line and point types are drawn directly and leave ptList
      // empty.
      ptList.clear();
      switch (get_conicType()) {
         case 1:
         // The ends are kept just inside (0,1), where tan diverges, and stretch2border extends
         // each end toward the canvas border.
         double f_p = 1e-6;
         double l_p = 0.999999;
         addPoints2List( f_p, l_p, 75);
         stretch2border( canvas, f_p, 0.0);
         stretch2border( canvas, l_p, 1.0);


         addSmoothingPts();
         break;

         case 5:
         // The hyperbola is sampled on three stretches that skip 0.225–0.275 and 0.725–0.775,
         // where points run off to infinity. Each stretch is then extended toward 0.25 or 0.75.
         double fp = 0.0;
         double lp = 0.225;
         addPoints2List( fp, lp, 20);
         stretch2border( canvas, lp, 0.25);
         fp = 0.275;
         stretch2border( canvas, fp, 0.25);

         lp = 0.725;
         addPoints2List( fp, lp, 40);
         stretch2border( canvas, lp, 0.75);
         fp = 0.775;
         stretch2border( canvas, fp, 0.75);
         addPoints2List( fp, 1.0, 20);


         addSmoothingPts();
         // The null markers separate the two branches so that they are not joined across infinity.
         addLineBreakAt(0.25);
         addLineBreakAt(0.75);
         break;

         case 7:
         addPoints2List( 0.0, 1.0, 100);
         addSmoothingPts();
         break;

         case 0:
         break;
      }
   }

   private void stretch2border( CoordsCanvas canvas, double p, double bp) {
      Vector3 v;
      // Halves the remaining distance to bp at each step. For p = 0.225 and bp = 0.25, points go
      // in at 0.225, 0.2375, 0.24375 and so on, until a point lies outside the canvas or the step
      // falls to 1e-12.
      double dp = p - bp;
      do {
         try {
            p = bp + dp;
            double[] buf = getCoordsFromParam(p);
            v = new Vector3( buf[0], buf[1], p);
            ptList.insert(v);
            dp /= 2.0;
         } catch(Exception e){
        	 break;
         }
      }
      while (Math.abs(dp) > 1e-12 && canvas.containsPt(v.x, v.y));
   }

   private void addLineBreakAt(double p) {
      int i = -1;
      do i++;
      // Finds the first non-null point with z at or above p, skipping null markers, and puts a
      // null marker before it. If there is no such point, the marker goes at the end.
      while (i < ptList.count() && (ptList.get(i) == null
                                    || ptList.get(i).z < p));

      ptList.insertAt(i, null);
   }

   protected int get_conicType() {
      // Rounded because the type is kept as a double among the params.
      return (int)Math.rint(params[0]);
   }

   protected double getX_m() {
      return params[1];
   };

   protected double getY_m() {
      return params[2];
   };

   protected double[] getM() {
      double[] res = new double[2];
      System.arraycopy(params, 1, res, 0, 2);
      return res;
   }

   protected double getX_n() {
      return params[3];
   };

   protected double getY_n() {
      return params[4];
   };

   protected double[] getN() {
      double[] res = new double[2];
      System.arraycopy(params, 3, res, 0, 2);
      return res;
   }

   protected double get_hdx() {
      return params[5];
   };

   protected double get_hdy() {
      return params[6];
   };

   protected double get_alpha() {
      return params[7];
   };

   protected double get_a() {
      return params[8];
   };

   protected double get_b() {
      return params[9];
   };

   protected double get_eccen() {
      return params[10];
   };

   /**
    * Lines are three-component arrays taken from params 11-13 or 14-16. Any other n gives null.
    */
   protected double[] getG(int n) {
      double[] res = new double[3];
      switch (n) {
         case 1:
         System.arraycopy(params, 11, res, 0, 3);
         break;

         case 2:
         System.arraycopy(params, 14, res, 0, 3);
         break;

         default:
         res = null;
         break;
      }

      return res;
   }

   protected double getEllipticCircumference() {
     double res = 0.0;
     double a = params[8];
     double b = params[9];
     // With k = 3((a-b)/(a+b))², the result is π(a+b)(1+k/(10+√(4-k))). For a = b = 1, k = 0 and
     // the result is 2π. For a+b ≤ 0 it returns 0.
     if (a+b > 0.0) {
         double k = (a-b)/(a+b);
         k = 3.0*k*k;
         res = (a+b)*Math.PI*(1.0+k/(10.0+Math.sqrt(4.0-k)));
      }
      return res;
   }

    private int addPoint2List(double z) {
        double[] buf = getCoordsFromParam(z);
        // Returns the index from insert, which check4bending uses to fetch the new point.
        return ptList.insert(new Vector3( buf[0], buf[1], z));
    }

   private void check4bending(Vector3 v0, Vector3 v1, Vector3 v2) {
      // When the three points bend too much, each half whose ends include a positively tagged
      // point is split at its mid-parameter and rechecked recursively.
      if (MyMath.tooMuchBending(v0, v1, v2)) {
         if (v0.tag > 0 || v1.tag > 0) {
            double zp = (v0.z + v1.z)/2.0;
            int n = addPoint2List(zp);
            check4bending(v0, ptList.get(n), v1);
         }

         if (v1.tag > 0 || v2.tag > 0) {
            double zp = (v1.z + v2.z)/2.0;
            int n = addPoint2List(zp);
            check4bending(v1, ptList.get(n), v2);
         }
      }
   }

   protected void addSmoothingPts() {
      // At least three points are needed to form the first triple.
      if (ptList.count() < 3) return;

      int n = 1;
      do {
         Vector3 pa = ptList.get(n - 1);
         Vector3 pm = ptList.get(n);
         Vector3 pe = ptList.get(n + 1);

         check4bending(pa, pm, pe);

         // Resumes from the index nearest pe.z, since inserted points shift the later indices.
         n = ptList.getPtIndexNextToZ(pe.z) + 1;
      }
      while (n <= ptList.count() - 2);
   }

}
