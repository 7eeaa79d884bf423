/*
 * Loads readable and unreadable files into one scene, and expects three results: the first
 * geometry's title, null when nothing loads, and a "cannot read" line on standard error. Standard
 * error is captured and restored in a finally block.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class GeometryViewerTest {
	@Test
	public void loadsReadableFilesAndReportsTheOthers() {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		GraphCanvas scene = new GraphCanvas();
		try {
			// notes.txt matches neither suffix, so read gives null and a message is printed.
			assertEquals("Tetrahedron", GeometryViewer.load(scene, new String[] {"examples/tetra.xml", "notes.txt", "examples/cube.byu"}));
			assertNull(GeometryViewer.load(new GraphCanvas(), new String[] {"notes.txt"}));
		} finally {
			System.setErr(err);
		}
		// The scene holds one geometry from each readable example file.
		assertEquals(2, scene.count);
		assertEquals(33, ((Geometry) scene.nodes[1]).kind);
		assertTrue(out.toString().startsWith("cannot read notes.txt"));
	}
}
