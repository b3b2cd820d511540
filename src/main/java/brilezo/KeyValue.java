/*
 * String pair whose key is fixed by the constructors, while the package-private value field can be
 * reassigned within the package.
 */
package brilezo;

public final class KeyValue {
	private String key;
	String value;

	public KeyValue() {
		this(null, null);
	}

	public KeyValue(String k, String v) {
		key = k;
		value = v;
	}

	public final String getKey() {
		return key;
	}

	public final String getValue() {
		return value;
	}
}
