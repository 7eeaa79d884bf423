/**
	* Base of the objects that take events.
*/
public abstract class Plottable {
	/** Sets the object back to its start. */
	public void reset() {}

	/** Takes an event.
		* @return true if accepted.
	*/
	public boolean accept(Object event) {
		return true;
	}
}
