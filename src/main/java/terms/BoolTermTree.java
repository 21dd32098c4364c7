/*
 * Parses a boolean condition string into a tree of Knoten nodes and evaluates it for a given x
 * against the objects of a drawing. Parsing is recursive descent: boolExpr handles or/xor, orTerm
 * handles and, andTerm handles a leading not, and boolFunc reads function calls, bracketed
 * subexpressions or numeric comparisons. All parsing steps share the cursor nci. Evaluation walks
 * the tree in bbval, delegating numeric sides to TermTree and object tests to the drawing, and
 * reports failure through fOkay.
 */
package terms;

import branotec.MyMath;

import geoobj.GLine;
import geoobj.GPoint;
import geoobj.GeoObj;
import geoobj.GeoObjList;

public class BoolTermTree {
	/**
	 * Resolves object names to ids while parsing and ids back to objects during evaluation.
	 */
	protected GeoObjList drawing = null;

	protected boolean fRad = true, fOkay = false;

	protected String fSourceStr = null, fErrorMsg = null;
	protected Knoten fBaum = null;

	/**
	 * Read position in the string currently being parsed; a recursive boolExpr on a substring
	 * resets it to 0, so callers add their saved offset back afterwards.
	 */
	protected int nci = -1;

	/**
	 * Argument of the latest getValue call, handed to both sides of every comparison.
	 */
	protected double x_val = 0;

	/**
	 * Indices 0..5 are the comparisons that getToken maps to tokens 101..106; "or", "xor", "and"
	 * and "not" are matched directly by the parser.
	 */
	private static String[] op_name = { "=", "<", "<=", ">", ">=", "<>", "or",
			"xor", "and", "not" };

	private static String[] c_name = { "true", "false" };

	/**
	 * Opening brackets sit at even indices, each followed by its closing partner, so
	 * indexOf(open)+1 gives the matching closer.
	 */
	private static String brackets = "()[]{}";

	/**
	 * Index 0 is empty so that the indices 1..4 give node tokens 141..144 as 140 + index.
	 */
	private static String[] f_name = { "", "parall", "ortho", "incid", "valid" };

	private String bbmsg01 = "Unerwarteter Operator!",
			bbmsg02 = "Bool'scher Ausdruck erwartet!",
			bbmsg03 = " erwartet!", bbmsg04 = "Syntaxfehler!",
			bbmsg05 = "GeoObj erwartet!";

	/**
	 * An empty or null string leaves the tree unbuilt; getValue then returns false.
	 */
	public BoolTermTree(String s, GeoObjList d, boolean aRad) {
		drawing = d;
		if (s != null && s.length() > 0) {
			fSourceStr = s;
			buildTreeAndReturn(s);
		}
		fRad = aRad;
	}

	/**
	 * Builds an empty instance and then copies the source text, a copy of the tree and the okay
	 * flag into it.
	 */
	public BoolTermTree createCopy() {
		BoolTermTree res = new BoolTermTree(null, drawing, fRad);
		res.fSourceStr = new String(fSourceStr);
		res.fBaum = Knoten.copyKnot(fBaum);
		res.fOkay = getOkay();
		return res;
	}

	/**
	 * Returns true only when the whole trimmed string was consumed. If a tree was built from a
	 * prefix, fSourceStr is cut to that prefix, fOkay is still set and false is returned.
	 */
	public boolean buildTreeAndReturn(String s) {
		boolean res = false;

		if (fBaum != null)
			fBaum = null;

		if (s.length() > 0)
			s = s.trim();
		nci = 0;
		fErrorMsg = "";
		fOkay = false;
		fBaum = boolExpr(s);

		if (fBaum != null) {
			int n = s.length();
			// Example: for "true)", parsing stops after "true" with nci 4 < 5, so fSourceStr
			// becomes "true".
			if (nci < n) {
				StringBuilder sb = new StringBuilder(s);
				sb.delete(nci, n);
				fSourceStr = sb.toString();
			} else
				res = true;
			fOkay = true;
		}
		return res;
	}

	/**
	 * Builds the tree lazily from fSourceStr when none exists, then evaluates it with x stored in
	 * x_val.
	 */
	public boolean getValue(double x) {
		boolean res = false;
		if (fBaum == null && fSourceStr != null) {
			buildTreeAndReturn(fSourceStr);
		}
		if (fBaum != null) {
			fOkay = true;
			x_val = x;
			res = bbval(fBaum);
		}
		return res;
	}

