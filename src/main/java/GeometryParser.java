import java.io.BufferedReader;

/**
	* Reads geometries from a stream.
*/
public interface GeometryParser {
	/** Returns the geometries read, or null if the stream cannot be read. */
	Geometry[] readModels(BufferedReader reader);
}
