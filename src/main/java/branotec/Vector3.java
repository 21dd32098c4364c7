/*
 * Holds a point or vector with x, y, z and an integer tag that marks validity: tag -2 means
 * invalid, and getValid accepts any tag above -2. The copy constructor and the assign methods set
 * all four fields, with the three-value forms resetting tag to 0.
 */
package branotec;

public class Vector3 {
    
    public double x, y, z;  
    public int tag;
    
    public Vector3() {
        x = 0;
        y = 0;
        z = 0;
        tag = 0;
    }
    
    public Vector3(double ix, double iy, double iz) {
        x = ix;
        y = iy;
        z = iz;
        tag = 0;
    }
    
    public Vector3(double ix, double iy, double iz, int itag) {
        x = ix;
        y = iy;
        z = iz;
        tag = itag;
    }  
    
    public Vector3(Vector3 ov) {
        x = ov.x;
        y = ov.y;
        z = ov.z;
        tag = ov.tag;
    }
   
    public void assign(Vector3 v){
        x = v.x;
        y = v.y;
        z = v.z;
        tag = v.tag;
    }
    
    public void assign(double ix, double iy, double iz) {
        x = ix;
        y = iy;
        z = iz;
        tag = 0;
   }
    
    public void assign(double ix, double iy, double iz, int itag) {
        x = ix;
        y = iy;
        z = iz;
        tag = itag;
   }
    
    /**
     * Scales the coordinates only; tag is kept.
     */
    public void multBy(double fac) {
    	x = x*fac;
    	y = y*fac;
    	z = z*fac;
    }
    
    public void divBy(double den) {
        // A divisor within 1e-12 of zero leaves the coordinates unchanged and only marks the
        // vector invalid.
        if (Math.abs(den) > 1e-12) {
            x /= den;
            y /= den;
            z /= den;
        } else {
            setValid(false);
        }
    }
   
    public void setValid(boolean newVal) {
        if (newVal) {
            tag = 0;
        } else {
            tag = -2;
        }
    }
    
    public boolean getValid() {
        if (tag > -2) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Produces x;y;z, without the tag.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("");
        
        sb.append(x);
        sb.append(";");
        sb.append(y);
        sb.append(";");
        sb.append(z);
        
        return sb.toString();
    }
    
}