	public String getSourceStr() {
		return fSourceStr;
	}

	public boolean getOkay() {
		return fOkay;
	}

	/**
	 * Walks the tree so that each comparison term registers its own parents in owner; function and
	 * constant nodes contribute nothing.
	 */
	public void registerTermParentsIn(GeoObj owner) {
		regTP(fBaum, owner);
	}

	public void unregisterTermParentsIn(GeoObj owner) {
		unregTP(fBaum, owner);
	}

	/**
	 * Sets fOkay to true on entry; an unknown token or a comparison side that TermTree cannot
	 * evaluate sets it false and yields false.
	 */
	protected boolean bbval(Knoten k) {
		fOkay = true;
		switch (k.token) {
		case 101:
			return (bbval(k.getLeftCh()) == bbval(k.getRightCh())) ? true
					: false;
		case 106:
			return bbval(k.getLeftCh()) ^ bbval(k.getRightCh());
		case 107:
			if (bbval(k.getLeftCh()) || bbval(k.getRightCh()))
				return true;
			else
				return false;
		case 108:
			return bbval(k.getLeftCh()) ^ bbval(k.getRightCh());
		case 109:
			if (bbval(k.getLeftCh()) && bbval(k.getRightCh()))
				return true;
			else
				return false;
		case 110:
			return !bbval(k.getLeftCh());
		case 111:
			return true;
		case 112:
			return false;
		case 113:
			return bbval(k.getLeftCh());
		case 141:
			return isParallel(k);
		case 142:
			return isOrthogonal(k);
		case 143:
			return isIncident(k);
		case 144:
			return isValid(k);
		// Comparison node: the stored value holds the operator token from getToken, 101..106 for =
		// < <= > >= <>.
		case 200:
			TermTree lt = (TermTree) k.leftCh, rt = (TermTree) k.rightCh;
			double ls = lt.getValue(x_val), rs = rt.getValue(x_val);
			if (lt.isOkay() && rt.isOkay()) {
				int n = (int) k.value;
				switch (n) {
				case 101:
					// Equality uses the MyMath.epsilon tolerance, so with ls - rs smaller than
					// epsilon in magnitude "=", "<=" and ">=" all hold and "<>" does not.
					if (Math.abs(ls - rs) < MyMath.epsilon)
						return true;
					else
						return false;
				case 102:
					if (ls < rs)
						return true;
					else
						return false;
				case 103:
					if (ls < rs || Math.abs(ls - rs) < MyMath.epsilon)
						return true;
					else
						return false;
				case 104:
					if (ls > rs)
						return true;
					else
						return false;
				case 105:
					if (ls > rs || Math.abs(ls - rs) < MyMath.epsilon)
						return true;
					else
						return false;
				case 106:
					if (Math.abs(ls - rs) > MyMath.epsilon)
						return true;
					else
						return false;
				default: {
					fOkay = false;
					return false;
				}
				}
			} else {
				fOkay = false;
				return false;
			}
		default: {
			fOkay = false;
			return false;
		}
		}// #end switch
	}

	/**
	 * Skips blanks and returns the character at nci without consuming it, or char 0 at the end of
	 * the string.
	 */
	protected char getNextChar(String s) {
		while (nci < s.length() && s.charAt(nci) == ' ')
			nci++;
		if (nci < s.length())
			return s.charAt(nci);
		else
			return (char) 0;
	}

	/**
	 * Parses the left operand with orTerm, and if at least three characters remain, requires "or"
	 * or "xor" followed by a whole boolExpr on the rest, so or/xor chains nest to the right and
	 * "and" binds tighter.
	 */
	protected Knoten boolExpr(String s) {
		nci = 0;
		Knoten kn1 = orTerm(s);
		if (kn1 != null) {
			// wenn kn1 noch was übrig lässt
			if (nci < s.length() - 2) {
				getNextChar(s);
				String t = new String(s.substring(nci)).toLowerCase();
				// Any other leftover text of three or more characters is an error and discards the
				// tree.
				if (t.startsWith(op_name[6])) {
					// op ==> or
					nci += 2;
					getNextChar(s);
					int old_nci = nci;
					Knoten kn2 = boolExpr(new String(s.substring(nci)));
					if (kn2 != null)
						kn1 = new Knoten(107, 0, kn1, kn2);
					else {
						kn1 = null;
						fErrorMsg = bbmsg04;
					}
					// Example: "true or false" has old_nci 8 and the inner parse of "false" ends
					// at 5, so nci becomes 13, the full length.
					nci += old_nci;
				}// #end or-op
				else if (t.startsWith(op_name[7])) {
					// op ==> xor
					nci += 3;
					getNextChar(s);
					int old_nci = nci;
					Knoten kn2 = boolExpr(new String(s.substring(nci)));
					if (kn2 != null)
						kn1 = new Knoten(108, 0, kn1, kn2);
					else {
						kn1 = null;
						fErrorMsg = bbmsg04;
					}
					nci += old_nci;
				}// #end xor-op
				else {
					kn1 = null;
					fErrorMsg = bbmsg01;
				}
			}// #end expr buildable
		}// #end expr defined
		return kn1;
	}

