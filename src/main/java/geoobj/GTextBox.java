package geoobj;

import canvas.CoordsCanvas;
import canvas.PopupMenu;

import java.awt.geom.Point2D;

import javax.swing.JMenuItem;

import org.w3c.dom.Element;

/**
 * Textbox: Text fixer Größe
 * Abgeleitet: Die Bounds sind die Größe
 */
public class GTextBox extends GTextObj {

    /**
     * Konstruktor
     */
    public GTextBox(GeoObjList iL, String tb, Point2D ipos, Point2D ibounds) {
        super(iL);
        htmlText = tb;
        x = ipos.getX();
        y = ipos.getY();
        width = ibounds.getX();
        height = ibounds.getY();
    }
	
    // XML
    public GTextBox(Element objElem,GeoObjList iL){
        super(objElem,iL);
    }
	
    @Override
    public void afterLoading(CoordsCanvas canvas) { // Override - Aktionen nach (XML-) Laden
        super.afterLoading(canvas);
    }
    /**
     * Parameter aktualisieren: beim Ziehen die neue Position übernehmen
     */
    @Override
    public void updateParams(GeoObj mousedObj, double lmx, double lmy) {
        // POSITION
        if (this == mousedObj) {
            x = lmx;
            y = lmy;
            if(parent.size()>0){
                p=parent.get(0).getNameParamsFromCoords(x, y);
            }
        }
        
    }
    
    @Override
    public boolean hasSameDataAs(GeoObj o) {
        return false;
    }
    
    // draw...
    @Override
    public void draw(CoordsCanvas canvas) {
        super.draw(canvas);
    }
	
    // Kontextmenü: Verbergen, Editieren und Farbe ändern
    @Override
    public void addToContextMenu(PopupMenu menu) {
        menu.add2List(new JMenuItem("Verbergen"), 112);
        menu.add2List(new JMenuItem("Editieren..."), 90);
        menu.add2List(null, 0); // Trenner
        menu.add2List(new JMenuItem("Farbe \u00e4ndern..."), 61);
    }
    
    @Override
    protected String defName() {
        return "TB";
    }
}
