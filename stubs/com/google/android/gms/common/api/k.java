package com.google.android.gms.common.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services: the API client. Connecting always
 * succeeds and is reported to the connection callbacks on the main thread.
 */
public class k {

	private final m callbacks;

	private volatile boolean connected;

	k(m callbacks) {
		this.callbacks = callbacks;
	}

	/**
	 * Connects.
	 */
	public void a() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connected = true;
				callbacks.a((Bundle) null);
			}
		});
	}

	/**
	 * @return True once connected.
	 */
	public boolean c() {
		return connected;
	}
}