	/**
	 * Parses an andTerm and, if "and" follows, another orTerm, so "a and b and c" becomes and(a,
	 * and(b, c)).
	 */
	protected Knoten orTerm(String s) {
		Knoten kn1 = andTerm(s);
		if (kn1 != null)
			// ist überhaupt noch Platz für einen and?
			if (s.length() >= nci + 3) {
				// ob and als nächstes kommt
				getNextChar(s);
				String t = new String(s.substring(nci)).toLowerCase();
				if (t.startsWith(op_name[8])) {
					// and detektiert
					nci += 3;
					Knoten kn2 = orTerm(s);
					if (kn2 != null)
						kn1 = new Knoten(109, 0, kn1, kn2);
					else {
						kn1 = null;
						fErrorMsg = bbmsg04;
					}
				} // #end if - and
			}// #end if - buildable
		return kn1;
	}

	/**
	 * A leading "not" negates only the following constant, function, bracket or comparison, so
	 * "not a and b" reads as and(not a, b).
	 */
	protected Knoten andTerm(String s) {
		Knoten kn1;
		boolean f_not = false;

		// check not:
		if (s.length() >= 3) {
			// ob not als nächstes kommt
			getNextChar(s);
			String t = new String(s.substring(nci)).toLowerCase();
			if (t.startsWith(op_name[9])) {
				// not detektiert
				f_not = true;
				nci += 3;
			}
		}
		// holt nächsten Operanden der expr
		kn1 = boolConst(s);
		// Constants are tried first; everything else goes to boolFunc.
		if (kn1 == null)
			kn1 = boolFunc(s);

		if (kn1 != null) {
			if (f_not)
				kn1 = new Knoten(110, 0, kn1, null);
		} else
			fErrorMsg = bbmsg02;
		return kn1;
	}

	/**
	 * Recognises "true" or "false" case-insensitively and consumes its length; otherwise returns
	 * null without moving nci beyond blanks.
	 */
	protected Knoten boolConst(String s) {
		Knoten k1 = null;
		getNextChar(s);
		String t = new String(s.substring(nci)).toLowerCase();
		if (t.startsWith(c_name[0])) {
			nci += 4;
			k1 = new Knoten(111, 0, null, null);
		} // #end readed ==> BOOL_TRUE
		else if (t.startsWith(c_name[1])) {
			nci += 5;
			k1 = new Knoten(112, 0, null, null);
		} // #end readed ==> BOOL_FALSE
		return k1;
	}

	/**
	 * Returns 1..4 for parall, ortho, incid or valid and advances nci past the name, or 0 with nci
	 * unchanged; no name is a prefix of another, so at most one matches.
	 */
	protected int getBoolFuncIndex(String s) {
		int res = 0;// kein Bool_Func
		String ws = s.substring(nci).toLowerCase();
		for (int i = 1; i <= 4; i++) {
			if (ws.startsWith(f_name[i])) {
				res = i;
				nci += f_name[i].length();
			}
		}
		return res;
	}

