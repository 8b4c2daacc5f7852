package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Google Play services: the API client's builder.
 */
public class l {

	private m callbacks;

	public l(Context context) {
	}

	public l a(m connectionCallbacks) {
		callbacks = connectionCallbacks;
		return this;
	}

	/**
	 * The stand-in's connection never fails, so the listener is not kept.
	 */
	public l a(n failedListener) {
		return this;
	}

	public l a(a api) {
		return this;
	}

	/**
	 * @return The client.
	 */
	public k b() {
		return new k(callbacks);
	}
}
