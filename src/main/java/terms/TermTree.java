/*
 * Parses an arithmetic term in one variable x into a tree of Knoten nodes, builds a symbolic
 * derivative tree beside it, and evaluates either tree for a given x. The parsing methods sum,
 * prod, vFactor and potenz call each other in order of precedence and share the scan position nci
 * over termStr. number, bracketterm, function and varConst supply the operands. Names of objects
 * in a GeoObjList are resolved during parsing and stored as ids, which calcVal looks up again on
 * every evaluation. Evaluation errors do not throw; they clear the okay flag and yield 0.0, so
 * callers check isOkay after getValue, getDiffValue or integrate.
 */
package terms;

import branotec.MyMath;
import branotec.Vector3;

import geoobj.GAngle;
import geoobj.GMeasureDistance;
import geoobj.GNumber;
import geoobj.GSegment;
import geoobj.GeoObj;
import geoobj.GeoObjList;

/**
 * This class represents a tree structure for storing and evaluating
 * mathematical expressions in symbolic form.
 */
public class TermTree
{
	public static boolean isRadMode = true;
	public static boolean isDegMode = false;

	/**
	 * This field is used in the constructor to store the term string that
	 * is to be used for building up the tree structure.
	 */
	private String termStr;

	/**
	 * This field always contains the current position in the term string
	 * that has to be scanned for the next characters in building up the
	 * tree.
	 */
	private int nci; // NextCharIndex

	/**
	 * This field is the starting point of the tree of "Knoten".
	 */
	private Knoten baum;

	/**
	 * This field contains the derivative of the terms that is represented
	 * by the object of this class. If the object is not differentiable,
	 * then it contains null;
	 */
	private Knoten diffBaum = null;

	/**
	 * This field can be set true or false to be sure if all angles in functions
	 * are correctly read or returned in original or radian value.
	 */
	private boolean fRad = false;

	/**
	 * This flag tells the user of this object, whether the construction of
	 * the term tree was successfull or not.
	 */
	private boolean okay;

	/**
	 * Current value of the variable x. getValue and getDiffValue set it before each evaluation,
	 * and token 1 reads it.
	 */
	private double x_const = 0.0;

	/**
	 * Object names are resolved in this drawing while parsing, and object ids are looked up in it
	 * while evaluating.
	 */
	private GeoObjList drawing = null;

	/**
	 * indexOf on this string doubles as the digit value, so '7' gives 7 and any other character
	 * gives -1.
	 */
	private final static String digit = "0123456789";

	/**
	 * Result slot of natnum, which number reads right after each call.
	 */
	private double val;

	/**
	 * This field is used for storing the status of the derivative of a term.
	 * 2 = a derivative has been built
	 * 0 = no derivative could be built
	 */
	private int fDiffStat = 0;

	/**
	 * Builds the term tree from the given term string.
	 */
	public TermTree(String termString, double x,
			GeoObjList res_drawing, boolean isRad)
	{
		// drawing and fRad must be set before parsing, because function reads drawing for object
		// names and passes fRad on to the parts of an if.
		drawing = res_drawing;
		fRad = isRad;
		buildTermTree(termString, x);
		// buildTermTree has already derived the tree on success. Here fDiffStat is reset to 2 and
		// derive runs again; any node without a derivative sets it back to 0, and diffBaum is
		// dropped.
		if (okay)
		{
			fDiffStat = 2;
			diffBaum = derive(baum);
			if (fDiffStat != 2)
			{
				diffBaum = null;
			}
		}
	}

	// this constructor is used by class BoolTermTree to only load a part of
	// a possibly longer string:
	public TermTree(String termString, GeoObjList res_drawing, boolean isRad,
			int[] res_nci)
	{
		// Unlike buildTermTree, this constructor does not require the whole string to be consumed.
		// A term followed by further text still counts as okay when sum returns a tree.
		drawing = res_drawing;
		fRad = isRad;
		if (termString != null && termString.length() > 0)
		{
			// x_const starts at 1.0 here, but every getValue call overwrites it.
			x_const = 1.0;
			this.termStr = termString;
			nci = 0;
			baum = sum();
			okay = baum != null;
			// res_nci[0] receives the index where parsing stopped, capped at the string length, so
			// the caller can continue scanning from there. It is left unchanged for a null or
			// empty string.
			if (nci < termStr.length()) res_nci[0] = nci;
			else res_nci[0] = termStr.length();
			if (okay)
			{
				fDiffStat = 2;
				diffBaum = derive(baum);
				if (fDiffStat != 2) diffBaum = null;
			}
		}
		else okay = false;
	}
	
	public static TermTree createCopyOf(TermTree ori)
	{
		// A null term string leaves okay false and baum null, which gives an empty object whose
		// fields are then filled from ori.
		TermTree res = new TermTree(null, 0.0,
			ori.drawing, ori.getRad());
		res.termStr = new String(ori.termStr);
		// Both trees are copied through Knoten.copyKnot. fDiffStat is not copied and keeps its
		// initial value.
		res.baum = Knoten.copyKnot(ori.baum);
		res.diffBaum = Knoten.copyKnot(ori.diffBaum);
		res.okay = ori.isOkay();
		return res;
	}
	
	public TermTree createDerivativeOf(TermTree ori)
	{
		// derive runs on this object, so a failed derivative clears this object's fDiffStat, not
		// that of res. res.okay stays false because only baum is set.
		TermTree res = new TermTree(null, 0.0, ori.drawing, ori.getRad());
		res.baum = derive(ori.baum);
		return res;
	}

	public void buildTermTree(String termString, double x)
	{
		// A null or empty string only clears okay and keeps the previous tree.
		if (termString != null && termString.length() > 0)
		{
			x_const = x;
			this.termStr = termString;
			nci = 0;
			baum = sum();
			// okay needs both a tree and a fully consumed string. For "2x" sum stops after the 2,
			// because a product without '*' is not parsed, so nci is 1, which is less than 2, and
			// okay is false.
			okay = baum != null && nci >= termStr.length();
			if (okay)
			{
				fDiffStat = 2;
				diffBaum = derive(baum);
				if (fDiffStat != 2) diffBaum = null;
			}
		}
		else okay = false;
	}

	public boolean hasSameDataAs(Object aTT)
	{
		if (aTT == null) return false;
		// The runtime classes must be equal, so objects of different classes never match even when
		// their trees are equal.
		if (aTT.getClass() != this.getClass()) return false;
		// Two objects without a tree count as equal; otherwise the node comparison decides.
		if (baum == null)
		{
			if (((TermTree)aTT).baum == null) return true;
			else return false;
		}
		return baum.hasSameDataAs(((TermTree)aTT).baum);
	}