	/**
	 * Skips to the next bracket and splits its contents at ";" into object names. Example: "(P;g)"
	 * fills pList with the ids of P and g and leaves the rest 0. The result is false when there
	 * are more than four names, when any name is unknown (stored as -1), or when no bracketed
	 * content was read.
	 */
	protected boolean readGeoObjIdsFrom(String s, int[] pList) {
		boolean res = false;
		char nc = getNextChar(s);
		while (brackets.indexOf(nc) == -1 && nci < s.length()) {
			nci++;
			nc = getNextChar(s);
		}
		int mbi = getMatchingClosingBracket(nci, s);
		if (mbi > nci) {
			String data = s.substring(nci + 1, mbi);
			nci = mbi + 1;
			if (data.length() > 0) {
				String[] dl = data.split(";");
				res = dl.length <= pList.length;// war bis zum ersten Fehler dennoch "true"
				GeoObj GO = null;
				for (int i = 0; i < dl.length && i < pList.length; i++) {
					GO = drawing.getObjectByName(dl[i]);
					if (GO != null)
						pList[i] = GO.getId();
					else {
						pList[i] = -1;
						res = false;
					}
				}
			}
		}
		return res;
	}

	/**
	 * Restores nci to its entry value whenever a function call, bracket or comparison cannot be
	 * parsed.
	 */
	protected Knoten boolFunc(String s) {
		Knoten kn = null;
		int old_nci = nci;
		int bfi = getBoolFuncIndex(s);
		if (bfi > 0) {
			switch (bfi) {
			case 1:
			case 2:
			case 3:
			case 4: {// function-call zugeordnet
				// Room for up to four object ids; unused slots stay 0, which getGeoObjsFrom treats
				// as the end of the list.
				int[] pList = new int[4];
				if (readGeoObjIdsFrom(s, pList)) {
					kn = new Knoten(140 + bfi, null, pList);
				} else {
					nci = old_nci;
					fErrorMsg = bbmsg05;
				}
				break;
			}
			default:
				nci = old_nci;
				fErrorMsg = bbmsg04;
				break;
			}

		} else {
			// evtl. (...)
			char c = getNextChar(s);
			// Only an opening bracket starts a subexpression.
			int bli = brackets.indexOf(c);
			if (bli >= 0 && bli % 2 == 0) {
				// #zu klammer gehörende opening bracket
				int cbi, obi = nci;
				cbi = getMatchingClosingBracket(obi, s);
				if (cbi < s.length() && cbi > obi) {
					// nächste Expr ab char obi+1 in KNOTEN kn2
					Knoten kn2 = boolExpr(s.substring(obi + 1, cbi));
					if (kn2 != null) {
						// The node keeps the bracket position as its value; evaluation passes
						// straight through to the inner tree.
						kn = new Knoten(113, obi, kn2, null);
						nci = cbi + 1;
						c = getNextChar(s);
					} // #end kn2
					else {
						fErrorMsg = bbmsg04;
						nci = old_nci;
					}
				}// #end bracket ok
				else {// missing bracket
					// The message names the closing partner of the opening bracket.
					fErrorMsg = new StringBuilder(String.valueOf(brackets
							.charAt(bli + 1)))
							.append(bbmsg03).toString();
					nci = old_nci;
				}
			} else {
				// sonst teste auf Relation
				kn = compRTerm(s);
				// Neither a function nor a bracket, so the text is read as a numeric comparison.
				if (kn == null) {
					fErrorMsg = bbmsg04;
					nci = old_nci;
				}
			}
		} // #end (...)
		return kn;
	}

	/**
	 * Counts only brackets of the same kind as the one at obi. Example: "(a(b))" with obi 0
	 * returns 5. Returns -1 when obi is not a bracket, is the last character, or is never closed.
	 */
	protected int getMatchingClosingBracket(int obi, String s) {
		int res = -1;
		int bli = (obi < s.length() - 1) ? brackets.indexOf(s.charAt(obi)) : -1;
		if (bli >= 0) {
			int bc = 1, i = obi + 1;
			char c;
			int bic;
			do {
				c = s.charAt(i);
				bic = brackets.indexOf(c);
				if (bic == bli)
					bc++;
				else if (bic == bli + 1)
					bc--;
				i++;
			} while (bc > 0 && i < s.length());
			// After the loop i is one past the closing bracket.
			if (bc == 0 && i <= s.length()) {
				res = i - 1;
			}
		}
		return res;
	}

	/**
	 * Splits the text at the comparison operator and builds a TermTree per side; the right side
	 * receives a one-element array whose value after construction is added to nci.
	 */
	protected Knoten compRTerm(String s) {
		Knoten kn1 = null;
		String[] ws = getWorkStrings(s);
		if (ws != null) {
			TermTree ls = new TermTree(ws[0], 0, drawing, TermTree.isRadMode);
			int token = getToken(ws[1]);
			// Starts at the full length of the right-hand text.
			int[] loc_nci = { ws[2].length() };
			TermTree rs = new TermTree(ws[2], drawing, TermTree.isRadMode,
					loc_nci);
			nci += loc_nci[0];
			kn1 = new Knoten(200, ls, rs, token);
		}
		return kn1;
	}

