package uk.co.obvetia.ravlib.util;

/**
 * Empty class with only a no-argument constructor; it holds no state.
 */
public class Placeholder {

	public Placeholder() {
	}
}
