/*
 * A node of the trees built by TermTree and BoolTermTree: a token giving the node kind, a value
 * (constant, object id or relation code) and two children. A child is a Knoten, a TermTree or a
 * BoolTermTree; boolean function nodes keep their four object ids as an int[] in rightCh.
 */
package terms;

import branotec.MyMath;

import java.util.Arrays;

public class Knoten
{
	int token;
	double value;
	Object leftCh, rightCh;

	public Knoten(int token, double value, Knoten left, Knoten right)
	{
		this.token = token;
		this.value = value;
		leftCh = left;
		rightCh = right;
	}

	// node with TermTree children, e.g. the then/else holder of "if" or a relation
	public Knoten(int token, Object left, Object right, int value)
	{
		this.token = token;
		this.value = value;
		leftCh = left;
		rightCh = right;
	}

	// "if" node (left = condition, right = holder) or boolean function node (right = int[4] ids)
	public Knoten(int token, Object left, Object right)
	{
		this.token = token;
		this.value = 0.0;
		leftCh = left;
		rightCh = right;
	}

	public Knoten getLeftCh()
	{
		return (leftCh instanceof Knoten) ? (Knoten)leftCh : null;
	}

	public Knoten getRightCh()
	{
		return (rightCh instanceof Knoten) ? (Knoten)rightCh : null;
	}

	public void switchChildren()
	{
		Object h = leftCh;
		leftCh = rightCh;
		rightCh = h;
	}

	public boolean has4int()
	{
		return rightCh instanceof int[];
	}

	public int[] read4int()
	{
		return (int[])rightCh;
	}

	public boolean hasSameDataAs(Knoten k)
	{
		return k != null && token == k.token && Math.abs(value - k.value) <= MyMath.epsilon
			&& sameChild(leftCh, k.leftCh) && sameChild(rightCh, k.rightCh);
	}

	private static boolean sameChild(Object a, Object b)
	{
		if (a == null || b == null) return a == b;
		if (a instanceof Knoten) return ((Knoten)a).hasSameDataAs(b instanceof Knoten ? (Knoten)b : null);
		if (a instanceof TermTree) return ((TermTree)a).hasSameDataAs(b);
		if (a instanceof BoolTermTree)
			return b instanceof BoolTermTree
				&& String.valueOf(((BoolTermTree)a).getSourceStr()).equals(((BoolTermTree)b).getSourceStr());
		if (a instanceof int[]) return b instanceof int[] && Arrays.equals((int[])a, (int[])b);
		return a.equals(b);
	}

	// deep copy of the Knoten children; TermTree and BoolTermTree children are shared
	public static Knoten copyKnot(Knoten k)
	{
		if (k == null) return null;
		Object l = (k.leftCh instanceof Knoten) ? copyKnot((Knoten)k.leftCh) : k.leftCh;
		Object r = (k.rightCh instanceof Knoten) ? copyKnot((Knoten)k.rightCh)
			: (k.rightCh instanceof int[]) ? ((int[])k.rightCh).clone() : k.rightCh;
		Knoten res = new Knoten(k.token, l, r);
		res.value = k.value;
		return res;
	}
}
