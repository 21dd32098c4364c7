package geoobj;

import canvas.CoordsCanvas;
import canvas.PopupMenu;

import branotec.MyMath;
import branotec.Vector3;

import javax.swing.JMenuItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import terms.TermTree;

public class GGraph extends GCurve 
{
	
	public  GGraph( GeoObjList pl, String iTerm, boolean isVisible) {
		super( pl);
		term = new TermTree( iTerm, 0, pl, TermTree.isRadMode);
		term.registerTermParentsIn( this);
		appearance.setVisible( isVisible);
		updateParams( null, 0,0);
	}
	
	public  GGraph( Element objElem, GeoObjList pl) {
		super( objElem, pl);
		NamedNodeMap attributes = objElem.getAttributes();
		String ts = attributes.getNamedItem( "term").getNodeValue();
		term = new TermTree( ts, 0, pl, TermTree.isRadMode);
		term.registerTermParentsIn( this);
	}

	@Override
	public Element createDomNode( Document domDoc) {
		Element domData = super.createDomNode( domDoc);
		domData.setAttribute( "term", getTermString());
		return domData;
	}
	
	
 /**************************************************************
  * GGraph-spezifische Methoden
  *************************************************************/ 

	@Override
	public boolean includes( GPoint pt) {
		// liegt der Punkt pt auf dem Graphen (bis auf 6 Nachkommastellen genau)?
		double y = term.getValue( pt.x);
		if (Math.abs(y - pt.y) < 1.e-6) return true;
		return false;
	}
	
	@Override
	public double[] getTangentDirIn( double x, double y) {
		// Tangentenrichtung an den Graphen an der Stelle x
		// (y wird nicht verwendet)
		double df = term.getDiffValue( x);
		double res[] = {1,df};
		double d = MyMath.hypot( 1,df);
		res[0] /= d;
		res[1] /= d;
		return res;
	}
	
	@Override
	public double[] getNormalDirIn( double x, double y) {
		// Normalenrichtung auf den Graphen an der Stelle x
		// (y wird nicht verwendet)
		double df = term.getDiffValue( x);
		double res[] = {-df,1};
		double d = MyMath.hypot( 1,df);
		res[0] /= d;
		res[1] /= d;
		return res;
	}
	
	 /**************************************************************
	  * Überschriebene GCurve-Methoden auf Punkte auf der Kurve
	  *************************************************************/ 

	@Override
	public double[] getCoordsFromParam( double z) {
		// Punktkoordinaten zum Kurvenparameter z
		double po[] = new double[2];
		po[0] = z;
		po[1] = term.getValue( z);
		if (!term.isOkay()) po[1] = 0;
		return po;
	}

	@Override
	public double getParamFromCoords( double x,double y) {
		// zum nächsten Punkt an die Koordinaten x,y den Kurvenparamete z ermitteln
		Vector3 v = getCurvePtNextTo( x, y);
		return v.z;
	}

	public TermTree getTerm() {
		return term;
	}
	
	public String getTermString() {
		return term.getTermString();
	}
	
	public void setTermString( String ts) {
		term.unregisterTermParentsIn( this);
		term.buildTermTree( ts, 0);
		term.registerTermParentsIn( this);
		updateParams( null, 0,0);
	}
	
	public double[] getPosFromParams( double[] pa) {
		// Bestimme die Position des Paars params von (künstlichen)
		// Interpolations-Parametern innerhalb der Kurve
		
		// Position des Funktions-Graphen von dem parameter-paar pa
		double po[] = new double[2];
		po[0] = pa[0];
		po[1] = term.getValue( pa[0]) + pa[1];
		return po;
	}

	public double[] getParamsFromPos( double x,double y)  {
		// aus der Position des Zeigers zu einer zugehörigen Menge
		// von Parametern, die für die Interpolation innerhalb der
		// Kurve nützlich sind
		double[] pa = new double[2];
		pa[0] = x;
		pa[1] = y - term.getValue( x);
		return pa;
	}

	@Override
	public void addToContextMenu( PopupMenu menu) {
		super.addToContextMenu( menu);
		menu.add2List( new JMenuItem( "Funktions-Term editieren..."), 76);
	}
  
		
 /**************************************************************
  * GeoGraphObj-spezifische Methoden
  *************************************************************/ 
  
	@Override
	public void moveBy( double dx, double dy, CoordsCanvas canvas1) {
		// aktuelle Koordinaten des GeoObj verschieben
		// die Transformation soll die im Parameter canvas1 angegebenen
		// BildschirmKoordinaten verwenden, da das Verschieben meistens mit dem mouse-cursor
		// auf dem Bildschirm vorgenommen wird, d.h. in diesen Koordinaten
		curve = null;				// der Graph muss neu gezeichnet werden!
	}

