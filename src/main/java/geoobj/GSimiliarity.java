/*
 * Computes the affine matrix mat of a reflection, translation, rotation or dilation from its
 * defining parent objects. Reflections, rotations and dilations pick three source points and their
 * images and let MyMath.getAffineMapFromPts solve for mat; a translation writes the entries
 * directly. Validity is cleared first and set only when the needed parents exist. The determinant
 * of the linear part is stored in detM after every update.
 */
package geoobj;

import branotec.MyMath;
import branotec.Vector3;

import org.w3c.dom.Element;

/**
 * imutables, parent-bassiertes Mapping
 */
public class GSimiliarity extends GMapping {

	/**  Konstruktor */
	public GSimiliarity(GeoObjList list) { super(list); }
	/**
         * Konstruktor mit Elementknoten
         * @param objElem
         * @param list
         */
        public GSimiliarity(Element objElem, GeoObjList list){
            super(objElem,list);
        };
        /**
         * Konstruktor nach Typ
         * @param list
         * @param mType
         * @param defO1
         * @param defO2
         */
        public GSimiliarity(GeoObjList list,int mType,GeoObj defO1,GeoObj defO2) {
            // updateParams reads the centre, axis or vector at parent index 0 and the angle or
            // factor object at index 1, so defO1 is attached before defO2, and mat is computed
            // right away.
            super(list);
            this.mapType=mType;
            becomesChildOf(defO1);
            becomesChildOf(defO2);
            updateParams(null, 0,0);
        }
	/**
	 * Parameter aktualisieren
	 */
	@Override
	public void updateParams(GeoObj mousedObj,double lmx, double lmy) {
		// ungültig...
		setValid(false);
                GLine axis;
                double[][] p,q;
                
		switch (mapType) {
		case mapReflectionLine: // Spiegelung an einer Geraden
			axis = (GLine)parent.get(0);
			if(axis!=null) {
				Vector3 dir = MyMath.getDirectionFromHesseEq(axis.getEq());
				// The base point and base+dir lie on the axis and stay fixed; the normal offset
				// (-dir.y, dir.x) maps to its negative, which mirrors points across the axis.
				p = new double[][] {
						{axis.x1,axis.y1},{axis.x1+dir.x,axis.y1+dir.y},{axis.x1-dir.y,axis.y1+dir.x}
				};
				q = new double[][] {
                                        {axis.x1,axis.y1},{axis.x1+dir.x,axis.y1+dir.y},{axis.x1+dir.y,axis.y1-dir.x}
				};
				setValid(MyMath.getAffineMapFromPts(p,q,mat));
			}
			break;
		case mapReflectionPoint: // Spiegelung an einem Punkt
			GPoint centre = (GPoint)parent.get(0);			
			if(centre!=null) {
				p = new double[][] {
						{centre.x,centre.y},{centre.x+1,centre.y},{centre.x,centre.y+1}
				};
				// Every unit offset from the centre is negated, which is a half turn about it.
				q = new double[][] {
						{centre.x,centre.y},{centre.x-1,centre.y},{centre.x,centre.y-1}
				};
				setValid(MyMath.getAffineMapFromPts(p,q,mat));
			}
			break;
                case mapTranslation: // Verschiebung
                    GeoObj schieb=parent.get(0);
                    if(schieb!=null) {
                        // mat[2] holds the offset column; the vector's getValue(1) and getValue(2)
                        // give the x and y shift, and the linear part stays the identity.
                        mat[0][0]=1;mat[1][0]=0;mat[2][0]=schieb.getValue(1);  
                        mat[0][1]=0;mat[1][1]=1;mat[2][1]=schieb.getValue(2);
                        setValid(true);
                    }
                    break;
                case mapRotation: // Drehung
                    GPoint center=(GPoint)parent.get(0);
                    GeoObj rot=parent.get(1);
                    if(center!=null&&rot!=null) {
                        // The angle is read with selector 9 and the unit axes are rotated by it;
                        // for a = pi/2, centre+(1,0) maps to centre+(0,1).
                        double a=rot.getValue(9);
                        double sa=Math.sin(a);
                        double ca=Math.cos(a);
                        p=new double[][] {
                            {center.x,center.y},{center.x+1,center.y},{center.x,center.y+1}
                        };
                         q=new double[][] {
                            {center.x,center.y},{center.x+ca,center.y+sa},{center.x-sa,center.y+ca}
                        };
                       setValid(MyMath.getAffineMapFromPts(p,q,mat));
                    }
                    break;
                case mapDilation: // zentrische Streckung
                    GPoint centr=(GPoint)parent.get(0);
                    GeoObj skal=parent.get(1);
                    if(centr!=null&&skal!=null) {
                        // The factor from selector 0 scales both unit offsets; f = 2 sends
                        // centre+(1,0) to centre+(2,0).
                        double f=skal.getValue(0);
                        p=new double[][] {
                            {centr.x,centr.y},{centr.x+1,centr.y},{centr.x,centr.y+1}
                        };
                         q=new double[][] {
                            {centr.x,centr.y},{centr.x+f,centr.y},{centr.x,centr.y+f}
                        };
                       setValid(MyMath.getAffineMapFromPts(p,q,mat));
                    }                    
		default:
			break;
		}
		
		// Determinante ausrechnen
		detM = mat[0][0]*mat[1][1]-mat[0][1]*mat[1][0];
	}

}
