package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services: the callback for a call's result.
 */
public interface r {

	void a(s result);
}
