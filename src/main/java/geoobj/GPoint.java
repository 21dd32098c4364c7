/*
 * Models a drawing point that is either free, bound to a carrier line or curve, or hung at stick
 * distance behind another point; subclasses derive its position from other objects. The parent
 * list picks the mode: updateParams reads parent 0, and parent 1 for stick constraints, then
 * recomputes x and y. For a bound point, fParam holds its place along the carrier. Points can also
 * share a symmetric friends relation, which is saved to XML as a list of object ids and rebuilt on
 * loading.
 */
package geoobj;

import canvas.CoordsCanvas;
import canvas.PopupMenu;

import branotec.MyMath;
import branotec.V3List;
import branotec.Vector3;

import javax.swing.JMenuItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import xml.Helpers;

public class GPoint extends GeoObj implements LocLineController {    
	public GPoint(final GeoObjList list, final double ix, final double iy, final boolean iIsVisible) {
   	super(list);

    	// Bit 2 is set for every point. Bit 1 is added only when the object is exactly a GPoint,
    	// so subclasses keep just bit 2 and are drawn as circles rather than squares.
    	this.ccMask = 2;    	

    	if (this.getClass().equals(GPoint.class)) {
    		this.ccMask |= 1;
    		this.appearance.setPointStyle(Appearance.psFilledSquare);
    	} else {
    		this.appearance.setPointStyle(Appearance.psFilledCircle);
    	}
    	
    	this.setPoint(ix, iy);
    	this.setVisible(iIsVisible);
	}

	public GPoint(final GeoObjList list) {
		super(list);

		this.ccMask = 3;
	}

    public GPoint(final Element objElem, final GeoObjList list) {
    	super(objElem, list);

    	/* Flags passend setzen: */
    	if (this.getClass() == GPoint.class) {
    		// A plain point saved with parents is bound to a carrier, so bit 4 is restored here
    		// together with bits 1 and 2.
    		this.ccMask = 3;
    		
    		if (this.parent.size() > 0)
    			this.ccMask |= 4;
    	} else
    		this.ccMask = 2;
    	
    	// Each optional attribute keeps its default (0, 0, -1) when absent. This matches
    	// createDomNode, which omits the attribute at that value.
    	if (objElem.getAttribute("quant").length() > 0) 
    		this.fQuant = Double.parseDouble(objElem.getAttribute("quant"));
      
    	if (objElem.getAttribute("ani_step").length() > 0) 
    		this.fAniStep = Double.parseDouble(objElem.getAttribute("ani_step"));
      
    	if (objElem.getAttribute("plist_index").length() > 0) 
    		this.fPListIndex = Integer.parseInt(objElem.getAttribute("plist_index"));
    	
    	Element childElem = Helpers.getChildElementByName("position", objElem);
    	if (childElem != null) {
    		this.x = Double.parseDouble(childElem.getAttribute("x"));
    		this.y = Double.parseDouble(childElem.getAttribute("y"));
    	}
    	
    	childElem = Helpers.getChildElementByName("friends", objElem);
    	if (childElem == null) return;

    	final String friendsInfo = childElem.getTextContent();
    	// Ids are separated by semicolons, the format createDomNode writes via getIdStr. Each id
    	// is trimmed and parsed, so a non-numeric entry throws NumberFormatException.
    	final String[] fis = friendsInfo.split(";");
    	for (int i=0; i<fis.length; i++)
    		this.becomesFriendOf((GPoint) this.drawing.getObjectById(Integer.parseInt(fis[i].trim())));
    }

    /** 
     * Falls der Punkt auf einer Linie liegt, haben wir seine Parameterposition auf ihr (sofern wir sie nicht über setPoint explizit gesetzt haben) 
     **/
	@Override
	public void afterLoading(final CoordsCanvas canvas) {		 
    	// fParam is not saved, so it is recomputed by projecting the loaded coordinates onto the
    	// carrier in parent 0.
    	if (this.parent.size() > 0 && this.parent.get(0) instanceof GLineObj) {
    		final GLineObj cl = (GLineObj) this.parent.get(0);
    		
    		this.fParam = cl.getParamFromCoords(this.x, this.y);
    	}
	}