	/**
	 * @return This method returns the statement if the term has a valid
	 * derivative term saved in the object.
	 */
	public boolean hasDiffTerm()
	{
		if (fDiffStat == 2) return true;
		return false;
	}

	/**
	 * Returns true if the term is parsed correctly when constructed from
	 * a term string.
	 */
	public boolean isOkay()
	{
		return okay;
	}

	public boolean getRad() { return fRad; }

	public void setRad(boolean newIsRad) { fRad = newIsRad; }

	/**
	 * This method calculates the value of the saved expression on basis of a
	 * given x-value.
	 */
	public double getValue(double x)
	{
		// okay is reset from baum on every call, so an error from an earlier evaluation does not
		// carry over. x_const must be set before calcVal, because variable nodes read it.
		okay = baum != null;
		if (okay)
		{
			x_const = x;
			return calcVal(baum);
		}
		return 0.0;
	}

	/**
	 * This method returns the first derivative of the expression on basis of a
	 * given x-value.
	 *
	 * @param x - the value for the independent variable where the function is
	 * derived.
	 * @return the first derivative of the function represented by this tree.
	 */
	public double getDiffValue(double x)
	{
		// Same pattern on diffBaum, which is null when parsing failed or when a node such as
		// random has no derivative.
		okay = diffBaum != null;
		if (okay)
		{
			x_const = x;
			return calcVal(diffBaum);
		}
		return 0.0;
	}

	public String getTermString()
	{
		if (baum == null || termStr.length() <= 0) return "";
		return termStr;
	}

	/**
	 * Integrates the term from aa to bb by adaptive Simpson quadrature.
	 * Returns 0.0 and clears the okay flag if the term cannot be evaluated
	 * or the maximum subdivision level is reached.
	 */
	public double integrate(double aa, double bb)
	{
		// The arrays form a stack indexed from 1. Each entry is one interval with its start a,
		// half width h, tolerance, Simpson estimate s, values fa, fc and fb at its start, middle
		// and end, and level alev. Each split pops one entry and pushes two, so the depth grows by
		// at most one per level, and 50 slots cover max_level 40.
		double[] tol = new double[50];
		double[] a = new double[50];
		double[] h = new double[50];
		double[] s = new double[50];
		double[] fa = new double[50];
		double[] fb = new double[50];
		double[] fc = new double[50];
		// v keeps the popped entry in slots 1 to 7, because the right half overwrites slot i
		// before the left half needs these values.
		double[] v = new double[8];
		int[] alev = new int[50];
		double res = 0.0;
		int max_level = 40;
		boolean ok = true;
		double fd = 0.0;
		double fe = 0.0;
		int i = 1;
		// The first interval is [aa, bb] with half width h, and s is Simpson's rule
		// h*(f(a)+4f(a+h)+f(a+2h))/3. For aa=0 and bb=2, h is 1 and the samples are at 0, 1 and 2.
		tol[i] = 1e-05;
		a[i] = aa;
		h[i] = 0.5 * (bb - aa);
		// getValue resets okay on entry, so each isOkay check tests the evaluation just before it,
		// and the first check sees the construction result. The check at the loop head covers fb
		// and the fe of the previous pass.
		if (!isOkay()) return 0.0;
		fa[i] = getValue(aa);
		if (!isOkay()) return 0.0;
		fc[i] = getValue(aa + h[i]);
		if (!isOkay()) return 0.0;
		fb[i] = getValue(bb);
		s[i] = h[i] * (fa[i] + 4.0 * fc[i] + fb[i]) / 3.0;
		alev[i] = 1;
		// the intervals still to be processed are kept on a stack
		while (i > 0 && ok)
		{
			if (!isOkay()) return 0.0;
			// fd and fe are the midpoints of the left and right halves. s1 and s2 apply Simpson's
			// rule to each half with step h/2, hence the factor h/6.
			fd = getValue(a[i] + 0.5 * h[i]);
			if (!isOkay()) return 0.0;
			fe = getValue(a[i] + 1.5 * h[i]);
			double s1 = h[i] * (fa[i] + 4.0 * fd + fc[i]) / 6.0;
			double s2 = h[i] * (fc[i] + 4.0 * fe + fb[i]) / 6.0;
			v[1] = a[i];
			v[2] = fa[i];
			v[3] = fc[i];
			v[4] = fb[i];
			v[5] = h[i];
			v[6] = tol[i];
			v[7] = s[i];
			int level = alev[i];
			i--;
			// A pair of halves is accepted when it agrees with the parent estimate within the
			// tolerance and the level is above 3, so the range is always cut into at least 8
			// pieces. For aa == bb every estimate is 0, and the sum 0 is accepted at level 4.
			if (Math.abs(s1 + s2 - v[7]) < v[6] && level > 3)
			{
				res += s1 + s2;
			}
			else if (level >= max_level)
			{
				ok = false;
			}
			else
			{
				// right half
				i++;
				a[i] = v[1] + v[5];
				fa[i] = v[3];
				fc[i] = fe;
				fb[i] = v[4];
				h[i] = 0.5 * v[5];
				tol[i] = 0.5 * v[6];
				s[i] = s2;
				alev[i] = level + 1;
				// left half
				i++;
				a[i] = v[1];
				fa[i] = v[2];
				fc[i] = fd;
				fb[i] = v[3];
				// The left half copies h, tol and alev from the right half just pushed, which
				// already holds the halved width and tolerance and the next level.
				h[i] = h[i - 1];
				tol[i] = tol[i - 1];
				s[i] = s1;
				alev[i] = alev[i - 1];
			}
		}
		// After a failure the result is 0.0 with okay cleared, so callers must check isOkay before
		// using it.
		if (!ok)
		{
			okay = false;
			res = 0.0;
		}
		return res;
	}

	/**
	 * Index n becomes token 9 + n, so "sqr" is 9 and "random" is 29. "if" at index 21 is parsed
	 * separately but also ends up as token 30.
	 */
	private static String[] fname = new String[] {
		"sqr", "sqrt", "log", "ln", "exp", "sin", "cos", "tan",
		"arctan", "abs", "sgn", "rnd", "arcsin", "arccos", "grad", "bogen",
		"int", "frac", "floor", "ceil", "random", "if" };

