/*
 * GeometryParser that never reads from the reader and returns null instead of models.
 */
import java.io.BufferedReader;

public class NullModelReader implements GeometryParser {
   public final Geometry[] readModels(BufferedReader reader) {
      return null;
   }
}
