package com.google.android.gms.wearable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services: a data map.
 */
public class i {

	final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public void a(String key, long value) {
		values.put(key, value);
	}

	public void a(String key, boolean value) {
		values.put(key, value);
	}

	public void a(String key, byte[] value) {
		values.put(key, value);
	}

	public void a(String key, Asset value) {
		values.put(key, value);
	}

	/**
	 * @return The value under the key, or null.
	 */
	public Object b(String key) {
		return values.get(key);
	}
}
