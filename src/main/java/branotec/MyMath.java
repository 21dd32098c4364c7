/*
 * Static numeric and planar-geometry helpers: tolerant root finders for quadratics and cubics,
 * intersections of lines, rectangles, circles and conics, conversions between points and
 * parameters on lines, segments, circles and arcs, and analysis of conics given as {a, b, c, d, e,
 * f} for a·x² + 2b·xy + c·y² + 2d·x + 2e·y + f = 0. Lines are usually Vector3 (x, y, z) meaning
 * x·X + y·Y = z, and most distance formulas assume a unit normal. Higher routines build on lower
 * ones: intersectConics reduces to a cubic, then to a degenerate conic analysed by
 * getConicParamsFromCoeff, then to line/conic intersections that each end in
 * solveQuadraticEquation. Results signal failure through 0/1 validity slots, the Vector3 valid
 * flag or null rather than by exception. The only shared mutable state is one Random generator.
 */
package branotec;

import java.util.Calendar;
import java.util.Random;

/**
 * Vermischte Routinen.
 */
final public class MyMath {
    /**
     * Absolute threshold for treating a value as zero; most tests compare magnitudes against it
     * directly, so it is relative to the data only where a routine normalises first, as
     * solveQuadraticEquation and intersectConics do.
     */
    public static final double epsilon = 1.E-12;	// Grundgenauigkeit (fuer z. B. Abstand zu Null)
    /**
     * Used as the zero threshold for conic determinants, the near-zero switch in gt2ui, the clamp
     * near ±1 in arcsin and arccos, and degenerate segments in distPt2ShortLn.
     */
    public static final double distEpsilon = 1.E-6;	// Genauigkeit fuer geometrische Abfragen
    public static final double angleEpsilon = 0.000174533;	// Genauigkeit fuer Winkelangaben
    public static final double paramEpsilon = 1.E-6;	// Genauigkeit fuer Parameter t
    /**
     * tooMuchBending reports a bend when the cosine of the turn falls below 1 − maxBending = 0.99,
     * i.e. turns of more than about 8.1 degrees.
     */
    public static final double maxBending = 0.01;	// ab welcher Abweichung des Kosinus "zu stark gebogen"
    public static final double maxGradient = 1000;	// maximale Steigung
    public static final double sqrt2 = Math.sqrt(2.);
    public static final double twoPI = 2*Math.PI;
    public static final double degPerRad = 180/Math.PI;
    
    //////////////////////////////////////////////////////////////////////////////
    
    public static int gcd(int aU, int bU) {
// Liefert den groessten gemeinsamen Teiler zweier Zahlen
// p: groesserer, n: kleinerer der beiden Eingabewerte
        int p,n,r;
        // Euclid's algorithm for non-negative inputs; e.g. (12, 18): 18 % 12 = 6, 12 % 6 = 0,
        // result 6. gcd(x, 0) is x and gcd(0, 0) is 0.
        if (bU>aU) {p = bU; n = aU;} else {p = aU; n = bU;}
        while (n>0) {r = p % n; p = n; n = r;}
        return p;
    }
    
    public static double sqr(double x) {
    	return x*x;
    }
    
    /**
     * Inverse of ui2gt: solves t·p² + p − t = 0 and takes the root with |p| < 1, p = z ± √(z² + 1)
     * with z = −1/(2t). Example t = 1: z = −0.5, w ≈ 1.118, result ≈ 0.618, and ui2gt(0.618) ≈ 1.
     * For |t| below distEpsilon, p ≈ t is returned, which also avoids dividing by zero.
     */
    public static double gt2ui(double t) {
    	// Gauss- zu uniformem Parameter zB. bei Rationalen Bezierkurven
    	double res, z, w;
    	if (Math.abs(t)<MyMath.distEpsilon) {
    		res = t;
    	} else {
    		z = -0.5/t;
            w = Math.sqrt(z*z+1.0);
            if (t>0) {
                res = z+w;
            } else {
                res = z-w;
            }
    	}
    	return res;
   	}

    public static  double ui2gt(double p) {
    // uniformer in Gauss-Parameter zB. bei rationalen Bezierk.
        double res;
        try {
        	// Maps the open interval (−1, 1) monotonically onto the real line; e.g. p = 0.5 gives
        	// 0.5/0.75 ≈ 0.667.
        	res = p/(1-p*p);
        } catch (ArithmeticException ae) {
            if (p>0.5) {
                res = Double.POSITIVE_INFINITY;
            } else {
                res = Double.NEGATIVE_INFINITY;
            }
        }
        return res;
    }

    public static double mvArg(double vx, double vy) {
    // 0 <= Ergebnis < 2*Pi
    	double pa = Math.atan2(vy, vx);
    	// atan2 returns (−π, π]; adding 2π moves negative angles into [0, 2π), e.g. direction (0,
    	// −1) becomes 3π/2.
    	if (pa<0.0) pa += MyMath.twoPI;
    	return pa;
    }

   public static double signedAngle(double ax, double ay, double bx, double by) {
// Berechnet den orientierten Winkel zwischen zwei Vektoren a und b
// Ergebnisbereich -Pi..Pi
       double res = mvArg(ax,ay)-mvArg(bx,by);
       // The difference of two [0, 2π) angles lies in (−2π, 2π), so one shift by 2π brings it into
       // [−π, π]. Positive means a is counter-clockwise from b, e.g. a = (0, 1), b = (1, 0) gives
       // π/2.
       if (res>Math.PI) {
           res -= twoPI;
       }
       else if (res<-Math.PI) {
           res += twoPI;
       }
       return res;
   }

    public static double rad2deg(double radAngle) {
        return radAngle*degPerRad;
    }

    public static double deg2rad(double degAngle) {
        return degAngle/degPerRad;
    }

    public static double arcsin(double x) {
        // atan(x/√(1 − x²)) equals arcsin x inside the range; within distEpsilon of ±1, and for
        // any input beyond, the result is clamped to ±π/2 instead of taking the root of a negative
        // number.
        if (Math.abs(x)<1-distEpsilon) {
            return Math.atan(x/Math.sqrt(1-sqr(x)));
        } else if (x>0) {
            return Math.PI/2;
        } else {
            return -Math.PI/2;
        }
    }

    public static double arccos(double x) {
        // Same scheme as arcsin via arccos x = π/2 − arcsin x; inputs at or beyond ±(1 −
        // distEpsilon) give 0 or π.
        if (Math.abs(x)<1-distEpsilon) {
            return Math.PI/2-Math.atan(x/Math.sqrt(1-sqr(x)));
        } else if (x>0) {
            return 0;
        } else {
            return Math.PI;
        }
    }
    
    /**
     * Returns a divisor for three magnitudes: their gcd when all are integers within dd (floored
     * at epsilon), otherwise their Euclidean length. Example (6, 0, 4): sorted 6, 4, 0, z is zero
     * so gcd(6, 4) = 2; (0.5, 0, 0) is not integral and keeps the length 0.5. Components below
     * epsilon count as zero, and an all-zero triple returns 0.
     */
    public static double getNormingValue(double x, double y, double z, double dd) {
// dd : Fehlergroesse
        double res = 0., p;
        if (dd<epsilon) dd = epsilon;
        x = Math.abs(x);
        y = Math.abs(y);
        z = Math.abs(z);
        if (x<epsilon) x = 0.0;
        if (y<epsilon) y = 0.0;
        if (z<epsilon) z = 0.0;
        res = Math.sqrt(sqr(x)+sqr(y)+sqr(z));
        if (res>epsilon) {
// Sortieren
            if (z>y) {p = z; z = y; y = p;}
            if (y>x) {p = y; y = x; x = p;}
            if (z>y) {p = z; z = y; y = p;}
// Test auf ganze Zahlen
            p = dd;
            if (isInteger(x,p) && isInteger(y,p) && isInteger(z,p)) {
                if (z>epsilon) {
                    // Math.rint before the cast rounds to nearest, so 5.9999999 is taken as 6.
                    res = gcd(gcd((int)Math.rint(x),(int)Math.rint(y)),(int)Math.rint(z));
                } else {
                    if (y>epsilon) {
                        res = gcd((int)Math.rint(x),(int)Math.rint(y));
                    } else {
                        res = Math.rint(x);
                    }
                }
            }
        }
        return res;
    }

	/**
	 * Returns in x the parameter t with P = A + t·(B − A), computed from the coordinate in which B
	 * − A is larger to keep the division well conditioned; only that coordinate of P is used, so P
	 * is not projected onto the line. Example A = (0, 0), B = (4, 2), P = (1, 0.5): dx dominates
	 * and t = 0.25. Valid is cleared when |dx| ≤ |dy| ≤ epsilon.
	 */
	public static Vector3 getTV(double[] p) {
// liefert den Teilverhaeltnisparameter eines Punktes p auf der Geraden AB
// p: { ax, ay,
//      bx, by,
//      px, py }
		Vector3 res = new Vector3();
		res.setValid(true);
	    double dx = p[2]-p[0];
	    double dy = p[3]-p[1];
	    double adx = Math.abs(dx);
	    double ady = Math.abs(dy);
	    if (adx>ady) {
	    	if (adx>MyMath.epsilon) {
		        res.x = (p[4]-p[0])/dx;
	    	}
	    } else {
	    	if (ady>MyMath.epsilon) {
		        res.x = (p[5]-p[1])/dy;
	    	} else {
	    		res.setValid(false);
	    	}
	    }
	    return res;
	}

    /**
     * mapPt with initRotMat(angle) turns the vector counter-clockwise by angle; e.g. (1, 0) by π/2
     * gives (0, 1).
     */
    public static double[] rotateVector2(double[] v2, double angle) {
        double[][] mat = initRotMat(angle);
        return mapPt(mat,v2);
    }

    public static double frac(double x) {
// Liefert den Nachkommabetrag (negativ, wenn x negativ)
        boolean neg = x<0.0;
        double rx;
        // Works on |x| and restores the sign afterwards, so frac(−2.75) = 2 − 2.75 = −0.75 rather
        // than the 0.25 that x − floor(x) would give.
        x = Math.abs(x);
        rx = Math.floor(x);
        if (neg) {
            return rx-x;
        } else {
            return x-rx;
        }
    }
    
    /**
     * Shared generator for random, created once when the class loads without an explicit seed, so
     * sequences differ between runs.
     */
    private static final Random randGen = new Random();
    
    public static double random(int n) {
// n == 0 ==> Zufallszahl zwischen 0 (einschl.) und 1
// n nicht 0 ==> Generiert ganzzahlige Zufallszahlen zwischen 0 und |n|-1
        if (n==0) {
            return randGen.nextDouble();
        } else {
            n = Math.abs(n);
            // nextInt(n) yields 0..n−1, returned widened to double; e.g. random(−6) gives one of
            // 0..5.
            return randGen.nextInt(n);
        }
    }