	@Override
	public Element createDomNode(final Document domDoc) {
		final Element domData = super.createDomNode(domDoc);
      
		if (this.fQuant != 0)           domData.setAttribute("quant", new Double(this.fQuant).toString());
		if (this.fAniStep != 0)         domData.setAttribute("ani_step", new Double(this.fAniStep).toString());
      if (this.fPListIndex != -1)     domData.setAttribute("plist_index", new Integer(this.fPListIndex).toString());

      final Element pos = domDoc.createElement("position");
      pos.setAttribute("x", new Double(this.x).toString());
      pos.setAttribute("y", new Double(this.y).toString());
      domData.appendChild(pos);

      if (this.friends.size() > 0) {
      	final Element frli = domDoc.createElement("friends");
      	frli.setTextContent(this.friends.getIdStr());
      	domData.appendChild(frli);
      }
      
      return domData;
	}	

    @Override
    public boolean hasSameDataAs(final GeoObj o) {
    	if (this.getClass().equals(GPoint.class)) return false;
      if (super.hasSameDataAs(o) && this.hasSameParentsAs(o, false)) return true;
      
      return false;
    }

    @Override
    public double getValue(final int select) {
    	if (select == 1) return this.x;
    	if (select == 2) return this.y;

    	return 0;
    }

    @Override
    public double[] getDefaultNameParams() {
    	return new double[] {0.2, -0.1};
    }

    @Override
    public boolean canMoveFree() {
    	if (this.parent.size() == 0) return true;
    	
		return false;
    }
    
    public final void setPoint(final double px, final double py) {
			x = px;
			y = py;
    }
    
    /**
     * Any existing binding to parent 0 is dropped first, then bit 4 marks the point as bound.
     */
    public void bindToLine(final GLineObj cl) {
    	if (this.parent.size() > 0)
    		unbindFromLine();
      
    	this.becomesChildOf(cl);
      this.ccMask |= 4;
	}

	public void unbindFromLine() {
		final GeoObj p1 = this.parent.get(0);
		if (p1 != null) {
			this.stopsToBeChildOf(p1);
			this.ccMask &= ~4;
		}		
	}

	public boolean isLineBound() {
		return this.isCompatibleTo(4);
	}

	@Override
	public void draw(final CoordsCanvas canvas1) {
    	if (!this.isVisible()) return;

    	canvas1.drawPoint(this.x, this.y, this.appearance.getLineWidth(), this.appearance.getShape(), this.appearance.getPointSize(), this.appearance.getColor());
    }
    
    @Override
    public void updateParams(final GeoObj mousedObj, final double lmx, final double lmy) {    	
			// The point starts valid; only the stick-constrained branches and an unknown parent
			// type mark it invalid.
			this.setValid(true);  	
			 			 
			if (this.parent.size() == 0) {
				// A free point moves only when it is the dragged object; otherwise its coordinates
				// stay unchanged.
				if (this == mousedObj) {
     				// Grid snapping: with fQuant 0.5 and a mouse x of 1.3, rint(2.6) = 3 gives x =
     				// 1.5. A step at or below 1e-12 disables snapping.
     				if (this.fQuant > 1e-12) {
     					this.x = this.fQuant * Math.rint(lmx / this.fQuant);
     					this.y = this.fQuant * Math.rint(lmy / this.fQuant);
     				} else {
     					this.x = lmx;
     					this.y = lmy;
     				}
				}
			} 
			/* Auf Linie: */
			else if (this.parent.get(0) instanceof GLineObj) {
				final GLineObj cl = (GLineObj) this.parent.get(0);
				
				// Dragging projects the mouse onto the carrier and maps that parameter back to
				// coordinates, so the point stays exactly on the carrier.
				if (this == mousedObj) {
					this.fParam = cl.getParamFromCoords(lmx, lmy);
     			final double[] res = cl.getCoordsFromParam(this.fParam);    			
     			this.x = res[0]; this.y = res[1];
				} 
				else if (this.parent.size() == 1) {
					final double[] res = cl.getCoordsFromParam(this.fParam);    			
					this.x = res[0]; this.y = res[1]; 
				}
				/* Nur bedingt gültig: */
				else if (this.parent.get(1) instanceof GPoint) {
    			final double[] ip = this.getNearestPossiblePositionOn(cl);
    			/* Dann ja: */
    			if (ip != null) {
			 			this.x = ip[0]; 
			 			this.y = ip[1];
			 			this.setValid(true);
			 		} else
			 			this.setValid(false);
				} else
				 	this.setValid(false);
			}
			/* Hinter Punkt einhängen: */
			else if (this.parent.get(0) instanceof GPoint) {
				// The point keeps its direction from the leader but resets its distance to the
				// stick length. For example, leader (0,0), point (3,4) and length 10 give (6,8).
				final GPoint leader = (GPoint) this.parent.get(0);
		  	
		  	final double len = this.getLenOfStick(leader);
		  	Vector3 v = new Vector3(this.x - leader.x, this.y - leader.y, 0.0);
		  	
		  	v = MyMath.getNormalizedVector(v);
		  	v.multBy(len);
		  	
		  	this.x = leader.x + v.x;
		  	this.y = leader.y + v.y;
			} else
				this.setValid(false);
	}

