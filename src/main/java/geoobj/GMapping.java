/*
 * Base type for plane mappings stored as an affine matrix: a point (x,y) goes to (mat[0][0]x +
 * mat[1][0]y + mat[2][0], mat[0][1]x + mat[1][1]y + mat[2][1]), so rows 0 and 1 are the linear
 * part and row 2 is the translation. Points, vectors, lines, circles and conics are all mapped
 * through this matrix, and preimages use getInvMap, which divides by detM. This class never fills
 * mat or detM itself. Loading reads the type and the matrix entries as strings, while saving
 * writes the numeric matrix unless the type is inversion.
 */
package geoobj;

import canvas.CoordsCanvas;

import branotec.MyMath;
import branotec.Vector3;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import xml.Helpers;

/** 
 * The object class GMapping represents mappings of 2d-Euclidean space:
 * axial reflection, central reflection, translation, rotation, etc. 
 */

//---------------------------------------
public abstract class GMapping extends GeoObj {
//---------------------------------------

    public static final int mapReflectionLine = 1;
    public static final int mapReflectionPoint = 2;
    public static final int mapTranslation = 3;
    public static final int mapRotation = 4;
    public static final int mapCongruency = 5;
    /**
     * getMappedCircle accepts only types numbered up to mapSimilarity, so the numeric order of
     * these constants matters.
     */
    public static final int mapDilation = 7;
    public static final int mapSimilarity = 8;
    public static final int mapSheer = 10;
    public static final int mapOrthAxDilation = 11;  //orthogonal axial dilation
    public static final int mapSheerReflection = 12;
    public static final int mapAxAffinMapping = 13;  //axial affine mapping = shear + orth ax dilation
    public static final int mapEulerMapping = 14;  //mapping being a composition of a translation and a rotation
    public static final int mapAffRotation = 15;
    public static final int mapAffineMap3PP = 18;
    public static final int mapAffineMapMat = 19;
    public static final int mapInversion = 20;

    public GMapping(final GeoObjList geolist) {
        super(geolist);
        ccMask = 536870912;
    }

    public GMapping(Element objElem, final GeoObjList geolist) {
        super(objElem, geolist);
        ccMask = 536870912;
        // getAttribute yields an empty string when the attribute is absent, and parseInt then
        // throws NumberFormatException.
        mapType = Integer.parseInt(objElem.getAttribute("map_type"));
        Element childElem = Helpers.getChildElementByName("matrix", objElem);
        if (childElem != null) {
            // Kept as strings only; mat is not filled from them in this class.
            a11 = childElem.getAttribute("a11");
            a21 = childElem.getAttribute("a21");
            a31 = childElem.getAttribute("a31");
            a12 = childElem.getAttribute("a12");
            a22 = childElem.getAttribute("a22");
            a32 = childElem.getAttribute("a32");
        }
    }

    public Element createDomNode(Document domDoc) {
        Element domData = super.createDomNode(domDoc);

        // map type
        domData.setAttribute("map_type", new Integer(getMapType()).toString());
        // Inversion maps get no matrix child.
        if (getMapType() != mapInversion) {

            // mapping matrix:
            Element matrix = domDoc.createElement("matrix");
            // a12 is mat[0][1] and a21 is mat[1][0], the same pairing the loader reads back.
            matrix.setAttribute("a11", new Double(mat[0][0]).toString());
            matrix.setAttribute("a12", new Double(mat[0][1]).toString());
            matrix.setAttribute("a21", new Double(mat[1][0]).toString());
            matrix.setAttribute("a22", new Double(mat[1][1]).toString());
            matrix.setAttribute("a31", new Double(mat[2][0]).toString());
            matrix.setAttribute("a32", new Double(mat[2][1]).toString());
            domData.appendChild(matrix);

        }

        return domData;
    }

    public boolean hasSameDataAs(final GeoObj a) {
        // Evaluated left to right, so the cast runs only after super.hasSameDataAs has succeeded.
        if (super.hasSameDataAs(a) && (mapType == ((GMapping) a).mapType) && hasSameParentsAs(a, true)) return true;
        return false;
    }

    public double dist(final double mx, final double my) {
        // Every mouse position reports the same very large distance for a mapping.
        return 1E20;
    }

    public int getMapType() {
        return mapType;
    }

    public boolean isReversing() {
        // A negative determinant means orientation is reversed, for example a line reflection with
        // det -1. Inversion counts as reversing whatever detM holds.
        if (mapType == mapInversion || detM < 0) return true;
        else return false;
    }

    public boolean getMappedVector(final Vector3 v, Vector3 mv) {

        if (!isValid()) return false;
        // Vectors use only the linear part; the translation row is left out and z is cleared.
        mv.x = mat[0][0] * v.x + mat[1][0] * v.y;
        mv.y = mat[0][1] * v.x + mat[1][1] * v.y;
        mv.z = 0;
        return true;

    }

    public boolean getMappedPoint(final double[] pt, double[] bpt) {

        if (!isValid()) return false;
        // Example: a translation by (3,-1) has an identity linear part and mat[2] = {3,-1}, so it
        // maps (2,5) to (5,4).
        bpt[0] = mat[0][0] * pt[0] + mat[1][0] * pt[1] + mat[2][0];
        bpt[1] = mat[0][1] * pt[0] + mat[1][1] * pt[1] + mat[2][1];
        return true;

    }