	/**
	 * Index n becomes token 40 + n, so "d" is 40, "val" is 47 and "tv" is 48.
	 */
	private static String[] efname = new String[] {
		"d", "w", "x", "y", "len", "radius", "area", "val", "tv" };
	
	/**
	 * Each closing bracket sits directly after its opening one, which getMatchingClosingBracket
	 * relies on.
	 */
	private static String brackets = "()[]{}";


	/**
	 * Evaluates a subtree recursively by token, with x taken from x_const. A null node, a domain
	 * error or any exception clears okay and yields 0.0 while the recursion goes on, so a single
	 * failure makes the whole returned number unusable.
	 */
	private double calcVal(Object o_knot)
	{
		Knoten knot = (Knoten)o_knot;
		if (knot == null)
		{
			okay = false;
			return 0.0;
		}
		try
		{
			// tokens: 0 constant, 1 variable, 2..8 operators, 9..29 the
			// functions of fname in order, 30 if, 40..48 the functions of
			// efname in order, 50 a value given in degrees
			switch(knot.token)
			{
				case 0:
				return knot.value;
				case 1:
				return x_const;
				case 2:
				return calcVal(knot.leftCh) + calcVal(knot.rightCh);
				case 3:
				return calcVal(knot.leftCh) - calcVal(knot.rightCh);
				case 4:
				return calcVal(knot.leftCh) * calcVal(knot.rightCh);
				case 5:
				{
					double v = calcVal(knot.rightCh);
					// Divisors with magnitude up to MyMath.epsilon count as zero, so "1/0" clears
					// okay.
					if (Math.abs(v) > MyMath.epsilon) return calcVal(knot.leftCh) / v;
					else okay = false;
					return 0.0;
				}
				case 6:
				{
					// A NaN result, as for (-8)^(1/3), clears okay.
					double v = Math.pow(calcVal(knot.leftCh),
										calcVal(knot.rightCh));
					if (!Double.isNaN(v)) return v;
					else okay = false;
					return 0.0;
				}
				case 7:
				return -calcVal(knot.leftCh);
				case 8:
				return calcVal(knot.leftCh);
				case 9:
				return Math.pow(calcVal(knot.leftCh), 2);
				case 10:
				{
					double v = calcVal(knot.leftCh);
					if (v >= 0) return Math.sqrt(v);
					else okay = false;
					return 0.0;
				}
				case 11:
				{
					double v = calcVal(knot.leftCh);
					if (v > 0) return Math.log10(v);
					else okay = false;
					return 0.0;
				}
				case 12:
				{
					double v = calcVal(knot.leftCh);
					if (v > 0) return Math.log(v);
					else okay = false;
					return 0.0;
				}
				case 13:
				return Math.exp(calcVal(knot.leftCh));
				case 14:
				// With fRad false, sin, cos and tan convert their argument from degrees first, and
				// arctan, arcsin and arccos convert their result back to degrees.
				if (fRad == true) return Math.sin(calcVal(knot.leftCh));
				else return Math.sin(MyMath.deg2rad(calcVal(knot.leftCh)));
				case 15:
				if (fRad == true) return Math.cos(calcVal(knot.leftCh));
				else return Math.cos(MyMath.deg2rad(calcVal(knot.leftCh)));
				case 16:
				{
					double v;
					if (fRad == true) v = Math.tan(calcVal(knot.leftCh));
					else v = Math.tan(MyMath.deg2rad(calcVal(knot.leftCh)));
					if (!Double.isNaN(v)) return v;
					else okay = false;
					return 0.0;
				}
				case 17:
				{
					if (fRad == true) return Math.atan(calcVal(knot.leftCh));
					else return MyMath.rad2deg(Math.atan(
								calcVal(knot.leftCh)));
				}
				case 18:
				return Math.abs(calcVal(knot.leftCh));
				case 19:
				{
					double v = calcVal(knot.leftCh);
					// Values within MyMath.epsilon of zero get sign 0.
					if (Math.abs(v) < MyMath.epsilon) return 0.0;
					if (v > 0) return 1.0;
					return -1.0;
				}
				case 20:
				return Math.round(calcVal(knot.leftCh));
				case 21:
				{
					double v = calcVal(knot.leftCh);
					// An argument outside [-1, 1] clears okay.
					if (Math.abs(v) > 1) okay = false;
					else
					{
						if (fRad == true) return MyMath.arcsin(v);
						else return MyMath.rad2deg(MyMath.arcsin(v));
					}
					return 0.0;
				}
				case 22:
				{
					double v = calcVal(knot.leftCh);
					if (Math.abs(v) > 1) okay = false;
					else
					{
						if (fRad == true) return MyMath.arccos(v);
						else return MyMath.rad2deg(MyMath.arccos(v));
					}
					return 0.0;
				}
				case 23:
				return MyMath.rad2deg(calcVal(knot.leftCh));
				case 24:
				return MyMath.deg2rad(calcVal(knot.leftCh));
				case 25:
				{
					double v = calcVal(knot.leftCh);
					return v - MyMath.frac(v);
				}
				case 26:
				return MyMath.frac(calcVal(knot.leftCh));
				case 27:
				return Math.floor(calcVal(knot.leftCh));
				case 28:
				return Math.ceil(calcVal(knot.leftCh));
				case 29:
				{
					double v = calcVal(knot.leftCh);
					return MyMath.random((int)(Math.rint(v)));
				}
				case 30:
				{
					boolean cond;
					TermTree tt;
					// leftCh holds the condition tree, and rightCh holds a node whose children are
					// the then and else TermTrees. Only the chosen branch is evaluated, with the
					// same x.
					cond = ((BoolTermTree)knot.leftCh).getValue(x_const);
					if (cond) tt = (TermTree)((Knoten)knot.rightCh).leftCh;
					else tt = (TermTree)((Knoten)knot.rightCh).rightCh;
					if (tt != null)
					{
						double v = tt.getValue(x_const);
						if (tt.isOkay() && !Double.isNaN(v))  return v;
						else okay = false;
						return 0.0;
					}
					else okay = false;
					return 0.0;
				}
				case 40:
				case 41:
				case 42:
				case 43:
				case 44:
				case 45:
				case 46:
				case 47:
				{
					// The node value holds the object id, and the token picks the selector: x
					// gives 1, y gives 2, len 3, radius 4 and area 5. d, w and val, as well as a
					// bare object name, give 0.
					int n = (int)Math.round(knot.value);
					// The object is looked up by id on every evaluation, so an id that no longer
					// resolves clears okay.
					GeoObj go = drawing.getObjectById(n);
					if (go != null)
					{
						int sel;
						switch(knot.token)
						{
							case 42: sel = 1; break;
							case 43: sel = 2; break;
							case 44: sel = 3; break;
							case 45: sel = 4; break;
							case 46: sel = 5; break;
							default: sel = 0;
						}
						return go.getValue(sel);
					}
					else
					{
						okay = false;
					}
					return 0.0;
				}
				case 48:
				{
					// A tv node keeps three ids, in its own value and in the values of its left
					// child and left grandchild, as buildEuklidFuncNode builds it.
					int m = (int)Math.round(knot.value);
					GeoObj go1 = drawing.getObjectById(m);
					m = (int)Math.round(knot.getLeftCh().value);
					GeoObj go2 = drawing.getObjectById(m);
					m = (int)Math.round(
								knot.getLeftCh().getLeftCh().value);
					GeoObj go3 = drawing.getObjectById(m);
					if (go1 == null || go2 == null || go3 == null)
					{
						okay = false;
						return 0.0;
					}
					else
					{
						// Values 1 and 2, the ones x( ) and y( ) read, are passed for the second,
						// third and first object in that order. Only the x part of a valid result
						// is returned.
						double[] cl = new double[] {
							go2.getValue(1), go2.getValue(2),
							go3.getValue(1), go3.getValue(2),
							go1.getValue(1), go1.getValue(2) };
						Vector3 tv = MyMath.getTV(cl);
						if (tv.getValid()) return tv.x;
						else okay = false;
						return 0.0;
					}
				}
				case 50:
				// An operand followed by the degree sign is divided by MyMath.degPerRad before
				// use.
				return calcVal(knot.leftCh) / MyMath.degPerRad;
				default:
				{
					okay = false;
				}
			}
		}
		catch (Exception e)
		{
			okay = false;
		}
		return 0.0;
	}

