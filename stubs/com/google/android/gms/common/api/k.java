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

	private final Handler handler = new Handler(Looper.getMainLooper());

	k(m callbacks) {
		this.callbacks = callbacks;
	}

	/**
	 * Connects.
	 */
	public void a() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				connected = true;
				callbacks.a((Bundle) null);
			}
		});
	}

	/**
	 * Disconnects, dropping a connection not yet reported.
	 */
	public void b() {
		handler.removeCallbacksAndMessages(null);
		connected = false;
	}

	/**
	 * @return True once connected.
	 */
	public boolean c() {
		return connected;
	}
}
