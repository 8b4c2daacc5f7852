package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services: the pending result of a call.
 */
public class o {

	private final s result;

	public o(s result) {
		this.result = result;
	}

	/**
	 * Reports the result to the callback.
	 */
	public void a(r callback) {
		callback.a(result);
	}
}
