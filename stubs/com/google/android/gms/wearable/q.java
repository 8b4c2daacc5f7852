package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services: the wearable data layer's entry point.
 */
public class q {

	/** The wearable API. */
	public static final com.google.android.gms.common.api.a f = new com.google.android.gms.common.api.a();

	/** The data API. */
	public static final d a = new d();
}
