/**
	* A list of integers, such as the point indices of an element.
*/
public class ElementDef {
	public int[] data;

	public ElementDef() {
		this(0);
	}

	public ElementDef(int n) {
		data = new int[n];
	}

	/** Makes room for n entries, all 0. */
	public void allocate(int n) {
		data = new int[n];
	}

	public int get(int i) {
		return data[i];
	}

	public void set(int i, int value) {
		data[i] = value;
	}

	public int getSize() {
		return data.length;
	}

	/** Makes this the list of the first n entries of a. */
	public void copyFrom(int[] a, int n) {
		allocate(n);
		System.arraycopy(a, 0, data, 0, n);
	}

	/** Returns a, or a copy of a grown to n lists, each new one of the given size. */
	public static ElementDef[] grow(ElementDef[] a, int n, int size) {
		if (a != null && a.length >= n) {
			return a;
		}
		ElementDef[] b = (ElementDef[]) ArrayUtil.grow(ElementDef.class, a != null ? a : new ElementDef[0], n);
		for (int i = 0; i < n; i++) {
			if (b[i] == null) {
				b[i] = new ElementDef(size);
			}
		}
		return b;
	}
}
