/*
 * Builds the matrix mat of an affine mapping from the parent objects, choosing the construction by
 * mapType. Most types fill three source points p and three image points q and let
 * MyMath.getAffineMapFromPts solve for mat, whose result becomes the validity flag. The matrix
 * type instead evaluates six term trees on every update, and these are built only in afterLoading,
 * so afterLoading must have run before updateParams for that type. Circles are not mapped.
 */
package geoobj;

import canvas.CoordsCanvas;

import branotec.MyMath;
import branotec.Vector3;

import org.w3c.dom.Element;

import terms.TermTree;

/** class that provides affine mappings.
*/
public class GAffineMapping extends GMapping
{  public GAffineMapping(GeoObjList list) { super(list); }
   public GAffineMapping(Element objElem, GeoObjList list) { super(objElem,list); }

   @Override
   public void afterLoading(CoordsCanvas canvas) {
	   if (mapType==mapAffineMapMat) {
         f11=new TermTree(a11,0,drawing,TermTree.isRadMode);
         f12=new TermTree(a12,0,drawing,TermTree.isRadMode);
         f21=new TermTree(a21,0,drawing,TermTree.isRadMode);
         f22=new TermTree(a22,0,drawing,TermTree.isRadMode);
         f31=new TermTree(a31,0,drawing,TermTree.isRadMode);
         f32=new TermTree(a32,0,drawing,TermTree.isRadMode);
	   }
   }

	/**
	 * Leaves res untouched and reports failure, so callers get no circle image from an affine
	 * mapping.
	 */
	@Override
	public boolean getMappedCircle(Vector3 circ, Vector3 res) {
		// not supported for affine mappings
		return false;
	}

	/** computes the mapping matrix from the parents, depending on the mapping type. */
	@Override
	public void updateParams(GeoObj mousedObj, double lmx, double lmy)
  { double[][] p=new double[3][2];
    double[][] q=new double[3][2];
    Vector3 s, dir;
    GLine g1, g2; GPoint P, Q;
    // Cleared first so that every early break out of the switch, and any mapType not listed,
    // leaves the mapping invalid; only a solved point set or the matrix type sets it valid again.
    setValid(false);
    switch (mapType)
    {
       // The line g1 stays fixed: its point (x1,y1) and that point moved one direction step along
       // the line both map to themselves, and P maps to Q, giving the three point pairs the solver
       // needs.
       case mapSheer: case mapOrthAxDilation: case mapSheerReflection: case mapAxAffinMapping:
               g1=(GLine)parent.get(0);
               P =(GPoint)parent.get(1);
               Q =(GPoint)parent.get(2);
               if ( (g1==null) || (P==null) || (Q==null) ) break;
               dir=MyMath.getDirectionFromHesseEq(g1.getEq());
               double pl[][]= { {g1.x1,g1.y1}, {g1.x1+dir.x,g1.y1+dir.y}, {P.x,P.y} };
               double ql[][]= { {g1.x1,g1.y1}, {g1.x1+dir.x,g1.y1+dir.y}, {Q.x,Q.y} };
               setValid(MyMath.getAffineMapFromPts(pl, ql, mat));
            break;
      // The intersection s of the two lines is the fixed point; P and Q are each projected with
      // respect to both lines, in both argument orders, to give the other two point pairs.
      case mapEulerMapping:
              g1=(GLine)parent.get(0);
              g2=(GLine)parent.get(1);
              s=MyMath.intersectLines(g1.getEq(),g2.getEq());
			  // A z of at most 0.5 is taken as no usable point, so the mapping stays invalid.
			  if (s.z<=0.5) break;
              p[0][0]=s.x; p[0][1]=s.y;
              q[0][0]=s.x; q[0][1]=s.y;
              P =(GPoint)parent.get(2);
              Q =(GPoint)parent.get(3);
              if ( (P==null) || (Q==null) ) break;              
              if ( (!P.isValid()) || (!Q.isValid()) ) break;
              double[] pt={P.x,P.y};
              s=MyMath.getProjPoint(pt,g1.getEq(),g2.getEq());
              if (s.z<=0.5) break;
              p[1][0]=s.x; p[1][1]=s.y;
              s=MyMath.getProjPoint(pt,g2.getEq(),g1.getEq());
              if (s.z<=0.5) break;
              p[2][0]=s.x; p[2][1]=s.y;
              pt[0]=Q.x; pt[1]=Q.y;
              s=MyMath.getProjPoint(pt,g1.getEq(),g2.getEq());
              if (s.z<=0.5) break;
              q[1][0]=s.x; q[1][1]=s.y;
              s=MyMath.getProjPoint(pt,g2.getEq(),g1.getEq());
              if (s.z<=0.5) break;
              q[2][0]=s.x; q[2][1]=s.y;
              setValid(MyMath.getAffineMapFromPts(p, q, mat));
        break;
      // Parent 0 maps to itself; for i=1 parents 2 and 3 give the pair in row 1, and for i=2
      // parents 4 and 5 give row 2.
      case mapAffRotation:
             for (int i=1; i<=2; i++) {
               P=(GPoint)parent.get(2*i);
               p[i][0]=P.x;
               p[i][1]=P.y;
               P=(GPoint)parent.get(2*i+1);
               q[i][0]=P.x;
               q[i][1]=P.y;
            }
             p[0][0]=((GPoint)parent.get(0)).x;
             p[0][1]=((GPoint)parent.get(0)).y;
             q[0][0]=p[0][0];
             q[0][1]=p[0][1];
             setValid(MyMath.getAffineMapFromPts(p, q, mat));
        break;
      // Parents come in source/image pairs: (0,1), (2,3) and (4,5) fill rows 0, 1 and 2.
      case mapAffineMap3PP:
				for (int i=0; i<=2; i++) {
               P=(GPoint)parent.get(2*i);
               p[i][0]=P.x;
               p[i][1]=P.y;
               P=(GPoint)parent.get(2*i+1);
               q[i][0]=P.x;
               q[i][1]=P.y;
            }
            setValid(MyMath.getAffineMapFromPts(p, q, mat));
        break;
      // The entries are the term values at argument 0, and the mapping is marked valid without a
      // solver check.
      case mapAffineMapMat:
        mat[0][0]=f11.getValue(0);
        mat[0][1]=f12.getValue(0);
        mat[1][0]=f21.getValue(0);
        mat[1][1]=f22.getValue(0);
        mat[2][0]=f31.getValue(0);
        mat[2][1]=f32.getValue(0);
        setValid(true);
        break;
    }
  }
  
   // private fields
   protected TermTree f11=null;
   protected TermTree f12=null;
   protected TermTree f21=null;
   protected TermTree f22=null;
   protected TermTree f31=null;
   protected TermTree f32=null;
}
