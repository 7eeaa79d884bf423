import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
	* Shows the geometries of the files named on the command line together in one window.
*/
public class GeometryViewer {

	/** Reads the file with the reader for its name: .xml dumps, .byu models, nothing else.
		* @return the geometries, or null if the file cannot be read.
	*/
	public static Geometry[] read(String fileName) {
		GeometryParser parser = new NullModelReader();
		if (fileName.endsWith(".xml")) {
			parser = new GeometryDumpParser();
		} else if (fileName.endsWith(".byu")) {
			parser = new ModelParser();
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(fileName));
			try {
				return parser.readModels(reader);
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** Adds the geometries of the files to the scene and reports those that cannot be read.
		* @return the title of the first geometry, else the name of its file; null if there is no geometry.
	*/
	public static String load(GraphCanvas scene, String[] fileNames) {
		String title = null;
		for (int i = 0; i < fileNames.length; i++) {
			Geometry[] geometries = read(fileNames[i]);
			if (geometries == null) {
				System.err.println("cannot read " + fileNames[i]);
				continue;
			}
			for (int j = 0; j < geometries.length; j++) {
				scene.addNode(geometries[j]);
				if (title == null) {
					title = geometries[j].title != null ? geometries[j].title : fileNames[i];
				}
			}
		}
		return title;
	}

	public static void main(String[] args) {
		GraphCanvas scene = new GraphCanvas();
		String title = load(scene, args);
		if (title == null) {
			System.exit(1);
		}
		Frame frame = new Frame(title);
		frame.add(new ImageTarget(scene));
		frame.setSize(640, 480);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				e.getWindow().dispose();
			}
		});
		frame.setVisible(true);
	}
}