	@Override
	public double dist(final double mx, final double my) {
		if (this.isValid())
			return MyMath.hypot(this.x - mx, this.y - my);
		
		return 1e20;
	}
  
	@Override
	public void addToContextMenu(final PopupMenu menu) {
		super.addToContextMenu(menu);

		menu.add2List(new JMenuItem("Punktform..."), 62);
		if (this.isCompatibleTo(1)) {
			menu.add2List(null, 0);

			if (this.parent.size() == 0)
				menu.add2List(new JMenuItem("An Linie binden"), 152);
			else
				menu.add2List(new JMenuItem("Bindung l\u00f6sen"), 153);          
		}
	}  

	@Override
	public void saveState() {
		super.saveState();

		// These values are pushed after super's state, so restoreState pops fPListIndex and then
		// fParam before calling super, following the stack order.
		stack.pushDouble(this.fParam);
		stack.pushInt(this.fPListIndex);      
	}

	@Override
	public void restoreState() {
		this.fPListIndex = stack.popInt();
		this.fParam = stack.popDouble();
		super.restoreState();
	}

	public void setPointStyle(final int ps) {
		this.appearance.setPointStyle(ps);
	}
   
	public boolean setLinePosition(final double p) {
		// Only a plain GPoint with a parent accepts a position, and parent 0 is cast to GLineObj.
		// A result of false means nothing changed.
		if (this.getClass().equals(GPoint.class) && this.parent.size() > 0) {
			final GLineObj carrier = (GLineObj) this.parent.get(0);

			this.fParam = p;
			final double[] co = carrier.getCoordsFromParam(this.fParam);

			this.x = co[0];
			this.y = co[1];

			/* Ok: */
			return true;
		}

		return false;
	}

	public double getLinePosition() {
		if (this.getClass().equals(GPoint.class) && this.parent.size() > 0) {
			final GLineObj carrier = (GLineObj) this.parent.get(0);

			return carrier.getParamFromCoords(this.x, this.y);
		}
		return 0;
	}

	public void startAnimation() {
		if (this.getClass().equals(GPoint.class) && this.parent.size() > 0) {
			final GLineObj carrier = (GLineObj) this.parent.get(0);

			final double[] pr = carrier.getParamRange();

			// Wraps around before animating: moving forward from within 1e-6 of the range end
			// restarts at the start, and moving backward from the start restarts at the end.
			if (this.fAniStep > 0 && Math.abs(pr[1] - this.fParam) < 1e-6)
				this.setLinePosition(pr[0]);                    
			else if (this.fAniStep < 0 && Math.abs(this.fParam - pr[0]) < 1e-6)
				this.setLinePosition(pr[1]);                    
		}      
	}

	public void resetOLCPList(final CoordsCanvas canvas, final V3List ptList) {
		if (this.getClass().equals(GPoint.class) && this.parent.size() > 0) {
			final GLineObj carrier = (GLineObj) this.parent.get(0);
			carrier.resetOLCPList(canvas, ptList);
		}      
	}