    public static double[] solveQuadraticEquation(double a, double b, double c) {
// loest: ax^2 + bx + c = 0
// liefert: [0]: Anzahl der Loesungen innerhalb Epsilon
//    [0]=1: eine Loesung in [1]
//    [0]=2: zwei Loesungen in [1] und [2]
//    [0]=0: keine reelle Loesung
//    [0]=-1: entartet // [1] und [2] sind 0
        double q,d;
        double x1=0,x2=0,c1;
        double[] res = new double[3];
        // Dividing all coefficients by the length of (a, b, c) makes the epsilon tests relative to
        // the equation's scale, so 1e-6·(x² − 2x + 1) is classified like x² − 2x + 1. A vector
        // shorter than epsilon is the fully degenerate case.
        c1 = Math.sqrt(sqr(a)+sqr(b)+sqr(c));
        if (c1>epsilon) {
            a /= c1;
            b /= c1;
            c /= c1;
            if (Math.abs(a)>epsilon) {          // zweigradige Gleichung
                d = sqr(b)-4.0*a*c;
                // A discriminant between −epsilon and epsilon counts as a double root, so nearly
                // touching cases give one solution instead of two close ones or none.
                if (d>-epsilon) {
                    if (d>epsilon) {            // reelle Loesungen
                        d = Math.sqrt(d);
                        // Stable form: q = −(b + sign(b)·√D)/2 avoids subtracting nearly equal
                        // values, and the second root comes from the product x1·x2 = c/a as c/q.
                        // Example x² − 3x + 2 scaled by 1/√14: q = 2/√14, x1 = q/a = 2, x2 = c/q =
                        // 1; the two roots are not sorted.
                        if (b>0.0) q = (b+d)/(-2.0); else q = (b-d)/(-2.0);
                        x1 = q/a;
                        x2 = c/q;
                        res[0] = 2;
                    }
                    else {                      // doppelte Loesung
                        x1 = -b/(2.0*a);
                        res[0] = 1;
                    }
                }
                else {                          // keine reelle Loesung
                    res[0] = 0;
                }
            }
            else if (Math.abs(b)>epsilon) {     // linear
                x1 = -c/b;
                res[0] = 1;
            }
            else if (Math.abs(c)>epsilon) {     // falsche Gleichung
                res[0] = 0;
            }
            else {
                res[0] = -1;                    // voellig entartet (Gleichung 0=0)
            }
            // A near-zero constant term means 0 is a root, so the smaller-magnitude root is forced
            // to exactly 0 instead of carrying rounding noise.
            if ((Math.abs(c)<epsilon) && (res[0]>0.0)) {
                long n = Math.round(res[0]);
                if (n==1) {
                    x1 = 0.0;   // Wurzel X1 = 0
                }
                else if (Math.abs(x2)>Math.abs(x1)) {
                    x1 = 0.0;   // gib X2 zurueck
                }
                else {
                    x2 = 0.0;   // gib X1 zurueck
                }
            }
        } else {
            // Reached when a, b and c are all (nearly) zero before normalisation; both roots stay
            // 0.
            res[0] = -1;       	// quadratische Gleichung ist entartet
        }
        res[1] = x1;
        res[2] = x2;
        return res;
    }
    
    public static double[] solveCubicEquation(double a, double b, double c, double d) {
// ax^3+bx^2+cx+d = 0
// Inp.: a Koeffizient 3. Grades
//       b Koeffizient 2. Grades
//       c Koeffizient 1. Grades
//       d Konstanter Term
// Ret.: [0]=n: Anzahl der Loesungen (n=0..3)
//       reelle Wurzeln in [1], [2] und [3]; unbenutzte sind 0
        double[] res = new double[4];
        res[0] = 0; res[1] = 0; res[2] = 0; res[3] = 0;
        int m = 0;
        double q,v,w,z,_A,_B,r,r_;
        if (Math.abs(a)>epsilon) {
            // Dividing by a and renaming gives the monic form x³ + a·x² + b·x + c that the
            // formulas below and iterate expect.
            b /= a; c /= a; d /= a;
            a = b; b = c; c = d;
            // Cardano setup: q and r describe the depressed cubic after x = y − a/3, and d = r² −
            // q³ selects the case; negative d means three distinct real roots.
            q = (sqr(a)-3*b)/9;
            r = (2*Math.pow(a,3)-9*a*b+27*c)/54;
            r_ = sqr(r);
            z = Math.pow(q,3);
            d = r_-z;
            if (d<0) {
                // Trigonometric method: d < 0 forces q > 0, so √(q³) is real and |r/√(q³)| < 1.
                // Example x³ − 6x² + 11x − 6: q = 1/3, r = 0, w = π/2, v ≈ −1.1547, giving roots
                // 1, 3 and 2 in that order, each then polished by Newton steps.
                w = Math.acos(r/Math.sqrt(z));
                v = -2*Math.sqrt(q);
                res[1] = iterate(a,b,c,v*Math.cos(   w /3)-a/3);
                res[2] = iterate(a,b,c,v*Math.cos((w+twoPI)/3)-a/3);
                res[3] = iterate(a,b,c,v*Math.cos((w-twoPI)/3)-a/3);
                m = 3;
            } else {
                // One real root by Cardano: the cube root is taken of |r| + √d and given the sign
                // opposite to r to avoid cancellation, and q/A supplies the second term; A near
                // zero leaves B = 0.
                _A = Math.pow(Math.abs(r)+Math.sqrt(d),1./3);
                if (r>0) _A = -_A;
                _B = 0.0;
                if (Math.abs(_A)>epsilon) _B = q/_A;
                res[1] = _A + _B - a/3;
                if (Math.abs(d)>epsilon) {
                    res[1] = iterate(a,b,c,res[1]);
                    m = 1;
                } else { // wenn D < epsilon ist
                    // d ≈ 0 with r ≠ 0 means a double root at −(A + B)/2 − a/3 beside the simple
                    // one; with r ≈ 0 as well all three roots coincide and only one is reported.
                    if (Math.abs(r_)>epsilon) {
                        res[2] = -(1./2)*(_A+_B) - a/3;
                        res[1] = iterate(a,b,c,res[1]);
                        m = 2;
                    } else {
                        m = 1;
                    }
                }
            } // aussuchen, welche Nullstelle
            if (Math.abs(c)<epsilon && m>0) {
// Konstanter Term ist Null: die betragskleinste Wurzel exakt auf Null setzen
                switch (m) {
                case 1: {
                    res[1] = 0;
                    break;
                }
                case 2: {
                    if (Math.abs(res[2])>Math.abs(res[1])) res[1] = 0;
                    else res[2] = 0;
                    break;
                }
                case 3: {
                    // Case 3 finds the smallest of three magnitudes with two comparisons: res[3]
                    // against res[2] first, then the smaller of those against res[1].
                    if (Math.abs(res[3])>Math.abs(res[2])) {
                        if (Math.abs(res[2])>Math.abs(res[1])) res[1] = 0;
                        else res[2] = 0;
                    } else {
                        if (Math.abs(res[3])>Math.abs(res[1])) res[1] = 0;
                        else res[3] = 0;
                    }
                    break;
                }
                } // switch
            }
            res[0] = m;
        } else {  // quadratische Gleichung loesen
            // A leading coefficient below epsilon falls back to b·x² + c·x + d; its count,
            // including −1 for the degenerate case, is passed through and res[3] stays 0.
            double[] res2 = solveQuadraticEquation(b,c,d);
            res[0] = res2[0]; res[1] = res2[1]; res[2] = res2[2];
        }
        return res;
    }

    /**
     * Lines as (a, b, c) with a·x + b·y = c, solved by Cramer's rule. Example y = 1 as (0, 1, 1)
     * and x = 2 as (1, 0, 2): det = −1, x = (0·1 − 1·2)/−1 = 2, y = (0·2 − 1·1)/−1 = 1. Parallel
     * or coincident lines give z = 0 and leave x and y unset here.
     */
    public static Vector3 intersectLines(Vector3 g1, Vector3 g2) {
// return.z: 0 == kein Schnittpkt vorhanden
		Vector3 res = new Vector3();
	    double det = g1.x*g2.y-g2.x*g1.y;
	    if (Math.abs(det)>MyMath.epsilon) {
	    	res.x = (g2.y*g1.z-g1.y*g2.z)/det;
	    	res.y = (g1.x*g2.z-g2.x*g1.z)/det;
	    	res.z=1.0;
	    } else {
		    res.z = 0.0;
	    }
		return res;
	}
    
    /**
     * Solves the line for y at x = xmin and x = xmax (needs l.y ≠ 0) and keeps hits with y in
     * [ymin, ymax]; while fewer than two are found, it solves for x at y = ymin and y = ymax
     * (needs l.x ≠ 0). Example x + y = 1 with rectangle (0, 0, 2, 2): x = 0 gives y = 1, x = 2
     * gives y = −1 (outside), y = 0 gives x = 1, so the hits are (0, 1) and (1, 0).
     */
    public static double[] intersectLineAndRectangle(Vector3 l, double[] r) {
// l: Line in Hesseform g = { a, b, c }
// r: Rectangle: { xmin, ymin, xmax, ymax }
// Retval: [6]:
// keine Schnittpunkte ==> alles 0
// genau ein S. ==> Loesungsvektor = { x1, y1, 1, 0, 0, 0 }
// genau zwei S ==> Loesungsvektor = { x1, y1, 1, x2, y2, 1 }
        double[] res = new double[6];
        double xmin=r[0];
        double ymin=r[1]; 
        double xmax=r[2];
        double ymax=r[3];
        double x,y;
        int found = 0;
        if (Math.abs(l.y)>epsilon) {
            // erster Schnitt mit X-min-Linie
            x = xmin; // 1. Bedingung
            y = (l.z-l.x*x)/l.y;
            if (y<=ymax && y>=ymin) {
                res[0] = x; res[1] = y; res[2] = 1.0;
                found++;
            }
            // 2. Bedingung
            x = xmax; 
            y = (l.z-l.x*x)/l.y;
            if (y<=ymax && y>=ymin) {
                if (found==0) {
                    res[0] = x; res[1] = y; res[2] = 1.0;
                } else {
                    res[3] = x; res[4] = y; res[5] = 1.0;
                }
                found++;
            }
        }
        // 2. Schnitt mit einer anderen Linie
        if (found<2 && Math.abs(l.x)>epsilon) {
            // 3. Bedingung
            y = ymin;
            x = (l.z-l.y*y)/l.x;
            if (x<=xmax && x>=xmin) {
                if (found==0) {
                    res[0] = x; res[1] = y; res[2] = 1.0;
                } else {
                    res[3] = x; res[4] = y; res[5] = 1.0;
                }
                found++;
            }
            // 4. Bedingung
            y = ymax;
            x = (l.z-l.y*y)/l.x;
            if (x<=xmax && x>=xmin) {
                if (found==0) {
                    res[0] = x; res[1] = y; res[2] = 1.0;
                } else {
                    res[3] = x; res[4] = y; res[5] = 1.0;
                }
                found++;
            }
        }
        return res;
    } // intersectLineAndRectangle

