/*
 * Holds one drawing window's settings: a font, a rectangle in user coordinates (xmin to xmax, ymin
 * to ymax), the canvas size in pixels and a background color. The scale linking pixels to
 * coordinates lives in the static Options.ppcm. calculatePPCm derives that value from these
 * fields, and cut2size and zoom then read or rescale it, so the scale is shared by every window.
 * Colors go in and out as "$"-prefixed hex strings through Helpers.
 */
package xml;

import applet.Options;

import java.awt.Color;

public class WindowData implements Cloneable {
    public WindowData() {
    }
    public WindowData(FontSettings font) {
        setFont(font);
    }
    public FontSettings getFont() {
        return font;
    }
    public void setFont(FontSettings font) {
        this.font = font;
    }
    public void setFont(String fontName,int fontSize,int fontCharset,boolean bold,boolean italic,boolean underline,boolean strikeout) {
        font = new FontSettings(fontName,fontSize,fontCharset,bold,italic,underline,strikeout);
    }
    @Override
    public Object clone() {
        WindowData obj = null;
        try {
            // super.clone copies the numbers and shares bgColor, since java.awt.Color is
            // immutable. The font is cloned so copies can change fonts independently. If cloning
            // fails, null is returned.
            obj = (WindowData) super.clone();
            obj.font = (FontSettings) font.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public void setWindowCoordinates(double ixmin,double ixmax,double iymin,double iymax) {
        xmin = ixmin;
        xmax = ixmax;
        ymin = iymin;
        ymax = iymax;
    }

    public void setWidth(int iwidth) {
        width=iwidth;
    }

    public void setHeight(int iheight) {
        height=iheight;
    }

    public void setColor(String icolor) {
        bgColor=Helpers.fromHexColorString(icolor);

    }

    public Color getColor() {
        return bgColor;
    }

    public String getHex8strColor() {
        return Helpers.toHexColorString(bgColor);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getXmin() {
        return xmin;
    }

    public double getXmax() {
        return xmax;
    }

    public double getYmin() {
        return ymin;
    }

    public double getYmax() {
        return ymax;
    }

    public void calculatePPCm() {
        double def_ppcm=37.79527559055118; //96 pixels per inch
        try {
            // Averages the horizontal and vertical pixels per unit; e.g. 378 px over 10 units and
            // 189 px over 5 both give 37.8. That is within 1% of 96 dpi, so the value snaps to the
            // default.
            Options.ppcm = ((width / (xmax - xmin)) + (height / (ymax - ymin))) / 2;
            double test = Math.abs((Options.ppcm-def_ppcm)/def_ppcm);
            if (test<0.01) Options.ppcm=def_ppcm;
        } catch (Exception e) {
            Options.ppcm = def_ppcm;
        }
    }

    /**
     * Cut the drawingArea to a new size (smaller or bigger)
     * but keep original user coordinates
     *
     * @param drawWin_width current drawing area canvas width
     * @param drawWin_height current drawing area canvas height
     */
    public void cut2size(int drawWin_width,int drawWin_height) {
        width = drawWin_width;
        height = drawWin_height;
        // Keeps the top-left corner (xmin, ymax) fixed and moves the opposite edges; with ppcm 40,
        // a width of 800 puts xmax 20 units right of xmin.
        xmax=xmin+width/Options.ppcm;
        ymin=ymax-height/Options.ppcm;
    }

    public void zoom(double act_drawWin_width, double act_drawWin_height) {
        double zfx=act_drawWin_width/width;
        double zfy=act_drawWin_height/height;
        // Accepts only resizes whose width and height factors differ by less than 15%. Their mean
        // scales ppcm while the coordinate bounds stay, so the same area is drawn larger; e.g.
        // 400x250 to 800x500 doubles ppcm. Changes under 0.1% are ignored.
        if (Math.abs(Math.abs(zfx/zfy)-1.0)<0.15) {
            double zfac=(zfx+zfy)/2.0;
            if (Math.abs(zfac-1.0)>0.001) {
                // The casts truncate fractional sizes.
                width=(int)act_drawWin_width;
                height=(int)act_drawWin_height;
                Options.ppcm*=zfac;
            } else System.out.println("Unnecessary call to WindowData.zoom().");
        } else System.err.println("Call to WindowData.zoom() with unisotropic zoom factors: zfx = "+new Double(zfx).toString()+"; zfy = "+new Double(zfy).toString());
    }

    private FontSettings font = new FontSettings();
    /**
     * By default a 400x250 canvas shows x from -10 to 10 and y from -8.89 to 6.5 on white.
     */
    private double xmin=-10.0;
    private double xmax=10.0;
    private double ymin=-8.89;
    private double ymax=6.5;
    private int width = 400;
    private int height = 250;
    private Color bgColor = Color.decode("0xFFFFFF");
}
