import java.awt.Dimension;

/**
	* A surface that a GraphCanvas draws its series onto, and its settings.
*/
public interface RenderTarget {
	Dimension getSize();
	/** Returns the matrix of the given kind: 1 model, 2 view, 4 the full one from world to pixels. */
	Projection projection(int kind);
	boolean isInverted();
	boolean isPerspective();
	boolean isMirrored();
	boolean isShaded();
	boolean isSorted();
	int getPixelWidth();
	int getPixelHeight();
	double getZoomX();
	double getZoomY();
}