    /**
     * Line hl as a·x + b·y = c, circle c as centre (x, y) and radius z. The larger of |a| and |b|
     * decides which coordinate is eliminated, keeping the back-substitution division well
     * conditioned. The resulting quadratic has leading coefficient a² + b², passed as 1, so hl
     * needs a unit normal as getChordalLineFromCircles and getHesseEqFromPtAndDir deliver. A null
     * argument returns all zeros.
     */
    public static double[] intersectLineAndCircle(Vector3 hl, Vector3 c) {
// hl, c
// return[6]: { x1, y1, valid(x1,y1), x2, y2, valid(x2,y2)  }
    	double[] res = new double[6];
    	res[2] = 0.0; res[5] = 0.0;
    	if (hl==null || c==null) return res;
        double p,q,x1,x2,y1,y2,x,y;
        long n;
        double[] qer;
        if (Math.abs(hl.x)>=Math.abs(hl.y)) {
            // Eliminating x = (c − b·y)/a and multiplying by a² gives y² + p·y + q = 0 with
            // exactly these p and q.
            p = 2.0*(hl.x*(hl.y*c.x-hl.x*c.y)-hl.y*hl.z); // Parameter
            q = sqr(hl.x)*(sqr(c.x)+sqr(c.y)-sqr(c.z))-
                hl.z*(2.0*hl.x*c.x-hl.z);
            qer = solveQuadraticEquation(1.0,p,q);
            n = Math.round(qer[0]);
            if (n>=1) {
                y1 = qer[1]; x1 = (-hl.y*y1+hl.z)/hl.x;
                res[0] = x1; res[1] = y1; res[2] = 1.0;
            }
            if (n==2) {
                y2 = qer[2]; x2 = (-hl.y*y2+hl.z)/hl.x;
                res[3] = x2; res[4] = y2; res[5] = 1.0;
            }
        } else {
            p = 2.0*(hl.y*(hl.x*c.y-hl.y*c.x)-hl.x*hl.z);
            q = sqr(hl.y)*(sqr(c.x)+sqr(c.y)-sqr(c.z))-
                hl.z*(2.0*hl.y*c.y-hl.z);
            qer = solveQuadraticEquation(1.0,p,q);
            n = Math.round(qer[0]);
            if (n>=1) {
                x1 = qer[1]; y1 = (-hl.x*x1+hl.z)/hl.y;
                res[0] = x1; res[1] = y1; res[2] = 1.0;
            }
            if (n==2) {
                x2 = qer[2]; y2 = (-hl.x*x2+hl.z)/hl.y;
                res[3] = x2; res[4] = y2; res[5] = 1.0;
            }
        }
// Schnittpunkte so ordnen, dass der zweite in Richtung der Geraden liegt
        if (n==2) {
        	// Example: line y = 0 as (0, 1, 0) has direction (1, 0); with the first point at x = 3
        	// and the second at x = −3, dx = −6 makes p = −6 and the two points swap.
        	double dx = res[3]-res[0];
        	double dy = res[4]-res[1];
        	p = hl.y*dx-hl.x*dy; // Richtung der Geraden * Verbindungsvektor
        	if (p<0) { x = res[3]; res[3] = res[0]; res[0] = x;
        	            y = res[4]; res[4] = res[1]; res[1] = y;
        	}
        }
        return res;
    }
    
    /**
     * Line g as h·x + j·y = g.z, rewritten with k = −g.z as h·x + j·y + k = 0. The coordinate with
     * the larger line coefficient is expressed through the other, substituted into the conic, and
     * the quadratic solved; back-substitution gives the partner coordinate. Tangency yields one
     * point, and a line lying inside a line-pair conic makes the quadratic degenerate and yields
     * none. A null argument returns all zeros.
     */
    public static double[] intersectLineAndConic(Vector3 g, double[] co) {
// Liefert den Schnittvector: { x0,y0,valid(x0,y0), x1,y1,valid(x1,y1) }
// max. 2 Schnittpunkte
    	double[] res = new double[6];
    	if (g==null || co==null) return res;
        double a,b,c,d,e,f,h,j,k;
        a = co[0];b = co[1];c = co[2];d = co[3];e = co[4];f = co[5];
        h = g.x;
        j = g.y;
        k = -g.z;
        if (Math.abs(j)>Math.abs(h)) {
            // y durch x ausdruecken
            double x1,x2,y1,y2;
            double p,q,r;
            long n;
            double[] qer;
            // Coefficients of x², x and 1 after substituting y = −(h·x + k)/j; e.g. the x² term
            // collects a, the mixed term 2b·(−h/j) and c·(h/j)².
            p = a-2*b*h/j+c*sqr(h/j);
            q = 2*(d-(e*h+b*k)/j+c*h*k/sqr(j));
            r = f-2*e*k/j+c*sqr(k/j);
            qer = solveQuadraticEquation(p,q,r);
            n = Math.round(qer[0]);
            res[2] = 0.0; res[5] = 0.0;
            if (n>=1) {
                x1 = qer[1]; y1 = (-h*x1-k)/j;
                res[0] = x1; res[1] = y1; res[2] = 1.0;
                if (n==2) {
                    x2 = qer[2]; y2 = (-h*x2-k)/j;
                    res[3] = x2; res[4] = y2; res[5] = 1.0;
                }
            }

        } else {
            // x durch y ausdruecken
            double y1,y2,x1,x2;
            double p,q,r;
            long n;
            double[] qer;
            // Mirror of the other branch with x = −(j·y + k)/h substituted.
            p = a*sqr(j/h)-2*b*j/h+c;
            q = 2*(a*j*k/sqr(h)-(b*k+d*j)/h+e);
            r = a*sqr(k/h)-2*d*k/h+f;
            qer = solveQuadraticEquation(p,q,r);
            n = Math.round(qer[0]);
            res[2] = 0.0; res[5] = 0.0;
            if (n>=1) {
                y1 = qer[1]; x1 = (-j*y1-k)/h;
                res[0] = x1; res[1] = y1; res[2] = 1.0;
                if (n==2) {
                    y2 = qer[2]; x2 = (-j*y2-k)/h;
                    res[3] = x2; res[4] = y2; res[5] = 1.0;
                }
            }
        }
        return res;
    } // intersectLineAndConic
    
    /**
     * Common points of two circles lie on their radical line, so intersecting that line with c1
     * suffices. Concentric circles give a null line, which intersectLineAndCircle answers with
     * all-zero, invalid slots.
     */
    public static double[] intersectCircles(Vector3 c1, Vector3 c2) {
// Schnitt ueber die Chordale; Rueckgabe wie intersectLineAndCircle
    	double[] res;
        Vector3 chord = getChordalLineFromCircles(c1,c2);
        res = intersectLineAndCircle(chord,c1);
        return res;
    }

    /**
     * Uses the pencil C1 − u·C2: every member passes through the common points, and for a root u
     * of det(C1 − u·C2) = 0 the member degenerates into a line pair. Intersecting each of those
     * lines with an original conic gives at most 2 + 2 points. Both conics are first scaled by the
     * length of their quadratic coefficients (a, b, c), so these must not all be zero.
     */
    public static double[] intersectConics(double[] co1, double[] co2) {
// Liefert: max. 4 Schnittpunkte in { tx1, ty1, 1, tx2, ty2, 1, tx3, ty3, 1, tx4, ty4, 1 }
// (die 1 steht jeweils fuer einen gueltigen Schnittpunkt)
        double np;
        double a1,b1,c1,d1,e1,f1,a2,b2,c2,d2,e2,f2,w,u,v,z;
        double[] s,res,degco,truco,params;
        double[] res1, res2; // Schnitte mit je einer Geraden des Geradenpaares
        Vector3 g1, g2;
        int ct;
        int n;
// Init
        res = new double[12];
        degco = new double[6];
        truco = new double[6];
// Normieren
        np = Math.sqrt(sqr(co1[0])+sqr(co1[1])+sqr(co1[2]));
        np = 1/np;
        a1 = np*co1[0]; b1 = np*co1[1]; c1 = np*co1[2]; d1 = np*co1[3]; e1 = np*co1[4]; f1 = np*co1[5];
        np = Math.sqrt(sqr(co2[0])+sqr(co2[1])+sqr(co2[2]));
        np = 1/np;
        a2 = np*co2[0]; b2 = np*co2[1]; c2 = np*co2[2]; d2 = np*co2[3]; e2 = np*co2[4]; f2 = np*co2[5];
// Dreigradige Gleichung
        u = a2*(sqr(e2)-c2*f2)+b2*(b2*f2-e2*d2)+d2*(c2*d2-b2*e2);
        v = a1*(c2*f2-sqr(e2))+c1*(a2*f2-sqr(d2))+f1*(a2*c2-sqr(b2))
            +2*(e1*(b2*d2-a2*e2)+b1*(d2*e2-b2*f2)+d1*(b2*e2-c2*d2));
        w = a2*(sqr(e1)-c1*f1)+c2*(sqr(d1)-a1*f1)+f2*(sqr(b1)-a1*c1)
            +2*(e2*(a1*e1-b1*d1)+b2*(b1*f1-d1*e1)+d2*(c1*d1-b1*e1));
        z = a1*(c1*f1-sqr(e1))+b1*(e1*d1-b1*f1)+d1*(b1*e1-c1*d1);
// Dreigradige Gleichung loesen
        s = solveCubicEquation(u,v,w,z);
        // n ≤ 0 occurs only when the cubic collapses to a quadratic without a usable root; the
        // else branch below then picks a conic as the line pair.
        n = double2int(s[0]);
// die betragsgroesste Loesung u liefert den entarteten Kegelschnitt des Buesches
        if (n>0) {
            u = s[1];
            if (n>1) {
                if (Math.abs(s[2])>Math.abs(u)) u = s[2];
                if (n>2) {
                    if (Math.abs(s[3])>Math.abs(u)) u = s[3];
                }
            }
            degco[0] = a1-u*a2;degco[1] = b1-u*b2;degco[2] = c1-u*c2;
            degco[3] = d1-u*d2;degco[4] = e1-u*e2;degco[5] = f1-u*f2;
            // Any pencil member shares the common points, so either original conic serves as
            // partner: conic 1 when |u| > 1, conic 2 otherwise.
            if (Math.abs(u)>1.0) {
                truco[0] = a1;truco[1] = b1;truco[2] = c1;
                truco[3] = d1;truco[4] = e1;truco[5] = f1;
            } else {
                truco[0] = a2; truco[1] = b2; truco[2] = c2;
                truco[3] = d2; truco[4] = e2; truco[5] = f2;
            }
        } else {
            // kein u gefunden: den staerker entarteten Kegelschnitt
            // (betragskleinere Determinante) als Geradenpaar nehmen
            double dg1,dg2;
            // Same 3×3 determinant as in getConicParamsFromCoeff, taken from the unscaled
            // coefficients.
            dg1 = co1[0]*(co1[2]*co1[5]-sqr(co1[4]))+co1[1]*(co1[4]*co1[3]-co1[1]*co1[5])
                +co1[3]*(co1[1]*co1[4]-co1[2]*co1[3]);
            dg2 = co2[0]*(co2[2]*co2[5]-sqr(co2[4]))+co2[1]*(co2[4]*co2[3]-co2[1]*co2[5])
                +co2[3]*(co2[1]*co2[4]-co2[2]*co2[3]);
            if (Math.abs(dg1)<Math.abs(dg2)) {
                degco[0] = a1; degco[1] = b1; degco[2] = c1;
                degco[3] = d1; degco[4] = e1; degco[5] = f1;
                truco[0] = a2; truco[1] = b2; truco[2] = c2;
                truco[3] = d2; truco[4] = e2; truco[5] = f2;
            } else {
                degco[0] = a2; degco[1] = b2; degco[2] = c2;
                degco[3] = d2; degco[4] = e2; degco[5] = f2;
                truco[0] = a1; truco[1] = b1; truco[2] = c1;
                truco[3] = d1; truco[4] = e1; truco[5] = f1;
            }
        }
// Problem in Schnitte Gerade/Kegelschnitt zerlegt:
// degco zerfaellt in ein Geradenpaar (Hesseform in [11]-[13] und [14]-[16])
        params = getConicParamsFromCoeff(degco,0.);
        // Types 2 to 5 fill [11]..[16] with lines (parallel pair, double line, crossing pair, or
        // asymptotes); type 3 has one line, so res[6..11] stay zero and invalid, and other types
        // leave all twelve slots at 0.
        ct = double2int(params[0]);
        if (ct>=2 && ct<=5) {
            g1 = new Vector3(params[11],params[12],params[13]);
            res1 = intersectLineAndConic(g1,truco);
            System.arraycopy(res1,0,res,0,6);
            if (ct!=3) {
                g2 = new Vector3(params[14],params[15],params[16]);
                res2 = intersectLineAndConic(g2,truco);
                System.arraycopy(res2,0,res,6,6);
            }
        }
        return res;
    } // intersectConics
    
