/*
 * A circle defined by a centre point and a point on the circle, stored as centre and radius in
 * fData. updateParams recomputes fData from the two parent points. The other methods derive
 * distances, directions, parameters, label positions, measures, the conic equation and the screen
 * border from fData. XML reading and writing, and the undo stack, save and restore fData.
 */
package geoobj;

import canvas.CoordsCanvas;
import canvas.PopupMenu;

import branotec.MyMath;
import branotec.V3List;
import branotec.Vector3;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import javax.swing.JMenuItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import xml.Helpers;

public class GCircle extends GLineObj
{
	//Speziell !                   Equation:
	//x   / Mittelpunkt x         (x-fData.x)² + (y-fData.y)² = r²
	//y  |  Mittelpunkt y
	//z   \ Radius r
	Vector3 fData = new Vector3();
	/**
	 * Not read by the code shown here.
	 */
	public static double paramEpsilon = 1e-6;
	
	public GCircle(GeoObjList list, GeoObj iMP, GeoObj iPP, boolean iIsVisible)
	{
		super(list);
		becomesChildOf(iMP);
		becomesChildOf(iPP);
        appearance.setVisible(iIsVisible);
		appearance.setBrushStyle(Appearance.bsClear);
		ccMask = 4112;   //is a normal Circle already!  
		// Only a plain GCircle computes its data here, because an overriding updateParams would
		// run before the subclass constructor body.
		if (this.getClass() == GCircle.class) this.updateParams(null,0,0);	
	}

	public GCircle(GeoObjList list)
	{
		super(list);
		ccMask = 4112;  //is a normal Circle already!  
	}

	public GCircle(Element objElem, GeoObjList list)
	{
		super(objElem,list);
		ccMask = 4112;  //is a normal Circle already!  
		if (this instanceof GCircle) {
			//read the radius only for a plain GCircle, not for subclasses
			if (this.getClass().equals(GCircle.class)) {
				Element childElem = Helpers.getChildElementByName("radius", objElem);
				if (childElem != null)
					fData.z = Double.parseDouble(childElem.getTextContent());
			};
			Element childElem = Helpers.getChildElementByName("position", objElem);
			if (childElem != null) {
				fData.x = Double.parseDouble(childElem.getAttribute("x1"));
				fData.y = Double.parseDouble(childElem.getAttribute("y1"));
			};
		}
	}

	@Override
	public Element createDomNode(Document domDoc)
	{
        Element domData = super.createDomNode(domDoc);
        Element pos = domDoc.createElement("position");
        pos.setAttribute( "x1", ((Double) fData.x).toString());
        pos.setAttribute( "y1", ((Double) fData.y).toString());
        domData.appendChild(pos);
        Element rds = domDoc.createElement("radius");
        // The radius is always written, together with the centre, so a plain GCircle can be
        // restored without recomputing its data.
        rds.setTextContent(((Double) this.getRadius()).toString());
        domData.appendChild(rds);
        return domData;
	}

	@Override
	protected String defName()
	{
		return "k";
	}
	
	@Override
	public boolean includes(GPoint pt)
	{
		// A point lies on the circle when it is within 1e-6 of the circle line, not merely inside
		// the disc.
		if (dist(pt.x,pt.y) < 1e-06) return true;
		return false;
	}	
	
	@Override
	public double[] getTangentDirIn(double xp, double yp)
	{
		// This is the radius vector (xp−Mx, yp−My) turned by a right angle. It is normalized, and
		// it is null when the point is within 1e-6 of the centre.
		double[] res = {yp - fData.y, fData.x - xp};
		double len = MyMath.hypot(res[0], res[1]);
		if (len > 1e-06) {
			res[0] /= len; res[1] /= len;
		    return res;
		} else return null;
	}		

	@Override
	public double[] getNormalDirIn(double xp, double yp)
	{
		double[] res = {xp - fData.x, yp - fData.y};
		double len = MyMath.hypot(res[0], res[1]);
		if (len > 1e-06) {
			res[0] /= len; res[1] /= len;
		    return res;
		} else return null;
	}		

	@Override
	public double[] getNameParamsFromCoords(double pox, double poy)
	{
		//x are Bogen parameter, y distance from border
		double[] pt = {pox,poy};
		double[] fpt = MyMath.getCircleParamFromPt(getCoordData(), pt);
		// The second value is signed: positive outside the circle and negative inside. Example:
		// centre (0,0), r=2, point (3,0) gives 1.
		double[] res = {fpt[2], MyMath.hypot(fData.x - pox, fData.y - poy) - getRadius()};
		return res;
	}
	
	@Override
	public double[] getNameCoordsFromParams(double[] np)
	{
		double[] fpt = MyMath.getCirclePtFromParam(getCoordData(), np[0]);
		double[] res = {0,0};
		double aRad = getRadius();
		if (aRad > 1e-06) {
				//without Radiant Param
				res[0] = fpt[0] + (fpt[0] - fData.x) / aRad * np[1];
				res[1] = fpt[1] + (fpt[1] - fData.y) / aRad * np[1];
		} else {
			//special case, just a point
		
				//without Radiant Param
				res[0] = fpt[0] + np[1]; 
				// With a radius of about zero there is no radius direction, so the offset is
				// applied along x.
				res[1] = fpt[1];
		
		}
		return res;
	}

