package canvas;

import applet.Controller;
import applet.Options;

import branotec.MyMath;

import geoobj.GeoObjList;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.Timer;

import xml.FormattedText;
import xml.WindowData;

/**
 * The output canvas of the 2D geometry applet
 * 
 * (this class mainly concentrates all graphics operations, 
 * drawing onto the GeoPad is done with these operations...)
 */
public final class CoordsCanvas extends JPanel {
   
   /** Serial version UID */
   private static final long serialVersionUID = 1L;

   public CoordsCanvas (Controller controller) {
		  
	  super();
	
	  // set the handler for all events
	  brains		= controller;
	  addMouseListener 		(brains);
	  addMouseMotionListener(brains);
	  addMouseWheelListener (brains);
	  addKeyListener		(brains.myKeyListener);
	   
	  // display
     setCursor(new Cursor(Cursor.MOVE_CURSOR));
	  setBackground(Color.white);
   }
   
   /* *********************************************
	 * object management 
	 * ********************************************* */
   public void setObjectList (GeoObjList objs) {
      objects  = objs;
      defFont  = objs.getStartFont();
   }
   public GeoObjList getObjectList () {
      return objects;
   }
   public void startBlinking () {       
      objects.startBlinking();
      timer.start();
      repaint();
   }
   public void stopBlinking () {       
      timer.stop();
      objects.stopBlinking();
      repaint();
   }
   
   /* *********************************************
	 * view management and screen management
	 * ********************************************* */
   public void zoom (double zf) {
      // do the necessary scale management, first
     Options.ppcm *= zf;
     updateBorders();
	  
     // now, let all the objects do their resize math
     objects.resize(this);
     repaint();		  
   }
   public void moveScreenOri (int iox, int ioy) {
      // do the necessary scale management, first
      ori_x += iox;
   
      ori_y += ioy;
      updateBorders();
	  
      // now, let all the objects do their resize math
      objects.resize(this);
      repaint();		  
   }
   public void setWindow (WindowData wd) {
      // get from window data or go default
	  x_max = wd.getXmax();
     x_min = wd.getXmin();
     y_max = wd.getYmax();
     y_min = wd.getYmin();
	  if(Math.abs(Options.ppcm) < 0.000001){
	     // float errors -> go to defaults
	     Options.ppcm = 37.79527559055118; // 96 DPI
	  }
     // set the screen center
	  ori_x = (int)(-x_min*Options.ppcm); // view at zero
	  ori_y = (int)( y_max*Options.ppcm); // view at zero
	  
	  setHorizon();
   }

   /* *********************************************
    * Double Buffering support
    * ********************************************* */
   public boolean isDoubleBuffered() {
      return true; 
   } 
   /* *********************************************
	 * graphic routines
	 * ********************************************* */
	// the logo for non-KR mode (the one in png-format)
	private ImageIcon logo = new ImageIcon(CoordsCanvas.class.getClassLoader().getResource("graphics/logo_right.png"));
   
   // low level graphics
   private Graphics2D graphics;
   
   // paintComponent is called by Java
	protected void paintComponent (Graphics g) {
      // be a a background panel, with all
      // the default opaqueness properties
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, getWidth(), getHeight());
      
		graphics = (Graphics2D)g;
      
		if(highRenderQuality){
			// antialiasing may be slower, but looks nicer...
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
					 							 RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setRenderingHint(RenderingHints.KEY_RENDERING,
											 RenderingHints.VALUE_RENDER_QUALITY);
		}
		else{  
	        graphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
   		    						    RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		}

		graphics.setPaint(Color.BLACK);
		objects.drawAllObjs(this);
		graphics = null;
      