    /**
     * t = (c − a·px − b·py)/|n| is the signed distance from p to the line when (a, b) is a unit
     * normal, and p + t·(a, b) is then the foot. Example: line y = 2 as (0, 1, 2), p = (3, 5): t =
     * −3, foot (3, 2). The result's z is not set here.
     */
    public static Vector3 getPedalPoint(Vector3 g, Vector3 p) {
// Lotfusspunkt auf der Geraden g (Hessenormalform) von einem Punkt p aus
// return.valid: false, wenn g keine Normale hat
    	Vector3 res = new Vector3();
        double t, b2 = hypot(g.x,g.y);
        if (Math.abs(b2)>epsilon) {
            t = (-g.x*p.x-g.y*p.y+g.z)/b2;
            res.x = p.x+t*g.x;
            res.y = p.y+t*g.y;
            res.setValid(true);
        } else {
            res.setValid(false);
        }
        return res;
    }

    public static Vector3 getPedalPoint(Vector3 l, double[] p) {
    	Vector3 pv = new Vector3(p[0],p[1],0.0);
    	return getPedalPoint(l,pv); 
    }

    public static Vector3 getPedalPoint(double[] l, double[] p) {
    	Vector3 g = new Vector3(l[0],l[1],l[2]);
    	return getPedalPoint(g,p);
    }
    
   /**
    * Turns projDir's normal into its direction, builds the line through sourcePt with that
    * direction and intersects it with targetLine, so the point moves parallel to the line projDir.
    */
   public static Vector3 getProjPoint(double[] sourcePt, Vector3 targetLine, Vector3 projDir) {
// Projektion eines Punktes in Richtung einer HesseNormalform auf eine andere Gerade
// return.z: 1 := Ok
// return.z: 0 := kein Schnittpunkt (Projektionsrichtung || TargetLine)
	    Vector3 ax = getDirectionFromHesseEq(projDir); // Richtungsvektor anstelle von Normale
	    Vector3 parLine = getHesseEqFromPtAndDir(sourcePt,ax);
	    return intersectLines(targetLine,parLine);
	}
    
    /**
     * Compares direction a→b with b→c: a straight run gives cosine 1 (false), a right-angle turn
     * gives 0 (true). A zero-length leg makes getCosBetween return 0 and so counts as bending;
     * null points or a negative tag on any point return false.
     */
    public static boolean tooMuchBending(Vector3 a, Vector3 b, Vector3 c) {
// pointWay: von a nach b nach c
    	if (a==null || b==null || c==null) return false;
    	if (a.tag<0 || b.tag<0 || c.tag<0) return false;
    	double cosw;
    	double[] v1 = {b.x-a.x, b.y-a.y};
    	double[] v2 = {c.x-b.x, c.y-b.y};
        cosw = MyMath.getCosBetween(v1,v2);
        if (cosw<(1-MyMath.maxBending)) {
        	return true;
        } else {
        	return false;
        }
    }

    public static double hypot(double a,double b) {
// my own squareRootOfSum
        return Math.sqrt(a*a+b*b);
    }
    
    /**
     * distance of a point to a HessLine 
     */
    public static double distPt2Line(double[] g, double px, double py) {
// g = HesseLinie (x*g[0]+y*g[1] = g[2]);
        double res;
        // |a·px + b·py − c| is the true distance only for a unit normal; otherwise it is scaled by
        // |(a, b)|. A vanishing normal yields the sentinel 1e20.
        if (MyMath.hypot(g[0],g[1])>MyMath.epsilon) {
            res = Math.abs(g[0]*px+g[1]*py-g[2]);
        } else {
            res = 1.e20;
        }
        return res;
    }

    public static double oriDistPt2Line(double[] g, double px, double py) {
// g = HesseLinie (x*g[0]+y*g[1] = g[2]);
// hier ohne Amplitude !!
        double res;
        if (MyMath.hypot(g[0],g[1])>MyMath.epsilon) {
            // Positive on the side the normal points to, e.g. line y = 2 as (0, 1, 2) gives +3 for
            // (0, 5) and −1 for (0, 1).
            res = g[0]*px+g[1]*py-g[2];
        } else {
            res = 1.e20;
        }
        return res;
    }

    /**
     * Distance from (x, y) to the segment (x1, y1)–(x2, y2): two dot products tell whether the
     * point projects before the start, past the end or onto the segment, and only the last case
     * uses the perpendicular |cross|/length. Example segment (0, 0)–(2, 0): (1, 1) gives 1, while
     * (3, 1) lies past the end and gives √2.
     */
    public static double distPt2ShortLn(double x1, double y1, double x2, double y2, double x, double y) {
    	double res, dxb, dyb, d, dx1, dy1, dx2, dy2;
    	dxb = x2-x1; dyb = y2-y1;
    	dx1 = x-x1;  dy1 = y-y1;
    	if (dx1*dxb+dy1*dyb>=0) {					// Punkt nicht vor dem Startpunkt
    		dx2 = x2-x;  dy2 = y2-y;
    		if (dx2*dxb+dy2*dyb>=0) {				// Punkt nicht hinter dem Endpunkt
    			d = MyMath.hypot(dxb,dyb);
    			if (d>distEpsilon) {
    				res = Math.abs((dx1*dyb-dy1*dxb)/d);
    			} else {
    				res = Math.hypot(dx1,dy1);		// Kurzstrecke sehr klein: nur auf Abstand pruefen
    			}
    		} else {
				res = Math.hypot(dx2,dy2);			// Punkt hinter dem Endpunkt
    		}
    	} else {
    		res = Math.hypot(dx1,dy1);				// Punkt befindet sich vor dem Startpunkt
    	}
    	return res;
    }

    // y1 ist die obere, y2 die untere Grenze des Rechtecks
    public static boolean ptInRect(double mx, double my, double x1, double y1, double x2, double y2) {
        // Strict comparisons, so points on the border count as outside; the test also fails
        // whenever x1 ≥ x2 or y1 ≤ y2.
        if (mx>x1 && mx<x2 && my<y1 && my>y2) {
        	return true;
        } else {
        	return false;
        }
     }

    /**
     * The parameter is the signed distance from the origin's foot point to p's foot point,
     * positive along (b, −a) from getDirectionFromHesseEq; the sign is read from the larger
     * direction component. Example: line y = 2 as (0, 1, 2), p = (3, 5): feet (3, 2) and (0, 2),
     * direction (1, 0), t = 3; getLinePtFromParam(g, 3) gives (3, 2) back.
     */
    public static Vector3 getLineParamFromPt(Vector3 g, double[] p) {
// Errechnet den Linienparameter t
// return.x/y: Lotfusspunkt, return.z: vorzeichenbehafteter Parameter
    	Vector3 res = getPedalPoint(g,p);
        double[] origin = {0.,0.};
        Vector3 foot = getPedalPoint(g,origin);
        double dx=res.x-foot.x, dy=res.y-foot.y;
        double r = MyMath.hypot(dx,dy);
        Vector3 dir = getDirectionFromHesseEq(g);
        if (Math.abs(dir.x)>Math.abs(dir.y)) {
            if (Math.signum(dir.x)!=Math.signum(dx)) r = -r;
        } else {
            if (Math.signum(dir.y)!=Math.signum(dy)) r = -r;
        }
        res.z = r;
        return res;
    }

    public static Vector3 getLineParamFromPt(double[] l, double[] p) {
    	Vector3 g = new Vector3(l[0],l[1],l[2]);
    	return getLineParamFromPt(g,p);
    }
    
    public static double[] getLinePtFromParam(double[] g, double t, double x0, double y0) {
// g: Hesseform { nx, ny, ... }
// (x0,y0): Punkt auf der Geraden fuer t=0
    	double[] res = {x0+t*g[1], y0-t*g[0]};
    	return res;
    }

