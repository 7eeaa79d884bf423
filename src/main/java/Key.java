/**
	* The identity of a series.
*/
public class Key {
}
