import java.lang.reflect.Array;

public class ArrayUtil {
	/** Returns a new array of the given component type and length that holds the elements of a. */
	public static Object[] grow(Class type, Object[] a, int n) {
		Object[] b = (Object[]) Array.newInstance(type, n);
		System.arraycopy(a, 0, b, 0, Math.min(a.length, n));
		return b;
	}
}
