import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;

/**
	* Points, groups (faces) and segments (lines) that a GraphCanvas draws element by element.
	* The elements are laid out points first, then groups, then the pieces of the segments.
*/
public class Series {
	public static final int UNCHANGED = 0;
	public static final int CHANGED = 1;
	/** First and last pixel row covered by the last series rendered. */
	public static int rangeMin;
	public static int rangeMax;

	public String name;
	public Key key = new Key();
	public boolean visible = true;
	/** -1 drawn below, 1 above the depth sorted series, else sorted by depth. */
	public int layer;

	public Point[] points;
	public int pointCount;
	/** The points are shown. */
	public boolean hasPointValues;
	/** Shown points by index, if the points themselves are not. */
	public boolean hasIndices;
	public ElementDef indexList;
	public int indexCount;
	/** Faces. */
	public ElementDef[] groups;
	public int groupCount;
	public boolean hasGroups;
	/** Lines, each drawn piece by piece. */
	public ElementDef[] segments;
	public int segmentCount;
	public boolean hasSegments;
	public ElementDef[] edges;

	/** Faces are filled. */
	public boolean faceFlag = true;
	public boolean edgesShown;
	public boolean linesShown = true;
	public double pointThickness = 4.0;
	public Color pointColor = Color.black;
	public Color lineColor = Color.blue;
	public Color faceColor = Color.orange;
	public Color edgeColor = Color.black;
	public boolean pointColorsEnabled;
	public boolean lineColorsEnabled;
	public boolean faceColorsEnabled;
	public Color[] pointColors;
	public Color[] lineColors;
	public Color[] faceColors;

	/** Label attributes of the points, edges, lines and faces. */
	public ElementDef[] labelAttributes = new ElementDef[4];
	/** Label attribute of the name. */
	public ElementDef legend;
	public boolean hasLabels;
	public boolean labelVisible;
	public boolean vertexLabelVisible;
	public boolean edgeLabelVisible;
	public boolean lineLabelVisible;
	public boolean faceLabelVisible;

	public Point transform = new Point(1, 1, 1, 1);
	public int pixelWidth;
	public int pixelHeight;
	public boolean perspective;
	public boolean mirrorX;
	public boolean mirrored;
	public boolean inverted;
	public boolean shaded;
	public double zoomX;
	public double zoomY;
	public GraphCanvas owner;
	public Dimension size;
	public boolean needsRedraw = true;
	public boolean needsBuild = true;
	public boolean offscreen;
	public ElementDef[] pixelBuffers;
	public Point[] vertices;
	/** Drawing into the offscreen pixels, or null. */
	public Graphics buffer;
	/** Points in pixels, as rendered last. */
	public Point[] screen;
	public Point legendPosition;

