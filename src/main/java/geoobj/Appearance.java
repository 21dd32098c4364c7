package geoobj;

import java.awt.Color;

import xml.Helpers;

/** class to store information how a GeoObj shall be displayed
*/
public final class Appearance
{	public static final int psSolid=0;
	public static final int psDashed=1;
	public static final int psDotted=2;
	public static final int psDashDot=3;
  public static final int shFilledCircle=0;
  public static final int shFilledRect=1;
  public static final int shCircle=2;
  public static final int shRect=3;
  public static final int shUpCross=4;
  public static final int shDiagCross=5;
  public static final int bsSolid=0;
  public static final int bsClear=1;
  public static final int bsHorizHatched=2;
  public static final int bsVertHatched=3;
  public static final int bsDiagBkwd=4;
  public static final int bsDiagFrwd=5;
  public static final int bsCrossed=6;
  public static final int bsDiagCrossed=7;
  public static final int bsUserDef=8;
  public static final int lsSolid=10;
  public static final int lsThick=11;
  public static final int lsFat=12;
  public static final int lsDashed=13;
  public static final int lsDotted=14;
  public static final int lsDashDot=15;
  public static final int psFilledCircle=30;
  public static final int psFilledSquare=31;
  public static final int psHollowCircle=32;
  public static final int psHollowSquare=33;
  public static final int psCrossUpright=34;
  public static final int psCrossDiag=35;
  public static final int psHollowCircleThin=36;
  public static final int psHollowSquareThin=37;
  public static final int psCrossUprightThin=38;
  public static final int psCrossDiagThin=39;
	
  public final Color getColor() {
	if (blinking&&(!isBlinkOn))
		return Color.white;
	else return aColor;
  }
  /** farbe fuer die Fuellung geometrischer Objekte;
      normalerweise ist dies dieselbe Farbe, mit der
      auch die Punkte gezeichnet werden; falls diese aber
      schwarz sein soll, so wird zum Fuellen gelb zurueckgegeben
  */
  public final Color getFillColor() {
	if (aColor.equals(Color.BLACK))
		return Color.YELLOW;
	else return aColor;
  }
  /** liefert eine hellere Farbe zum Fuellen geometrischer Objekte
  */
  public final Color getLightFillColor() {
	  Color col=this.getFillColor();
	  return lighter(col);
  }
  /** the color in the format $xxxxxxxx where xx is rgb in hex notation
  */
  public final String getColorString() { return color; }
  public final int getPenStyle() { return pen_style; }
  public final int getLineWidth() { return line_width; }
  public final int getShape() { return shape; }
  public final int getPointSize() { return point_size; }
  public final int getBrushStyle() { return brush_style; }
  public final boolean getVisible(int mask)
  // group: GroupBits, i.e. "if (groups>0) and group is included in groups then .. etc"
  { if (groups>0)
      { if ( (visible) && ((groups & mask) > 0) ) return true;
        else return false; }
    else return visible; }
  public final boolean getAddData2Name() { return add_data2name; }
  public int getGroups() { return groups; }

  public final void setColor(Color aColor) {
    this.aColor=aColor;
    this.color=Helpers.toHexColorString(aColor);
  }
  public final void setColor(String color) {
    this.color=color;
    this.aColor=Helpers.fromHexColorString(color);
  }
  /** evtl. eine Farbe ueber einen bestimmten Zeitraum periodisch auf
    * weiss setzen
  */
  public final void setBlinking(boolean blink) { blinking=blink; }
  /** true: Farbe wird normal angezeigt,
      false: weisse Pixel
  */
  public final void setBlinkOn(boolean blinkOn) {
      if (blinking) isBlinkOn=blinkOn;
      else isBlinkOn=true;
  }
  public final void setPenStyle(int ps) { pen_style=ps; }
  public final void setLineWidth(int lw) { line_width=lw; }
  public final void setShape(int s) {
	  shape=s;
	  if ((s==shFilledCircle)||(s==shCircle))
		  point_size=4;
	  else point_size=3;
  }
  public final void setBrushStyle(int bs) { brush_style=bs; }
  public final void setVisible(boolean v) { visible=v; }
  public final void setAddData2Name(boolean v) { add_data2name=v; }
  public void setGroups(int groups) { this.groups=groups; }

  
  /** setzt Strichart und Linienbreite passend zum Linienstil ls
  */
  public final void setLineStyle(int ls)
  { switch (ls)
    { case lsSolid: setPenStyle(psSolid); setLineWidth(1); break;	   
      case lsThick: setPenStyle(psSolid); setLineWidth(3); break;	   
        case lsFat: setPenStyle(psSolid); setLineWidth(5); break;	   
	  case lsDashed: setLineWidth(1); setPenStyle(psDashed); break;
	  case lsDotted: setLineWidth(1); setPenStyle(psDotted); break;
	  case lsDashDot: setLineWidth(1); setPenStyle(psDashDot); break;
	  default: throw new IllegalArgumentException("Unknown argument: "+String.valueOf(ls));
      }
  }

  
  /** setzt Linienstil, Form und Fuellung passend zum Punktstil ps */
  public final void setPointStyle(int ps)
  { switch (ps)
    { case psFilledCircle: setLineStyle(lsSolid); setShape(shFilledCircle); setBrushStyle(bsSolid); break;
      case psFilledSquare: setLineStyle(lsSolid); setShape(shFilledRect); setBrushStyle(bsSolid); break;
      case psHollowCircle: setLineStyle(lsThick); setShape(shCircle); setBrushStyle(bsClear); break;
      case psHollowSquare: setLineStyle(lsThick); setShape(shRect); setBrushStyle(bsClear); break;
      case psCrossUpright: setLineStyle(lsThick); setShape(shUpCross); setBrushStyle(bsClear); break;
      case psCrossDiag: setLineStyle(lsThick); setShape(shDiagCross); setBrushStyle(bsClear); break;
      case psHollowCircleThin: setLineStyle(lsSolid); setShape(shCircle); setBrushStyle(bsClear); break;
      case psHollowSquareThin: setLineStyle(lsSolid); setShape(shRect); setBrushStyle(bsClear); break;
      case psCrossUprightThin: setLineStyle(lsSolid); setShape(shUpCross); setBrushStyle(bsClear); break;
      case psCrossDiagThin: setLineStyle(lsSolid); setShape(shDiagCross); setBrushStyle(bsClear); break;
      default: throw new IllegalArgumentException("Unknown argument: "+String.valueOf(ps));
    }
  }


  // private fields:
  private String color="$00000000";
  private Color aColor=Color.BLACK;
  private int pen_style=psSolid;
  private int line_width=1;
  private int shape=shFilledRect;
  private int point_size=3;
  private int brush_style=bsClear;
  private int groups=0;
  private boolean visible=true;
  private boolean blinking=false;
  private boolean isBlinkOn=true;
  private boolean add_data2name=false;
  
  /* moves each rgb component three quarters of the way towards white. */
  private Color lighter(Color col) {
	  // this returns r,g,b,alpha
	  float[] colData=col.getRGBComponents(null);
	  for (int i=0; i<=2; i++) {
		  colData[i]=(colData[i]+3f)/4f;
	  }
	  return new Color(colData[0],colData[1],colData[2],colData[3]);
  }
}
