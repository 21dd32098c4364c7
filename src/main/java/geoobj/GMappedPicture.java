package geoobj;

import canvas.CoordsCanvas;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xml.Helpers;

/** An Object of this class describes a Picture which is the image of
 * another Picture under a mapping.
 * Its corner points are the mapped corner points of the original picture.
 */
public class GMappedPicture extends GPicture {

	/** ctor
	 */
	public GMappedPicture (Element objElem, GeoObjList drwng) {
		super(objElem, drwng);
		Element childElem = Helpers.getChildElementByName("position", objElem);
		if (childElem != null) {
			String s = childElem.getAttribute("leftbottom");
			final String[] sd = s.split(";");
			x1 = Double.parseDouble(sd[0]);
			y1 = Double.parseDouble(sd[1]);
		}
	}
	
	
	public Element createDomNode(Document domDoc) {
		Element domData = super.createDomNode(domDoc);
		NodeList list = domData.getElementsByTagName("position");
		if (list.getLength() > 0) {
			Element position = (Element) list.item(0);
			position.setAttribute("leftbottom", 
					                 Double.toString(x1)+';'
									+Double.toString(y1));
		}
		return domData;
	}

	public double dist(double mx, double my) {
		return 1e20;  //a mapped picture cannot be grabbed
	}

	
	public void updateParams(GeoObj mousedObj, double lmx,
			                   double lmy) {
		GPicture source = (GPicture)parent.get(0);
		final GMapping map = (GMapping) parent.get(1);
		if (map.isValid() && source.isValid()) {
			final double[] pt = new double[] {source.x, source.y};
			final double[] bpt = new double[] {0.0, 0.0};
			map.getMappedPoint(pt, bpt);
			x = bpt[0];	y = bpt[1];
			pt[0] = source.x1; pt[1] = source.y1;
			map.getMappedPoint(pt, bpt);
			x1 = bpt[0]; y1 = bpt[1];
			pt[0] = source.x2; pt[1] = source.y2;
			map.getMappedPoint(pt, bpt);
			x2 = bpt[0]; y2 = bpt[1];
			img = source.img;
			setValid(true); 
		} else setValid(false);
	}
	
	
	
	
	public void draw(CoordsCanvas canvas) {
		if (isVisible()) {
			canvas.drawMappedImage(img, x, y, x1,y1, x2, y2);
		}
	}

	
	
}
