/*
 * Builds geometries from small dump strings and paints them through an ImageTarget into a white
 * 200 by 200 image. Pixels are then sampled at world points mapped with the same projection(4) the
 * target uses. The tests cover bookkeeping (bounds, visibility, removal, lookup), depth order
 * between plain and layered series with and without offscreen drawing, and drawing of points,
 * lines, faces, edges and the name label.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class GraphCanvasTest {
	static Geometry geometry(String inside) {
		return GeometryDumpParserTest.read("<d><geometries><geometry name='Shape'>" + inside + "</geometry></geometries></d>")[0];
	}

	/**
	 * A square of the given side in the plane z, with corners counter-clockwise from (x, y). Its
	 * points and edges are hidden, and its one face is filled with rgb.
	 */
	static Geometry square(double x, double y, double z, double side, String rgb) {
		return geometry("<pointSet dim='3' point='hide'><points><p>" + x + " " + y + " " + z + "</p><p>" + (x + side) + " " + y + " " + z
			+ "</p><p>" + (x + side) + " " + (y + side) + " " + z + "</p><p>" + x + " " + (y + side) + " " + z + "</p></points></pointSet>"
			+ "<faceSet face='show' edge='hide'><faces><f>0 1 2 3</f><color>" + rgb + "</color></faces></faceSet>");
	}

	static BufferedImage paint(ImageTarget target) {
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 200, 200);
		target.paint(g);
		return image;
	}

	static Color at(BufferedImage image, ImageTarget target, double x, double y, double z) {
		Point p = new Point(3);
		p.transformBy(target.projection(4), new Point(x, y, z));
		// Rounds the mapped point to the nearest pixel, reading the same pixel the series drew
		// there.
		return new Color(image.getRGB((int) Math.round(p.coords[0]), (int) Math.round(p.coords[1])));
	}

	@Test
	public void keepsSeries() {
		GraphCanvas scene = new GraphCanvas();
		// An empty scene is expected to report a box from -10 to 10.
		assertEquals(-10.0, scene.computeBounds()[0].coords[0], 0.0);
		assertEquals(10.0, scene.computeBounds()[1].coords[2], 0.0);
		Geometry[] g = new Geometry[21];
		for (int i = 0; i < g.length; i++) {
			g[i] = square(i, 0, 0, 1, "0 0 0");
			scene.addNode(g[i]);
		}
		assertEquals(21, scene.allNodes().length);
		g[20].setVisible(false);
		// The squares span x 0 to 21; hiding g[20], which spans 20 to 21, lowers the largest x to
		// 20, so hidden series do not count toward the bounds.
		assertEquals(20.0, scene.computeBounds()[1].coords[0], 0.0);
		assertEquals(0.0, scene.computeBounds()[0].coords[0], 0.0);
		scene.setSelected(g[5]);
		assertSame(g[0], scene.removeNode(g[5]));
		assertFalse(scene.contains(g[5].getKey()));
		assertNull(scene.findNode(g[5].getKey()));
		assertSame(g[20], scene.findNode(g[20].getKey()));
		assertEquals(20, scene.allNodes().length);
	}

	@Test
	public void drawsNearestLastBetweenLayers() {
		GraphCanvas scene = new GraphCanvas();
		// Green at z 1 covers 0..2 and red at z 0 covers -1..1, so both cover (0.5, 0.5). Seen
		// along -z, green is nearer and must end up on top.
		scene.addNode(square(0, 0, 1, 2, "0 255 0"));
		scene.addNode(square(-1, -1, 0, 2, "255 0 0"));
		ImageTarget target = new ImageTarget(scene);
		target.setSize(200, 200);
		for (int i = 0; i < 4; i++) {
			// Two paints with offscreen and two without; each repaint must give the same result.
			target.useOffscreen = i < 2;
			assertEquals(Color.green, at(paint(target), target, 0.5, 0.5, 0));
		}
		scene.activeIndex = 1;
		assertEquals(0.0, scene.getActiveValue(0), 0.0);
		assertEquals(Double.NEGATIVE_INFINITY, scene.getActiveValue(1), 0.0);

		// Yellow is nearest by depth but sits in layer -1, and blue is farthest but sits in layer
		// 1. So layer, not depth, decides: blue shows at (0.5, 0.5), green at (1.5, 1.5), and only
		// yellow covers (1.5, -0.5).
		Geometry below = square(-1, -1, 5, 3, "255 255 0");
		below.layer = -1;
		scene.addNode(below);
		Geometry above = square(0.25, 0.25, -5, 0.5, "0 0 255");
		above.layer = 1;
		scene.addNode(above);
		BufferedImage image = paint(target);
		assertEquals(Color.blue, at(image, target, 0.5, 0.5, 0));
		assertEquals(Color.green, at(image, target, 1.5, 1.5, 0));
		assertEquals(Color.yellow, at(image, target, 1.5, -0.5, 0));
	}

	@Test
	public void drawsElementsAndLabels() {
		Geometry g = geometry("<labelAtt visible='show'/><pointSet dim='3' point='show'><points thickness='6'>"
			+ "<p>0 0 0</p><p>4 0 0</p><p>4 4 0</p><p>0 4 0</p><p>8 0 0</p><p>8 4 0</p><p>6 2 0</p><color>255 0 0</color></points></pointSet>"
			+ "<lineSet><lines><l>4 5</l><color>0 255 0</color></lines></lineSet><faceSet face='show' edge='show'>"
			+ "<faces><f>0 1 2 3</f><color>0 0 255</color></faces><edges><color>255 0 255</color></edges></faceSet>");
		GraphCanvas scene = new GraphCanvas();
		scene.addNode(g);
		ImageTarget target = new ImageTarget(scene);
		target.setSize(200, 200);
		BufferedImage image = paint(target);
		assertEquals(Color.red, at(image, target, 6, 2, 0));
		assertEquals(Color.green, at(image, target, 8, 2, 0));
		assertEquals(Color.blue, at(image, target, 2, 2, 0));
		assertEquals(Color.magenta, at(image, target, 2, 0, 0));
		Point p = new Point(3);
		p.transformBy(target.projection(4), g.points[0]);
		int written = 0;
		// Scans a 40 by 11 pixel box above and right of point 0. None of the element colours is
		// black, so black pixels there come from the name label drawn near point 0.
		for (int x = 0; x < 40; x++) {
			for (int y = 1; y < 12; y++) {
				if (image.getRGB((int) p.coords[0] + x, (int) p.coords[1] - y) == Color.black.getRGB()) {
					written++;
				}
			}
		}
		assertTrue(written > 10);
	}
}
