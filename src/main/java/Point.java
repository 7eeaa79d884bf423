/**
	* A point or vector of any dimension.
*/
public class Point {
	public double[] coords;

	/** The origin of the given dimension. */
	public Point(int dim) {
		coords = new double[dim];
	}

	public Point(double... coords) {
		this.coords = coords;
	}

	public int getDimension() {
		return coords.length;
	}

	public void setAll(double value) {
		for (int i = 0; i < coords.length; i++) {
			coords[i] = value;
		}
	}

	/** Takes the coordinates of p. */
	public void assign(Point p) {
		coords = (double[]) p.coords.clone();
	}

	/** Multiplies component by component. */
	public void multiplyBy(Point p) {
		for (int i = 0; i < coords.length && i < p.coords.length; i++) {
			coords[i] *= p.coords[i];
		}
	}

	/** Scales to length 1, if the length is not 0. */
	public void normalize() {
		double length = distance(this, new Point(coords.length));
		if (length > 0.0) {
			for (int i = 0; i < coords.length; i++) {
				coords[i] /= length;
			}
		}
	}

	/** Sets this to the matrix times p; a missing fourth coordinate of p is 1, any other 0. */
	public void transformBy(Projection matrix, Point p) {
		double[] r = new double[coords.length];
		for (int i = 0; i < r.length && i < matrix.m.length; i++) {
			for (int j = 0; j < matrix.m[i].length; j++) {
				r[i] += matrix.m[i][j] * (j < p.coords.length ? p.coords[j] : (j == 3 ? 1.0 : 0.0));
			}
		}
		coords = r;
	}

	/** Sets res to the smallest coordinates of the first n points of a. */
	public static void min(Point res, Point[] a, int n) {
		for (int j = 0; j < res.coords.length; j++) {
			res.coords[j] = Double.POSITIVE_INFINITY;
			for (int i = 0; i < n; i++) {
				res.coords[j] = Math.min(res.coords[j], a[i].coords[j]);
			}
		}
	}

	/** Sets res to the largest coordinates of the first n points of a. */
	public static void max(Point res, Point[] a, int n) {
		for (int j = 0; j < res.coords.length; j++) {
			res.coords[j] = Double.NEGATIVE_INFINITY;
			for (int i = 0; i < n; i++) {
				res.coords[j] = Math.max(res.coords[j], a[i].coords[j]);
			}
		}
	}

	public static double distance(Point a, Point b) {
		double sum = 0.0;
		for (int i = 0; i < a.coords.length; i++) {
			sum += (a.coords[i] - b.coords[i]) * (a.coords[i] - b.coords[i]);
		}
		return Math.sqrt(sum);
	}

	/** Returns a, or a copy of a grown to n points, each new one of the given dimension. */
	public static Point[] grow(Point[] a, int n, int dim) {
		if (a != null && a.length >= n) {
			return a;
		}
		Point[] b = (Point[]) ArrayUtil.grow(Point.class, a != null ? a : new Point[0], n);
		for (int i = 0; i < n; i++) {
			if (b[i] == null) {
				b[i] = new Point(dim);
			}
		}
		return b;
	}
}
