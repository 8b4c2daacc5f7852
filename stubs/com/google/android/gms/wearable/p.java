package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services: a data map request for one path.
 */
public class p {

	private final String path;

	private final i map = new i();

	private p(String path) {
		this.path = path;
	}

	/**
	 * @return A request for the path.
	 */
	public static p a(String path) {
		return new p(path);
	}

	/**
	 * @return The request's data map.
	 */
	public i a() {
		return map;
	}

	/**
	 * @return The request to put.
	 */
	public PutDataRequest b() {
		return new PutDataRequest(path, map);
	}
}
