package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services: the listener for a failed connection.
 */
public interface n {

	void a(s result);
}