    public static double[] getLinePtFromParam(Vector3 g, double t) {
    	double[] res = {0.,0.};
        // Starts from the foot of the origin, the zero point of getLineParamFromPt.
        Vector3 fo = getPedalPoint(g,res);
        res[0] = fo.x+t*g.y;
        res[1] = fo.y-t*g.x;
        return res;
    }

    /**
     * p holds the query point in [0..1], segment start in [2..3] and end in [4..5]; a given s
     * should be the line through that segment, since t is always measured against p[2..5]. The
     * foot is converted to t along the larger coordinate difference, so t = 0 at the start, 1 at
     * the end, and it is not clamped. Example start (0, 0), end (4, 0), point (1, 3): foot (1, 0),
     * t = 0.25.
     */
    public static double[] getSegmentParamFromPt(Vector3 s, double[] p) {
// s==null: Gerade wird aus den Streckenpunkten p[2..5] gebildet
// return[3]: x, y (Lotfusspunkt) und Parameter (nicht begrenzt)
    	double[] res = new double[3];
    	if (s==null) {
        	double pt[] = {p[2], p[3]};
        	Vector3 dir = new Vector3(p[4]-p[2], p[5]-p[3], 0.0);
    		s = getHesseEqFromPtAndDir(pt, dir);
    	}
    	Vector3 foot = getPedalPoint(s,p);
    	if (foot!=null) {
    		res[0] = foot.x; res[1] = foot.y;
            double dx = p[4]-p[2];
            double dy = p[5]-p[3];
            if (Math.abs(dx)>Math.abs(dy)) {
                res[2] = (res[0]-p[2])/dx;
            } else {
                res[2] = (res[1]-p[3])/dy;
            }
        } else {
            res[0] = p[2]; res[1] = p[3]; res[2] = 0;
        }
        return res;
    }

    public static double[] getSegmentPtFromParam(double[] s, double t) {
// return[2]: x, y
    	double[] res = new double[2];
    	// Uses the layout s = {x1, y1, x2, y2}, unlike getSegmentParamFromPt; t = 0.5 gives the
    	// midpoint.
    	res[0] = s[0]+t*(s[2]-s[0]);
    	res[1] = s[1]+t*(s[3]-s[1]);
    	return res;
    }

    /**
     * c holds the centre in x, y and the radius in z. p is pushed radially onto the circle, and t
     * is its mvArg angle divided by 2π, so t lies in [0, 1). Example centre (0, 0), radius 2, p =
     * (0, 5): point (0, 2), t = 0.25. A point at the centre maps to angle 0.
     */
    public static double[] getCircleParamFromPt(Vector3 c, double[] p) {
// return[3]: x, y (Kreispunkt) und t
    	double[] res = new double[3];
    	double dx = p[0]-c.x;
    	double dy = p[1]-c.y;
    	double d = MyMath.hypot(dx, dy);
    	if (d>epsilon) {
    		res[0] = c.x+dx*c.z/d;
    		res[1] = c.y+dy*c.z/d;
        	res[2] = MyMath.mvArg(dx,dy)/MyMath.twoPI;
    	} else {
    		res[0] = c.x+c.z;
    		res[1] = c.y;
    		res[2] = 0.;
    	}
    	return res;
    }

    public static double[] getCirclePtFromParam(Vector3 c, double t) {
// return[2]: x, y
    	double[] res = new double[2];
    	// t is a fraction of a full turn, so t = 0.5 is the point opposite angle 0.
    	t *= MyMath.twoPI;
    	res[0] = c.x+c.z*Math.cos(t);
    	res[1] = c.y+c.z*Math.sin(t);
    	return res;
    }

    /**
     * The arc runs counter-clockwise from sa to ea in radians. ea is brought below 2π and sa to
     * non-negative; when afterwards ea ≤ sa the arc crosses angle 0, and equal ends count as a
     * full circle. Points off the arc snap to the end nearer in angle, with t = 0 at sa and 1 at
     * ea.
     */
    public static double[] getArcParamFromPt(Vector3 c,double sa,double ea,double[] p) {
// return[3]: {x, y, t}
    	for (; ea>=MyMath.twoPI; ea-=MyMath.twoPI) {}
    	for (; sa<0; sa+=MyMath.twoPI) {}
        double[] res = new double[3];
    	double dx = p[0]-c.x;
    	double dy = p[1]-c.y;
    	double pa = MyMath.mvArg(dx,dy);
    	if (ea>sa) {
            if (pa<sa || pa>ea) {
            	// ausserhalb des Bogens: auf ein Bogenende setzen
            	if (pa>=sa && pa<=(ea+sa+MyMath.twoPI)/2) {
            		pa = ea;
            		res[2] = 1.;
            	} else {
            		pa = sa;
            		res[2] = 0.;
            	}
            } else {
            	res[2] = (pa-sa)/(ea-sa);
            }
        } else if (pa<sa && pa>ea) {
            // Here the gap is (ea, sa) without wrap, and its upper half is nearer sa.
            if (pa>=(sa+ea)/2) {
            	pa = sa;
            	res[2] = 0.;
            } else {
            	pa = ea;
            	res[2] = 1.;
            }
        } else {
        	if (pa<sa) pa+=MyMath.twoPI;	// Verschiebe rechtes Bogenende auf "doppeltes"
    		// Example sa = 3π/2, ea = π/2, p at angle 0: pa becomes 2π and t = (π/2)/π = 0.5, the
    		// middle of the arc.
    		res[2] = (pa-sa)/(ea+MyMath.twoPI-sa);
        }
        res[0] = c.x+c.z*Math.cos(pa);
        res[1] = c.y+c.z*Math.sin(pa);
        return res;
    }

    public static double[] getArcPtFromParam(Vector3 c, double sa, double ea, double t) {
// return[2]: x, y
    	for (; ea<sa; ea+=MyMath.twoPI) {}
    	double[] res = new double[2];
    	// ea has been raised to at least sa, so the arc is traversed counter-clockwise; t = 0
    	// gives sa and t = 1 gives ea.
    	double pa = sa+(ea-sa)*t;
    	res[0] = c.x+c.z*Math.cos(pa);
    	res[1] = c.y+c.z*Math.sin(pa);
    	return res;
    }


    //////////////////////////////////////////////////////

    public static Vector3 getNormalizedVector(Vector3 v) {
// return.valid: false, wenn der Vektor (fast) der Nullvektor ist
    	Vector3 res = new Vector3();
        // The valid flag is only cleared here; for a vector shorter than epsilon x, y and z are
        // left unset.
        double d = Math.sqrt(sqr(v.x)+sqr(v.y)+sqr(v.z));
        if (d>MyMath.epsilon) {
            res.x = v.x/d;
            res.y = v.y/d;
            res.z = v.z/d;
        } else {
            res.setValid(false);
        }
        return res;
    }

    /**
     * The normal (−vy, vx)/|v| is v turned a quarter turn counter-clockwise at unit length, and z
     * = p·n puts p on the line. Example p = (0, 2), v = (1, 0): n = (0, 1), z = 2, i.e. y = 2;
     * getDirectionFromHesseEq turns n back into v/|v|.
     */
    public static Vector3 getHesseEqFromPtAndDir(double[] p, Vector3 v) {
// Normale liegt immer auf der linken Vektorseite
// return.valid=false: Fehler (Vektor zu klein)
    	Vector3 res = new Vector3();
    	double d;
        d = MyMath.hypot(v.x,v.y);
        if (d>MyMath.epsilon) {
        	res.x = -v.y/d;
        	res.y = v.x/d;
        	res.z = p[0]*res.x+p[1]*res.y;
            res.setValid(true);
        } else {
            res.setValid(false);
        }
        return res;
    }

    public static Vector3 getHesseEqFromPtAndDir(double[] p, double[] v) {
    	Vector3 dir = new Vector3(v[0],v[1],0.0);
    	return getHesseEqFromPtAndDir(p,dir);
    }
    
    public static double getCosBetween(double[] v1, double[] v2) {
// cosw zwischen 2 Vektoren berechnen:
// Achtung: Skalarprodukt Null (z. B. Nullvektor) liefert 0
        double sp = scalprod(v1,v2);
        double b1, b2;
        b1 = MyMath.hypot(v1[0],v1[1]);
        b2 = MyMath.hypot(v2[0],v2[1]);
        // The zero shortcut also avoids dividing by a zero length; perpendicular vectors give 0
        // either way.
        if (Math.abs(sp)<epsilon) {
            return 0.;
        } else {
            return sp/(b1*b2);
        }
    }

    public static Vector3 getDirectionFromHesseEq(Vector3 g) {
// Richtungsvektor ist Normalenvektor gedreht um 90° rechtsherum
    	Vector3 res = new Vector3(g.y,-g.x,0.0);
        if (g.x==0.0 && g.y==0.0) {
        	res.setValid(false);
        	return res;
        } else {
            res.setValid(true);
            return res;
        }
    }

    /**
     * Radical line: equating the powers (x − x1)² + (y − y1)² − r1² and the same for c2 leaves
     * dx·x + dy·y = d with d as computed; dividing by |(dx, dy)| gives the unit normal
     * intersectLineAndCircle needs. Example c1 = (0, 0, r 1), c2 = (2, 0, r 1): dx = −2, d = −2,
     * line (−1, 0, −1), i.e. x = 1.
     */
    public static Vector3 getChordalLineFromCircles(Vector3 c1, Vector3 c2) {
// gibt die Chordallinie fuer 2 Kreise zurueck
// return: null, wenn die Mittelpunkte zusammenfallen
    	Vector3 res;
        double dx,dy,ld,d;
        dx = c1.x-c2.x;
        dy = c1.y-c2.y;
        ld = MyMath.hypot(dx,dy);
        if (ld>epsilon) {
            d = 0.5*(sqr(c2.z)-sqr(c1.z)+dx*(c1.x+c2.x)+dy*(c1.y+c2.y));
            res = new Vector3(dx/ld,dy/ld,d/ld);
        } else {
            res = null;
        }
        return res;
    }

    /**
     * Stored as [0] = (cos w, sin w), [1] = (−sin w, cos w); mapPt combines it column-wise, so
     * mapPt(initRotMat(w), p) turns p counter-clockwise by w, and −w maps the local frame of
     * getConicParamsFromCoeff back to world coordinates.
     */
    public static double[][] initRotMat(double w) {
// dreht ein System kartesischer Achsen
    	double[][] res = new double[2][2];
        res[0][0] = Math.cos(w);
        res[0][1] = Math.sin(w);
        res[1][0] = -res[0][1];
        res[1][1] = res[0][0];
        return res;
    }
    


    //////////////////////////////
    
