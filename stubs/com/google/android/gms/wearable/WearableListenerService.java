package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Google Play services: the service that receives the
 * wearable's messages. Without Play services nothing binds to it.
 */
public class WearableListenerService extends Service {

	/**
	 * Receives a message from the wearable.
	 */
	public void a(l message) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
