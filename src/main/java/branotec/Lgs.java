package branotec;

/**
 * Linear equation system of m equations in n unknowns, solved by Gauss-Jordan elimination.
 * Row i (1..m) holds { right-hand side, a_i1, ..., a_in }; after diagonalize() row 0 holds
 * { status, x_1, ..., x_n }, status 1 for a unique solution, 0 otherwise.
 */
public class Lgs {

    private final int m, n;
    private final double[][] rows;

    public Lgs(int m, int n) {
        this.m = m;
        this.n = n;
        rows = new double[m + 1][n + 1];
    }

    public void setEquation(int row, double[] eq) {
        System.arraycopy(eq, 0, rows[row], 0, n + 1);
    }

    public void getEquation(int row, double[] eq) {
        System.arraycopy(rows[row], 0, eq, 0, n + 1);
    }

    public void diagonalize() {
        double[][] a = new double[m][];
        for (int i = 0; i < m; i++)
            a[i] = rows[i + 1].clone();
        rows[0] = new double[n + 1];
        for (int c = 1; c <= n; c++) {
            int r = c - 1;
            if (r >= m) return;
            // the row with the largest entry in this column becomes the pivot row
            int p = r;
            for (int i = r + 1; i < m; i++)
                if (Math.abs(a[i][c]) > Math.abs(a[p][c])) p = i;
            if (Math.abs(a[p][c]) < MyMath.epsilon) return;
            double[] t = a[p]; a[p] = a[r]; a[r] = t;
            for (int i = 0; i < m; i++) {
                if (i == r) continue;
                double f = a[i][c] / a[r][c];
                for (int k = 0; k <= n; k++)
                    a[i][k] -= f * a[r][k];
            }
        }
        // the remaining rows must read 0 = 0, else the system has no solution
        for (int i = n; i < m; i++)
            if (Math.abs(a[i][0]) > MyMath.epsilon) return;
        rows[0][0] = 1;
        for (int c = 1; c <= n; c++)
            rows[0][c] = a[c - 1][0] / a[c - 1][c];
    }
}