    public static double[] getConicParamsFromCoeff(double[] co, double old_alpha) {
// Ermittelt aus den Koeffizienten eines Kegelschnitts seine Kenngroessen
// [0]:  Typ ct = 0: keine reelle Kurve, 1: Parabel, 2: paralleles Geradenpaar,
//       3: Doppelgerade, 4: sich schneidendes Geradenpaar, 5: Hyperbel,
//       6: Punkt, 7: Ellipse
// [1],[2]: Mittelpunkt bzw. Scheitel; [3],[4]: Brennpunkt bzw. zweiter Punkt
// [5],[6]: Mittelpunkt bzw. Scheitel im gedrehten System
// [7]: Rotationswinkel alpha
// [8],[9]: Halbachsen; [10]: Exzentrizitaet bzw. Parabelparameter
// [11],[12],[13] und [14],[15],[16]: Geraden (Achsen, Asymptoten oder Geradenpaar) in Hesseform
    	double[] res = new double[17];
    	double[] sa = new double[2];
    	double[] hd = new double[2];
    	double[] n = new double[2];
    	double[] m = new double[2];
    	double[][] rotmat;
    	Vector3 g1, g2;
    	double[] nco; 	// Koeffizienten im gedrehten lokalen System
        double dk, dg;
        double ec = 1.0;
        // old_alpha picks between the equivalent principal-axis angles, so repeated calls for a
        // slowly changing conic keep a stable orientation.
        double alpha = old_alpha;
        double w1, w2;
        int ct;
        double v;
// Determinanten
        dg = co[0]*(co[2]*co[5]-sqr(co[4]))+co[1]*(co[4]*co[3]-co[1]*co[5])
            +co[3]*(co[1]*co[4]-co[2]*co[3]);
        dk = co[0]*co[2]-sqr(co[1]);
// kleine Determinanten zu Null setzen
        if (Math.abs(dg)<MyMath.distEpsilon) dg = 0.0;
        if (Math.abs(dk)<MyMath.distEpsilon) dk = 0.0;
        if (Math.abs(co[1])>epsilon) {
            // With v = (a − c)/(2b), w1 = atan(v − √(v² + 1)) satisfies tan 2·w1 = −2b/(a − c),
            // where rotateConic's mixed term is zero; w1 lies in (−π/2, 0) and w2 = w1 + π/2 is
            // the other axis. Example a = c, b ≠ 0: v = 0, w1 = −π/4.
            v = (co[0]-co[2])/(2*co[1]);
            w1 = Math.atan(v-MyMath.hypot(v,1.0));
            w2 = w1+Math.PI/2;
            // Takes whichever of w1, w2 is nearest old_alpha, also comparing with w2 − π and w1 +
            // π because axis angles repeat every π.
            if (alpha<=w1) {
                if (Math.abs(alpha-w1)<Math.abs(alpha-(w2-Math.PI))) {
                    alpha = w1;
                } else {
                    alpha = w2;
                }
            } else if (alpha<=w2) {
                if (Math.abs(alpha-w1)<Math.abs(alpha-w2)) {
                    alpha = w1;
                } else {
                    alpha = w2;
                }
            } else {
                if (Math.abs(alpha-(w1+Math.PI))<Math.abs(alpha-w2)) {
                    alpha = w1;
                } else {
                    alpha = w2;
                }
            }
            nco = rotateConic(co,alpha);
        } else { // keine Drehung noetig
            nco = new double[6];
            System.arraycopy(co,0,nco,0,6);
            // b is already below epsilon; it is dropped and the axes are used as they are.
            nco[1] = 0.0;
            w1 = 0;
            w2 = Math.PI/2;
            alpha = 0;
        }

        if (Math.abs(dk)>epsilon) {
            if (dk>0.0) {     // Ellipse
                if (Math.abs(dg)>epsilon) {
                    // Switches to the other axis angle when needed so that |a'| ≤ |c'|, putting
                    // the major axis along local x: sa[0] ≥ sa[1] and the eccentricity root stays
                    // real.
                    if (Math.abs(nco[0])>Math.abs(nco[2])) {
                        if (alpha>(w1+w2)/2) {
                            alpha=w1;
                        } else {
                            alpha=w2;
                        }
                        nco = rotateConic(co,alpha);
                    }
                    // With the centre at (−d'/a', −e'/c') the local equation becomes a'x² + c'y² +
                    // dg/dk = 0; since dk > 0 this is a real ellipse only when dg and a' + c' have
                    // opposite signs, otherwise there is no real point (type 0).
                    if (dg*(nco[0]+nco[2])<0.0) {
                        sa[0] = Math.sqrt(Math.abs(dg/(dk*nco[0])));
                        sa[1] = Math.sqrt(Math.abs(dg/(dk*nco[2])));
                        // Example circle x² + y² − 1 = 0: dg = −1, dk = 1, no rotation, sa = (1,
                        // 1), ec = 0, so the focus computed below coincides with the centre.
                        ec = Math.sqrt(1.0-sqr(sa[1]/sa[0]));
                        hd[0] = -nco[3]/nco[0];
                        hd[1] = -nco[4]/nco[2];
                        rotmat = initRotMat(-alpha);
                        m = mapPt(rotmat,hd);
                        n = mapPt(rotmat, 0., 1.0);
                        // g2 is the axis through the centre along local y and g1 the major axis
                        // along local x; n then becomes the focus at distance sa[0]·ec from the
                        // centre along g1.
                        g2 = getHesseEqFromPtAndDir(m,n);
                        n = mapPt(rotmat, 1.0, 0.);
                        g1 = getHesseEqFromPtAndDir(m,n);
                        n[0] = m[0]+sa[0]*ec*n[0];
                        n[1] = m[1]+sa[0]*ec*n[1];
                        ct = 7;
                    } else {
                        g1 = new Vector3();
                        g2 = new Vector3();
                        ct = 0;
                    }
                } else {
                    // dg = 0 with dk > 0: the equation collapses to the single centre point (type
                    // 6).
                    hd[0] = -nco[3]/nco[0];
                    hd[1] = -nco[4]/nco[2];
                    rotmat = initRotMat(-alpha);
                    m = mapPt(rotmat,hd);
                    g1 = new Vector3();
                    g2 = new Vector3();
                    ct = 6;
                }
            } else {    // Dk < 0:  Hyperbel mit Dg = 0 oder Dg /= 0
                if (Math.abs(dg)>epsilon) { // nicht entartet
                    // a'x² + c'y² + dg/dk = 0 opens along local x only when dg·c' < 0 (dk < 0
                    // flips the sign); otherwise the other axis angle is taken so the transverse
                    // axis becomes local x.
                    if (dg*nco[2]>0.0) {
                        if (alpha>(w1+w2)/2) {
                            alpha = w1;
                        } else {
                            alpha = w2;
                        }
                        nco = rotateConic(co,alpha);
                    }
                    sa[0] = Math.sqrt(Math.abs(dg/(dk*nco[0])));
                    sa[1] = Math.sqrt(Math.abs(dg/(dk*nco[2])));
                    ec = Math.sqrt(1+sqr(sa[1]/sa[0]));
                    hd[0] = -nco[3]/nco[0];
                    hd[1] = -nco[4]/nco[2];
                    rotmat = initRotMat(-alpha);
                    m = mapPt(rotmat,hd);
                    // Asymptotes run through the centre in local directions (sa[0], ±sa[1]); the
                    // focus lies at sa[0]·ec on the transverse axis.
                    n = mapPt(rotmat,sa);
                    g1 = getHesseEqFromPtAndDir(m,n);
                    n = mapPt(rotmat, sa[0], -sa[1]);
                    g2 = getHesseEqFromPtAndDir(m,n);
                    n = mapPt(rotmat, 1.0, 0.);
                    n[0] = m[0]+sa[0]*ec*n[0];
                    n[1] = m[1]+sa[0]*ec*n[1];
                    ct = 5;
                } else {    // entartet: sich schneidendes Geradenpaar
                    rotmat = initRotMat(-alpha);
                    n[0] = -nco[3]/nco[0];
                    n[1] = -nco[4]/nco[2];
                    m = mapPt(rotmat,n);
                    // Crossing lines a'x² + c'y² = 0 with opposite signs have local slopes
                    // ±√|a'/c'| through the common centre; n is set to that centre too.
                    v = Math.sqrt(Math.abs(nco[0]/nco[2]));
                    n[0] = m[0]; n[1] = m[1];
                    double[] w = mapPt(rotmat, 1,  v);
                    g1 = getHesseEqFromPtAndDir(m,w);
                    w  = mapPt(rotmat, 1, -v);
                    g2 = getHesseEqFromPtAndDir(n,w);
                    ct = 4;
                }
            }
        } else {    // Dk=0: Parabeln
            // Parabola: the axis angle is chosen so that |a'| ≥ |c'|, leaving c' ≈ 0 and the local
            // form a'x² + 2d'x + 2e'y + f = 0.
            if (Math.abs(nco[0])<Math.abs(nco[2])) {
                if (alpha>(w1+w2)/2) {
                    alpha=w1;
                } else {
                    alpha=w2;
                }
                nco = rotateConic(co,alpha);
            }
            if (Math.abs(dg)>epsilon) {     // Scheitel
                hd[0] = -nco[3]/nco[0];
                // Completing the square gives the vertex x = −d'/a', y = (d'² − a'f)/(2a'e') and
                // x² = 2p·(y − yv) with p = −e'/a' stored in ec; sa becomes the unit axis
                // direction (0, ±1) toward the opening.
                hd[1] = (sqr(nco[3])-nco[0]*nco[5])/(2.0*nco[0]*nco[4]);
                ec = -nco[4]/nco[0];
                sa[0] = 0.0;
                if (ec>0.0) sa[1]=1.0; else sa[1]=-1.0;
                rotmat=initRotMat(-alpha);
                n = mapPt(rotmat,sa);
                // (xv, yv − p/2) lies on the directrix: g1 is the directrix through it,
                // perpendicular to the axis, and g2 the axis itself; m is then reset to the
                // vertex, and n holds the axis direction rather than a focus.
                double buf[] = {hd[0],hd[1]-(ec/2.0)};
                m = mapPt(rotmat,buf);
                buf[0] = n[1];
                buf[1] = -n[0];
                g1 = getHesseEqFromPtAndDir(m,buf);
                g2 = getHesseEqFromPtAndDir(m, n);
                m = mapPt(rotmat,hd);
                ct = 1;                     // Normalparabel	        
            } else {
                // dg = 0: the local equation reduces to a'x² + 2d'x + f = 0, so x = (−d' ± √v)/a'
                // with v = d'² − a'f; positive v gives two lines parallel to local y, v ≈ 0 one
                // double line, negative v none.
                v = sqr(nco[3])-nco[0]*nco[5];
                rotmat = initRotMat(-alpha);
                if (v>epsilon) {           // entartet: zwei parallele Geraden
                    double[] w = mapPt(rotmat, 0., 1.0);
                    m = mapPt(rotmat, (-nco[3] - Math.sqrt(v))/nco[0], 0.0);
                    g1 = getHesseEqFromPtAndDir(m,w);
                    n = mapPt(rotmat, (-nco[3] + Math.sqrt(v))/nco[0], 0.0);
                    g2 = getHesseEqFromPtAndDir(n,w);
                    ct = 2;
                } else if (v>-epsilon && Math.abs(nco[0])>epsilon ) {
                    double[] w = mapPt(rotmat, 0.0, 1.0);
                    m = mapPt(rotmat, -nco[3]/nco[0], 0.0);
                    g1 = getHesseEqFromPtAndDir(m,w);
                    g2 = new Vector3();
                    ct = 3;
                } else {             // keine reellen Geraden
                    g1 = new Vector3();
                    g2 = new Vector3();
                    ct = 0;
                }
            }
        }
        // Slots for m, n, hd and sa that the chosen branch did not set keep their initial 0.
        res[0] = ct;
        res[1] = m[0];
        res[2] = m[1];
        res[3] = n[0];
        res[4] = n[1];
        res[5] = hd[0];
        res[6] = hd[1];
        res[7] = alpha;
        res[8] = sa[0];
        res[9] = sa[1];
        res[10] = ec;
        res[11] = g1.x;
        res[12] = g1.y;
        res[13] = g1.z;
        res[14] = g2.x;
        res[15] = g2.y;
        res[16] = g2.z;
        return res;
    }

