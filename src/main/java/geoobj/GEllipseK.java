/*
 * Builds an ellipse from a centre M and two further points K1 and K2, passing two foci and one
 * point on the ellipse to the same pipeline GEllipseF uses. The object is set invalid first, and
 * becomes valid again only when one of the two branches produces the points and the coefficients
 * describe an ellipse.
 */
package geoobj;

import branotec.MyMath;

import org.w3c.dom.Element;

public class GEllipseK extends GEllipseF {
    public GEllipseK(GeoObjList objlist) {
        super(objlist);
    }

    public GEllipseK(Element objElem, GeoObjList objlist) {
        super(objElem, objlist);
    }

    public GEllipseK(GeoObjList objlist, GeoObj[] ipts, boolean isVisible) {
        super(objlist, ipts, isVisible);
    }

    /*
     * Ellipse aus Mittelpunkt (parent 0) und zwei Punkten K1, K2 (parent 1
     * und 2): Es werden die beiden Brennpunkte bestimmt und zusammen mit
     * einem Ellipsenpunkt an getConicCoeffFromFFP übergeben.
     */
    public void updateParams(GeoObj mousedObj, double lmx, double lmy) {
        if (ptList != null) {
            double  rx, ry, u, v, gk, hl, gm, hn, mtx, mty, t, a, b, c, d;
            double[] ppts = new double[2*3];
            GPoint  mp, k1, k2;
            boolean rea = false;

            setValid(false);
            mp = (GPoint)parent.get(0);
            k1 = (GPoint)parent.get(1);
            k2 = (GPoint)parent.get(2);
            // The non-short-circuit & calls all three isValid methods, and all three must be true.
            if ((mp.isValid() & k1.isValid() & k2.isValid())) {
                gk = mp.x-k1.x;
                hl = mp.y-k1.y;
                gm = mp.x-k2.x;
                hn = mp.y-k2.y;
                // When the vectors M-K1 and M-K2 are not perpendicular, the semi-axes come from
                // Rytz's construction. K2 is turned 90° about M to (mp.x-hn, mp.y+gm), and (u,v)
                // becomes the unit direction from K1 toward that turned point.
                if (Math.abs(gk*gm + hl*hn)>1e-12) {
                    u = gk-hn;
                    v = hl+gm;
                    d = MyMath.hypot(u, v);
                    if (d>1e-12) {
                        u /= d;
                        v /= d;
                        // R is the midpoint of K1 and the turned K2, t is the distance from R to
                        // M, and d is the distance from R to K1. The semi-axes are a=t+d and
                        // b=t-d. Math.abs keeps rounding from giving a negative root in c.
                        rx = 0.5*(k1.x+mp.x-hn);
                        ry = 0.5*(k1.y+mp.y+gm);
                        t = 0.5*MyMath.hypot(gk+hn, hl-gm);
                        d = MyMath.hypot(k1.x-rx, k1.y-ry);
                        a = t+d;
                        b = t-d;
                        c = Math.sqrt(Math.abs(MyMath.sqr(a)-MyMath.sqr(b)));
                        // The focal axis runs from M toward the point R-t·(u,v). It is scaled to
                        // length c, and the foci are M plus and minus that vector, with K1 as the
                        // third point.
                        mtx = rx-mp.x-t*u;
                        mty = ry-mp.y-t*v;
                        d = MyMath.hypot(mtx, mty);
                        if (d>1e-12) {
                            d = c/d;
                            mtx *= d;
                            mty *= d;
                    
                            ppts[0] = mp.x+mtx;
                            ppts[1] = mp.y+mty;
                            ppts[2] = mp.x-mtx;
                            ppts[3] = mp.y-mty;
                            ppts[4] = k1.x;
                            ppts[5] = k1.y;
                            rea = true;
                        } // if d...
                    } // if d...
                } else { // M-K1 und M-K2 stehen senkrecht: das sind die Halbachsen
                    // In the perpendicular case the longer vector becomes the major axis. For
                    // example, with M=(0,0), K1=(3,0) and K2=(0,2), a=3, b=2 and c=√5, so the foci
                    // are (±√5,0) and K2 is passed as the point on the ellipse.
                    a = MyMath.hypot(gk, hl);
                    b = MyMath.hypot(gm, hn);
                    if (a>b) { mtx=gk; mty=hl; }
                    else {d=a; a=b; b=d; mtx=gm; mty=hn;}
                    c = Math.sqrt(Math.abs(MyMath.sqr(a)-MyMath.sqr(b)));
                    if (a>1e-12) {
                        d = c/a;
                        mtx *= d;
                        mty *= d;
                        ppts[0] = mp.x+mtx;
                        ppts[1] = mp.y+mty;
                        ppts[2] = mp.x-mtx;
                        ppts[3] = mp.y-mty;
                        ppts[4] = k2.x;
                        ppts[5] = k2.y;
                        rea = true;
                    } // if a...
                }
                // rea is true only when a branch got past its degeneracy check. Otherwise the
                // object stays invalid and the old coefficients remain.
                if (rea) {
                    eq = MyMath.getConicCoeffFromFFP(ppts, true);
                    params = MyMath.getConicParamsFromCoeff(eq, get_alpha());
                    rotmat = MyMath.initRotMat(-get_alpha());
                    setValid(isEllipse());
                    curve = null;
                } // if rea
            }
        } // if ptList
    }
}
