/**
	* A square matrix that maps points.
*/
public class Projection {
	/** Entries by row and column. */
	public double[][] m;

	/** Identity matrix of size n. */
	public Projection(int n) {
		m = new double[n][n];
		for (int i = 0; i < n; i++) {
			m[i][i] = 1.0;
		}
	}
}
