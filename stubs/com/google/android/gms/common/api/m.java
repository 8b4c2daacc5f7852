package com.google.android.gms.common.api;

import android.os.Bundle;

/**
 * Stand-in for Google Play services: the client's connection callbacks.
 */
public interface m {

	/** Connected. */
	void a(Bundle connectionHint);

	/** Connection suspended. */
	void a(int cause);
}
