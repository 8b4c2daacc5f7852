package com.alvevik.contactlookupevents;

import android.util.Log;

/**
 * Logs whether the data put to the wearable succeeded.
 */
public class SendResultCallback implements
		com.google.android.gms.common.api.r {

	/**
	 * @param service
	 *            The service that sent; the result is only logged.
	 */
	public SendResultCallback(ContactEventsService service) {
	}

	@Override
	public void a(com.google.android.gms.common.api.s result) {
		Log.d("ContactLookupEvents", "Sending data - "
				+ (result.a() ? "succeeded" : "failed " + result));
	}
}