	@Override
	public double[] getDefaultNameParams()
	{
		double[] res = {0.125,0.2};
		return res;
	}
	
	@Override
	public Shape getBorder(CoordsCanvas canvas)
	{
		Point2D.Double m = new Point2D.Double();
		Point2D.Double r = new Point2D.Double();
		canvas.getScreenPtCoords(fData.x, fData.y,m);
		canvas.getScreenPtCoords(fData.x+2*getRadius(), y,r);
		// The screen diameter comes from the horizontal screen distance between the centre and a
		// point 2r to its right.
		double dr = r.x-m.x;
		Ellipse2D.Double border = new Ellipse2D.Double(m.x-dr/2, m.y-dr/2, dr, dr);	
		return border;		
	}	
	
	@Override
	public void resetOLCPList(CoordsCanvas canvas, V3List ptList)
	{
		ptList.reset2zList(30,0,1);
	}

	@Override
	public void updateParams(GeoObj mousedObj,double lmx, double lmy)
	{
		setValid(false);
						
		GPoint MP=(GPoint) parent.get(0);
		GPoint PP=(GPoint) parent.get(1);
		
		if (MP.isValid() && PP.isValid()) {
			// The radius is the distance from the centre point to the point on the circle; both
			// parents must be GPoints.
			fData.assign(MP.x,MP.y, MyMath.hypot((MP.x-PP.x),(MP.y-PP.y)), 1);	
			setValid(true);
		}
	}

	@Override
	public double getParamFromCoords(double px, double py)
	{
		double[] p = {px,py};
		double[] res = MyMath.getCircleParamFromPt(getCoordData(), p);
		return res[2];
	}	
	
	@Override
	public double[] getCoordsFromParam(double param)
	{
		return MyMath.getCirclePtFromParam(getCoordData(), param);
	}	
	
	@Override
	public void addToContextMenu(PopupMenu menu)
	{
		super.addToContextMenu(menu);
		menu.add2List(new JMenuItem("Linienart..."), 63);
	}

	public boolean setLinePosition(double p)
	{
		// Only parameters from 0 to 1 are accepted; the resulting circle point is stored in the
		// inherited x and y.
		if (p>=0 && p<=1) {
		    //special 2-Param-Object
			double[] co = getCoordsFromParam(p);
			x=co[0]; y=co[1];
			return true;
		} else return false;
	}
	
	public double getLinePosition()
	{
		return getParamFromCoords(x, y);
	}

	public double getRadius()
	{
		return fData.z;
	}
	
	@Override
	public Vector3 getCoordData()
	{
		// Callers get a new Vector3 built from fData rather than the field itself.
		return new Vector3(fData);
	}
	
	public double[] getConicEquation()
	{
		double[] res = new double[6];
		res[0] = 1;
		res[1] = 0;
		res[2] = 1;
		res[3] = -fData.x;
		res[4] = -fData.y;
		// The linear terms are stored halved, matching x²+y²−2Mx·x−2My·y+Mx²+My²−r². Example:
		// centre (1,2), r=3 gives {1,0,1,-1,-2,-4}.
		res[5] = MyMath.sqr(fData.x) + MyMath.sqr(fData.y) - MyMath.sqr(getRadius());
		return res;
	}
	
	@Override
	public double getValue(int select)
	{
		// Example with r=2: 4 gives 2, 5 gives the area 4π, 3 gives the circumference 4π, and 1
		// and 2 give the centre. Other selectors give 0.
		if (select == 4) return getRadius();
		else if (select == 5) return MyMath.sqr(getRadius()) * Math.PI;
		else if (select == 3) return getRadius()*2*Math.PI;
		else if (select == 1) return fData.x;
		else if (select == 2) return fData.y;
		return 0;
	}

	@Override
	public void draw(CoordsCanvas canvas)
	{
		if (isVisible()) {
			canvas.drawEllipse(fData.x, fData.y, getRadius(), getRadius(), appearance.getPenStyle(), appearance.getLineWidth(),appearance.getColor());
		}
	}

	@Override
	public double dist(double x1, double y1)
	{
		// Example: centre (0,0), r=2: the point (3,0) gives 1 and the centre gives 2. An invalid
		// circle reports 1e20.
		if (isValid()) {
		    //  d² = (x-Mx)²+(y-My)²
			return Math.abs(MyMath.hypot(x1-fData.x, y1-fData.y) - getRadius());
		}
		return 1e20;
	}		
	
	@Override
	public void saveState()
	{
		super.saveState();
		stack.pushDouble(fData.x);
		stack.pushDouble(fData.y);
		stack.pushDouble(fData.z);
		stack.pushInt(fData.tag);
	}
	
	@Override
	public void restoreState()
	{
		// The values are popped in reverse push order (tag, z, y, x), and the superclass state is
		// restored last because it was pushed first.
		int oTag = stack.popInt();
		double oZ = stack.popDouble();
		double oY = stack.popDouble();
		double oX = stack.popDouble();
		fData.assign(oX,oY,oZ,oTag);
		super.restoreState();		
	}
}
