/*
 * Geometry is the shape that the file readers fill in: it extends the drawable Series with the
 * title, authors and description, plus normals, textures, vector fields and style fields that
 * drawing ignores. Most setters only store what they are given. The count setters (setPointCount,
 * setLineCount, setGroupCount) replace their array with new empty entries, so the order of calls
 * matters. Call setDimension before setPointCount, and setPointCount before setPointTokens. Set
 * the faces before computeDefaultNormals or allocateFaceTextures, and call setVectorFieldCount
 * before any per-field vector call.
 */
import java.awt.Color;

/**
	* A geometry as the readers give it: a series with the rest of what a file holds.
	* Normals, vectors, textures, boundaries and back faces are kept, not drawn.
*/
public class Geometry extends Series {
	public String title;
	public AuthorList authors;
	public Description description;
	/** 30 points, 32 lines, 33 faces. */
	public int kind;
	/**
	 * Sets the number of coordinates of each new point in setPointCount, and the most columns
	 * setPointTokens reads per row.
	 */
	public int dimension = 3;
	/**
	 * Holds the raw rows as given, including tokens that are not numbers.
	 */
	public String[][] pointTokens;
	/** Number of indices of each line and face, -1 if it varies. */
	public int lineSize;
	public int faceSize;
	public boolean reversed;
	public boolean closed;
	public boolean backface;

	public Color pointColorTag;
	public Color lineColorTag;
	public Color faceColorBack;
	public Color faceColorTag;
	public Color edgeColorTag;
	public Color boundaryColor;
	public Color boundaryColorTag;
	public Color[] faceColorsBack;
	public double lineThickness;
	public double edgeThickness;
	public double boundaryThickness;
	public boolean boundaryEnabled;
	public boolean faceOutline;
	public boolean faceBackGlobalColorEnabled;
	public boolean faceBackLocalColorEnabled;
	public boolean lineStartArrow;
	public boolean lineArrow;
	public ElementDef[] neighbours;

	public boolean pointNormals;
	public boolean pointNormalArrows;
	public Point[] pointNormalVectors;
	public double pointNormalThickness;
	public double pointNormalLength;
	public Color pointNormalColor;
	public boolean lineNormals;
	public boolean lineNormalArrows;
	public Point[] lineNormalVectors;
	public double lineNormalThickness;
	public double lineNormalLength;
	public Color lineNormalColor;
	public boolean faceNormals;
	public boolean faceNormalArrows;
	public Point[] faceNormalVectors;
	public double faceNormalThickness;
	public double faceNormalLength;
	public Color faceNormalColor;

	public boolean textureEnabled;
	public boolean faceTextureEnabled;
	public Point[] textures;
	/** Texture coordinates of each face vertex. */
	public Point[][] faceTextures;

	public String[] vectorFieldNames;
	/** The vectors sit on elements, not on vertices. */
	public boolean[] vectorBaseElement;
	public boolean[] vectorArrow;
	public double[] vectorThickness;
	public double[] vectorLength;
	public Color[] vectorColor;
	public Point[][] vectors;
	public Color[][] vectorColors;