	public Key getKey() {
		return key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Sets the label attribute of the points (0), edges (1), lines (2), faces (3) or name (5). */
	public void setLabelAttribute(int i, ElementDef attribute) {
		if (i == 5) {
			legend = attribute;
		} else {
			labelAttributes[i] = attribute;
		}
		if (attribute.get(5) == 1) {
			hasLabels = true;
		}
	}

	/** Number of shown points in the layout. */
	private int pointPart() {
		if (hasPointValues) {
			return pointCount;
		}
		return hasIndices && indexList.data != null ? indexCount : 0;
	}

	/** Number of pieces of a segment. */
	private static int pieces(ElementDef segment) {
		return segment.data == null ? 0 : Math.max(segment.data.length - 1, 0);
	}

	/** Returns the number of elements, and so of depth values, of this series. */
	public int rangeSize() {
		int n = pointPart();
		if (hasGroups) {
			n += groupCount;
		}
		for (int i = 0; hasSegments && i < segmentCount; i++) {
			n += pieces(segments[i]);
		}
		return n;
	}

	/** Returns the smallest and largest coordinates of the points, or null without points. */
	public Point[] getBounds() {
		if (pointCount == 0) {
			return null;
		}
		Point[] b = new Point[] {new Point(points[0].getDimension()), new Point(points[0].getDimension())};
		Point.min(b[0], points, pointCount);
		Point.max(b[1], points, pointCount);
		return b;
	}

	/** Returns the translation of the name by the offsets of its label attribute. */
	public Projection buildProjection() {
		Projection p = new Projection(4);
		p.m[0][3] = legend.get(0);
		p.m[1][3] = legend.get(1);
		return p;
	}

	/** Projects the points into pixels with the full matrix and sets the rows they cover. */
	public void render(Projection model, Projection view, Projection full, Projection fontMat) {
		screen = Point.grow(screen, pointCount, 3);
		rangeMin = Integer.MAX_VALUE;
		rangeMax = Integer.MIN_VALUE;
		for (int i = 0; i < pointCount; i++) {
			screen[i].transformBy(full, points[i]);
			rangeMin = Math.min(rangeMin, (int) screen[i].coords[1]);
			rangeMax = Math.max(rangeMax, (int) screen[i].coords[1]);
		}
		legendPosition = null;
		if (fontMat != null && pointCount > 0) {
			legendPosition = new Point(3);
			legendPosition.transformBy(fontMat, screen[0]);
		}
	}

	private int x(int p) {
		int x = (int) Math.round(screen[p].coords[0]);
		return mirrorX ? size.width - 1 - x : x;
	}

	private int y(int p) {
		return (int) Math.round(screen[p].coords[1]);
	}

	private static Color tone(Color c, double f) {
		return new Color((int) (c.getRed() * f), (int) (c.getGreen() * f), (int) (c.getBlue() * f));
	}

	/** Returns the unit normal of the polygon through the given points, or 0 if it has no area. */
	public static Point normal(Point[] p, int[] polygon) {
		Point n = new Point(3);
		for (int i = 0; i < polygon.length; i++) {
			double[] a = p[polygon[i]].coords;
			double[] b = p[polygon[(i + 1) % polygon.length]].coords;
			n.coords[0] += (a[1] - b[1]) * (a[2] + b[2]);
			n.coords[1] += (a[2] - b[2]) * (a[0] + b[0]);
			n.coords[2] += (a[0] - b[0]) * (a[1] + b[1]);
		}
		n.normalize();
		return n;
	}

	/** Draws the element of the given index in the layout.
		* @param shade depth from 0 (farthest) to 1 (nearest), used if inverted.
		* @param value depth value of the element.
	*/
	public void draw(Graphics g, int index, double shade, double value) {
		Graphics gr = offscreen ? buffer : g;
		double f = inverted ? 0.4 + 0.6 * shade : 1.0;
		int n = pointPart();
		if (index < n) {
			int p = hasPointValues ? index : indexList.data[index];
			int t = (int) pointThickness;
			gr.setColor(tone(pointColorsEnabled && pointColors != null ? pointColors[p] : pointColor, f));
			gr.fillRect(x(p) - t / 2, y(p) - t / 2, t, t);
			return;
		}
		index -= n;
		if (hasGroups && index < groupCount) {
			int[] face = groups[index].data;
			Polygon polygon = new Polygon();
			for (int j = 0; j < face.length; j++) {
				polygon.addPoint(x(face[j]), y(face[j]));
			}
			if (faceFlag) {
				double turn = shaded ? 0.3 + 0.7 * Math.abs(normal(screen, face).coords[2]) : 1.0;
				gr.setColor(tone(faceColorsEnabled && faceColors != null ? faceColors[index] : faceColor, f * turn));
				gr.fillPolygon(polygon);
			}
			if (edgesShown) {
				gr.setColor(tone(edgeColor, f));
				gr.drawPolygon(polygon);
			}
			return;
		}
		if (hasGroups) {
			index -= groupCount;
		}
		for (int i = 0; hasSegments && i < segmentCount; i++) {
			if (index < pieces(segments[i])) {
				int[] line = segments[i].data;
				if (linesShown) {
					gr.setColor(tone(lineColorsEnabled && lineColors != null ? lineColors[i] : lineColor, f));
					gr.drawLine(x(line[index]), y(line[index]), x(line[index + 1]), y(line[index + 1]));
				}
				return;
			}
			index -= pieces(segments[i]);
		}
	}

	/** Writes the number i at the centre of the given points. */
	private void drawNumber(Graphics g, int i, int[] p) {
		int x = 0, y = 0;
		for (int j = 0; j < p.length; j++) {
			x += x(p[j]);
			y += y(p[j]);
		}
		if (p.length > 0) {
			g.drawString(String.valueOf(i), x / p.length, y / p.length);
		}
	}

	/** Writes the name and the numbers of the elements whose labels are shown. */
	public void drawLabels(Graphics g) {
		Graphics gr = offscreen ? buffer : g;
		gr.setColor(Color.black);
		if (labelVisible && legendPosition != null && name != null) {
			gr.drawString(name, (int) legendPosition.coords[0], (int) legendPosition.coords[1]);
		}
		for (int i = 0; vertexLabelVisible && i < pointCount; i++) {
			drawNumber(gr, i, new int[] {i});
		}
		for (int i = 0; edgeLabelVisible && edges != null && i < edges.length; i++) {
			drawNumber(gr, i, edges[i].data);
		}
		for (int i = 0; lineLabelVisible && hasSegments && i < segmentCount; i++) {
			drawNumber(gr, i, segments[i].data);
		}
		for (int i = 0; faceLabelVisible && hasGroups && i < groupCount; i++) {
			drawNumber(gr, i, groups[i].data);
		}
	}

	/** Drops the offscreen pixels. */
	public void resetAll() {
		buffer = null;
	}

	/** Hands down the offscreen pixels (ARGB, width by height) to draw into. */
	public void offscreenDown(int width, int height, int[] colorPixels, int[] depthPixels) {
		DataBufferInt data = new DataBufferInt(colorPixels, width * height);
		buffer = new BufferedImage(ColorModel.getRGBdefault(),
			Raster.createPackedRaster(data, width, height, width, new int[] {0xff0000, 0xff00, 0xff, 0xff000000}, null),
			false, null).getGraphics();
	}
}
