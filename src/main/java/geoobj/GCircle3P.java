/*
 * Computes a circle through three points taken from the first three entries of parent, and stores
 * its centre and radius in fData. The centre is the intersection of two lines, one built from
 * point pair 0-1 and one from pair 1-2. If that intersection fails the z test, or the radius would
 * exceed a limit tied to the drawing window, the result falls back to a straight line through the
 * pair of points that lie farthest apart. This happens, for example, when the three points are
 * nearly collinear.
 */
package geoobj;

import applet.Options;

import branotec.MyMath;
import branotec.Vector3;

import org.w3c.dom.Element;

public class GCircle3P extends GMappedCircle {

   public GCircle3P(GeoObjList iParent, GLineObj iSource, GMapping iMap,
                    boolean iIsVisible) {
      super(iParent, iSource, iMap, iIsVisible);
   }

   public GCircle3P(GeoObjList iParent) {
      super(iParent);
   }

   public GCircle3P(Element objElem, GeoObjList iDrawing) {
      super(objElem, iDrawing);
   }

   public void updateParams(GeoObj mousedObj, double lmx, double lmy) {
      setValid(false);

      // Each point's validity is copied into its vector so that the MyMath helpers can see it.
      Vector3[] c = { new Vector3(), new Vector3(), new Vector3() };
      for (int i = 0; i <= 2; i++) {
         GPoint p = (GPoint)parent.get(i);
         c[i].assign(p.x, p.y, 0.0);
         c[i].setValid(p.isValid());
      }

      Vector3 m1 = MyMath.getChordalLineFromCircles(c[0], c[1]);
      Vector3 m2 = MyMath.getChordalLineFromCircles(c[1], c[2]);
      if (m1 == null || m2 == null) return;

      Vector3 M = MyMath.intersectLines(m1, m2);
      // The radius limit is 20 times Options.ori_drawWin_width divided by Options.ppcm.
      double rmax = 20 * Options.ori_drawWin_width / Options.ppcm;
      double r = MyMath.hypot(c[1].x - M.x, c[1].y - M.y);
      if (M.z > 0.5 && r < rmax) {
         fData.assign(M.x, M.y, r);
         setValid(true);
         return;
      }

      double dist0 = MyMath.hypot(c[1].x - c[2].x, c[1].y - c[2].y);
      double dist1 = MyMath.hypot(c[0].x - c[2].x, c[0].y - c[2].y);
      double dist2 = MyMath.hypot(c[0].x - c[1].x, c[0].y - c[1].y);

      double[] v = {0,0};
      double[] p = {0,0};
      // Ties go to the first matching branch. For example, with (0,0), (1,0) and (2,0.001), dist1
      // ≈ 2 is the largest, so the line passes through the midpoint (1,0.0005) along the direction
      // (-2,-0.001).
      if (dist0 >= dist1 && dist0 >= dist2) {
         v[0] = c[1].x - c[2].x;
         v[1] = c[1].y - c[2].y;
         p[0] = (c[1].x + c[2].x) / 2.0;
         p[1] = (c[1].y + c[2].y) / 2.0;
      }
      else if (dist1 >= dist2 && dist1 >= dist0) {
         v[0] = c[0].x - c[2].x;
         v[1] = c[0].y - c[2].y;
         p[0] = (c[0].x + c[2].x) / 2.0;
         p[1] = (c[0].y + c[2].y) / 2.0;
      }
      else {
         v[0] = c[0].x - c[1].x;
         v[1] = c[0].y - c[1].y;
         p[0] = (c[0].x + c[1].x) / 2.0;
         p[1] = (c[0].y + c[1].y) / 2.0;
      }

      fData = MyMath.getHesseEqFromPtAndDir(p, v);
      // fData's own flag is cleared while the object is marked valid. If the line could not be
      // built, the object stays invalid.
      if (fData.getValid()) {
         fData.setValid(false);
         setValid(true);
      }
   }

}
