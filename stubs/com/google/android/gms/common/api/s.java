package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services: the status of a call or connection.
 */
public class s {

	private final int code;

	public s(int code) {
		this.code = code;
	}

	/**
	 * @return True if the call succeeded (code 0).
	 */
	public boolean a() {
		return code == 0;
	}

	@Override
	public String toString() {
		return "status " + code;
	}
}
