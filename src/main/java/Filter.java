/**
	* Decides which targets pass.
*/
public abstract class Filter {
	/** Returns true if the target passes. */
	public abstract boolean accept(Object target);
}