	/** Makes this an empty geometry of the given kind. */
	public void init(int kind) {
		// Each count setter builds a new empty array and clears its has-flag, so nothing from an
		// earlier geometry is kept.
		setPointCount(0);
		setGroupCount(0);
		setLineCount(0);
		this.kind = kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setDimension(int dimension) {
		this.dimension = dimension;
	}

	/** Makes n points of the current dimension. */
	public void setPointCount(int n) {
		// Passing null to Point.grow always makes a new array, so earlier points are lost. For
		// example, n = 4 with dimension 3 gives four 3-coordinate origins.
		points = Point.grow(null, n, dimension);
		pointCount = n;
	}

	public void setPoints(Point[] points) {
		this.points = points;
	}

	/** Keeps the rows and takes the coordinates that are numbers. */
	public void setPointTokens(String[][] tokens) {
		pointTokens = tokens;
		// Reads only as many rows as both pointCount and tokens.length allow. Null rows and
		// columns past the dimension are skipped. A token that is not a number leaves its
		// coordinate as it was: with dimension 3, {"1","x","2"} on a new point gives (1, 0, 2).
		for (int i = 0; i < pointCount && i < tokens.length; i++) {
			for (int j = 0; tokens[i] != null && j < dimension && j < tokens[i].length; j++) {
				try {
					points[i].coords[j] = Double.parseDouble(tokens[i][j]);
				} catch (NumberFormatException e) {
				}
			}
		}
	}

	public void setPointsShown(boolean shown) {
		hasPointValues = shown;
	}

	public void setPointColors(Color[] colors) {
		pointColors = colors;
	}

	public void setPointNormals(Point[] normals) {
		pointNormalVectors = normals;
	}

	public void setPointNormalThickness(double thickness) {
		pointNormalThickness = thickness;
	}

	public void setTextures(Point[] textures) {
		this.textures = textures;
	}

	public void setLineIndex(int size) {
		lineSize = size;
	}

	/** Makes n empty lines. */
	public void setLineCount(int n) {
		// Each line starts as an ElementDef of size 0. hasSegments stays false for n = 0, so
		// rangeSize and draw skip the lines.
		segments = ElementDef.grow(null, n, 0);
		segmentCount = n;
		hasSegments = n > 0;
	}

	public void setLines(ElementDef[] lines) {
		// segmentCount and hasSegments are left alone. The loops in Series go up to segmentCount,
		// so the array needs at least that many lines.
		segments = lines;
	}

	public void setLineThickness(double thickness) {
		lineThickness = thickness;
	}

	public void setLineColors(Color[] colors) {
		lineColors = colors;
	}

	public void setLineNormals(Point[] normals) {
		lineNormalVectors = normals;
	}

	public void setLineNormalThickness(double thickness) {
		lineNormalThickness = thickness;
	}

	public void setElementCount(int size) {
		// Sets the same field as setFaceIndex.
		faceSize = size;
	}

	public void setFaceIndex(int size) {
		faceSize = size;
	}

	/** Makes n empty faces. */
	public void setGroupCount(int n) {
		// Each face starts as an ElementDef of size 0. hasGroups stays false for n = 0, so the
		// faces are neither counted nor drawn.
		groups = ElementDef.grow(null, n, 0);
		groupCount = n;
		hasGroups = n > 0;
	}

	public void setFaceCount(int n) {
		setGroupCount(n);
	}

	public void setFaces(ElementDef[] faces) {
		// groupCount and hasGroups are left alone, and the normal and texture methods below go up
		// to groupCount.
		groups = faces;
	}

	public void setFilled(boolean filled) {
		faceFlag = filled;
	}

	public void setOutlined(boolean outlined) {
		// Sets the same edgesShown flag as setEdgesShown.
		edgesShown = outlined;
	}

	public void setEdgesShown(boolean shown) {
		edgesShown = shown;
	}

	public void resetOrientation() {
		reversed = false;
	}

	public void setBackface(boolean backface) {
		this.backface = backface;
	}

	public void setNeighbours(ElementDef[] neighbours) {
		this.neighbours = neighbours;
	}

	public void setEdges(ElementDef[] edges) {
		this.edges = edges;
	}

	public void setEdgeThickness(double thickness) {
		edgeThickness = thickness;
	}

	public void setFaceColors(Color[] colors) {
		faceColors = colors;
	}

	public void setFaceColorsBack(Color[] colors) {
		faceColorsBack = colors;
	}

	public void setFaceNormals(Point[] normals) {
		faceNormalVectors = normals;
	}

	public void setFaceNormalThickness(double thickness) {
		faceNormalThickness = thickness;
	}

	/** Computes the normals of the faces from their vertices. */
	public void computeDefaultNormals() {
		faceNormalVectors = new Point[groupCount];
		for (int i = 0; i < groupCount; i++) {
			// The normal comes from the face's vertex indices into points, scaled to length 1. A
			// face with no area gets the zero vector.
			faceNormalVectors[i] = normal(points, groups[i].data);
		}
	}

	/** Makes a texture point for each face vertex. */
	public void allocateFaceTextures() {
		faceTextures = new Point[groupCount][];
		for (int i = 0; i < groupCount; i++) {
			// Gives one 2-coordinate point per face vertex, so a four-vertex face gets four
			// points.
			faceTextures[i] = Point.grow(null, groups[i].getSize(), 2);
		}
	}

	public void setFaceTextures(Point[][] textures) {
		faceTextures = textures;
	}

	public void setBoundaryThickness(double thickness) {
		boundaryThickness = thickness;
	}

	/** Makes room for n vector fields. */
	public void setVectorFieldCount(int n) {
		// All eight arrays are sized n, so calling this again drops every earlier field. The
		// per-field methods index into them and fail on i >= n.
		vectorFieldNames = new String[n];
		vectorBaseElement = new boolean[n];
		vectorArrow = new boolean[n];
		vectorThickness = new double[n];
		vectorLength = new double[n];
		vectorColor = new Color[n];
		vectors = new Point[n][];
		vectorColors = new Color[n][];
	}

	/** Makes n vectors of the given dimension in vector field i. */
	public void allocateVectors(int i, int n, int dim) {
		// Replaces any vectors field i already had with n new origins.
		vectors[i] = Point.grow(null, n, dim);
	}

	public void setVectors(int i, Point[] vectors) {
		this.vectors[i] = vectors;
	}

	public void setVectorColors(int i, Color[] colors) {
		vectorColors[i] = colors;
	}
}