	/**
	 * Skips spaces and returns the next character without consuming it; callers advance nci once
	 * they accept it. At the end of the string it returns 0, which fails every digit, letter and
	 * operator test.
	 */
	private char getNextChar()
	{
		while (nci < termStr.length() && termStr.charAt(nci) == ' ')
		{
			nci++;
		}
		if (nci < termStr.length()) return termStr.charAt(nci);
		return 0;
	}

	private boolean natnum()
	{
		double v = 0.0;
		boolean res = false;
		char c = getNextChar();
		int n = digit.indexOf(c);
		while (n >= 0)
		{
			// Digits accumulate in a double, so "123" gives (1*10+2)*10+3. The return value tells
			// whether at least one digit was read.
			v = 10.0 * v + n;
			nci++;
			c = getNextChar();
			n = digit.indexOf(c);
			res = true;
		}
		val = v;
		return res;
	}

	private Knoten number()
	{
		double v = 0.0;
		boolean isMinus = false;
		char c = getNextChar();
		if (c == '-' || c == '+')
		{
			nci++;
			isMinus = c == '-';
		}
		if (natnum())
		{
			v = val;
			c = getNextChar();
			// Both '.' and ',' act as the decimal separator, and at least one digit must follow,
			// so "3." fails.
			if (c == '.' || c == ',')
			{
				nci++;
				c = getNextChar();
				int n = digit.indexOf(c);
				if (n < 0) return null;
				// Each further fraction digit weighs a tenth of the one before, so "2.75" adds 0.7
				// and then 0.05 to 2.
				double d = 0.1;
				while (n >= 0)
				{
					nci++;
					v += d * n;
					d /= 10.0;
					c = getNextChar();
					n = digit.indexOf(c);
				}
			}
			// The exponent sign is kept in c and defaults to '+'. "2.5E-2" divides by 10^2 to give
			// 0.025, and "2.5e2" gives 250.
			if (c == 'E' || c == 'e')
			{
				nci++;
				c = getNextChar();
				if (c == '+' || c == '-') nci++;
				else c = '+';
				if (!natnum()) return null;
				double e = Math.pow(10.0, val);
				if (c == '-') v /= e;
				else v *= e;
			}
			if (isMinus) v = -v;
			return new Knoten(0, v, null, null);
		}
		return null;
	}