	/**
	 * Friendship is kept symmetric: each side is added to the other's list, hasFriend prevents
	 * duplicates by id, and a null friend is ignored.
	 */
	public void becomesFriendOf(final GPoint iFriend) {
		if (iFriend == null) return;
		
		if (!this.hasFriend(this, iFriend)) this.friends.add(iFriend);
		if (!this.hasFriend(iFriend, this)) iFriend.friends.add(this);
	}

	public boolean hasFriend(final GPoint iTest, final GPoint iFriend) {
		if (iTest == null || iFriend == null) return false;
		
		for (int i=0; i<iTest.friends.size(); i++)
			if (iFriend.id == iTest.friends.get(i).id) return true;
		
		return false;
	}

	public void stopsToBeFriendOf(final GPoint iFriend) {
		if (iFriend == null) return;
		
		this.friends.remove(iFriend);
		iFriend.friends.remove(this);
	}


	@Override
	public void breakRelations() {
		while (!this.friends.isEmpty())
			this.stopsToBeFriendOf((GPoint) this.friends.get(0));

		super.breakRelations();
	}

	@Override
	protected String defName() {
		return "P";
	}

	/**
	 * Returns the length of the first GStick that is a child of both this point and p, or 0 if
	 * there is none.
	 */
	protected double getLenOfStick(final GPoint p) {
		int i = 0;
		GStick stick = null;
		while (i < this.child.size() && stick == null) {
			if (this.getChild(i) instanceof GStick && p.child.indexOf(this.getChild(i)) >= 0)
				stick = (GStick) this.getChild(i);
			else
				i++;
		}

		if (stick != null)   
			return stick.getLength();

		return 0;
	}

	/**
	 * Intersects the circle of stick length around parent 1 with the carrier. It returns the valid
	 * intersection nearest the current position as {x, y, distance}, or null if there is none.
	 */
	protected double[] getNearestPossiblePositionOn(final GLineObj cl) {    	
		double[] ip = null; // 0: x, 1: y, 2 valid

		final GPoint leader = (GPoint) this.parent.get(1);
		final double len = this.getLenOfStick(leader);
		final Vector3 ce = new Vector3(leader.x, leader.y, len);
		Vector3 le;

		if (cl instanceof GLine) {			
			le = cl.getCoordData();
			ip = MyMath.intersectLineAndCircle(le, ce);			
		} else if (cl instanceof GCircle) {			
			le = cl.getCoordData();
			ip = MyMath.intersectCircles(ce, le);				
		} else if (cl instanceof GConic) {	
			final double[] ece = new double[] {1, 0, 1, -ce.x, -ce.y, MyMath.sqr(ce.x) + MyMath.sqr(ce.y) - MyMath.sqr(ce.z)};
			final double[] le2 = ((GConic) cl).getEq();

			ip = MyMath.intersectConics(ece, le2);
		} else
			this.setValid(false);

		/* Nächst den ehemaligen Position: */			
		final double[] lip = new double[] {1e10, 1e10, 1.42e10};
		// Results come in triples (x, y, flag), and only flags above 0.5 count. For example,
		// candidates (1,0) and (-1,0) with the point at (0.9,0.2) select (1,0).
		for (int n = 2; n < ip.length; n += 3)
			if (ip[n] > 0.5) {
				final double d = Math.hypot(ip[n - 2] - this.x, ip[n - 1] - this.y);
				if (d < lip[2]) {
					lip[0] = ip[n - 2];
					lip[1] = ip[n - 1];   
					lip[2] = d;
				}				
			}

		if (lip[2] < 1e10) return lip;

		return null;
	}

	/**
	 * This is the grid step for dragging a free point; 0 disables snapping.
	 */
	protected double fQuant = 0;
	protected double fAniStep = 0;
	/**
	 * This is the parameter on the carrier; it is derived from the coordinates and is not saved.
	 */
	protected double fParam;
	protected int fPListIndex = -1;

	protected RelationList friends = new RelationList();
}