    public boolean getInvMapPoint(final double[] pt, double[] bpt) {  //get original of given point

        // Reflections and inversion are their own inverses, so mapping once gives the preimage,
        // and the determinant check is skipped for them.
        if (mapType == mapReflectionLine || mapType == mapReflectionPoint
                || mapType == mapInversion) {  //involutive maps
            return getMappedPoint(pt, bpt);
        }

        else if (!(isValid() && (Math.abs(detM) > 1e-12))) return false;

        // Reached only when the map is valid and |detM| > 1e-12, so getInvMap never divides by a
        // near-zero value.
        double[][] invmat = getInvMap();
        bpt[0] = invmat[0][0] * pt[0] + invmat[1][0] * pt[1] + invmat[2][0];
        bpt[1] = invmat[0][1] * pt[0] + invmat[1][1] * pt[1] + invmat[2][1];
        return true;

    }

    public boolean getMappedLine(final Vector3 lineEq, Vector3 res) {

        boolean result = false;

        // calculate mapped line: use Hesse equations
        double[] pt = { 0.0, 0.0 };
        // The foot of the perpendicular from the origin serves as a point on the line. Its image,
        // together with the image of the direction, rebuilds the Hesse form.
        Vector3 foot = MyMath.getPedalPoint(lineEq, pt);
        double[] ori = { foot.x, foot.y };
        double[] mpt = new double[2];
        if (getMappedPoint(ori, mpt)) {  //transform origin of line
            Vector3 dir = MyMath.getDirectionFromHesseEq(lineEq);
            Vector3 mdir = new Vector3();
            if (getMappedVector(dir, mdir)) {  //transform direction vector of line
                Vector3 meq = MyMath.getHesseEqFromPtAndDir(mpt, mdir);
                // On any failed step, res is left unchanged and false is returned.
                if (meq.getValid()) {
                    res.assign(meq);
                    result = true;
                }
            }
        }

        return result;
    }

    public boolean getMappedCircle(final Vector3 circ, Vector3 res) {

        // Types above mapSimilarity are not handled and return false.
        if (mapType <= mapSimilarity) {
            double[] p = { circ.x, circ.y };
            double[] q = new double[2];
            if (getMappedPoint(p, q)) {
                res.x = q[0];
                res.y = q[1];
                // Example: a dilation factor of -2 turns radius 3 into 6. Similarity scales by
                // sqrt|detM|, and the other accepted types keep the radius.
                if (mapType == mapDilation) res.z = circ.z * Math.abs(mat[0][0]);
                else if (mapType == mapSimilarity) res.z = circ.z * Math.sqrt(Math.abs(detM));
                else res.z = circ.z;
                res.tag = circ.tag;
                return true;
            }
            return false;
        }

        else return false;

    }

    public boolean getMappedConic(final double[] cnc, double[] res) {

        // General conic has equation of the type
        // c1*x^2 + 2*c2*x*y + c3*y^2 + 2*c4*x + 2*c5*y + c6 = 0
        if (!(isValid() && (Math.abs(detM) > 1e-12))) return false;
        // Substitutes the inverse map into the conic equation, so a point lies on the result
        // exactly when its preimage lies on cnc. The coefficient layout stays c1..c6, with the
        // cross and linear terms halved.
        double[][] invmat = getInvMap();
        res[0] = cnc[0] * MyMath.sqr(invmat[0][0]) + 2.0 * cnc[1] * invmat[0][0] * invmat[0][1] + cnc[2] * MyMath.sqr(invmat[0][1]);
        res[1] =
                cnc[0] * invmat[0][0] * invmat[1][0]
                        + cnc[1] * (invmat[0][0] * invmat[1][1] + invmat[1][0] * invmat[0][1]) + cnc[2] * invmat[0][1]
                        * invmat[1][1];
        res[2] = cnc[0] * MyMath.sqr(invmat[1][0]) + 2.0 * cnc[1] * invmat[1][0] * invmat[1][1] + cnc[2] * MyMath.sqr(invmat[1][1]);
        // m and n are the halved linear coefficients after the shift by the inverse translation,
        // before the linear part is applied.
        double m = cnc[0] * invmat[2][0] + cnc[1] * invmat[2][1] + cnc[3];
        double n = cnc[1] * invmat[2][0] + cnc[2] * invmat[2][1] + cnc[4];
        res[3] = m * invmat[0][0] + n * invmat[0][1];
        res[4] = m * invmat[1][0] + n * invmat[1][1];
        res[5] =
                cnc[0] * MyMath.sqr(invmat[2][0]) + 2.0 * cnc[1] * invmat[2][0] * invmat[2][1] + cnc[2] * MyMath.sqr(invmat[2][1])
                        + 2.0 * (cnc[3] * invmat[2][0] + cnc[4] * invmat[2][1]) + cnc[5];
        return true;
    }

    public void draw(CoordsCanvas canvas) {}

    /**
     * Zero matches none of the type constants until it is set.
     */
    protected int mapType = 0;
    protected String a11;
    protected String a21;
    protected String a31;
    protected String a12;
    protected String a22;
    protected String a32;  //solved parameters
    protected double[][] mat = new double[3][2];  //mapping matrix
    /**
     * Defaults to 1, as for the identity; inverse points, conics and getInvMap divide by it.
     */
    protected double detM = 1.0;  //determinant of mapping matrix

    protected String defName() {
        return "Map";
    }

    /**
     * Inverts the linear part as adjugate over detM; the new translation is minus the inverted
     * linear part applied to the old translation. Example: a translation by (3,-1) gives (-3,1).
     */
    protected double[][] getInvMap() {
        double[][] res = new double[3][2];

        // calculate inverse map (original map is assumed to be non-singular)
        res[0][0] = mat[1][1] / detM;
        res[1][0] = -mat[1][0] / detM;
        res[0][1] = -mat[0][1] / detM;
        res[1][1] = mat[0][0] / detM;

        // translation vector:
        res[2][0] = -res[0][0] * mat[2][0] - res[1][0] * mat[2][1];
        res[2][1] = -res[0][1] * mat[2][0] - res[1][1] * mat[2][1];

        return res;
    }

}
