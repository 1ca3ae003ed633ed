/*
 * Pairs a string key with any object value; toString renders them as the key, a comma and space,
 * then the value.
 */
package uk.co.obvetia.ravlib.net;

public final class KeyValuePair {

	protected String key;
	protected Object value;

	public KeyValuePair(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public final String getKey() {
		return key;
	}

	public final Object getValue() {
		return value;
	}

	public final String toString() {
		return key + ", " + value;
	}

}