    /**
     * za is the constant sum (ellipse) or difference (hyperbola) of the focal distances through p.
     * With d1, d2 the squared distances to the foci, (d1 − d2)² − 2za²(d1 + d2) + za⁴ = 0 removes
     * both roots; expanded, it yields these coefficients in the half-coefficient form, so eq[1],
     * eq[3] and eq[4] carry half the raw xy, x and y terms. Any exception yields null.
     */
    public static double[] getConicCoeffFromFFP(double[] pt,boolean expEllipse) {
// liefert die Koeffizienten von Ax^2+Bxy+Cy^2+Dx+Ey+F=0
// aus den beiden Brennpunkten und einem Punkt
// pt : { f1x, f1y, f2x, f2y, px, py }
        double[] eq = new double[6];
        try {
        	double za;
        	if (expEllipse) {
        		za = MyMath.hypot(pt[4]-pt[0], pt[5]-pt[1]) + MyMath.hypot(pt[4]-pt[2], pt[5]-pt[3]);
        	} else {
        		za = MyMath.hypot(pt[4]-pt[0], pt[5]-pt[1]) - MyMath.hypot(pt[4]-pt[2], pt[5]-pt[3]);
        	}
            double za2 = sqr(za);
            double lg = pt[2]-pt[0];
            double mh = pt[3]-pt[1];
            double lpg = pt[2]+pt[0];
            double mph = pt[3]+pt[1];
            double g2h2 = sqr(pt[0])+sqr(pt[1]);
            double l2m2 = sqr(pt[2])+sqr(pt[3]);
            double gh2lm2 = g2h2-l2m2;
            eq[0] = 4*(sqr(lg)-za2);
            eq[1] = 4*lg*mh;
            eq[2] = 4*(sqr(mh)-za2);
            eq[3] = 2*(lg*gh2lm2+lpg*za2);
            eq[4] = 2*(mh*gh2lm2+mph*za2);
            eq[5] = sqr(gh2lm2)-2*(g2h2+l2m2)*za2+sqr(za2);
            // Divides by the gcd of the quadratic coefficients when they are near-integers,
            // otherwise by their length, with the sign chosen so eq[0] ends non-negative. Example
            // {8, 4, 8, …}: divisor 4, giving {2, 1, 2, …}.
            double norm = MyMath.getNormingValue(eq[0], eq[1], eq[2], 0.001);
            if (eq[0]<0) {
            	norm = -norm;
            }
            if (Math.abs(norm)>MyMath.epsilon) {
	            for (int i=0; i<=5; i++) {
	            	eq[i] /= norm;
	            }
            }
        } catch (Exception e) {
        	eq = null;
        }
        return eq;
    }
    
    public static double[] getConicCoeffFromPoints(double[] cp) {
// liefert die Koeffizienten von Ax^2+Bxy+Cy^2+Dx+Ey+F=0
// cp: 5 Punkte: { px, py, (nochmal usw.) }
        double[][] vp = new double[5][3];
        for (int i=0; i<5; i++) {
        	vp[i][0] = cp[2*i]; vp[i][1] = cp[2*i+1]; vp[i][2] = 1.0;
        }
        double[] vg12 = vprod3(vp[0],vp[1]);
        double[] vg34 = vprod3(vp[2],vp[3]);
        double[] vg13 = vprod3(vp[0],vp[2]);
        double[] vg24 = vprod3(vp[1],vp[3]);
        double[][] ma = fillmatrix(vg12,vg34);
        double[][] mb = fillmatrix(vg13,vg24);
        // vtransf forms the row vector vᵀ·m, and scalprod with v completes the quadratic form
        // vᵀ·m·v.
        vp[0] = vtransf(mb,vp[4]);
        double la = scalprod(vp[4],vp[0]);
        vp[0] = vtransf(ma,vp[4]);
        double mu = scalprod(vp[4],vp[0]);
        double[][] mc = new double[3][3];
        for (int i=0; i<=2; i++) {
          for (int k=0; k<=2; k++) {
            mc[i][k] = la*ma[i][k]-mu*mb[i][k];
          }
        }
        double[] res = new double[6];
        res[0] = mc[0][0];
        // Off-diagonal entries are averaged; for this symmetric matrix that is the entry itself,
        // stored as the half-coefficients b, d and e.
        res[1] = (mc[1][0]+mc[0][1])/2.0;
        res[2] = mc[1][1];
        res[3] = (mc[2][0]+mc[0][2])/2.0;
        res[4] = (mc[2][1]+mc[1][2])/2.0;
        res[5] = mc[2][2];
        // normingValue returns the gcd only when a, b and c are near-integers and 0 otherwise, and
        // 0 leaves the coefficients unscaled; after scaling, tiny values are zeroed.
        double d = MyMath.normingValue(res[0], res[1], res[2], 0.001);
        if (d>epsilon) {
        	if (res[0]<0.) {
    			d = -d;
        	}
        	if (Math.abs(d)>epsilon) {
        		for (int i=0; i<=5; i++) {
        			res[i] /= d;
        			if (Math.abs(res[i])<MyMath.epsilon) {
        				res[i] = 0.;
        			}
        		}
        	}
        }
        return res;
    }

    /**
     * The pole P of a polar a·x + b·y = c satisfies C·(px, py, 1) ∝ (a, b, −c) for the symmetric
     * conic matrix C, so each row puts one right-hand side in eq[0] and one matrix row in
     * eq[1..3]. After diagonalize it reads equation 0 and returns null unless eq[0] rounds to 1
     * and |eq[3]| exceeds epsilon; otherwise it divides eq[1] and eq[2] by eq[3].
     */
    public static double[] getPolFromPolareAndConic(Vector3 pl, double[] conic) {
    // liefert den Pol zur uebergebenen Polaren pl
    // return[2]: { px, py }
        Lgs gs = new Lgs(3,3);
        double[] eq = {0.,0.,0.,0.};
        eq[0] = pl.x; eq[1] = conic[0]; eq[2] = conic[1]; eq[3] = conic[3];
        gs.setEquation(1,eq);
        eq[0] = pl.y; eq[1] = conic[1]; eq[2] = conic[2]; eq[3] = conic[4];
        gs.setEquation(2,eq);
        eq[0] = -pl.z; eq[1] = conic[3]; eq[2] = conic[4]; eq[3] = conic[5];
        gs.setEquation(3,eq);
        gs.diagonalize();
        gs.getEquation(0,eq);
        if ((Math.round(eq[0])==1) && (Math.abs(eq[3])>epsilon)) {
        	double[] res = { eq[1]/eq[3], eq[2]/eq[3] };
        	return res;
        } else {
        	return null;
        }
    }


	// liefert die Polare zu einem Punkt (normiert)
	public static Vector3 getPolareFromPolAndConic(double px, double py, double[] conic) {
		// C·(px, py, 1) gives the polar as res.x·x + res.y·y + res.z = 0, scaled to a unit normal;
		// it is null when that normal vanishes, e.g. at a circle's centre. Example unit circle {1,
		// 0, 1, 0, 0, −1}, P = (2, 0): (2, 0, −1), scaled (1, 0, −0.5), i.e. x = 0.5.
		Vector3 res = new Vector3(
			conic[0]*px+conic[1]*py+conic[3],
			conic[1]*px+conic[2]*py+conic[4],
			conic[3]*px+conic[4]*py+conic[5]
		);
		double bnv = MyMath.hypot(res.x,res.y);
		if (Math.abs(bnv)>MyMath.epsilon) {
			res.divBy(bnv);
			return res;
		} else {
			return null;
		}
	}

    public static double[] getPolyCOG(V3List vList) {
// vList: "Poly" oder auch andere Schliessfiguren!
// return[2]: tx, ty
    	double[] res = {0, 0};
    	// Plain mean of the listed vertices, which differs from the area centroid for irregular
    	// shapes.
    	for (int i=0; i<vList.count(); i++) {
        	res[0] += vList.get(i).x;
        	res[1] += vList.get(i).y;
    	}
    	res[0] /= vList.count();
    	res[1] /= vList.count();
    	return res;
    }

    public static double getPolyArea(V3List vList) {
// vList: "Poly" oder auch andere Schliessfiguren!
    	double res = 0.;
    	// Shoelace sum over consecutive pairs only, with no term from the last entry back to the
    	// first, so the list must end with a copy of its first point. Example (0, 0), (1, 0), (1,
    	// 1), (0, 1), (0, 0): terms 0, 1, 1, 0, area 1; the absolute value makes orientation
    	// irrelevant.
    	for (int i=0; i<vList.count()-1; i++) {
    		res += vList.get(i).x*vList.get(i+1).y-vList.get(i+1).x*vList.get(i).y;
    	}
    	res = Math.abs(res/2);
    	return res;
    }

    public static double getPolyCircumf(V3List vList) {
// vList: "Poly" oder auch andere Schliessfiguren!
    	double res = 0;
    	// Same closing rule: the edge back to the start counts only if the list repeats the first
    	// point; the unit square above gives 4.
    	for (int i=0; i<vList.count()-1; i++) {
    		res += MyMath.hypot(vList.get(i+1).x-vList.get(i).x, vList.get(i+1).y-vList.get(i).y);
    	}
    	return res;
    }