	@Override
	public boolean hasSameDataAs( GeoObj other) {
		// erzeugt true, wenn 'other' eine gleichartige GGraph ist
		
		if (super.hasSameDataAs( other)) {
			GGraph Go = (GGraph)other;
			if (term.hasSameDataAs( Go.getTerm())) return true;
		}
		return false;
	}
	
	public double getMinValIn( double d_min, double d_max, double units_per_cm) {
		// Minimum des Funktionsgraphen im Intervall [d_min,d_max] bestimmen
		double y_min = 1e20;
		boolean res = true;
		if (d_max < d_min) {
			double d = d_min;
			d_min = d_max;
			d_max = d;
		}
		double dx = 0.2 / units_per_cm;
		double rx = d_min;
		double ry = 0;
		do {
			ry = term.getValue( rx);
			if (term.isOkay()) {
				if (ry < y_min) y_min = ry;
			} else res = false;
			rx += dx;
		} while ((rx <= d_max) && res);
		if (res) return y_min;
		return 0;
	}
	
	public double getMaxValIn( double d_min, double d_max, double units_per_cm) {
		// Maximum des Funktionsgraphen im Intervall [d_min,d_max] bestimmen
		double y_max = -1e20;
		boolean res = true;
		if (d_max < d_min) {
			double d = d_min;
			d_min = d_max;
			d_max = d;
		}
		double dx = 0.2 / units_per_cm;
		double rx = d_min;
		double ry = 0;
		do {
			ry = term.getValue( rx);
			if (term.isOkay()) {
				if (ry > y_max) y_max = ry;
			} else res = false;
			rx += dx;
		} while ((rx <= d_max) && res);
		if (res) return y_max;
		return 0;
	}
	
	protected TermTree term = null;
	
/***********************************************************************************
 * private/protected Methoden wegen des Funktions-Graphen
 **********************************************************************************/

	protected void fillPointList( CoordsCanvas iCanvas) {
		// Punkteliste bestimmen, passend zu den CoordRange des iCanvas
		// real-Zahlen x,y in die Liste ptList eintragen
		
		ptList.clear();
		canvas = iCanvas;
		double[] range = canvas.getCoordsRange();
		addPoints2List( range[0], range[2], 400);
		addSmoothingPts();
		addCuttingPts();
		addBorderPts();
		completeRuns();
		cutInRuns();
	}
	
	private CoordsCanvas canvas = null;
	
	private int addPoint2List( double iz) {
		double ix = iz;
		double iy = term.getValue( ix);
		int iTag;
		if (term.isOkay())
			if (canvas.containsPt( ix, iy)) iTag = 1;
			else iTag = 0;
		else iTag = -2;
		Vector3 vi = new Vector3( ix, iy, iz, iTag);
		return ptList.insert( vi);
	}
	
	protected void addPoints2List( double zmin, double zmax, int n) {
		// n Punkte auf der Kurve im Parameterbereich [zmin,zmax]
		// gleichabständig berechnen und in die Liste eintragen
		
		double dz = (zmax-zmin) / (n-1);
		double z = zmin;
		for (int i=1; i<=n; i++) {
			addPoint2List( z);
			z += dz;
		}
	}
	
	private void check4bending( Vector3 v0, Vector3 v1, Vector3 v2) {
		
		if (MyMath.tooMuchBending( v0, v1, v2)) {
			if ((v0.tag > 0) || (v1.tag > 0)) {
				double zp = (v0.z + v1.z) / 2;
				if (Math.abs( v1.z - v0.z) > 1e-6) {
					int n = addPoint2List( zp);
					check4bending( v0, ptList.get( n), v1);
				}
			}
			if ((v1.tag > 0) || (v2.tag > 0)) {
				double zp = (v1.z + v2.z) / 2;
				if (Math.abs( v2.z - v1.z) > 1e-6) {
					int n = addPoint2List( zp);
					check4bending( v1, ptList.get( n), v2);
				}
			}
		}
	}
	
	private void addCuttingPts() {
		for (int i=1; i<ptList.count(); i++) {
			Vector3 v0 = ptList.get( i-1);
			Vector3 v1 = ptList.get( i);
			if ((v0==null) || (v1==null) || !v0.getValid() || !v1.getValid())
				continue;
			if (Math.abs( (v1.y-v0.y) / (v1.z-v0.z)) > MyMath.maxGradient) {
				double np = (v0.z + v1.z) / 2;
				ptList.insert( new Vector3( 0, 0, np, -2));
			}
		}
	}
	
	protected void addSmoothingPts() {
		if (ptList.count()<3) return;
		int n = 1;
		Vector3 pa, pm, pe;
		do {
			pa = ptList.get( n-1);
			pm = ptList.get( n);
			pe = ptList.get( n+1);
			if (pa.getValid() && pm.getValid() && pe.getValid())
				check4bending( pa,pm,pe);
			n = ptList.getPtIndexNextToZ( pe.z) + 1;
		} while (n <= ptList.count()-2);
	}
	