	private Knoten bracketterm()
	{
		Knoten k;
		char c = getNextChar();
		// Only round brackets group a term here; a missing ')' makes the whole operand fail.
		if (c == '(')
		{
			nci++;
			k = sum();
			if (k != null)
			{
				c = getNextChar();
				if (c == ')')
				{
					nci++;
					return k;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the index of the bracket that closes the one at obi, counting only brackets of the
	 * same kind, or -1. For "(a(b))c" with obi 0 the count runs 1, 2, 1, 0, and 5 is returned.
	 */
	private int getMatchingClosingBracket(int obi, String s)
	{
		int res = -1;
		int bli = brackets.indexOf(s.charAt(obi));
		if (bli >= 0 && obi + 1 < s.length())
		{
			int bc = 1;
			int i = obi + 1;
			while (true)
			{
				char c = s.charAt(i);
				int bic = brackets.indexOf(c);
				if (bic == bli) bc++;
				else if (bic == bli + 1) bc--;
				i++;
				if (bc <= 0 || i >= s.length()) break;
			}
			// After the loop i is one past the last scanned character, hence i - 1. An unmatched
			// bracket leaves bc above 0, and the result is -1.
			if (bc == 0 && i <= s.length()) res = i - 1;
		}
		return res;
	}

	private int getFirstFuncIndex(String[] funcList)
	{
		int res = -1;
		String func = "";
		int old_nci = nci;
		char c = getNextChar();
		// Letters are collected in lower case, so "SIN(" matches "sin". getNextChar skips spaces,
		// so "sin (" also matches, because nci then rests on the '('.
		while (Character.isLetter(c))
		{
			nci++;
			func += Character.toLowerCase(c);
			c = getNextChar();
		}
		int i = 0;
		while (res < 0 && i < funcList.length)
		{
			if (func.equals(funcList[i]) && termStr.length() > nci
					&& termStr.charAt(nci) == '(')
			{
				res = i;
			}
			else i++;
		}
		// Without a match the scan position is restored, so the next alternative sees the same
		// text.
		if (res < 0) nci = old_nci;
		return res;
	}

	private GeoObj[] getArgObjsFrom(String st)
	{
		// A single unknown name makes the whole result null.
		String[] names = st.split(";");
		GeoObj[] objs = new GeoObj[names.length];
		for (int i = 0; i < names.length; i++)
		{
			objs[i] = drawing.getObjectByName(names[i]);
			if (objs[i] == null) return null;
		}
		return objs;
	}
	
	/**
	 * @param fn token to be put into the node when no errors can be found.
	 */
	private Knoten buildEuklidFuncNode(int fn)
	{
		Knoten res = null;
		String argname = "";
		switch(fn)
		{
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			argname = "";
			// Skips the '(' that getFirstFuncIndex found after the name.
			nci++;
			char c = getNextChar();
			if (Character.isLetterOrDigit(c) || c == '_')
			{
				nci++;
				argname += c;
				c = getNextChar();
				// ';' separates several names, and getNextChar drops spaces, so "d(A; B)" collects
				// "A;B".
				while (Character.isLetterOrDigit(c) || c == '_'
						|| c == ';' || c == ' ')
				{
					nci++;
					if (c != ' ') argname += c;
					c = getNextChar();
				}
				if (c == ')')
				{
					nci++;
					GeoObj mo = null;
					GeoObj[] objs = getArgObjsFrom(argname);
					if (objs != null)
					{
						switch (fn)
						{
							case 40:
								// d with two objects inserts a new distance measurement into
								// drawing and refers to it, so parsing changes the drawing. With
								// one object, that object is used directly.
								if (objs.length == 2)
									mo = drawing.insertGO(
										new GMeasureDistance(drawing,
													objs[0], objs[1], false));
								else if (objs.length == 1) mo = objs[0];
								break;
							case 41:
								// w with three objects likewise inserts a new angle object.
								if (objs.length == 3)
									mo = drawing.insertGO(
										new GAngle(drawing,
													objs[0], objs[1], objs[2],
													false, false));
								else if (objs.length == 1) mo = objs[0];
								break;
							case 48:
							{
								if (objs.length == 3)
								{
									res = new Knoten(48, objs[0].getId(),
											new Knoten(0,
												objs[1].getId(),
												new Knoten(0,
													objs[2].getId(), null, null),
												null),
											null);
								}
								break;
							}
							// The other names accept exactly one object.
							default:
								if (objs.length == 1) mo = objs[0];
								break;
						}
						if (mo != null)
						{
							res = new Knoten(fn, mo.getId(), null, null);
						}
					}
				}
			}
			break;
			default:
			{
				// Reached only for tokens outside 40 to 48. It reads a single name starting with a
				// letter and resolves it directly.
				nci++;
				c = getNextChar();
				if (Character.isLetter(c))
				{
					nci++;
					argname += c;
					c = getNextChar();
					while (Character.isLetterOrDigit(c))
					{
						nci++;
						if (c != ' ') argname += c;
						c = getNextChar();
					}
					if (c == ')')
					{
						nci++;
						GeoObj mo;
						mo = drawing.getObjectByName(argname);
						if (mo != null)
						{
							res = new Knoten(fn, mo.getId(), null, null);
						}
					}
				}
			}
		}
		return res;
	}

	private GeoObj readEuklidObj()
	{
		GeoObj res = null;
		// A bare name counts only when MyMath.isValidName returns a negative value and drawing
		// holds a GNumber or GSegment of that name; otherwise nci is restored.
		int old_nci = nci;
		char c = getNextChar();
		String name = "";
		if (Character.isLetter(c))
		{
			nci++;
			name += c;
			c = getNextChar();
			while (Character.isLetterOrDigit(c)
					|| Character.isJavaIdentifierStart(c))
			{
				nci++;
				name += c;
				c = getNextChar();
			}
			if (name.length() > 0
					&& MyMath.isValidName(name) < 0)
			{
				res = drawing.getObjectByName(name);
				if (res == null || !( res instanceof GNumber
								|| res instanceof GSegment)) res = null;
			}
		}
		if (res == null) nci = old_nci;
		return res;
	}

	private String[] myUnbracketedSplit(String s, char d)
	{
		// Splits s at d wherever the round-bracket depth is zero. "x>1;(a;b);2" split on ';' gives
		// "x>1", "(a;b)" and "2"; without a delimiter, s itself is returned.
		int lbl = 0;
		int fdi = 0;
		int[] di = new int[25];
		for (int i = 0; i < s.length(); i++)
		{
			if (s.charAt(i) == '(') lbl++;
			else if (s.charAt(i) == ')') lbl--;
			if (s.charAt(i) == d && lbl == 0)
			{
				di[fdi] = i;
				fdi++;
			}
		}
		if (fdi == 0) return new String[] { s };
		String[] res = new String[fdi + 1];
		res[0] = s.substring(0, di[0]);
		for (int i = 1; i < fdi; i++)
		{
			res[i] = s.substring(di[i-1] + 1, di[i]);
		}
		res[fdi] = s.substring(di[fdi-1] + 1, s.length());
		return res;
	}

	private Knoten function()
	{
		Knoten res = null;
		Knoten k1;
		TermTree t1, t2;
		String s, args[];

		int n;
		// potenz tries function before varConst, so a bare name such as x becomes a drawing object
		// when readEuklidObj accepts it, and the variable otherwise.
		n = getFirstFuncIndex(fname);
		if (n >= 0)
		{
			if (n == 21) // if(condition; term1; term2)
			{
				// For if, the bracket contents are cut out and split at top-level semicolons, so a
				// ';' inside nested brackets stays in its argument. Each of the three parts is
				// parsed as a tree of its own.
				int cbi = getMatchingClosingBracket(nci, termStr);
				if (cbi < 0) return null;
				s = termStr.substring(nci+1, cbi);
				args = myUnbracketedSplit(s, ';');
				if (args.length == 3)
				{
					BoolTermTree cond = new BoolTermTree(args[0], drawing, fRad);
					t1 = new TermTree(args[1], 0.0, drawing, fRad);
					t2 = new TermTree(args[2], 0.0, drawing, fRad);
					if (cond.getOkay() && t1.isOkay() && t2.isOkay())
					{
						// The then and else trees become children of a helper node. nci jumps past
						// the closing bracket only on success.
						k1 = new Knoten(0, t1, t2, 0);
						res = new Knoten(30, cond, k1);
						nci = cbi + 1;
					}
				}
			}
			else
			{
				k1 = bracketterm();
				// The token follows the order of fname, so "cos" at index 6 gives 15.
				if (k1 != null) res = new Knoten(9 + n, 0.0, k1, null);
			}
		}
		else // check for Euklidean function or for plain Euklidean object:
		{
			n = getFirstFuncIndex(efname);
			if (n >= 0) res = buildEuklidFuncNode(40 + n);
			else
			{
				GeoObj go = readEuklidObj();
				if (go != null)
				{
					res = new Knoten(47, go.getId(), null, null);
				}
			}
		}
		return res;
	}

	private Knoten varConst()
	{
		char c = getNextChar();
		// This runs only after number has failed, so "2e3" is still read as an exponent, while a
		// lone 'e' becomes Euler's number and "pi" becomes π.
		if (c == 'x' || c == 'X')
		{
			nci++;
			return new Knoten(1, 0.0, null, null);
		}
		else if (c == 'e' || c == 'E')
		{
			nci++;
			return new Knoten(0, Math.E, null, null);
		}
		else if (c == 'p' || c == 'P')
		{
			nci++;
			c = getNextChar();
			if (c == 'i' || c == 'I')
			{
				nci++;
				return new Knoten(0, Math.PI, null, null);
			}
		}
		return null;
	}

	private Knoten potenz()
	{
		Knoten k1, k2;
		char c;
		k1 = number();
		if (k1 == null) k1 = bracketterm();
		if (k1 == null) k1 = function();
		if (k1 == null) k1 = varConst();
		if (k1 != null)
		{
			c = getNextChar();
			// The exponent is parsed by vFactor, which calls potenz again, so powers group right
			// to left and may carry a sign. "2^3^2" gives 2^(3^2) = 512, and "2^-1" gives 0.5.
			while (c == '^')
			{
				nci++;
				k2 = vFactor();
				if (k2 == null) return null;
				k1 = new Knoten(6, 0.0, k1, k2);
				c = getNextChar();
			}
			return k1;
		}
		return null;
	}

	private Knoten vFactor()
	{
		Knoten k1;
		char c;
		c = getNextChar();
		if (c == '+' || c == '-') nci++;
		else c = '+';
		k1 = potenz();
		if (k1 != null)
		{
			// The sign wraps the operand after its powers, so "-x^2" becomes -(x^2); '+' is
			// dropped.
			if (c == '-') k1 = new Knoten(7, 0.0, k1, null);
			c = getNextChar();
			// A trailing degree sign wraps the operand in token 50.
			if (c == '\u00b0')
			{
				nci++;
				k1 = new Knoten(50, 0.0, k1, null);
			}
			return k1;
		}
		else return null;
	}

	private Knoten prod()
	{
		Knoten k1, k2;
		char c;
		k1 = vFactor();
		if (k1 != null)
		{
			c = getNextChar();
			while (c == '*' || c == '/')
			{
				nci++;
				k2 = vFactor();
				if (k2 == null) return null;
				// Each new node takes the previous result as its left child, so operators of equal
				// rank group left to right: "8/4/2" gives (8/4)/2 = 1.
				if (c == '*') k1 = new Knoten(4, 0.0, k1, k2);
				else k1 = new Knoten(5, 0.0, k1, k2);
				c = getNextChar();
			}
			return k1;
		}
		else return null;
	}

	private Knoten sum()
	{
		Knoten k1, k2;
		char c;
		k1 = prod();
		if (k1 != null)
		{
			c = getNextChar();
			while (c == '+' || c == '-')
			{
				nci++;
				k2 = prod();
				if (k2 == null) return null;
				// "5-3-1" likewise gives (5-3)-1 = 1.
				if (c == '+') k1 = new Knoten(2, 0.0, k1, k2);
				else k1 = new Knoten(3, 0.0, k1, k2);
				// k1 is now the leftCh of the next pair.
				c = getNextChar();
			}
			return k1;
		}
		else return null;
	}

	public void registerTermParentsIn(GeoObj owner)
	{
		// Makes owner a child of every drawing object the term refers to, including those in the
		// parts of an if. unregisterTermParentsIn undoes this with stopsToBeChildOf.
		regTP(baum, owner);
	}

	public void unregisterTermParentsIn(GeoObj owner)
	{
		unregTP(baum, owner);
	}

	private void regTP(Knoten knot, GeoObj owner)
	{
		if (knot != null)
		{
			GeoObj go;
			switch(knot.token)
			{
				case 30:
				((BoolTermTree)knot.leftCh).registerTermParentsIn(owner);
				((TermTree)knot.getRightCh().leftCh).registerTermParentsIn(owner);
				((TermTree)knot.getRightCh().rightCh).registerTermParentsIn(owner);
				return;
				case 48:
				go = drawing.getObjectById((int)Math.round(knot.value));
				if (go != null) owner.becomesChildOf(go);
				go = drawing.getObjectById((int)Math.round(knot.getLeftCh().value));
				if (go != null) owner.becomesChildOf(go);
				go = drawing.getObjectById((int)Math.round(knot.getLeftCh().getLeftCh().value));
				if (go != null) owner.becomesChildOf(go);
				return;
				case 40:
				case 41:
				case 42:
				case 43:
				case 44:
				case 45:
				case 46:
				case 47:
				// Object nodes are leaves, so their children are not visited.
				go = drawing.getObjectById((int)Math.round(knot.value));
				if (go != null) owner.becomesChildOf(go);
				break;
				default:
				// Operator and function nodes pass the walk on to both children, and null children
				// end it.
				regTP(knot.getLeftCh(), owner);
				regTP(knot.getRightCh(), owner);
			}
		}
	}

	private void unregTP(Knoten knot, GeoObj owner)
	{
		if (knot != null)
		{
			GeoObj go;
			switch(knot.token)
			{
				case 30:
				((BoolTermTree)knot.leftCh).unregisterTermParentsIn(owner);
				((TermTree)knot.getRightCh().leftCh)
						.unregisterTermParentsIn(owner);
				((TermTree)knot.getRightCh().rightCh)
						.unregisterTermParentsIn(owner);
				return;
				case 40:
				case 41:
				case 42:
				case 43:
				case 44:
				case 45:
				case 46:
				case 47:
				go = drawing.getObjectById((int)Math.round(knot.value));
				if (go != null) owner.stopsToBeChildOf(go);
				break;
				case 48:
				go = drawing.getObjectById((int)Math.round(knot.value));
				if (go != null) owner.stopsToBeChildOf(go);
				go = drawing.getObjectById((int)Math.round(knot.getLeftCh().value));
				if (go != null) owner.stopsToBeChildOf(go);
				go = drawing.getObjectById((int)Math.round(knot.getLeftCh().getLeftCh().value));
				if (go != null) owner.stopsToBeChildOf(go);
				break;
				default:
				unregTP(knot.getLeftCh(), owner);
				unregTP(knot.getRightCh(), owner);
			}
		}
	}

	/**
	 * This method derivates the given subtree and gives back the new
	 * (partial) derivative tree, i.e. the derivative of the given subtree.
	 * May become part of a bigger tree afterwards. fDiffStat is set to 0
	 * when no derivative can be built.
	 */
	private Knoten derive(Knoten tb)
	{
		Knoten res = null;
		// Subtrees of tb enter the result through Knoten.copyKnot or a recursive derive.
		switch(tb.token)
		{
			case 0:
			{
				res = new Knoten(0,0, null, null);
				break;
			}
			case 1:
			{
				// The parser builds variable nodes with value 0.0, which derive to 1. A variable
				// node with any other value derives to 0.
				if (Math.rint(tb.value) == 0.0)
				{
					res = new Knoten(0,1, null, null);
				}
				else res = new Knoten(0,0, null, null);
				break;
			}
			case 2:
			case 3:
			{
				// Sum and difference rule: the node keeps its token and gets derived children.
				res = new Knoten(tb.token, 0.0,
					derive(tb.getLeftCh()),
					derive(tb.getRightCh()));
				break;
			}
			case 4:
			{
				// a constant factor is moved to the left side:
				if (((Knoten)tb.rightCh).token == 0)
					tb.switchChildren();
				if (((Knoten)tb.leftCh).token == 0)
				{
					res = new Knoten(4, 0.0, Knoten.copyKnot(
						tb.getLeftCh()), derive(tb.getRightCh()));
				}
				else
				{
					// Product rule f'g + fg'.
					res = new Knoten(2, 0.0,
								new Knoten(4, 0.0,
									derive(tb.getLeftCh()),
									Knoten.copyKnot(tb.getRightCh())),
								new Knoten(4, 0.0,
									Knoten.copyKnot(tb.getLeftCh()),
									derive(tb.getRightCh())));
				}
				break;
			}
			case 5:
			{
				// With a constant divisor only the numerator is derived: (f/c)' = f'/c.
				if (tb.getRightCh().token == 0)
				{
					res = new Knoten(5, 0.0,
							derive(tb.getLeftCh()),
							Knoten.copyKnot(tb.getRightCh()));
				}
				else
				{
					// Quotient rule (f'g - g'f)/g^2, where token 9 squares g.
					res = new Knoten(5, 0.0,
					   new Knoten(8, 0.0, new Knoten(3, 0.0,
							new Knoten(4, 0.0,
								derive(tb.getLeftCh()),
								Knoten.copyKnot(tb.getRightCh())),
							new Knoten(4, 0.0,
								derive(tb.getRightCh()),
								Knoten.copyKnot(tb.getLeftCh()))), null),
					   new Knoten(9, 0.0, Knoten.copyKnot(tb.getRightCh()), null));
				}
				break;
			}
			case 6:
			{
				// LEFT=const: a^x
				if (tb.getLeftCh().token == 0)
				{
					// a^g with constant a gives a^g * g' * ln a, with token 12 as ln.
					res = new Knoten(4, 0.0,
							Knoten.copyKnot(tb),
							new Knoten(4, 0.0,
								derive(tb.getRightCh()),
								new Knoten(12, 0.0,
									Knoten.copyKnot(tb.getLeftCh()),
									null)));
				}
				// LEFT=var:
				else if (tb.getLeftCh().token == 1)
				{
					// RIGHT=const:
					if (tb.getRightCh().token == 0)
					{
						// x^1:
						if (Math.abs(tb.getRightCh().value - 1.0) < MyMath.epsilon)
						{
							// x^1 derives to the constant 1 and x^2 to 2*x, without a power node.
							res = new Knoten(0, 1.0, null, null);
						}
						// x^2:
						else if (Math.abs(tb.getRightCh().value - 2.0) < MyMath.epsilon)
						{
							res = new Knoten(4, 0.0,
								Knoten.copyKnot(tb.getRightCh()),
								new Knoten(1, 0.0, null, null));
						}
						// x^n:
						else
						{
							// x^n gives n*x^(n-1), with n-1 computed here, so x^3 becomes 3*x^2.
							res = new Knoten(4, 0.0,
								Knoten.copyKnot(tb.getRightCh()),
								new Knoten(6, 0.0,
									new Knoten(1, 0.0, null, null),
									new Knoten(0, tb.getRightCh().value-1.0, null, null)));
						}
					}
					// RIGHT=var:
					else
					{
						// x^g gives x^g * (g' ln x + g/x).
						res = new Knoten(4, 0.0,
							Knoten.copyKnot(tb),
							new Knoten(8, 0.0,
								new Knoten(2, 0.0,
									new Knoten(4, 0.0,
										derive(tb.getRightCh()),
										new Knoten(12, 0.0,
											new Knoten(1, 0.0,
												null,
												null),
											null)),
									new Knoten(5, 0.0,
										Knoten.copyKnot(tb.getRightCh()),
										new Knoten(1, 0.0, null, null))),
								null));
					}
				}
				// So only funcX^Y remains:
				else if (tb.getRightCh().token == 0)
				{
					// (fx)^1:
					if (Math.abs(tb.getRightCh().value - 1.0) < MyMath.epsilon)
					{
						// (f)^1 gives f'. (f)^2 gives 2*(f*f'), and (f)^n gives n*(f^(n-1)*f').
						res = derive(tb.getLeftCh());
					}
					// (fx)^2:
					else if (Math.abs(tb.getRightCh().value - 2.0) < MyMath.epsilon)
					{
						res = new Knoten(4, 0.0,
							Knoten.copyKnot(tb.getRightCh()),
							new Knoten(4, 0.0,
								Knoten.copyKnot(tb.getLeftCh()),
								derive(tb.getLeftCh())));
					}
					// (fx)^n:
					else
					{
						res = new Knoten(4, 0.0,
								Knoten.copyKnot(tb.getRightCh()),
								new Knoten(4, 0.0,
									new Knoten(6, 0.0,
										Knoten.copyKnot(tb.getLeftCh()),
										new Knoten(0, tb.getRightCh().value-1.0, null, null)),
									derive(tb.getLeftCh())));
					}
				}
				// (fx)^(gx):
				else
				{
					// General case f^g: f^g * (g' ln f + g*f'/f).
					res = new Knoten(4, 0.0,
							Knoten.copyKnot(tb),
							new Knoten(8, 0.0,
								new Knoten(2, 0.0,
									new Knoten(4, 0.0,
										derive(tb.getRightCh()),
										new Knoten(12, 0.0,
											Knoten.copyKnot(tb.getLeftCh()),
											null)),
									new Knoten(4, 0.0,
										Knoten.copyKnot(tb.getRightCh()),
										 new Knoten(5, 0.0,
											derive(tb.getLeftCh()),
											Knoten.copyKnot(tb.getLeftCh())))),
								null));
				}
				break;
			}
			case 7:
			case 8:
			{
				res = new Knoten(tb.token, 0.0, derive(tb.getLeftCh()), null);
				break;
			}
			case 9:
			{
				// sqr(f) gives 2*(f'*f).
				res = new Knoten(4, 0.0,
						new Knoten(0, 2.0, null, null),
						new Knoten(4, 0.0,
							derive(tb.getLeftCh()),
							Knoten.copyKnot(tb.getLeftCh())));
				break;
			}
			case 10:
			{
				// sqrt(f) gives f'/(2*sqrt f), reusing a copy of the whole sqrt node.
				res = new Knoten(5,  0.0,
						derive(tb.getLeftCh()),
						new Knoten(4, 0.0,
							new Knoten(0, 2.0, null, null),
							Knoten.copyKnot(tb)));
				break;
			}
			case 11:
			{
				// log(f) gives the constant 1/ln 10 times f'/f.
				res = new Knoten(4, 0.0,
						new Knoten(0, 1.0/Math.log(10.0), null, null),
						new Knoten(5, 0.0,
							derive(tb.getLeftCh()),
							Knoten.copyKnot(tb.getLeftCh())));
				break;
			}
			case 12:
			{
				res = new Knoten(5, 0.0,
						derive(tb.getLeftCh()),
						Knoten.copyKnot(tb.getLeftCh()));
				break;
			}
			case 13:
			{
				res = new Knoten(4, 0.0,
						derive(tb.getLeftCh()),
						Knoten.copyKnot(tb));
				break;
			}
			case 14:
			{
				// sin(f) gives f'*cos f, cos(f) gives f'*(-sin f), tan(f) gives f'/cos²f, and
				// arctan(f) gives f'/(1+f²).
				res = new Knoten(4, 0.0,
						derive(tb.getLeftCh()),
						new Knoten(15, 0.0,
							Knoten.copyKnot(tb.getLeftCh()),
							null));
				break;
			}
			case 15:
			{
				res = new Knoten(4, 0.0,
						derive(tb.getLeftCh()),
						new Knoten(7, 0.0, new Knoten(14, 0.0,
							Knoten.copyKnot(tb.getLeftCh()),
							null), null));
				break;
			}
			case 16:
			{
				res = new Knoten(5, 0.0,
						derive(tb.getLeftCh()),
						new Knoten(9, 0.0,
							new Knoten(15, 0.0,
								Knoten.copyKnot(tb.getLeftCh()),
								null),
							null));
				break;
			}
			case 17:
			{
				res = new Knoten(5, 0.0,
						derive(tb.getLeftCh()),
						new Knoten(2, 0.0,
								new Knoten(0, 1.0, null, null),
								new Knoten(9, 0.0,
									Knoten.copyKnot(tb.getLeftCh()),
									null)));
				break;
			}
			case 18:
			{
				// abs(f) gives sgn(f)*f'.
				res = new Knoten(4, 0.0,
						new Knoten(19, 0.0,
							Knoten.copyKnot(tb.getLeftCh()),
							null),
						derive(tb.getLeftCh()));
				break;
			}
			case 19:
			case 20:
			case 25:
			case 27:
			case 28:
			{
				// sgn, rnd, int, floor and ceil derive to the constant 0.
				res = new Knoten(0, 0.0, null, null);
				break;
			}
			case 21:
			{
				// arcsin(f) gives f'/sqrt(1-f²), and arccos gives the same with f' negated.
				res = new Knoten(5, 0.0,
						derive(tb.getLeftCh()),
						new Knoten(10, 0.0,
							new Knoten(3, 0.0,
								new Knoten(0, 1.0, null, null),
								new Knoten(9, 0.0,
									Knoten.copyKnot(tb.getLeftCh()),
									null)), null));
				break;
			}
			case 22:
			{
				res = new Knoten(5, 0.0,
						new Knoten(7, 0.0,
							derive(tb.getLeftCh()),
							null),
						new Knoten(10, 0.0,
							new Knoten(3, 0.0,
								new Knoten(0, 1.0, null, null),
								new Knoten(9, 0.0,
									Knoten.copyKnot(tb.getLeftCh()),
									null)),
							null));
				break;
			}
			case 23:
			{
				// grad and bogen multiply f' by a constant factor.
				res = new Knoten(4, 0.0,
						new Knoten(0, MyMath.degPerRad, null, null),
						derive(tb.getLeftCh()));
				break;
			}
			case 24:
			{
				res = new Knoten(4, 0.0,
						new Knoten(0, 0.017453292519943295, null, null),
						derive(tb.getLeftCh()));
				break;
			}
			case 26:
			{
				// frac(f) derives to f'.
				res = derive(tb.getLeftCh());
				break;
			}
			case 29:
			{
				// random has no derivative, and the null result sets fDiffStat to 0 below.
				res = null;
				break;
			}
			case 30:
			{
				// For an if node the condition is copied and each branch is derived as a TermTree
				// of its own, in the same node layout that function builds.
				BoolTermTree cloneBTT = ((BoolTermTree)tb.leftCh).createCopy();
				TermTree diff_rlc = createDerivativeOf((TermTree)tb.getRightCh().leftCh);
				TermTree diff_rrc = createDerivativeOf((TermTree)tb.getRightCh().rightCh);
				res = new Knoten(tb.token, cloneBTT,
						new Knoten(tb.getRightCh().token, diff_rlc, diff_rrc, 0));
				break;
			}
			default:
			{
				// Any other token, such as the drawing-object tokens, derives to the constant 0.
				res = new Knoten(0, 0.0, null, null);
			}
		}
		// A parent still builds its node around a null child, but fDiffStat 0 marks the whole
		// derivative as invalid, and the callers then drop diffBaum.
		if (res == null) fDiffStat = 0;
		return res;
	}
}