    /**
     * Finds mat (3 rows, 2 columns) with (x', y') = (x, y, 1)·mat from three pairs p[i] → q[i]; x'
     * and y' are solved separately, each row holding the target value in eq[0] and (x, y, 1) in
     * eq[1..3]. Returns true only when equation 0 reports 1 in eq[0] for both solves; if the
     * second fails, column 0 of mat is already written.
     */
    public static boolean getAffineMapFromPts(double[][] p, double[][] q, double[][] mat) {
// q = (p,1)*mat     (mat(3,2))
    	boolean res = false;
        double[] eq;
        Lgs lgs = new Lgs(3,3);
        eq = new double[3+1];
        // 1. ValueFound (x')
        for (int i=1; i<=3; i++) {
            eq[0] = q[i-1][0]; eq[1] = p[i-1][0]; eq[2] = p[i-1][1]; eq[3] = 1.0;
            lgs.setEquation(i,eq);
        }
        lgs.diagonalize();
        lgs.getEquation(0,eq);
        if (Math.abs(Math.round(eq[0])-1)<MyMath.epsilon) {
        	double cx = eq[1];
        	double sx = eq[2];
        	mat[0][0] = cx;
        	mat[1][0] = sx;
        	mat[2][0] = eq[3];
            // 2. ValueFound (y')
    	    for (int i=1; i<=3; i++) {
    	        eq[0] = q[i-1][1]; eq[1] = p[i-1][0]; eq[2] = p[i-1][1]; eq[3] = 1.0;
    	        lgs.setEquation(i,eq);
    	    }
    	    lgs.diagonalize();
    	    lgs.getEquation(0,eq);
    	    if (Math.abs(Math.round(eq[0])-1)<MyMath.epsilon) {
                mat[0][1] = eq[1];
                mat[1][1] = eq[2];
                mat[2][1] = eq[3];
    	    	res = true;
            }
        }
    	return res;
    }
    

    //////////////////////////////////////////////////
	// private ab hier //
    //////////////////////////////////////////////////

    private static double[] mapPt(double[][] mat, double[] p) {
// Wendet mat auf p an, return: neuer Punkt (2D)
    	double[] res = new double[2];
        // Column-wise product: with initRotMat(w) this is (x·cos w − y·sin w, x·sin w + y·cos w).
        res[0] = mat[0][0]*p[0]+mat[1][0]*p[1];
        res[1] = mat[0][1]*p[0]+mat[1][1]*p[1];
        return res;
    }

    private static double[] mapPt(double[][] mat, double px, double py) {
// Wendet mat auf p an, return: neuer Punkt (2D)
    	double[] res = new double[2];
        res[0] = mat[0][0]*px+mat[1][0]*py;
        res[1] = mat[0][1]*px+mat[1][1]*py;
        return res;
    }

    /**
     * Substitutes x = x'·cos + y'·sin, y = −x'·sin + y'·cos into the half-coefficient form; the
     * mixed term is set to 0 rather than computed, which matches only the axis angles w1 and w2
     * from getConicParamsFromCoeff. d and e rotate like a vector and f is unchanged.
     */
    private static double[] rotateConic(double[] co, double rota) {
// rotiert einen Kegelschnitt (Koeffizientenvektor) um rota; der gemischte Term wird Null gesetzt
    	double[] res = new double[6];
        double sina = Math.sin(rota);
        double cosa = Math.cos(rota);
        double sico = sina*cosa;
        double sin2a = sqr(sina);
        double cos2a = sqr(cosa);
        res[0] = co[0]*cos2a-2*co[1]*sico+co[2]*sin2a;
        res[1] = 0.0;
        res[2] = co[0]*sin2a+2*co[1]*sico+co[2]*cos2a;
        res[3] = co[3]*cosa-co[4]*sina;
        res[4] = co[3]*sina+co[4]*cosa;
        res[5] = co[5];
        return res;
    }

    private static int double2int(double r) {
        // Math.rint rounds halves to the even neighbour, so 2.5 becomes 2 and 3.5 becomes 4.
        return new Double(Math.rint(r)).intValue();
    }
    
    /**
     * Tolerance is |idx|, floored at epsilon; e.g. isInteger(2.0004, 0.001) is true and
     * isInteger(2.4, 0.001) is false.
     */
    private static boolean isInteger(double ix, double idx) {
// liefert true, wenn ix innerhalb der Toleranz idx eine Ganzzahl ist
        double dx = epsilon, adx, diff;
        adx = Math.abs(idx);
        if (adx>epsilon) {
            dx = adx;
        }
        diff = Math.abs(ix-double2int(ix));
        if (diff<dx) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Newton's method on x³ + a·x² + b·x + c with derivative 3x² + 2a·x + b, both in Horner form.
     * It stops after at most 10 steps, when a step is no larger than |start value|·1e-15, or at
     * once with the current estimate when the derivative is below epsilon.
     */
    private static double iterate(double a, double b, double c, double x) {
// Newton-Iteration fuer x^3+ax^2+bx+c=0 (max. 10 Schritte)
        double xa, dx;
        int i = 0;
        dx = Math.abs(x*1.e-15);
        do {
               xa = x;
               double denom = (3.0*xa+2.0*a)*xa+b;
               if (Math.abs(denom)>epsilon) {
                   x = xa-(((xa+a)*xa+b)*xa+c)/denom;
               } else {
                   i=10;
               }
        } while (++i<10 && ((Math.abs(x-xa)) > dx));
        return x;
    }

    /**
     * Dot product of equal-length vectors; mismatched lengths return 0.
     */
    private static double scalprod(double[] v1, double[] v2) {
        double res;
        int n = v1.length;
        if (v2.length != n) {
            return 0.;
        }
        res = 0.;
        for (int i=0; i<n; i++) {
            res += v1[i]*v2[i];
        }
        return res;
    }

    /**
     * Cross product; for homogeneous points (x, y, 1) it is the line through both. Returns null
     * unless both vectors have three entries.
     */
    private static double[] vprod3(double[] v1, double[] v2) {
    	if (!(v1.length==3 && v2.length==3)) return null;
    	double res[] = new double[3];
        res[0] = v1[1]*v2[2]-v2[1]*v1[2];
        res[1] = v1[2]*v2[0]-v2[2]*v1[0];
        res[2] = v1[0]*v2[1]-v2[0]*v1[1];
        return res;
    }

    /**
     * Symmetric matrix g·hᵀ + h·gᵀ, whose quadratic form vᵀ·M·v = 2(g·v)(h·v) vanishes exactly on
     * the two lines g and h.
     */
    private static double[][] fillmatrix(double[] g1, double[] g2) {
    	double[][] res = new double[3][3];
        for (int i=0; i<=2; i++) {
            for (int k=0; k<=2; k++) {
                res[i][k] = g1[i]*g2[k]+g2[i]*g1[k];
            }
        }
        return res;
    }

    /**
     * Row vector times matrix, vᵀ·m.
     */
    private static double[] vtransf(double[][] m, double[] v) {
    	double[] res = new double[3];
        for (int i=0; i<=2; i++) {
            res[i] = v[0]*m[0][i]+v[1]*m[1][i]+v[2]*m[2][i];
        }
        return res;
    }

    /**
     * Same steps as getNormingValue except that non-integral magnitudes give 0 instead of the
     * length; e.g. (6, 4, 0) gives 2 and (0.5, 0, 0) gives 0.
     */
    private static double normingValue(double ex, double ey, double ez, double edd) {
// edd : Fehlergroesse
        double x,y,z,dd = 0.0,res = 0.0,p;
        dd = Math.abs(edd);
        if (dd<epsilon) dd = epsilon;           // fehlergroesse
        x = Math.abs(ex);
        y = Math.abs(ey);
        z = Math.abs(ez);
        if (x<epsilon) x = 0.0;
        if (y<epsilon) y = 0.0;
        if (z<epsilon) z = 0.0;
        res = Math.sqrt(sqr(x)+sqr(y)+sqr(z));
        if (res>epsilon) {
// sortieren
            if (z>y) {p = z; z = y; y = p;}
            if (y>x) {p = y; y = x; x = p;}
            if (z>y) {p = z; z = y; y = p;}
// auf ganzzahligkeit testen
            p = dd;
            if (isInteger(x,p) && isInteger(y,p) && isInteger(z,p)) {
                if (z>epsilon) {
                    res = gcd(gcd(double2int(x),double2int(y)),double2int(z));
                } else {
                    if (y>epsilon) {
                        res = gcd(double2int(x),double2int(y));
                    } else {
                        res = Math.rint(x);
                    }
                }
            } else {
                res = 0.0;
            }
        }
        return res;
    }

    private static boolean isSpecialNameChar(char c) {
        if (c=='_' || c=='\'' || c=='#') {
        	return true;
        } else {
        	return false;
        }
    }
    
    
    ///////////////////////////////////////////////////
    // allgemeine Zwecke

    public static int isValidName(String nn) {
// Liefert -1, wenn OK, ansonsten Pos des 1. ungueltigen Zeichens
    	if (nn==null || nn.length()<=0) {return -1;}
 		// Null and empty names also return −1, the value for a valid name. The first character
 		// must be a letter, later ones letters, digits, '_', ''' or '#'. Examples: "a_1#" gives
 		// −1, "1a" gives 0, "ab-c" gives 2.
 		if (!Character.isLetter(nn.charAt(0))) {return 0;}
 		for (int i=1; i<nn.length(); i++) {
 			char c = nn.charAt(i);
 			if (!(MyMath.isSpecialNameChar(c)) && !(Character.isLetterOrDigit(c))) {
 				return i;
 			}
 		}
 		return -1;
    }
    
    /**
     * Local time from the default Calendar as year-month-dayThour:minute:second without zero
     * padding, so minute 5 appears as 5 rather than 05 and the string length varies.
     */
    public static String getNowStr() {
    	String ds;
    	int ye,mo,da,ho,mi,se;
    	Calendar now = Calendar.getInstance();
    	ye = now.get(Calendar.YEAR);
    	mo = now.get(Calendar.MONTH)+1;	// Calendar zaehlt Monate ab 0
    	da = now.get(Calendar.DAY_OF_MONTH);
    	ho = now.get(Calendar.HOUR_OF_DAY);
    	mi = now.get(Calendar.MINUTE);
    	se = now.get(Calendar.SECOND);
    	ds = ye +"-"+ mo +"-"+ da +"T"+ ho +":"+ mi +":"+ se;
    	return ds;
    }

}