	private void insertBorderPt( Vector3 v_in, Vector3 v_out, double minDist) {
		// zwischen einem inneren und einem äußeren Punkt einen weiteren Punkt
		// ermitteln, der ebenfalls innerhalb bleibt
		
		double nz, dz, dr;
		Vector3 v_m;
		// als ersten Schritt den Mittelpunkt zwischen beiden ausprobieren....
		dz = Math.abs( v_in.z - v_out.z);
		if (dz > 1e-6) {
			nz = (v_in.z + v_out.z) / 2;		// Mittelwert der Parameter
			int n = addPoint2List( nz);
			v_m = ptList.get( n);
			if (v_m.tag == 1) {
				// Mittelpunkt OK ==> weitere Verdoppelung nach Außen
				dr = MyMath.hypot( v_m.x - v_out.x, v_m.y - v_out.y);
				if (dr > minDist) insertBorderPt( v_m, v_out, minDist);
			} else {
				// Mittelpunkt liegt wieder außen ==> erneute Halbierung nach innen
				dr = MyMath.hypot( v_m.x - v_in.x, v_m.y - v_in.y);
				if (dr > minDist) insertBorderPt( v_in, v_m, minDist);
			}
		}
	}
	
	protected void addBorderPts() {
		// abwechselnde Punkt-Runs mit Punkt.tag
		//   -2 ==> Graph ungültig, wegen Err=True im Parser
		//    0 ==> Punkt außerhalb des Koordinatensystems
		//    1 ==> Punkt innerhalb
		// an jedem Übergang zwischen innen und außen Randpunkte einfügen
		
		double old_zmax;
		int i = 0;
		double[] rangeWin = canvas.getCoordsRange();
		double minDist = (rangeWin[3] - rangeWin[1]) / 20;
		
		// Punktfolgen gleichen Tags überspringen
		while (i < ptList.count()-1) {
			while (!(i >= ptList.count()-1) && (ptList.get( i).tag == ptList.get( i+1).tag))
				i++;

			if (i < ptList.count()-1) {
				old_zmax = ptList.get( i+1).z;
				
				if (ptList.get( i).tag == 1) {
					// äußerste Punkte der innerhalb liegenden Run
					insertBorderPt( ptList.get( i), ptList.get( i+1), minDist);
				} else if (ptList.get( i+1).tag == 1) {
					// äußerste Punkte der innerhalb liegenden Run
					insertBorderPt( ptList.get( i+1), ptList.get( i), minDist);
				}
				// die soeben bearbeitet Run-Folge "überspringen"
				i = Math.max( i, ptList.getPtIndexNextToZ( old_zmax)) + 1;
			} 
		}
	}
	
	protected void completeRuns() {
		int i=0, rc=0;
		while (i < ptList.count()) {
			// innere Punkte hintereinander:
			//   wenn weniger als 3 ==> auf 3 Punkte innen auffüllen
			rc = 0;
			while ((i < ptList.count()) && (ptList.get( i).tag == 1)) {
				i++;
				rc++;
			}
			if (rc > 0 && i < ptList.count()) {
				while (rc < 3) {
					double nz = (ptList.get( i-1).z + ptList.get( i).z) / 2.;
					addPoint2List( nz);
					if (ptList.get( i).tag > 0) {
						i++;
						rc++;
					}
				}
			}
			// äußere Punkte hintereinander:
			//   auf genau 2 Punkte außen auffüllen bzw. reduzieren
			rc = 0;
			while ((i < ptList.count()) && (ptList.get( i).tag <= 0) && (ptList.get( i).tag > -2)) {
				i++; rc++;
			}
			if (i >= ptList.count()) break;			// Listenende erreicht
			if (rc > 0) {
				while (rc < 2) {
					double nz = (ptList.get( i-1).z + ptList.get( i).z) / 2.;
					addPoint2List( nz);
					if (ptList.get( i).tag <= 0) {
						i++;
						rc++;
					}
				}
				while (rc > 2) {
					ptList.remove( i-2);
					i--;
					rc--;
				}
			}
			// folgende fehlertragenden Run überspringen
			while ((i < ptList.count()) && (ptList.get( i).tag == -2)) i++;
		}
	}
	
	protected void cutInRuns() {
		for ( int i = 0; i < ptList.count()-1; i++) {
			if (ptList.get( i).tag == 0 && ptList.get( i+1).tag == 0) {
				ptList.insertAt( i+1, null);
				i++;
			} else if (ptList.get( i).tag == -2) {
				ptList.remove( i);
				ptList.insertAt( i, null);
			}
		}
	}

}