	/**
	 * Example: "x+1 <= 2" with nci 0 yields {"x+1", "<=", "2"} and leaves nci at the start of "2".
	 */
	protected String[] getWorkStrings(String s) {
		String ops = "=<>";
		String[] res = new String[3];
		char c;
		int start = nci;
		do {
			c = getNextChar(s);
			nci++;
		} while (nci < s.length() && ops.indexOf(c) < 0);
		nci--;
		// nci now points at the first operator character.
		res[0] = s.substring(start, nci).trim();
		int i = nci;
		do {
			c = getNextChar(s);
			nci++;
		} while (nci < s.length() && ops.indexOf(c) >= 0);
		nci--;
		// The operator is the run of "=<>" characters; everything after it forms the right side.
		res[1] = s.substring(i, nci).trim();
		res[2] = s.substring(nci).trim();
		return res;
	}

	/**
	 * Case-insensitive lookup; "<=" is index 2 and gives 103, while "or" or any unmatched text
	 * gives 0.
	 */
	protected int getToken(String ts) {
		int i = 0;
		while (i < op_name.length && !ts.equalsIgnoreCase(op_name[i]))
			i++;
		// Only the six comparison names produce a token.
		return (i < 6) ? i + 101 : 0;
	}

	/**
	 * Comparison nodes hold TermTree children rather than Knoten, so they are handled separately
	 * before the generic recursion.
	 */
	private void regTP(Knoten knot, GeoObj owner) {
		if (knot != null) {
			switch (knot.token) {
			case 141:
			case 142:
			case 143:
			case 144:
				break;
			case 200:
				((TermTree) knot.leftCh).registerTermParentsIn(owner);
				((TermTree) knot.rightCh).registerTermParentsIn(owner);
				break;
			default:
				regTP(knot.getLeftCh(), owner);
				regTP(knot.getRightCh(), owner);
				break;
			}
		}
	}

	private void unregTP(Knoten knot, GeoObj owner) {
		if (knot != null) {
			switch (knot.token) {
			case 141:
			case 142:
			case 143:
			case 144:
				break;
			case 200:
				((TermTree) knot.leftCh).unregisterTermParentsIn(owner);
				((TermTree) knot.rightCh).unregisterTermParentsIn(owner);
				break;
			default:
				unregTP(knot.getLeftCh(), owner);
				unregTP(knot.getRightCh(), owner);
				break;
			}
		}
	}

	/**
	 * Clears all four slots, then resolves stored ids in order until the first id that is 0 or
	 * negative; true means at least the first id was positive.
	 */
	private boolean getGeoObjsFrom(Knoten k, GeoObj[] GOs) {
		if (k.has4int()) {
			int[] data = k.read4int();
			for (int n = 0; n < 4; n++)
				GOs[n] = null;
			int i = 0;
			while (i < 4 && data[i] > 0) {
				GOs[i] = drawing.getObjectById(data[i]);
				i++;
			}
			if (i > 0)
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * Tests only the first listed object.
	 */
	private boolean isValid(Knoten k) {
		GeoObj[] GOs = new GeoObj[4];
		if (getGeoObjsFrom(k, GOs))
			return GOs[0].isValid();
		else
			return false;
	}

	/**
	 * True when the first object is a GPoint and the second a GLine, and the point's distance to
	 * the line is below MyMath.distEpsilon; all other cases give false.
	 */
	private boolean isIncident(Knoten k) {
		GeoObj[] GOs = new GeoObj[4];
		if (getGeoObjsFrom(k, GOs)) {
			if (GOs[0] instanceof GPoint && GOs[1] instanceof GLine) {
				double d = ((GLine) GOs[1]).dist(GOs[0].getx(0),
						GOs[0].gety(0));
				if (d < MyMath.distEpsilon)
					return true;
				else
					return false;
			} else
				return false;
		} else
			return false;
	}

	private boolean isOrthogonal(Knoten k) {
		return false;
	}

	private boolean isParallel(Knoten k) {
		return false;
	}
}
