package com.alvevik.contactlookupevents;

import android.util.Log;

/**
 * Logs a failed connection of the Google API client.
 */
public class ConnectionFailedCallback implements
		com.google.android.gms.common.api.n {

	/**
	 * @param service
	 *            The service whose client connects; a failure is only logged.
	 */
	public ConnectionFailedCallback(ContactEventsService service) {
	}

	@Override
	public void a(com.google.android.gms.common.api.s result) {
		Log.w("ContactLookupEvents", "Client connection failed " + result);
	}
}
