package geoobj;

import canvas.CoordsCanvas;
import canvas.PopupMenu;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JMenuItem;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import xml.Helpers;

/**
 * Class for pictures	<BR>
 *                                                                      
 */
public class GPicture extends GeoObj {
	
	/**
	 * Load a GPicture from DOM element.
	 */
	public GPicture(Element objElem, GeoObjList parentList) {
		super(objElem, parentList);
		
		ccMask = 2097152;
		Element childElem = Helpers.getChildElementByName("position", objElem);
		if(childElem != null) {
			String s= childElem.getAttribute("lefttop");
			String[] sd = s.split(";");
			x = Double.parseDouble(sd[0]);
			y = Double.parseDouble(sd[1]);
			
			s= childElem.getAttribute("rightbottom");
			sd = s.split(";");
			x2 = Double.parseDouble(sd[0]);
			y2 = Double.parseDouble(sd[1]);
		}
		
		childElem = Helpers.getChildElementByName("data", objElem);
		if(childElem != null) {
			imgDataStr = childElem.getTextContent().trim();
			img = loadImageFromStr(imgDataStr);
		}
	}
	
	/**
	 * Create DOM-element from the GPicture.
	 */
	public Element createDomNode(Document domDoc) {
		Element domData = super.createDomNode(domDoc);
		Element position = domDoc.createElement("position");
		position.setAttribute("lefttop", Double.toString(x)+";"+Double.toString(y));
		position.setAttribute("rightbottom", Double.toString(x2)+";"+Double.toString(y2));
		domData.appendChild(position);
		
		if(getClass() == GPicture.class) {
			Element data = domDoc.createElement("data");
			if(imgDataStr == null || imgDataStr.length()==0) imgDataStr = saveImageToStr(img);
			CDATASection cdata = domDoc.createCDATASection(imgDataStr);
			data.appendChild(cdata);
			domData.appendChild(data);
		}		
		return domData;
	}

	
	/**
	 * Returns 0 if the point lies inside the picture, otherwise a very large distance.
	 * @param mx The x-coordinate of the point.
	 * @param my The y-coordinate of the point.
	 */ 
	public double dist(double mx, double my) {
		if(x<mx && mx<x2 && y>my && my>y2)
			return 0;
		return 1e20;
	}
	
	
	
	// The origin point is the lefttop of the picture.
    /* Get x-coordinate of this picture */
	public double getx(int sel) {
		double res = 0;
		switch(sel) {
		case 0: res=x; break;
		case 1: res=x1; break;
		case 2: res=x2; break;
		}
		return res;
	}
    
    
    /* Get y-coordinate of this picture */
	public double gety(int sel) {
		double res=0;
		switch(sel) {
		case 0: res=y; break;
		case 1: res=y1; break;
		case 2: res=y2; break;
		}
		return res;
	}
    
    /**
	 * Change the position of the picture (translate it) so that its center is in the origin of cartesian system.
	 */
    public void center() {
    	double dx2 = (x2-x)/2.;
    	double dy2 = (y-y2)/2.;
    	x = -dx2;
    	y = dy2;
    	x1 = -dx2;
    	y1 = -dy2;
    	x2 = dx2;
    	y2 = -dy2;

    }
    
	/**
	 * Moves the image by dx and dy.
	 */
	public void moveBy(double dx, double dy, CoordsCanvas cc) {
		x += dx;
		y += dy;
		x1 += dx;
		y1 += dy;
		x2 += dx;
		y2 += dy;
	}

	
	/**
	 * Updates the parameters of this object to keep it up-to-date.
	 */
	public void updateParams(GeoObj mousedObj, double lmx, double lmy) {
		x1 = x;
		y1 = y2;

		setValid((img!=null));
	}
	
    /** 
     * Draw object
     */
	public void draw(CoordsCanvas cc) {
	 	if(isVisible()) {
	 		cc.drawMappedImage(img, x, y, x1, y1, x2, y2);
	 	}
	}
    
	
	public void addToContextMenu(PopupMenu m) {
		JMenuItem mi = new JMenuItem("Bild verbergen...");
		m.add2List(mi, 112);
	}

	
	//-------------------- internal stuff
	protected double x1=0, y1=0;			// Position of left-bottom point
	protected double x2=0, y2=0;			// Position of right-bottom point
	protected String imgDataStr = null;
	protected BufferedImage img = null;
	
	protected BufferedImage loadImageFromStr(String data) {
		BufferedImage res = null;
		byte[] buf = xml.Helpers.b64_string2bytes(data);
		InputStream is = new ByteArrayInputStream(buf);
		try {
			res = ImageIO.read(is);
		}
		catch (IOException e) {
			System.err.println("Error reading image from string.");
			e.printStackTrace();
		}
		return res;
	
	}
	
	/**
	 * Converts an BufferedImage to a base64-encoded string.
	 * 
	 * @param image The image to convert.
	 * @return The image converted to a string.
	 */
	protected String saveImageToStr(BufferedImage image) {
	    ByteArrayOutputStream os = new ByteArrayOutputStream();
	    try {
			ImageIO.write(image, "png", os);
		} catch (IOException e) {
			System.err.println("Error writing image to string.");
			e.printStackTrace();
		}
	    return xml.Helpers.b64_bytes2string(os.toByteArray());
	}
}