      if(brains.hasButtons()){
			// no kr mode:
			logo.paintIcon(this, g, 0, getHeight()-logo.getIconHeight());
		}
   }
	private void setPen(int pen, int width) {

		BasicStroke s = null;
		switch (pen) {
		case 1:
			// gestrichelt
			s = new BasicStroke(width, 0, 1, 1, new float[] {7 * 3, 7 * 3}, 0);
			break;

		case 2:
			// gepunktet
			s = new BasicStroke(width, 0, 1, 1, new float[] {3, 8}, 0);
			break;

		case 3:
			// Strich-Punkt
			s = new BasicStroke(width, 0, 0, 10, new float[] {7 * 3, 6, 3, 6}, 0);
			break;

		default:
			// normal, gerade, solide
			s = new BasicStroke(width, 0, 0);
		}
		graphics.setStroke(s);
	}

   /* *********************************************
	 * ask the canvas for bounds-related stuff - 
   * but note that these are user coords!
	 * ********************************************* */
   public boolean containsPt (double ux, double uy) {
      if ((ux >= x_min) && (ux <= x_max) && (uy >= y_min) && (uy <= y_max)) {
         return true;
      } else{
	  	   return false;
      }
   }
    public boolean knowsPt (double ux, double uy) {
      if ((ux >= hx_min) && (ux <= hx_max) && (uy >= hy_min) && (uy <= hy_max)) {
         return true;
      } else{
         return false;
      }
    }
   public double[] getCoordsRange () {
	 
	  double[] res = new double[4];
	  res[0] = x_min;
	  res[1] = y_min;
	  res[2] = x_max;
	  res[3] = y_max;
	
	  return res;
   }
   
   /* *********************************************
	 * the default font for the canvas
	 * ********************************************* */
	private Font defFont;	
	public Font getDefaultFont () {
		return defFont;
	}
	public void setDefaultFont(Font font) {
		defFont = font;
	}
   
   /* *********************************************
	 * offline graphic support for the canvas, 
	 * the real stuff (to GeoPad) goes directly over getGraphics()
	 * ********************************************* */
	private BufferedImage bi = null;
	
	public void installSafeGraphic () 
	{
		Component mw = brains.getMainWindow();
		bi = new BufferedImage(mw.getWidth(), mw.getHeight(), 
							   BufferedImage.TYPE_INT_RGB);
		graphics = (Graphics2D)(bi.getGraphics());
	}
	public void revokeSafeGraphic () 
	{
		graphics = null;
		bi       = null;
	}
	 // this routine provides drawing to the GeoPad
	public Graphics2D getGraphics () {
		Graphics g = graphics;
		if(g == null){
			g = super.getGraphics();
		}
		return (Graphics2D)g;
	}
   
   /* *********************************************
	 * now go the draw routines
	 * ********************************************* */
   public void drawPoint(double x, double y, int width, int ptShape, int ptSize, Color col) {
     
	  // set color and pen
	  graphics.setPaint(col);
      setPen(0, width);
	  
	  int add = 0;
	  if(width > 1){
	      add = 1;	  	
	  }

	  // set the point shape 
      switch(ptShape){
         case 0:
        	graphics.fill(new Ellipse2D.Double(userToScreenX(x) - ptSize, userToScreenY(y) - ptSize, 
											   	 ptSize * 2 + 1, ptSize * 2 + 1));
			break;

         case 1:
			graphics.fill(new Rectangle2D.Double(userToScreenX(x) - ptSize, userToScreenY(y) - ptSize, 
										 			   ptSize * 2 + 1, ptSize * 2 + 1));
	 		break;

		 case 2:
		   graphics.draw(new Ellipse2D.Double(userToScreenX(x) - ptSize, userToScreenY(y) - ptSize, 
											   	 ptSize * 2 + 1, ptSize * 2 + 1));
		   break;

		 case 3:
			graphics.draw(new Rectangle2D.Double(userToScreenX(x) - ptSize, userToScreenY(y) - ptSize, 
										 			   ptSize * 2 + 1, ptSize * 2 + 1));
	 		break;

		 case 4:			
		    graphics.draw(new Line2D.Double(userToScreenX(x)-ptSize, userToScreenY(y), 
                                            userToScreenX(x)+ptSize+add, userToScreenY(y)));
		    graphics.draw(new Line2D.Double(userToScreenX(x), userToScreenY(y)-ptSize, 
                                            userToScreenX(x), userToScreenY(y)+ptSize+add));			
			break;

		 case 5:
		    graphics.draw(new Line2D.Double(userToScreenX(x)-ptSize, userToScreenY(y)-ptSize, 
                                            userToScreenX(x)+ptSize, userToScreenY(y)+ptSize));
		    graphics.draw(new Line2D.Double(userToScreenX(x)-ptSize, userToScreenY(y)+ptSize, 
				                            userToScreenX(x)+ptSize, userToScreenY(y)-ptSize));
			break;
	  }
	  // reset pen back to normal
	  setPen(0, 1);
   }
   
   public void drawSegment(double from_x, double from_y, double to_x, double to_y, 
                           int penStyle, int penWidth, Color col) {
      // set color and pen
      graphics.setColor(col);
      setPen(penStyle, penWidth);		 
      graphics.draw(new Line2D.Double(userToScreenX(from_x), userToScreenY(from_y), 
                                      userToScreenX(to_x), userToScreenY(to_y)));
      // reset pen back to normal
      setPen(0, 1);
   }

   public void drawRay (double start_x, double start_y, double thru_x, double thru_y,
			   						 int penStyle, int penWidth, Color col) {
	
	  // set color and pen
      graphics.setColor(col);
      setPen(penStyle, penWidth);
		 
	  double dx = thru_x - start_x;
	  double dy = thru_y - start_y;
	  double dr = MyMath.hypot(dx, dy);
	  double ax = Math.max(Math.abs(start_x-x_max), Math.abs(start_x-x_min));
	  double ay = Math.max(Math.abs(start_y-y_max), Math.abs(start_y-y_min));
	  dr = 2.0 * Math.max(ax, ay) / dr;
	  
	  graphics.draw(new Line2D.Double(userToScreenX(start_x), userToScreenY(start_y),
                                     userToScreenX(start_x + dx * dr), 
			                               userToScreenY(start_y + dy * dr)));
	  
	  // reset pen back to normal
	  setPen(0, 1);
   }

   public void drawVector (double from_x, double from_y, double to_x, double to_y, 
							      					 int penStyle, int penWidth, Color col) {
	  // set pen
	  graphics.setColor(col);
	  setPen(penStyle, penWidth);		 

	  // draw the seg
	  graphics.draw(new Line2D.Double(userToScreenX(from_x), userToScreenY(from_y), 
                                      userToScreenX(to_x), userToScreenY(to_y)));
	
	
	  // draw the arrow
	  double vx = to_x - from_x;
	  double vy = to_y - from_y;
	  double vl = MyMath.hypot(vx, vy);
	  if(Math.abs(vl) > 0.000001){
	  	// a real vector, not a point, draw the arrow
		double dvl = 15.0/Options.ppcm;
		double k = dvl/vl;
		double dv_x = vx*k;
		double dv_y = vy*k;
		double s1x = to_x - dv_x + dv_y/3.0;
		double s1y = to_y - dv_y - dv_x/3.0;
		double s2x = to_x - dv_x - dv_y/3.0;
		double s2y = to_y - dv_y + dv_x/3.0;

        graphics.draw(new Line2D.Double(userToScreenX(to_x), userToScreenY(to_y), 
                                        userToScreenX(s1x),  userToScreenY(s1y)) );
        graphics.draw(new Line2D.Double(userToScreenX(to_x), userToScreenY(to_y), 
                                        userToScreenX(s2x),  userToScreenY(s2y)) );
	  }
	 
	  // reset pen back to normal
	  setPen(0, 1);
   }
   
   public void drawEllipse(double x, double y, double a, double b, 
                           int penStyle, int penWidth, Color frameColor) {
      // set the pen & color
      int width  = userToScreenW(2*a);
      int height = userToScreenH(2*b);
      graphics.setColor(frameColor);
      setPen(penStyle, penWidth);
      graphics.drawOval(userToScreenX(x) - width / 2, userToScreenY(y) - height / 2, width, height);
      // reset pen back to normal (1=penWidth)
      setPen(0, 1);
   }
   
   public void drawArc (double mx, double my, double radius, double start, double end, 
						int penStyle, int penWidth, Color frameColor,
	  					int fill, Color fillColor) {
	
	  int x1 = userToScreenX(mx-radius);
	  int y1 = userToScreenY(my+radius);
	  int x2 = userToScreenX(mx+radius);
	  int y2 = userToScreenY(my-radius);
	
	  int w  = x2 - x1 + 1;
	  int h  = y2 - y1 + 1;
	  int s  = (int)MyMath.rad2deg(start);
	  double dae = end - start;
	  if(dae < 0.0){
	  	dae += 2*Math.PI;
	  }
	  int ae = (int)Math.rint(MyMath.rad2deg(dae))+1;
	
	  	setPen(penStyle, penWidth);
		if(fill != 1){
		   graphics.setColor(fillColor);
	  	   graphics.fillArc(x1, y1, w, h, s, ae);
	  	}
	  	graphics.setColor(frameColor);
	  	graphics.drawArc(x1, y1, w, h, s, ae);
	  	setPen(0, 1);
   }
   
   public void drawPolygon(double[] x, double[] y, 
                           int penStyle, int penWidth, Color frameColor) {
      int[] own_x = new int[x.length];
      int[] own_y = new int[y.length];
      graphics.setColor(frameColor);
      setPen(penStyle, penWidth);		 
      for (int n = 0; n < x.length; n++) {
         own_x[n] = userToScreenX(x[n]);
      }
      for (int n = 0; n < y.length; n++) {
         own_y[n] = userToScreenY(y[n]);
      }
	  graphics.drawPolygon(own_x, own_y, own_x.length);
	  setPen(0, 1);
   }
   
   public void drawTriangle(double x1, double y1, double x2, double y2, 
			    					double x3, double y3, int penStyle, int penWidth, 
						            Color frameColor) {
	
	  double x[] = {x1, x2, x3};
	  double y[] = {y1, y2, y3};
	  drawPolygon(x, y, penStyle, penWidth, frameColor);
   }
   
   public void fillShape(Shape border, int fillStyle, Color fillColor) {
      if (isVisible() && (fillStyle != 1)) {
         Paint op =  graphics.getPaint();
         BufferedImage bi = createBrushImage(fillStyle, fillColor);
         TexturePaint tp  = new TexturePaint(bi, new Rectangle(0, 0, 8, 8));
         graphics.setPaint(tp);
         graphics.fill(border);
         graphics.setPaint(op);
      }
   }
   
   
   public void drawOrigin(int ptShape, int ptSize, int cosysType, 
                          int gridMarks, boolean showNumbers, Color col) {
	
      // draw orign anyway
      drawPoint(0, 0, 1, ptShape, ptSize, col);
	
	  // then draw axis and so on, if neccesary...
	  if(cosysType >= 0){
		
		 graphics.setColor(col);
	
		 double atx0 = 0.0;
		 double aty0 = 0.0;

		 double ts = getTickStep(Math.max(cosysType, 1));
         while (atx0 > x_min) {
            atx0 -= ts;
         }
         while (atx0< x_min) {
            atx0 += ts;
         }
         while (aty0 > y_min) {
            aty0 -= ts;
         }
         while (aty0 < y_min) {
            aty0 += ts;
         }
	
		 if(cosysType > 0){
	
            double atx = atx0;
            double aty = aty0;
            if (gridMarks==0) {
               // handle all those point ticks...
               while (atx < x_max) {
                  aty = aty0;
                  while (aty < y_max) {
                     draw_Tick(atx, aty);
                     aty += ts;
                  }
                  atx += ts;
               }
            }
            else{
               // really draw all those lines
               if (gridMarks == 1) {
                  // presumably too dark, so its SOLID
                  setPen(0, 1);
               }
               else {
                  // this is better...
                  setPen(2, 1);
               }
               int sy_min = userToScreenY(y_max);
               int sy_max = userToScreenY(y_min);
               while (atx < x_max) {			
                  int sx = userToScreenX(atx);
                  graphics.drawLine(sx, sy_min, sx, sy_max);
                  atx += ts;
               }
               int sx_min = userToScreenX(x_min);
               int sx_max = userToScreenX(x_max);
               while (aty < y_max) {			
                  int sy = userToScreenY(aty);
                  graphics.drawLine(sx_min, sy, sx_max, sy);
                  aty += ts;
               }					
            }
		 }

		 if(showNumbers){
		     letter_Axis(atx0, aty0, ts);
		 }					
	  }
	  // finally, set back pen style
	  setPen(0, 1);
   }

   public void drawAxis(double[] eq, int penStyle, int penWidth, Color col, String label) {
		
	  // Achsen in Bildschirmkoordinaten

	  // vorsetzen der Farbe
	  graphics.setColor(col);

	  // vorsetzen des Pen
	  setPen(penStyle, penWidth);
		
	  int[] pt = new int[4];

	  if (Math.abs(eq[0]) > Math.abs(eq[1])) {		
		// y-Achse

			pt[0] = userToScreenX(0.0);
			pt[1] = userToScreenY(y_min);
			pt[2] = pt[0];
			pt[3] = userToScreenY(y_max);
			graphics.draw(new Line2D.Float(pt[0], pt[1], pt[2], pt[3])); // Hauptlinie

			// Pfeil oben
			graphics.draw(new Line2D.Float(pt[2], pt[3], pt[2]-5, pt[3]+20));
			graphics.draw(new Line2D.Float(pt[2], pt[3], pt[2]+5, pt[3]+20));

			// und nun noch das Bezeichnungsfeld
			graphics.drawString(label, pt[2]-15, pt[3]+15);
		}
		else {			
		// x-Achse

			pt[0] = userToScreenX(x_min);
			pt[1] = userToScreenY(0.0);
			pt[2] = userToScreenX(x_max);
			pt[3] = pt[1];
			graphics.draw(new Line2D.Double(pt[0], pt[1], pt[2], pt[3])); // Hauptlinie

			// Pfeil rechts
			graphics.draw(new Line2D.Float(pt[2], pt[3], pt[2]-20, pt[3]+5));
			graphics.draw(new Line2D.Float(pt[2], pt[3], pt[2]-20, pt[3]-5));

			// und nun noch das Bezeichnungsfeld
			graphics.drawString(label, pt[2]-15, pt[3]-10);		
		} 

	 // Zurücksetzen des Pen
	 setPen(0, 1);
   }
    
    public void drawLongLine(double[] eq, int penStyle, int penWidth, Color col)
    {
        
        // array pt enthält die Punktinfos
        // 0, 1 = x, y des ersten Punktes
        // 2, 3 = x, y des letzten Punktes
        double[] pt = new double[4];
        
        
        // Linie implizit
        // a*x + b*y = c
        
        if (Math.abs(eq[0]) > Math.abs(eq[1])) {
            
            // durchläuft mehr als eine x-Position, deshalb
            // Randpunkte oben und unten
            
            pt[0] = (-eq[1] * y_max + eq[2]) / eq[0];
            pt[1] = y_max;
            
            pt[2] = (-eq[1] * y_min + eq[2]) / eq[0];
            pt[3] = y_min;
        } 
        else {
            
            // durchläuft mehr als eine y-Position, deshalb
            // Randpunkte links und rechts
            
            pt[0] = x_max;
            pt[1] = (-eq[0] * x_max + eq[2]) / eq[1];
            
            pt[2] = x_min;
            pt[3] = (-eq[0] * x_min + eq[2]) / eq[1];
        }
        
        drawSegment(pt[0], pt[1], pt[2], pt[3], penStyle, penWidth, col);
    }    

   public void drawCurve(GeneralPath curve, 
						 int penStyle, int penWidth, Color col) {
	  graphics.setColor(col);
	  setPen(penStyle, penWidth);
	  graphics.draw(curve);
	  setPen(0, 1);
   }
    
    public void drawRiemannBorder(Point2D.Double[] pts, int cnt, 
							                  int penStyle, int penWidth, Color col) {
	   graphics.setColor(col);
	   setPen(penStyle, penWidth);
		
      for (int i = 1; i <= cnt; i++) {
			int x,y,w,h;			
		
			if(pts[i].x > pts[i-1].x){		// vorwuerts von links nach rechts
				x = (int)pts[i-1].x; 
				w = (int)(pts[i].x - pts[i-1].x);				
			}
			else{							// rueckwaerts von rechts nach links
				x = (int)pts[i].x;
				w = (int)(pts[i-1].x - pts[i].x);
			}
		
			if(pts[i].y > pts[0].y){		// von unten nach oben
				y = (int)pts[0].y;
				h = (int)(pts[i].y - pts[0].y);
			}
			else{							// von oben nach unten
				y = (int)pts[i].y;
				h = (int)(pts[0].y - pts[i].y);	
			}
			graphics.drawRect(x, y, w, h);
      }
		// penStyle auf Normal zurücksetzen
		setPen(0, 1);
    }

   public void drawNumberBox(double[] pos, double[] val, String name, Color col) {
	
	  // Farbe des Kastens und der Schiebereinrichtung setzen
	  graphics.setColor(col);

	  // Strich festlegen
	  setPen(0, 1);

	  // beginnopposition auf Posit umsetzen 
	  int[] i_pos = new int[4];
	  i_pos[0] = userToScreenX(pos[0]);
	  i_pos[1] = userToScreenY(pos[1]);
	  i_pos[2] = userToScreenX(pos[2]);
	  i_pos[3] = userToScreenY(pos[3]);

	  // Breite und Hoehe jeder Position 
	  int width  = i_pos[2] - i_pos[0];
	  int height = i_pos[3] - i_pos[1];

	  // Erstmal 4 Linien setzen		
	  graphics.drawRect(i_pos[0], i_pos[1], width/4, height/2);
	  graphics.drawRect(i_pos[0]+width/4+3, i_pos[1], width/2-6, height/2);
	  graphics.drawRect(i_pos[0]+3*width/4, i_pos[1], width/4, height/2);
	  graphics.drawRect(i_pos[0], i_pos[1]+height/2+3, 3*width/4+width/4, height/2-3);
	
	  // Jetzt kommt der Schieber
	  setPen(0, 2);
	  graphics.setColor(col.brighter()); // ben„tigt keinen echten Pen
	  int line_y = i_pos[1]+3*height/4+2;
	  graphics.drawLine(i_pos[0]+5, line_y, i_pos[2]-6, line_y);

	  double relPos = (val[1]-val[0])/(val[2]-val[0]);

	  int srp = i_pos[0]+5+(int)((i_pos[2]-i_pos[0]-11)*relPos);
	  graphics.fillOval(srp-4, line_y-4, 8, 8);
	  graphics.setColor(col.darker()); // ben„tigt keinen echten Pen
	  graphics.drawOval(srp-4, line_y-4, 8, 8);
	  setPen(0, 1);

	  // Die fuer die Schiebereinrichtung benoetigten Welt-Koordinaten
	  // nun eben noch bestimmen
	  pos[0] = screenToUserX(srp);
	  pos[1] = screenToUserY(line_y);
	  pos[2] = screenToUserX(i_pos[0]+5);
	  pos[3] = screenToUserX(i_pos[2]-6);

	  // Jetzt die Zahlen
	  Font f = new java.awt.Font("SansSerif", Font.PLAIN, 12);
	  graphics.setFont(f);
	  graphics.setColor(col); // ben„tigt keinen echten Pen
	  FontRenderContext frc = graphics.getFontRenderContext();
	  String s = Double.toString(val[0]);
	  Rectangle2D r = f.getStringBounds(s, frc);

	  graphics.drawString(s, i_pos[0]+width/8-(int)r.getWidth()/2,	i_pos[1]+height/2-3);
	  Double[] v = {val[1]};
	  s = String.format(name + " = %.3f", v);
	  r = f.getStringBounds(s, frc);
	  graphics.drawString(s,	i_pos[0]+width/2-(int)r.getWidth()/2,	i_pos[1]+height/2-3);
	  s = Double.toString(val[2]);
	  r = f.getStringBounds(s, frc);
	  graphics.drawString(s, i_pos[0]+7*width/8-(int)r.getWidth()/2,	i_pos[1]+height/2-3);

	  // Zurücksetzen der Pens
	  setPen(0, 1);
   }

   public void drawTermBox(double[] pos, String titleStr, String valStr, Color col) {
	
	  // Farbe des Kastens und der Schiebereinrichtung setzen
	  graphics.setColor(col);

	  // Strich festlegen
	  setPen(0, 1);

	  // Jetzt die Zahlen
	  Font f = new java.awt.Font("SansSerif", Font.PLAIN, 12);
	  graphics.setFont(f);
	  graphics.setColor(col); // ben„tigt keinen echten Pen
	  FontRenderContext frc = graphics.getFontRenderContext();
	  Rectangle2D r = null;
		
	  // beginnopposition auf Posit umsetzen 
	  int[] i_pos = new int[4];
	  i_pos[0] = userToScreenX(pos[0]);
	  i_pos[1] = userToScreenY(pos[1]);

	  if(titleStr.length() == 0){
			
		 // es gibt nur eine Zeile

		 // Groesse feststellen, jeweils 3 Pixel horizontal und vertikal Rand
		 r = f.getStringBounds(valStr, frc);
		 if((r.getWidth() + 10.0) > 75.0){
			i_pos[2] = i_pos[0] + (int)r.getWidth() + 10;
		 } else{
		   i_pos[2] = i_pos[0] + 75;
		 }
		 i_pos[3] = i_pos[1] + 16;		
	  }

	  else{
		 // es gibt zwei Zeilen -> Ueberschrift und Inhalt

		 // Groesse feststellen, jeweils 3 Pixel horizontal und vertikal Rand
		 r = f.getStringBounds(titleStr, frc);

		 if((r.getWidth() + 10.0) > 150.0){
			i_pos[2] = i_pos[0] + (int)r.getWidth() + 10;
		 } else{
		   i_pos[2] = i_pos[0] + 150;
		 }
		 
		 i_pos[3] = i_pos[1] + 33;		
	  }
	
	  // Fläche des Kastens setzen
	  pos[2] = screenToUserX(i_pos[2]);
	  pos[3] = screenToUserY(i_pos[3]);
	
	  // das Kästchen selbst
	  graphics.drawRect(i_pos[0], i_pos[1], i_pos[2]-i_pos[0], i_pos[3]-i_pos[1]);

	  // Inhalt zeichnen
	  if(titleStr.length() > 0){
		 graphics.drawString(titleStr, i_pos[0]+(i_pos[2]-i_pos[0])/2-(int)r.getWidth()/2,
							 i_pos[1]+16-3);
		 r = f.getStringBounds(valStr, frc);
		 graphics.drawString(valStr, i_pos[0]+(i_pos[2]-i_pos[0])/2-(int)r.getWidth()/2,
							 i_pos[1]+33-3);
	  }
	  else{			
		 r = f.getStringBounds(valStr, frc);
		 graphics.drawString(valStr, i_pos[0]+(i_pos[2]-i_pos[0])/2-(int)r.getWidth()/2,
							 i_pos[1]+16-3);
	  }

	  // Zurücksetzen der Pens
	  setPen(0, 1);
   }
    
   public void drawText (String htmlText, double x1, double y1, boolean centered, 
			                           Color col, Point2D bounds) {
	if(htmlText.length() > 0){

		graphics.setFont (objects.getStartFont());
		graphics.setColor(col);

		String[] list = htmlText.split("<br>");
		int width, height;
		FontRenderContext frc = graphics.getFontRenderContext();
		Rectangle2D r = graphics.getFont().getStringBounds(list[0], frc);
		width = (int)Math.ceil(r.getWidth());
		height = (int)Math.ceil(r.getHeight());

		int sx = userToScreenX(x1);
		int sy = userToScreenY(y1) + (int)r.getHeight();
		if(centered){
			sx -= (int)(r.getWidth()/2.0);
			sy -= (int)(r.getHeight()/2.0);
		}
		graphics.drawString (list[0], sx, sy);

		for (int i = 1; i < list.length; i++) {
			sy += (int)r.getHeight();
			r = graphics.getFont().getStringBounds(list[i], frc);
			graphics.drawString (list[i], sx, sy);
			if(r.getWidth() > width){
				width = (int)Math.ceil(r.getWidth());
			}
			height += (int)Math.ceil(r.getHeight());
		}

		bounds.setLocation(screenToUserW(width), screenToUserH(height));
		setPen(0, 1);
	}
	else{
		bounds.setLocation(0,0);
	}
   }
   
    public void drawFormattedText (FormattedText formatText, double x1, double y1, Color col) {

		graphics.setColor(col);    
		int sx = userToScreenX(x1);
		int sy = userToScreenY(y1);
		graphics.setFont (objects.getStartFont());
		formatText.draw(graphics, sx, sy);
		setPen(0, 1);      
	}
   
	public void drawImage(Image img, double x, double y) {
		graphics.drawImage(img, userToScreenX(x), userToScreenY(y), null);
	}

	public void drawMappedImage(Image img, 
								double x, double y, 
								double x1, double y1, 
								double x2, double y2){

		// this routine maps (0,0) to pt0, (0,h) to pt1, (w,h) to pt2

		double[][] p = new double[3][2];
	
		// note that the 0/0 point is upper left corner
		p[0][0] = 0.0;
		p[0][1] = 0.0;
		p[1][0] = 0.0;
		p[1][1] = img.getHeight(null);
		p[2][0] = img.getWidth(null);
		p[2][1] = img.getHeight(null);

		double[][] q = new double[3][2];
		q[0][0] = userToScreenX(x);
		q[0][1] = userToScreenY(y);
		q[1][0] = userToScreenX(x1);
		q[1][1] = userToScreenY(y1);
		q[2][0] = userToScreenX(x2);
		q[2][1] = userToScreenY(y2);
	
		double[][] mat = {{0.0,0.0},{0.0,0.0},{0.0,0.0}};
		if(MyMath.getAffineMapFromPts(p, q, mat)){
       		AffineTransform map = new AffineTransform(mat[0][0],mat[0][1],
													   mat[1][0],mat[1][1],
													   mat[2][0],mat[2][1]);
			graphics.drawImage(img, map, null);
		}
	}

    public void getScreenPtCoords(double ux, double uy, Point2D.Double scr) {
	  // fast convert but hold no checks
      if (scr == null){
         System.err.println("getUserPtCoords cannot write to null!");
      }
      scr.x = userToScreenX(ux);
      scr.y = userToScreenY(uy);
    }

    public void getUserPtCoords(double sx, double sy, Point2D.Double usr) {
      // convert but hold no checks
      if (usr == null) {
         System.err.println("getUserPtCoords cannot write to null!");
      }
      usr.x = screenToUserX((int)Math.rint(sx));
      usr.y = screenToUserY((int)Math.rint(sy));
   }
    
    public int userToScreenX(double x) {
      return (int)(x * Options.ppcm + ori_x);
    }
    public int userToScreenY(double y) {
      return (int)(ori_y - y * Options.ppcm);
    }
    public int userToScreenW(double w) {
      return(int)(w * Options.ppcm);
    }
    public int userToScreenH(double h) {
      return(int)(h * Options.ppcm);
    }

   public double screenToUserX(int x) {
      return (x - ori_x) / Options.ppcm;
   }
    public double screenToUserY(int y) {
      return (ori_y - y) / Options.ppcm;
    }
    public double screenToUserW(int w) {
      return w / Options.ppcm;
    }
    public double screenToUserH(int h) {
       return -h / Options.ppcm;
    }
	
	/* *********************************************
	 * Private stuff
	 * ********************************************* */

	// global switch between high render quality (with Antialiasing) or not
	private boolean highRenderQuality = true;

    // The ObjectList
    private GeoObjList objects = new GeoObjList();
	   
	// These four (user) coordinates define the border of the canvas (in user coords!)
    private int ori_x, ori_y;
    private double x_min, x_max, y_min, y_max;
	// These four (user) coordinates define the real border of the object's horizon
	private double hx_min, hx_max, hy_min, hy_max;

	private Controller brains;    		// the application...
	
	/* the blinking stuff of the TheCanvas 
	 */
	private int delay = 300; // that means: the objects blink every 300 ms
	// Definiere die Aktion, die ausgeführt wird
	ActionListener taskPerformer = new ActionListener() {
		public void actionPerformed (ActionEvent evt) {
	  		// 	Invert the selected objects
	  		objects.toggleBlinking();
	  		repaint();
		}
	};
   
	private Timer timer = new Timer (delay, taskPerformer);
   
	// Automatic Axis Support
    private double getTickStep (int tickstyle) {
 		
	  double logk = Math.log10(tickstyle*37/Options.ppcm);
	  int nz = (int)Math.floor(logk);
		
	  logk -= nz;
	  double res;

      if(logk > 0.849){    			// 0.849
	     res = 10.0;
	  }
      else if(logk > 0.5){// 0.5
	     res = 5.0;
	  }
      else if(logk > 0.151){ // 0.151
	     res = 2.0;
	  }
	  else{
	     res = 1.0;				    
	  }		
 		
	  return res*Math.pow(10.0, nz);
	}

   private String getLabelStr(double spot) {
      
	  String s = Double.toString(spot);
	
	  int n = s.indexOf(".");
	  if(n >= 0){
	    // strip trailing zeros and a trailing point
		while(s.endsWith("0")){
		  s = s.substring(0, s.length()-1);
		}
		if(s.endsWith(".")){
	  	  s = s.substring(0, s.length()-1);
		}
      }
	  return s;
   }
   
   private void draw_Tick (double lx, double ly) {
		
	  int sx = userToScreenX(lx);
	  int sy = userToScreenY(ly);
	
      if (Math.abs(sy-ori_y)>3) {
	     graphics.drawLine(sx-3, sy, sx+3, sy);
      }
      if (Math.abs(sx-ori_x)>3) {
         graphics.drawLine(sx, sy-3, sx, sy+3);
      }
   }
    
   private void letter_Axis (double atx0, double aty0, double ts) {
      
	  FontRenderContext frc = graphics.getFontRenderContext();

	  double ly = aty0;
	  int sy    = userToScreenY(0.0);
	  for (double lx = atx0; lx < x_max; lx += ts) {
	     if (Math.abs(lx) < ts / 2.0) {
			// das ist die 0
			lx+= ts;
	     }
	     int sx = userToScreenX(lx);
	
		 String s = getLabelStr(lx);
		 Rectangle2D r = graphics.getFont().getStringBounds(s,0,s.length(),frc);
		 int dx = (int)Math.rint(r.getWidth()/2.0);
		 int dy = (int)Math.rint(r.getHeight()+5.0);

	     graphics.drawLine(sx, sy-3, sx, sy+3);
	     graphics.drawString(s, sx-dx, sy+dy);
	  }
	  int sx = userToScreenX(0.0); 
	  while (ly < y_max) {
	     if (Math.abs(ly) < ts / 2.0) {
			// das ist die 0
			ly+= ts;
	     }
	     sy = userToScreenY(ly);
		 String s = getLabelStr(ly);
	     graphics.drawLine(sx-3, sy, sx+3, sy);
	     graphics.drawString(s, sx+10, sy+5);
	     ly += ts;
	  }
   }
   
   private void updateBorders () {
	
      x_min = screenToUserX(0);
      x_max = screenToUserX(getWidth());
      y_max = screenToUserY(0);
      y_min = screenToUserY(getHeight());	
	
	  setHorizon();
   }
	// set the horizon to 10*width or height beyond the borders (clamped to +-1e8)
	private void setHorizon (){
		
	  double dx = Math.abs(x_max-x_min);
	  double dy = Math.abs(y_max-y_min);
	  hx_min = Math.max(x_min-10*dx, -100000000.0);
	  hx_max = Math.min(x_max+10*dx, 100000000.0);
	  hy_min = Math.max(y_min-10*dy, -100000000.0);
	  hy_max = Math.min(y_max+10*dy, 100000000.0);	
	}
	
	// bring on the selected brush pen (in the selected color)
	private BufferedImage createBrushImage (int brushStyle, Color col) {
		
		GraphicsConfiguration gfxConf = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice().getDefaultConfiguration();
   		BufferedImage res = gfxConf.createCompatibleImage(7, 7, BufferedImage.TRANSLUCENT);
   		Graphics2D gc = res.createGraphics();
		// Hintergrund festlegen
   		gc.setBackground(new Color(255,255,255,0)); // to be cleared is transparent white
   		gc.clearRect(0, 0, 7, 7);
		// Farbe festlegen (plain nur halbtransparent, die uebrigen deckend)
   		if(brushStyle == 0){
			gc.setColor (new Color(col.getRed(), col.getGreen(), col.getBlue(), 127));
		}
		else{
			gc.setColor (new Color(col.getRed(), col.getGreen(), col.getBlue(), 255));
		}

		switch (brushStyle) {

			case 0:
			break;

			case 2:
			gc.drawLine(0,3, 6,3);
			return res;

			case 3:
			gc.drawLine(3,0, 3,6);
			return res;

			case 4:
			gc.drawLine(0,0, 6,6);
			return res;

			case 5:
			gc.drawLine(0,6, 6,0);
			return res;

			case 6:
			gc.drawLine(0,3, 6,3);
			gc.drawLine(3,0, 3,6);
			return res;

			case 7:
			gc.drawLine(0,0, 6,6);
			gc.drawLine(0,6, 6,0);
			return res;
			
			case 8:
			for(int i = 0; i < 30; i++){
				int x = (int)MyMath.random(7);
				int y = (int)MyMath.random(7);
   				gc.drawLine(x, y, x+1, y);
			}
			return res;
			
			default:
			return res;
		}
		gc.fillRect(0, 0, 8, 8);
		return res;
	}
}
