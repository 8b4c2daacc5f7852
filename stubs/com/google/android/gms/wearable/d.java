package com.google.android.gms.wearable;

import com.google.android.gms.common.api.k;
import com.google.android.gms.common.api.o;
import com.google.android.gms.common.api.s;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services: the data API. No watch is paired here:
 * the latest item put on each path is kept in memory.
 */
public class d {

	private final Map<String, PutDataRequest> items = new HashMap<String, PutDataRequest>();

	/**
	 * Puts a data item.
	 */
	public synchronized o a(k client, PutDataRequest request) {
		items.put(request.path, request);
		return new o(new s(0));
	}

	/**
	 * @return The latest item put on the path, or null.
	 */
	public synchronized PutDataRequest b(String path) {
		return items.get(path);
	}
}
