/*
 * Checks that ModelParser reads a sample cube file correctly and returns null for incomplete or
 * altered input.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;

public class ModelParserTest {
	/**
	 * Wraps literal text in a reader so tests can pass strings to readModels.
	 */
	static Geometry[] read(String text) {
		return new ModelParser().readModels(new BufferedReader(new StringReader(text)));
	}

	@Test
	public void readsCube() throws Exception {
		String cube = new String(Files.readAllBytes(Paths.get("examples/cube.byu")));
		Geometry[] g = read(cube);
		assertEquals(33, g[0].kind);
		assertEquals(8, g[0].pointCount);
		assertArrayEquals(new double[] {-0.12326, -0.16161, -1.72008}, g[0].points[0].coords, 0.0);
		assertEquals(6, g[0].groupCount);
		assertArrayEquals(new int[] {0, 2, 3, 1}, g[0].groups[0].data);
		assertArrayEquals(new int[] {2, 6, 7, 3}, g[0].groups[5].data);
		assertTrue(g[0].edgesShown && g[0].closed);

		// A header line with no following data must parse to null.
		assertNull(read("       1       8\n"));
		// Changing one number in the cube text must make the read fail with null.
		assertNull(read(cube.replace("    -7", "    -9")));
	}
}
