import java.awt.Canvas;
import java.awt.Graphics;

/**
	* A canvas that shows the series of a GraphCanvas, fitted into its size,
	* x to the right, y up, seen along -z.
*/
public class ImageTarget extends Canvas implements RenderTarget {
	public GraphCanvas scene;
	public boolean mirrored;
	public boolean useOffscreen = true;
	/** Shade cues depth. */
	public boolean inverted;
	public boolean perspective;
	/** Faces are darker the more they turn from the viewer. */
	public boolean shaded = true;
	/** Draw by depth, the nearest last. */
	public boolean sorted = true;
	public int pixelWidth = 1;
	public int pixelHeight = 1;
	public double zoomX = 1.0;
	public double zoomY = 1.0;

	public ImageTarget(GraphCanvas scene) {
		this.scene = scene;
	}

	public void paint(Graphics g) {
		scene.drawNodes(g, this);
	}

	/** The model and the view are not moved here: both are the identity. */
	public Projection projection(int kind) {
		Projection p = new Projection(4);
		if (kind != 4) {
			return p;
		}
		Point[] b = scene.computeBounds();
		double s = 0.9 * Math.min(getWidth(), getHeight()) / Point.distance(b[0], b[1]);
		for (int i = 0; i < 3; i++) {
			p.m[i][i] = i == 1 ? -s : s;
			p.m[i][3] = -p.m[i][i] * (b[0].coords[i] + b[1].coords[i]) / 2.0;
		}
		p.m[0][3] += getWidth() / 2.0;
		p.m[1][3] += getHeight() / 2.0;
		return p;
	}

	public boolean isInverted() {
		return inverted;
	}

	public boolean isPerspective() {
		return perspective;
	}

	public boolean isMirrored() {
		return mirrored;
	}

	public boolean isShaded() {
		return shaded;
	}

	public boolean isSorted() {
		return sorted;
	}

	public int getPixelWidth() {
		return pixelWidth;
	}

	public int getPixelHeight() {
		return pixelHeight;
	}

	public double getZoomX() {
		return zoomX;
	}

	public double getZoomY() {
		return zoomY;
	}
}
