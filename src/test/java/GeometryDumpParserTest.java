/*
 * Checks that a dump read from a string yields the expected geometries, and that broken dumps are
 * rejected. DUMP holds two geometries. The first is a triangle with its points shown, one coloured
 * face with per-face colours, three texture points and a vector field based on vertices. The
 * second is a two-point line.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.StringReader;
import org.junit.Test;

public class GeometryDumpParserTest {
	static final String DUMP = "<dump title='T'><version type='dump'>1.0</version>"
		+ "<authors><author>Ann</author><author>Bob</author></authors><description> Two shapes </description>"
		+ "<geometries><geometry name='tri'><labelAtt visible='show'><xOffset>3</xOffset></labelAtt>"
		+ "<pointSet dim='3' point='show'><points><p>0 0 0</p><p>1 0 0</p><p>0 1 0</p></points></pointSet>"
		+ "<faceSet face='show' edge='show' color='show'><faces><f>0 1 2</f><color>10 20 30</color></faces>"
		+ "<colors><c>255 0 0</c></colors><textures><t>0 0</t><t>1 0</t><t>0 1</t></textures></faceSet>"
		+ "<vectorField name='v' base='vertex'><vectors><v>1 2 3</v><v>4 5 6</v><v>7 8 9</v></vectors></vectorField></geometry>"
		+ "<geometry name='line'><pointSet dim='3'><points><p>0 0 0</p><p>1 1 1</p></points></pointSet>"
		+ "<lineSet><lines><l>0 1</l></lines></lineSet></geometry></geometries></dump>";

	static Geometry[] read(String text) {
		return new GeometryDumpParser().readModels(new BufferedReader(new StringReader(text)));
	}

	@Test
	public void readsGeometries() {
		Geometry[] g = read(DUMP);
		assertEquals(2, g.length);
		assertEquals("T", g[0].title);
		assertArrayEquals(new String[] {"Ann", "Bob"}, g[0].authors.names);
		// The description text " Two shapes " comes back trimmed.
		assertEquals("Two shapes", g[0].description.text);
		assertEquals("tri", g[0].name);
		assertEquals(3, g[0].pointCount);
		assertEquals(1.0, g[0].points[1].coords[0], 0.0);
		assertTrue(g[0].hasPointValues);
		assertArrayEquals(new int[] {0, 1, 2}, g[0].groups[0].data);
		// faceColor comes from the color inside faces (10 20 30), while faceColors[0] comes from
		// the separate colors list (255 0 0, red).
		assertEquals(new Color(10, 20, 30), g[0].faceColor);
		assertTrue(g[0].faceColorsEnabled);
		assertEquals(Color.red, g[0].faceColors[0]);
		assertTrue(g[0].edgesShown);
		assertTrue(g[0].labelVisible && g[0].hasLabels);
		// The xOffset of 3 in labelAtt ends up as entry 0 of the legend attribute.
		assertEquals(3, g[0].legend.get(0));
		// faceTextures[0][1] is the second texture point, "1 0", so its x is 1.
		assertEquals(1.0, g[0].faceTextures[0][1].coords[0], 0.0);
		assertEquals("v", g[0].vectorFieldNames[0]);
		assertArrayEquals(new double[] {7, 8, 9}, g[0].vectors[0][2].coords, 0.0);
		assertEquals(1, g[1].segmentCount);
		assertArrayEquals(new int[] {0, 1}, g[1].segments[0].data);
	}

	@Test
	public void rejectsBrokenDumps() {
		// Without the dim attribute on pointSet, the whole read is expected to return null.
		assertNull(read(DUMP.replace("<pointSet dim='3' point='show'>", "<pointSet point='show'>")));
		assertNull(read("not xml"));
		// With only two texture points for three face points, the geometry is still read but
		// faceTextures is expected to be null.
		assertNull(read(DUMP.replace("<t>0 1</t>", ""))[0].faceTextures);
	}
}
